/*
 * Searches funds by a typed filter and shows the results in a list that loads more when pulled up,
 * with rows that scroll sideways in step with a shared column header. Pressing Enter stores the
 * filter in serach, resets the paging offset and fetches the first page. Pulling up appends
 * further pages 20 rows apart, and the header's five sort checkboxes each refetch the first page
 * ordered by one return period. Each row's star checkbox adds or deletes a favourite, and a
 * successful change reloads the search so the stars match the server. listdata, myAdapter and
 * count are shared by all these paths, and network callbacks replace or extend listdata before the
 * adapter is notified.
 */
package com.brisato.qdao.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brisato.qdao.R;
import com.brisato.qdao.apps.Constant;
import com.brisato.qdao.bean.ChoiceBean;
import com.brisato.qdao.bean.FundRanking;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.JsonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.MyHScrollView;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.brisato.qdao.view.ZProgressHUD;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the checkbox listener itself, so all five header sort checkboxes share
 * onCheckedChanged, which tells them apart by view id.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class FundSearchNoBackActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Read once in onCreate from preferences, with "" as the default, and put into the favourite
	 * add and delete URLs; reloadSearch reads the stored value again instead.
	 */
	private String accessToken;
	/**
	 * Filter text last submitted with Enter, or null before the first Enter. It is concatenated
	 * directly into the fund-list URLs of paging, sorting and reloading.
	 */
	private String serach;
	/**
	 * Offset of the next page to request. It starts at 20 because the first page already holds
	 * rows 0–19, and each pull-up sends the current value and then adds 20, e.g. 20, 40, 60. Enter
	 * resets it to 20.
	 */
	private int count;
	/**
	 * Chooses the filter source in onRefresh: true pages with the submitted serach, false with the
	 * box's live text.
	 */
	private boolean refreshState = true;
	private PullToRefreshListView refreshListView;
	private ListView mListView1;
	/**
	 * Rows currently listed. initData and initSearchData replace it with a fresh response list,
	 * and initMoreData appends to it; MyAdapter holds the same list object, so appended rows
	 * appear once the adapter is notified.
	 */
	private List<FundRanking.data> listdata;
	/**
	 * Last parsed response, overwritten by every fetch.
	 */
	private FundRanking fundRankingBean;
	private ZProgressHUD progressHUD;
	private ImageView iv1, iv2, iv3, iv4,iv5,iv_delete_search1;
	private CheckBox tv1,tv2,tv3,tv4,tv5;
	/**
	 * mHead holds the five sort checkboxes and the horizontal scroll view that every row follows;
	 * it stays hidden until a search returns results. mHead2 is hidden by any search response.
	 */
	private LinearLayout mHead,mHead2;
	private EditText et_search;
	private TextView tv_search;
	private ArrayList<FundRanking> list;
	MyAdapter myAdapter;
	MyAdapter2 myAdapter2;
	private RelativeLayout re;
	private LinearLayout frameGone,iv_delete_search,title,ll;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Empty string when no token has been stored.
		accessToken = SharedPreferencesUitl.getConfigData(getApplicationContext(), "accessToken", "");
		count = 20;
		setContentView(R.layout.activity_fundsearchnoback);
		progressHUD = ZProgressHUD.getInstance(this);
		progressHUD.setMessage("加载中");
		progressHUD.setSpinnerType(2);
		// Wires the search box, its clear button and the close label; it must run before
		// initOnclick, which uses tv_search.
		initId();
		mHead = (LinearLayout) findViewById(R.id.head);
		mHead2 = (LinearLayout) findViewById(R.id.head2);
		// Hidden until initSearchData gets a positive totalCount, so the sort checkboxes can only
		// be used after a search has set serach.
		mHead.setVisibility(View.GONE);
		refreshListView = (PullToRefreshListView) findViewById(R.id.listView1);
		// Only pulling from the list end is enabled, so onRefresh normally reaches the else
		// branches that page forward.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			private String refresh;

			@Override
			public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
				if (refreshState) {
					// Pull-down branch: reloads the first page. initData has just shown the HUD,
					// so the indicator is usually left open here and closed by the response
					// callback instead.
					if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
						CommonUtil.runOnUIThread(new Runnable() {
							@Override
							public void run() {
								initData("https://api.fundapp.example/apiv3/funds?filter="+ serach);
								if (!progressHUD.isShowing()) {
									refreshListView.onRefreshComplete();
								}
							}
						});
					} else {
						CommonUtil.runOnUIThread(new Runnable() {
							@Override
							public void run() {
								// With an empty or blank search box, or before any search has been
								// entered, there is nothing to page, so the refresh indicator is
								// closed without a request.
								if (et_search.getText().toString().trim().isEmpty() || TextUtils.isEmpty(serach)) {
									refreshListView.onRefreshComplete();
								} else {
									// Example: the first pull-up after a search requests
									// offset=20, and count becomes 40 for the next pull. The
									// increment happens as soon as the request is sent, not when
									// it succeeds.
									initMoreData("https://api.fundapp.example/apiv3/funds?filter=" + serach + "&offset=" +count);
									count=count+20;
								}
							}
						});
					}
				}else {
					// Same as above, but the filter comes from the box's current text rather than
					// from serach.
					if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
						CommonUtil.runOnUIThread(new Runnable() {
							@Override
							public void run() {
								initData("https://api.fundapp.example/apiv3/funds?filter=" + et_search.getText().toString());
								refreshListView.onRefreshComplete();
							}
						});
					} else {
						CommonUtil.runOnUIThread(new Runnable() {
							@Override
							public void run() {
								myAdapter.notifyDataSetChanged();
								initMoreData("https://api.fundapp.example/apiv3/funds?filter=" + et_search.getText().toString() + "&offset=" +count);
								count=count+20;
							}
						});
					}
					
				}
			}});

		// The actual ListView inside the pull-to-refresh wrapper; it has a transparent selector
		// and no dividers.
		mListView1 = refreshListView.getRefreshableView();
		mListView1.setSelector(android.R.color.transparent);
		mListView1.setDividerHeight(0);
		re = (RelativeLayout) findViewById(R.id.re);



		// Forwards list touches to the header's scroll view, so a sideways drag on the rows
		// scrolls the header, and the header in turn scrolls every row through
		// OnScrollChangedListenerImp.
		mListView1.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());

		mListView1.setOnItemClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view, int position) {
				// getItemAtPosition rather than listdata.get, because the wrapper may add header
				// views to the ListView and the position counts them.
				FundRanking.data data = (FundRanking.data) mListView1.getItemAtPosition(position);
				String fundId = data.fundId;
				String favoriteId=data.favoriteId;
				// Opens the detail screen with the fund id, the favourite id (null when the fund
				// isn't starred) and the tapped row's measured height as a string.
				Intent intent = new Intent(getBaseContext(), FundDetailsActivity.class);
				intent.putExtra("fundId", fundId);
				intent.putExtra("favoriteId", favoriteId);
				intent.putExtra("viewheight", "" + view.getMeasuredHeight());
				startActivity(intent);
			}
		});
		// The sort checkboxes and their arrow icons live inside mHead and must be looked up before
		// initOnclick registers listeners on them.
		tv1 = (CheckBox) mHead.findViewById(R.id.tv1);
		iv1 = (ImageView) mHead.findViewById(R.id.iv1);
		tv2 = (CheckBox) mHead.findViewById(R.id.tv2);
		iv2 = (ImageView) mHead.findViewById(R.id.iv2);
		tv3 = (CheckBox) mHead.findViewById(R.id.tv3);
		iv3 = (ImageView) mHead.findViewById(R.id.iv3);
		tv4 = (CheckBox) mHead.findViewById(R.id.tv4);
		iv4 = (ImageView) mHead.findViewById(R.id.iv4);
		tv5 = (CheckBox) mHead.findViewById(R.id.tv5);
		iv5 = (ImageView) mHead.findViewById(R.id.iv5);

		initOnclick();
	}

	/**
	 * Fetches one page from the given URL, shows the HUD during the request, and on success
	 * replaces listdata and builds a new MyAdapter over it. Used by pull-down, sort changes and
	 * reloadSearch. A failure leaves the current rows as they are and shows a network-error toast.
	 */
	private void initData(String url) {
		progressHUD.show();
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				progressHUD.dismissWithFailure("加载失败");
				ToastUtil.showToast("网络异常，请稍候再试");
			}

			@Override
			public void onResponse(String response) {
				progressHUD.dismissWithSuccess("加载成功");
				LogUtil.e("FundRankingActivity",response);
				fundRankingBean = JsonUtil.parseJsonToBean(response, FundRanking.class);
				listdata = fundRankingBean.data;
				// The notify and the closing of the refresh indicator are posted to the UI thread,
				// while the new adapter is set right after posting.
				CommonUtil.runOnUIThread(new Runnable() {
					@Override
					public void run() {
						myAdapter.notifyDataSetChanged();
						refreshListView.onRefreshComplete();
					}
				});
				// The fresh adapter is what shows the new list, since listdata now refers to a
				// different object from the one the old adapter holds.
				myAdapter = new MyAdapter(listdata, FundSearchNoBackActivity.this);
				mListView1.setAdapter(myAdapter);
			}
		});
	}

	/**
	 * Stars a fund by POSTing a JSON body built from its fundId, with the app version as a header
	 * and the access token in the query. parseNetworkResponse reads the body first; on status 201
	 * it stores the returned favoriteId on the row and toasts. Its return value, null, goes to
	 * onResponse, which reloads the search.
	 */
	private void initDataAdd(final FundRanking.data fund) {
		OkHttpUtils
				.postString()
				.addHeader(Constant.HEADER_VERSION_KEY,getString(R.string.app_versionName))
				.url("https://api.fundapp.example/apiv3/favorites/fundFavs?accessToken=" + accessToken)
				.content(new Gson().toJson(new ChoiceBean(fund.fundId))).build().execute(new Callback() {
					public Object parseNetworkResponse(Response response) throws IOException {
						int code = response.code();
						ResponseBody body = response.body();
						String string = body.string();
						LogUtil.e("code",""+code);
						if(code==201){
							LogUtil.e("ResponseBody",string);
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(string);
								// Kept on the row, so that unstarring it removes this favourite.
								fund.favoriteId = jsonObject.getString("favoriteId");
								// The response must also carry accessToken. If the key is missing,
								// getString throws after favoriteId has been stored, and the
								// success toast is skipped.
								jsonObject.getString("accessToken");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										ToastUtil.showToast("自选成功");
									}
								});
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						return null;
					}

					public void onError(Request request, Exception e) {
						try {
							// Treats the error message as a JSON object with an "errors" array and
							// reads each entry's message; a message that isn't such JSON ends in
							// the JSONException catch.
							JSONObject jsonObject = new JSONObject(e.getMessage().toString());
							JSONArray jsonArray = jsonObject.getJSONArray("errors");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								jsonObject2.getString("message");
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}

					// Ignores its argument and refetches the first page, so every row's
					// favoriteId, and with it the star state, comes from the server.
					public void onResponse(Object stringResponse) {
						reloadSearch();
					}
				});
	}

	/**
	 * Refetches offset 0 for the submitted filter with fundSort=-1 and fundType=-1. The stored
	 * access token is read again from preferences on each call, and count is not reset here.
	 */
	private void reloadSearch() {
		initData("https://api.fundapp.example/apiv3/funds?fundSort=-1&filter=" + serach + "&accessToken="
				+ SharedPreferencesUitl.getConfigData(getApplicationContext(), "accessToken", "")
				+ "&fundType=-1&offset=0");
	}

	/**
	 * Unstars a fund with an HTTP DELETE through xUtils. The URL already contains the favoriteId
	 * path segment and the token, and success toasts and reloads the search.
	 */
	private void initDataDelete(String url) {
		requestData(HttpRequest.HttpMethod.DELETE, url, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ToastUtil.showToast("取消自选成功");
				reloadSearch();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
	
	/**
	 * 发送网络请求
	 */
	public void requestData(HttpRequest.HttpMethod httpMethod, String url, RequestParams params, RequestCallBack<String> callBack) {
		// A new HttpUtils per request; the callback receives the result from the library.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(httpMethod, url, params, callBack);
	}

	/**
	 * Fetches the next page and appends it to the list the adapter already holds, so existing rows
	 * and the scroll position stay. It relies on myAdapter having been created by an earlier
	 * initData or initSearchData.
	 */
	private void initMoreData(String url) {
		progressHUD.show();
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				progressHUD.dismissWithFailure("加载失败");
				ToastUtil.showToast("网络异常，请稍候再试");
			}

			@Override
			public void onResponse(String response) {
				progressHUD.dismissWithSuccess("加载成功");
				LogUtil.e("FundRankingActivity",response);
				fundRankingBean = JsonUtil.parseJsonToBean(response, FundRanking.class);
				final List<FundRanking.data> data = fundRankingBean.data;
				CommonUtil.runOnUIThread(new Runnable() {
					@Override
					public void run() {
						// The list change and the notify happen together on the UI thread, so the
						// adapter never sees a size that differs from what it was told.
						listdata.addAll(data);
						myAdapter.notifyDataSetChanged();
						refreshListView.onRefreshComplete();
					}
				});
			}
		});
	}

	/**
	 * Runs a new search from Enter and chooses by totalCount. A positive count builds a new
	 * adapter and shows the sort header. A zero or negative count toasts and hides both headers.
	 * listdata is replaced before the check in both cases.
	 */
	private void initSearchData(String url) {
		progressHUD.show();
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				progressHUD.dismissWithFailure("加载失败");
				ToastUtil.showToast("网络异常，请稍候再试");
			}

			@Override
			public void onResponse(String response) {
				progressHUD.dismissWithSuccess("加载成功");
				LogUtil.e("FundRankingActivity",response);
				fundRankingBean = JsonUtil.parseJsonToBean(response, FundRanking.class);
				listdata = fundRankingBean.data;
				int totalCount = fundRankingBean.totalCount;
				if (totalCount > 0) {
					CommonUtil.runOnUIThread(new Runnable() {
						@Override
						public void run() {
							myAdapter.notifyDataSetChanged();
							refreshListView.onRefreshComplete();
						}
					});
					myAdapter = new MyAdapter(listdata, FundSearchNoBackActivity.this);
					mListView1.setAdapter(myAdapter);
					// Showing mHead here makes the sort checkboxes reachable only after a search
					// has succeeded.
					mHead.setVisibility(View.VISIBLE);
					mHead2.setVisibility(View.GONE);
				} else {
					ToastUtil.showToast("您所搜索的内容有误，请重新搜索");
					mHead.setVisibility(View.GONE);
					mHead2.setVisibility(View.GONE);
				}
			}
		});
	}

	private void initOnclick() {
		tv1.setOnCheckedChangeListener(this);
		tv2.setOnCheckedChangeListener(this);
		tv3.setOnCheckedChangeListener(this);
		tv4.setOnCheckedChangeListener(this);
		tv5.setOnCheckedChangeListener(this);
		// The label beside the search box closes this screen; searching happens only through
		// Enter.
		tv_search.setOnClickListener(new NoDoubleClickListener() {

			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					finish();
				}

			}
		});
	}

	private void initId() {
		et_search = (EditText) findViewById(R.id.et_search);
		tv_search = (TextView) findViewById(R.id.tv_search);
		iv_delete_search = (LinearLayout) findViewById(R.id.iv_delete_search);
		iv_delete_search1 = (ImageView) findViewById(R.id.iv_delete_search1);

		// The layout must give et_search a left compound drawable, otherwise setDrawableLeft gets
		// null from index 0.
		setDrawableLeft(et_search);
		// Returning true consumes Enter, so the EditText doesn't handle it as its own input. Any
		// other key returns false and gets the default handling.
		et_search.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = true;
				switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_ENTER:
					serach = et_search.getText().toString();
					// An empty box sends no request, but serach is still set to "", which makes
					// onRefresh close its indicator without paging.
					if (!TextUtils.isEmpty(serach)) {
						// A new search starts paging again after its first 20 rows.
						count = 20;
						initSearchData("https://api.fundapp.example/apiv3/funds?filter=" + serach);
					}
					break;
				default:
					flag = false;
				}
				return flag;
			}

		});

		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Whitespace counts as empty, so e.g. "  " keeps the clear icon hidden.
				if (et_search.getText().toString().trim().length() > 0) {
					iv_delete_search1.setVisibility(View.VISIBLE);
				} else {
					iv_delete_search1.setVisibility(View.GONE);
				}
			}
		});

		iv_delete_search.setOnClickListener(new NoDoubleClickListener() {
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					// Clearing the text hides the icon through the watcher above; serach and the
					// listed rows stay as they are.
					et_search.setText("");
				}

			}

		});
	}

	/**
	 * Converts dp to pixels as dp × screen density, rounded by adding 0.5 before truncating, e.g.
	 * 7 dp at density 1.5 → 10.5 + 0.5 → 11 px.
	 */
	public int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * 功能:设置EditText左边的drawable图片
	 * 
	 * @param v
	 */
	public static void setDrawableLeft(final View v) {
		// Index 0 of the compound drawables is the left one. The bounds are 40×40 raw pixels, not
		// dp.
		Drawable d = ((EditText) v).getCompoundDrawables()[0];
		d.setBounds(0, 0, 40, 40);
		((EditText) v).setCompoundDrawables(d, null, null, null);
	}
	// checkbox监听
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.tv1:
			if (tv1.isChecked()) {
				initData("https://api.fundapp.example/apiv3/funds?offset=0&limit=20&fundSort=-year&fundType=-1&filter=" + serach);
				iv1.setImageResource(R.drawable.fundranking2);
				tv1.setTextColor(Color.parseColor("#b02125"));
			} else {
				initData("https://api.fundapp.example/apiv3/funds?offset=0&limit=20&fundSort=+year&fundType=-1&filter=" + serach);
				iv1.setImageResource(R.drawable.fundranking3);
				tv1.setTextColor(Color.parseColor("#b02125"));
			}
			iv2.setImageResource(R.drawable.fundranking1);
			iv3.setImageResource(R.drawable.fundranking1);
			iv4.setImageResource(R.drawable.fundranking1);
			iv5.setImageResource(R.drawable.fundranking1);
			tv2.setTextColor(Color.parseColor("#989898"));
			tv3.setTextColor(Color.parseColor("#989898"));
			tv4.setTextColor(Color.parseColor("#989898"));
			tv5.setTextColor(Color.parseColor("#989898"));
			break;
		case R.id.tv2:
			if (tv2.isChecked()) {
				initData("https://api.fundapp.example/apiv3/funds?offset=0&limit=20&fundSort=-month6&fundType=-1&filter=" + serach);
				iv2.setImageResource(R.drawable.fundranking2);
				tv2.setTextColor(Color.parseColor("#b02125"));
			} else {
				initData("https://api.fundapp.example/apiv3/funds?offset=0&limit=20&fundSort=+month6&fundType=-1&filter=" + serach);
				iv2.setImageResource(R.drawable.fundranking3);
				tv2.setTextColor(Color.parseColor("#b02125"));
			}
			iv1.setImageResource(R.drawable.fundranking1);
			iv3.setImageResource(R.drawable.fundranking1);
			iv4.setImageResource(R.drawable.fundranking1);
			iv5.setImageResource(R.drawable.fundranking1);
			tv1.setTextColor(Color.parseColor("#989898"));
			tv3.setTextColor(Color.parseColor("#989898"));
			tv4.setTextColor(Color.parseColor("#989898"));
			tv5.setTextColor(Color.parseColor("#989898"));
			break;
		case R.id.tv3:
			if (tv3.isChecked()) {
				// Only this column clears the shared list and notifies before fetching, so its old
				// rows disappear while the request runs. The other columns keep their rows until
				// the response arrives.
				listdata.clear();
				myAdapter.notifyDataSetChanged();
				initData("https://api.fundapp.example/apiv3/funds?offset=0&limit=20&fundSort=-month3&fundType=-1&filter=" + serach);
				iv3.setImageResource(R.drawable.fundranking2);
				tv3.setTextColor(Color.parseColor("#b02125"));
			} else {
				listdata.clear();
				myAdapter.notifyDataSetChanged();
				initData("https://api.fundapp.example/apiv3/funds?offset=0&limit=20&fundSort=+month3&fundType=-1&filter=" + serach);
				iv3.setImageResource(R.drawable.fundranking3);
				tv3.setTextColor(Color.parseColor("#b02125"));
			}
			iv1.setImageResource(R.drawable.fundranking1);
			iv2.setImageResource(R.drawable.fundranking1);
			iv4.setImageResource(R.drawable.fundranking1);
			iv5.setImageResource(R.drawable.fundranking1);
			tv1.setTextColor(Color.parseColor("#989898"));
			tv2.setTextColor(Color.parseColor("#989898"));
			tv4.setTextColor(Color.parseColor("#989898"));
			tv5.setTextColor(Color.parseColor("#989898"));
			break;
		case R.id.tv4:
			if (tv4.isChecked()) {
				iv4.setImageResource(R.drawable.fundranking2);
				tv4.setTextColor(Color.parseColor("#b02125"));
				initData("https://api.fundapp.example/apiv3/funds?offset=0&limit=20&fundSort=-month&fundType=-1&filter=" + serach);
			} else {
				iv4.setImageResource(R.drawable.fundranking3);
				tv4.setTextColor(Color.parseColor("#b02125"));
				initData("https://api.fundapp.example/apiv3/funds?offset=0&limit=20&fundSort=+month&fundType=-1&filter=" + serach);
			}
			iv1.setImageResource(R.drawable.fundranking1);
			iv2.setImageResource(R.drawable.fundranking1);
			iv3.setImageResource(R.drawable.fundranking1);
			iv5.setImageResource(R.drawable.fundranking1);
			tv1.setTextColor(Color.parseColor("#989898"));
			tv2.setTextColor(Color.parseColor("#989898"));
			tv3.setTextColor(Color.parseColor("#989898"));
			tv5.setTextColor(Color.parseColor("#989898"));
			break;
		case R.id.tv5:
			if (tv5.isChecked()) {
				initData("https://api.fundapp.example/apiv3/funds?offset=0&limit=20&fundSort=-tyear&fundType=-1&filter=" + serach);
				iv5.setImageResource(R.drawable.fundranking2);
				tv5.setTextColor(Color.parseColor("#b02125"));
			} else {
				initData("https://api.fundapp.example/apiv3/funds?offset=0&limit=20&fundSort=+tyear&fundType=-1&filter=" + serach);
				iv5.setImageResource(R.drawable.fundranking3);
				tv5.setTextColor(Color.parseColor("#b02125"));
			}
			iv1.setImageResource(R.drawable.fundranking1);
			iv2.setImageResource(R.drawable.fundranking1);
			iv3.setImageResource(R.drawable.fundranking1);
			iv4.setImageResource(R.drawable.fundranking1);
			tv1.setTextColor(Color.parseColor("#989898"));
			tv2.setTextColor(Color.parseColor("#989898"));
			tv3.setTextColor(Color.parseColor("#989898"));
			tv4.setTextColor(Color.parseColor("#989898"));
			break;
		
		}
	}

	/**
	 * Adapter backed by the list object passed in, which is listdata at construction time. Item
	 * ids are the positions.
	 */
	public class MyAdapter extends BaseAdapter {
		private Context context;
		private List<FundRanking.data> list;
		public MyAdapter(List<FundRanking.data> listdata, Context context) {
			this.context = context;
			list = listdata;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}



		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item2, null);
				holder = new ViewHolder();
				// 滑动查看隐藏区
				MyHScrollView scrollView1 = (MyHScrollView) convertView.findViewById(R.id.horizontalScrollView1);
				holder.scrollView = scrollView1;
				holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);// 自选框
				holder.tv_riskcoef = (TextView) convertView.findViewById(R.id.tv_riskcoef);// 净值
				holder.tv_year = (TextView) convertView.findViewById(R.id.tv_year);// 一年期
				holder.tv_6month = (TextView) convertView.findViewById(R.id.tv_6month);// 6月期
				holder.tv_3month = (TextView) convertView.findViewById(R.id.tv_3month);//3月期
				holder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);//月期
				holder.tv_tyear = (TextView) convertView.findViewById(R.id.tv_tyear);//今年期
				holder.tv_fundsname = (TextView) convertView.findViewById(R.id.tv_fundsname);
				holder.tv_fundcode = (TextView) convertView.findViewById(R.id.tv_fundcode);
				MyHScrollView headSrcrollView = (MyHScrollView) mHead.findViewById(R.id.horizontalScrollView1);
				headSrcrollView.AddOnScrollChangedListener(new OnScrollChangedListenerImp(scrollView1));
				headSrcrollView.smoothScrollTo(0, 0);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final FundRanking.data data = list.get(position);
			// US symbols keep "." as the decimal separator whatever the device locale. df gives
			// two decimals and df2 four, e.g. "3.1" → "3.10" and "1.2" → "1.2000".
			DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
			DecimalFormat df2 = new DecimalFormat("##0.0000", new DecimalFormatSymbols(Locale.US));
			holder.tv_riskcoef.setTextColor(Color.parseColor("#2b2b2b"));
			// favoriteId is also what initDataAdd fills in after starring, so the checkbox shows
			// the row's current favourite state.
			if (data.favoriteId==null) {
				holder.checkbox.setChecked(false);//没有favoriteId即未自选
			} else {
				holder.checkbox.setChecked(true);
			}
			// Return fields are numeric strings, and Double.valueOf throws on anything
			// non-numeric. Positive values show red, negative ones green, zero dark grey, and null
			// shows "----" in red.
			if(data.year!=null){
				if (Double.valueOf(data.year)>0) {
					String format = df.format(Double.valueOf(data.year));
					holder.tv_year.setText(format+"%");
					holder.tv_year.setTextColor(Color.parseColor("#e80200"));//红
				}else if (Double.valueOf(data.year)<0) {
					String format = df.format(Double.valueOf(data.year));
					holder.tv_year.setText(format+"%");
					holder.tv_year.setTextColor(Color.parseColor("#32b902"));//绿
				}else {
					holder.tv_year.setText(df.format(Double.valueOf(data.year))+"%");
					holder.tv_year.setTextColor(Color.parseColor("#2b2b2b"));
				}
			}else {
				holder.tv_year.setText("----");
				holder.tv_year.setTextColor(Color.parseColor("#e80200"));//红
			}
			if(data.month6!=null){
				if (Double.valueOf(data.month6)>0) {
					String format = df.format(Double.valueOf(data.month6));
					holder.tv_6month.setText(format+"%");
					holder.tv_6month.setTextColor(Color.parseColor("#e80200"));//红
				}else if (Double.valueOf(data.month6)<0) {
					String format = df.format(Double.valueOf(data.month6));
					holder.tv_6month.setText(format+"%");
					holder.tv_6month.setTextColor(Color.parseColor("#32b902"));//绿
				}else {
					holder.tv_6month.setText(df.format(Double.valueOf(data.month6))+"%");
					holder.tv_6month.setTextColor(Color.parseColor("#2b2b2b"));
				}
			}else {
				holder.tv_6month.setText("----");
				holder.tv_6month.setTextColor(Color.parseColor("#e80200"));//红
			}
			if(data.month3!=null){
				if (Double.valueOf(data.month3)>0) {
					String format = df.format(Double.valueOf(data.month3));
					holder.tv_3month.setText(format+"%");
					holder.tv_3month.setTextColor(Color.parseColor("#e80200"));//红
				}else if (Double.valueOf(data.month3)<0) {
					String format = df.format(Double.valueOf(data.month3));
					holder.tv_3month.setText(format+"%");
					holder.tv_3month.setTextColor(Color.parseColor("#32b902"));//绿
				}else {
					holder.tv_3month.setText(df.format(Double.valueOf(data.month3))+"%");
					holder.tv_3month.setTextColor(Color.parseColor("#2b2b2b"));
				}
			}else {
				holder.tv_3month.setText("----");
				holder.tv_3month.setTextColor(Color.parseColor("#e80200"));//红
			}
			if(data.month!=null){
				if (Double.valueOf(data.month)>0) {
					String format = df.format(Double.valueOf(data.month));
					holder.tv_month.setText(format+"%");
					holder.tv_month.setTextColor(Color.parseColor("#e80200"));//红
				}else if (Double.valueOf(data.month)<0) {
					String format = df.format(Double.valueOf(data.month));
					holder.tv_month.setText(format+"%");
					holder.tv_month.setTextColor(Color.parseColor("#32b902"));//绿
				}else {
					holder.tv_month.setText(df.format(Double.valueOf(data.month))+"%");
					holder.tv_month.setTextColor(Color.parseColor("#2b2b2b"));
				}
			}else {
				holder.tv_month.setText("----");
				holder.tv_month.setTextColor(Color.parseColor("#e80200"));//红
			}
			if(data.tyear!=null){
				if (Double.valueOf(data.tyear)>0) {
					String format = df.format(Double.valueOf(data.tyear));
					holder.tv_tyear.setText(format+"%");
					holder.tv_tyear.setTextColor(Color.parseColor("#e80200"));//红
				}else if (Double.valueOf(data.tyear)<0) {
					String format = df.format(Double.valueOf(data.tyear));
					holder.tv_tyear.setText(format+"%");
					holder.tv_tyear.setTextColor(Color.parseColor("#32b902"));//绿
				}else {
					holder.tv_tyear.setText(df.format(Double.valueOf(data.tyear))+"%");
					holder.tv_tyear.setTextColor(Color.parseColor("#2b2b2b"));
				}
			}else {
				holder.tv_tyear.setText("----");
				holder.tv_tyear.setTextColor(Color.parseColor("#e80200"));//红
			}
			// Unit net value: four decimals, no percent sign, and the fixed dark colour set above.
			if(data.unitNet!=null){
				String format = df2.format(Double.valueOf(data.unitNet));
				holder.tv_riskcoef.setText(format);
			}else {
				holder.tv_riskcoef.setText("----");
			}
			holder.tv_fundcode.setText(data.fundCode);
			holder.tv_fundsname.setText(data.fundSName);
			// The listener is replaced on every bind, so a recycled row always acts on the fund it
			// shows now. By the time onClick runs, the click has already toggled the checkbox:
			// checked means just starred, which adds a favourite, and unchecked deletes the
			// favourite by the row's favoriteId.
			holder.checkbox.setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void onClick(View v) {
					if (!CommonUtil.isFastDoubleClick()) {//防止多次点击处理
					CheckBox cb=(CheckBox) v;
					boolean checked = cb.isChecked();
					if (checked) {
						initDataAdd(data);
					} else {
						initDataDelete("https://api.fundapp.example/apiv3/favorites/fundFavs/" + data.favoriteId + "?accessToken="+ accessToken);
					}
					cb.startAnimation(AnimationUtils.loadAnimation(FundSearchNoBackActivity.this, R.anim.dianzan_anim));
					}
				}
			});
			return convertView;
		}

		/**
		 * Caches a row's child views so rebinding skips findViewById.
		 */
		class ViewHolder {
			HorizontalScrollView scrollView;
			CheckBox checkbox;//自选框
			TextView tv_riskcoef;//净值
			TextView tv_year;//一年
			TextView tv_6month;//六个月
			TextView tv_3month;//三个月
			TextView tv_month;//一个月
			TextView tv_tyear;//今年来
			TextView tv_fundsname;//基金名称
			TextView tv_fundcode;//基金代码
		}

		/**
		 * 滚动条监听
		 */
		class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {
			MyHScrollView mScrollViewArg;

			public OnScrollChangedListenerImp(MyHScrollView scrollViewar) {
				mScrollViewArg = scrollViewar;
			}

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				mScrollViewArg.smoothScrollTo(l, t);
			}
		}
	}
	/**
	 * Row adapter for layout item4. getCount is fixed at 10, so its backing list must hold at
	 * least ten items for getItem and getView to index it.
	 */
	public class MyAdapter2 extends BaseAdapter {
		private Context context;
		private List<FundRanking.data> list;

		public MyAdapter2(List<FundRanking.data> listdata, Context context) {
			this.context = context;
			list = listdata;
		}

		@Override
		public int getCount() {
			return 10;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item4, null);
				holder = new ViewHolder();
				holder.checkbox2 = (CheckBox) convertView.findViewById(R.id.checkbox2);
				holder.tv_riskcoef = (TextView) convertView.findViewById(R.id.tv_million);
				holder.tv_year = (TextView) convertView.findViewById(R.id.tv_seven);
				holder.tv_fundsname = (TextView) convertView.findViewById(R.id.tv_fundsname);
				holder.tv_fundcode = (TextView) convertView.findViewById(R.id.tv_fundcode);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			FundRanking.data data = list.get(position);
			holder.checkbox2.setText("");
			holder.checkbox2.setBackgroundDrawable(getResources().getDrawable(R.drawable.star_selector));
			holder.tv_year.setText("520.1314%");
			holder.tv_fundcode.setText("666");
			holder.tv_riskcoef.setText("0.9999");
			holder.tv_fundsname.setText("望咩啊死仔");
			holder.tv_riskcoef.setTextColor(Color.parseColor("#2b2b2b"));
			// Only the sign of year picks a colour here; zero keeps the TextView's current colour.
			if(data.year!=null){
				if (Double.valueOf(data.year)>0) {
					holder.tv_year.setTextColor(Color.parseColor("#e80200"));//红
				}else if (Double.valueOf(data.year)<0) {
					holder.tv_year.setTextColor(Color.parseColor("#32b902"));//绿
				}}

			return convertView;
		}

		class ViewHolder {
			CheckBox checkbox2;
			TextView tv_riskcoef;
			TextView tv_year;
			TextView tv_fundsname;
			TextView tv_fundcode;
		}
	}

	/**
	 * Feeds every touch on the list to the header's scroll view as well.
	 */
	class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent event) {

			HorizontalScrollView headSrcrollView = (HorizontalScrollView) mHead
					.findViewById(R.id.horizontalScrollView1);
			headSrcrollView.onTouchEvent(event);
			// Returning false lets the ListView still handle the same event, so vertical scrolling
			// and item clicks keep working.
			return false;
		}

	}
	/**
	 * 触摸时隐藏软键盘
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Overrides dispatch at the activity level, so this runs for touches anywhere on the
		// screen before any child view receives them.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (focus != null) {
			// Any touch while a view has focus hides the keyboard, and the event is still dispatched normally.
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.dispatchTouchEvent(ev);
	}
}
