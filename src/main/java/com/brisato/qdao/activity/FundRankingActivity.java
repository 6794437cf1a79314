/*
 * Shows a paged, sortable ranking of funds loaded from a remote funds endpoint, with three
 * dropdown filters (sort order, fund type, all or favorite funds), tappable column headers that
 * flip sort direction, and a star on each row to add or remove a favorite. Popup choices are saved
 * into fields and into the SharedPreferences keys "select", "select1", "select2" and "refresh",
 * and most then call initData, which fetches offset 0 and installs a fresh adapter. Pulling up
 * calls initMoreData, which appends the page at offset count to the same list. The "select" value
 * picks MyAdapter with header mHead or MyAdapter2 with header mHead2, and onDestroy clears all
 * four keys.
 */
package com.brisato.qdao.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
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
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.JsonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.util.WindowUtils;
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
 * 基金排行
 */
@SuppressLint("NewApi")
public class FundRankingActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	private ListView lv;
	private View view2;
	private ArrayList<FundRanking> list;
	private FundRanking fundRankingBean;
	private ImageView iv_back;
	private LinearLayout ll1;
	private LinearLayout ll2;
	private LinearLayout ll3;
	private TextView ll1_1;
	private ImageView iv1_1;
	private TextView ll2_2;
	private ImageView iv2_2;
	private TextView ll3_3;
	private ImageView iv3_3;
	private LinearLayout ll;
	private PopupWindow popupWindow;
	private RelativeLayout re;
	private LinearLayout title;
	private SharedPreferences sp;
	private Intent intent;
	private String accessToken;
	private CheckBox checkbox1;
	private String unitNet;
	private String tyear;
	private String riskLevel;
	private String riskCoef;
	private CheckBox tv1;
	private ImageView iv1;
	private CheckBox tv2;
	private ImageView iv2;
	private CheckBox tv3;
	private ImageView iv3;
	private CheckBox tv4;
	private ImageView iv4;
	private CheckBox tv5;
	private ImageView iv5;
	private ImageView iv6;
	private CheckBox tv6;
	private CheckBox tv7;
	private ImageView iv7;
	private String year;
	private String month6;
	private String month3;
	private String month;
	private String week;
	/**
	 * Sort key sent as the fundSort query parameter: a '-' (descending) or '+' (ascending) prefix
	 * plus a column name, or "-1" after the first sort-menu entry is chosen.
	 */
	private String fundSort;
	/**
	 * Favorites filter sent as favs: "0" lists all funds, "1" only the user's favorites, which is
	 * set only when an access token is present.
	 */
	private String favs;
	/**
	 * Fund type code sent as fundType; "-1" is the all-types value used at start and by the first
	 * entry of the type popup.
	 */
	String fundType;
	private ListView mListView1;

	/**
	 * Cached copies of the "select", "select1" and "select2" preferences, re-read each time the
	 * matching popup is built to decide which radio button starts checked.
	 */
	private String select;
	private String select1;
	private String select2;
	private RadioButton tv_1;
	private RadioButton tv_2;
	private RadioButton tv_3;
	private RadioButton tv_4;
	private RadioButton tv_5;
	private RadioButton tv_6;
	private RadioButton tv_7;
	private RadioButton tv_8;
	private RadioButton tv_9;
	private RadioButton tv_10;
	private RadioButton tv_11;
	private RadioButton tv_12;
	private RadioButton tv_13;
	private RadioButton tv_14;
	private RadioButton tv_15;
	private RadioButton tv_16;
	private RadioButton tv_17;
	/**
	 * Pull-to-refresh wrapper in BOTH mode; its inner ListView is mListView1, which is the view
	 * that actually receives the adapters.
	 */
	PullToRefreshListView refreshListView;
	/**
	 * Offset for the next load-more request. initData resets it to 20, and each pull-up requests
	 * the current value and then adds 20, so pages are fetched at offsets 20, 40, 60 and so on.
	 */
	protected int count;
	private View popupWindow_view;
	private PopupWindow mPopupWindow;
	private SharedPreferences.Editor edit;
	private WindowManager.LayoutParams params;
	/**
	 * Adapter for every fund type except the two codes tied to select "2" and "6"; rebuilt on each
	 * initData or search response over the new listdata.
	 */
	MyAdapter myAdapter;
	private LinearLayout ll_1;
	private LinearLayout ll_2;
	private LinearLayout ll_3;
	private LinearLayout frameGone;
	private LinearLayout mHead;
	private LinearLayout mHead2;
	private LinearLayout main;
	private View view;
	private View view3;
	private ImageView iv_search;
	private String fundCode;
	protected int stars;
	private String favoriteId;
	private String fundSName;
	private FundRanking fundRanking;
	/**
	 * The list the current adapter reads from. initData and initSearchData replace it with a new
	 * response list, while initMoreData appends to it in place, so the adapter keeps seeing the
	 * growing list without being rebuilt.
	 */
	private List<FundRanking.data> listdata;
	private EditText et_search;
	private TextView tv_search;
	private ZProgressHUD progressHUD;
	/**
	 * While false, pull gestures trigger no load at all; only showPopupWindow4 sets it to false.
	 */
	private boolean refreshState = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once here; an empty string means no login, which blocks favorite actions and the
		// favorites filter, and the value is appended to every list and favorite request.
		accessToken = SharedPreferencesUitl.getConfigData(getApplicationContext(),
				"accessToken", "");
		count = 20;
		setContentView(R.layout.activity_fundranking);
		// One HUD instance is shown at the start of each load and dismissed with a success or
		// failure message by that load's callback.
		progressHUD = ZProgressHUD.getInstance(this);
		progressHUD.setMessage("加载中");
		progressHUD.setSpinnerType(2);
		// Binds the back and search icons, the anchor row and the dim overlay frameGone;
		// initOnclick below dereferences these, so this call has to come first.
		initId();

		// Defaults matching tv1 being checked further down: descending by month, all fund types,
		// all funds.
		fundSort = "-month";

		fundType = "-1";
		favs = "0";
		// The first request starts before refreshListView and mListView1 are looked up below; its
		// callbacks use both, so this order depends on the response being delivered after onCreate
		// has returned.
		initData(fundSort, fundType, favs);
		mHead = (LinearLayout) findViewById(R.id.head);
		mHead2 = (LinearLayout) findViewById(R.id.head2);
		refreshListView = (PullToRefreshListView) findViewById(R.id.listView1);
		// BOTH lets a pull from the top reload the first page and a pull from the bottom fetch the
		// next page.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			private String refresh;

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The "refresh" preference is read here but the branch below depends only on the
				// pull direction.
				if (refreshState) {
					refresh = SharedPreferencesUitl.getStringData(getApplicationContext(),
							"refresh", "");
					// Pull from the top restarts at offset 0; any other mode is a pull from the
					// bottom and continues from count.
					if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
						CommonUtil.runOnUIThread(new Runnable() {
							public void run() {
								initData(fundSort, fundType, favs);
							}
						});

					} else {
						CommonUtil.runOnUIThread(new Runnable() {
							public void run() {
								// initMoreData receives the current count before it is bumped,
								// e.g. the first pull-up after a reload requests offset 20 and
								// leaves count at 40.
								initMoreData(fundSort, fundType, favs, count);
								count = count + 20;
							}
						});

					}
				}
			}
		});

		// Adapters are set on this inner ListView; the selector and divider changes remove the
		// default press highlight and row lines.
		mListView1 = refreshListView.getRefreshableView();
		mListView1.setSelector(android.R.color.transparent);
		mListView1.setDividerHeight(0);
		re = (RelativeLayout) findViewById(R.id.re);
		// This listener both installs the item click handler and forwards touches to the header's
		// horizontal scroller.
		mListView1.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
		ll = (LinearLayout) findViewById(R.id.ll);
		ll1 = (LinearLayout) findViewById(R.id.ll1);
		ll2 = (LinearLayout) findViewById(R.id.ll2);
		ll3 = (LinearLayout) findViewById(R.id.ll3);
		ll1_1 = (TextView) findViewById(R.id.ll1_1);
		ll2_2 = (TextView) findViewById(R.id.ll2_2);
		ll3_3 = (TextView) findViewById(R.id.ll3_3);
		iv1_1 = (ImageView) findViewById(R.id.iv1_1);
		iv2_2 = (ImageView) findViewById(R.id.iv2_2);
		iv3_3 = (ImageView) findViewById(R.id.iv3_3);

		// All three dropdown arrows start in the closed style; opening a popup switches its arrow
		// to fundchoose2 and its onDismiss switches it back.
		iv1_1.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
		iv2_2.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
		iv3_3.setBackground(getResources().getDrawable(R.drawable.fundchoose1));

		// tv1 to tv5 sit in mHead (the return-column headers) and tv6, tv7 in mHead2 (the headers
		// used by MyAdapter2), each with an arrow image beside it.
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
		tv6 = (CheckBox) mHead2.findViewById(R.id.tv6);
		iv6 = (ImageView) mHead2.findViewById(R.id.iv6);
		tv7 = (CheckBox) mHead2.findViewById(R.id.tv7);
		iv7 = (ImageView) mHead2.findViewById(R.id.iv7);
		// Checking tv1 before initOnclick registers the listeners means this does not fire
		// onCheckedChanged and so does not start a second load.
		tv1.setChecked(true);
		iv1.setImageResource(R.drawable.fundranking2);

		initOnclick();
	}
	/**
	 * 首次加载数据
	 */
	private void initData(final String fundSort, final String fundType,
			final String favs) {
		// Loads the first page for the given filters and replaces the list. count returns to 20 so
		// the next pull-up continues after this page.
		count = 20;
		progressHUD.show();
		// offset is fixed at 0 here; paging goes through initMoreData instead.
		OkHttpUtils.get()
				.url("https://api.fundranking.example/apiv3/funds?fundSort="
						+ fundSort + "&fundType=" + fundType
						+ "&favs=" + favs
						+ "&accessToken=" + accessToken + "&offset=" + 0 + "")
				.build().execute(new StringCallback() {
					// A failure leaves the current list and adapter untouched and only ends the
					// HUD and the pull animation.
					@Override
					public void onError(Request request, Exception e) {
						progressHUD.dismissWithFailure("加载失败");
						refreshListView.onRefreshComplete();
						ToastUtil.showToast("网络异常，请稍候再试");
					}

					@Override
					public void onResponse(String response) {
						progressHUD.dismissWithSuccess("加载成功");
						LogUtil.e("FundRankingActivity", response);
						// The whole response is parsed into a FundRanking bean whose data array
						// becomes the new listdata.
						fundRankingBean = JsonUtil.parseJsonToBean(response,
								FundRanking.class);
						listdata = fundRankingBean.data;
						String select = SharedPreferencesUitl.getStringData(
								getBaseContext(), "select", "");
						// "2" and "6" are the values written by the 货币型 and 理财型 entries of the
						// type popup; those rows show per-ten-thousand income and 7-day yield, so
						// they use MyAdapter2 and its item4 layout instead of MyAdapter.
						if (select.equals("2") || select.equals("6")) {
							CommonUtil.runOnUIThread(new Runnable() {
								public void run() {
									myAdapter2.notifyDataSetChanged();
									refreshListView.onRefreshComplete();
								}
							});
							// A new adapter over the new listdata is set each time, so the
							// adapter's list and listdata are the same object until the next
							// replacement, which notifyListAdapter relies on.
							myAdapter2 = new MyAdapter2(listdata,
									FundRankingActivity.this);
							mListView1.setAdapter(myAdapter2);
						} else {
							CommonUtil.runOnUIThread(new Runnable() {
								public void run() {
									myAdapter.notifyDataSetChanged();
									refreshListView.onRefreshComplete();
								}
							});
							myAdapter = new MyAdapter(listdata,
									FundRankingActivity.this);
							mListView1.setAdapter(myAdapter);
						}

					}
				});

	}

	/**
	 * Adapter for the select "2"/"6" fund types; stays null until such a type is loaded once.
	 */
	MyAdapter2 myAdapter2;

	/**
	 * Adds fundId to the user's favorites by POSTing a JSON ChoiceBean with the app version
	 * header; a successful 201 reply leads to a toast and a reload of the first page.
	 */
	private void initDataAdd(String fundId) {
		OkHttpUtils
				.postString()
				.addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
				.url("https://api.fundranking.example/apiv3/favorites/fundFavs?accessToken=" + accessToken)
				.content(new Gson().toJson(new ChoiceBean(fundId)))
				.build()
				.execute(
						new com.brisato.qdao.okhttphelper.okhttp.callback.Callback() {
							// The reply is handled entirely here on the response path: the body is
							// read once, and the returned null is what onResponse receives.
							@Override
							public Object parseNetworkResponse(Response response) throws IOException {
								int code = response.code();
								ResponseBody body = response.body();
								String string = body.string();
								LogUtil.e("code", code + "");
								// Only status 201 counts as success; any other code returns
								// without a toast or reload.
								if (code == 201) {
									LogUtil.e("ResponseBody", string);
									JSONObject jsonObject;
									try {
										jsonObject = new JSONObject(string);
										// getString throws if the body has no "accessToken" key,
										// which lands in the catch below and skips the toast and
										// reload.
										String asString = jsonObject
												.getString("accessToken");
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												ToastUtil.showToast("自选成功");
												// Reloading the first page is what gives the starred
												// row its new favoriteId, which the star's delete
												// branch builds its URL from.
												initData(fundSort, fundType, favs);
											}
										});
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								return null;
							}

							// The exception message is parsed as JSON with an "errors" array; each
							// entry's message is read but nothing is shown, and non-JSON messages
							// are caught and printed.
							@Override
							public void onError(Request request, Exception e) {
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(
											e.getMessage().toString());
									JSONArray jsonArray = jsonObject
											.getJSONArray("errors");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject object = jsonArray
												.getJSONObject(i);
										String string = object
												.getString("message");
									}
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							}

							@Override
							public void onResponse(Object arg0) {

							}
						});

	}

	/**
	 * 取消自选
	 */
	private void initDataDelete(String url) {

		// Removes a favorite by sending DELETE to the given URL, which the row adapters build from
		// the row's favoriteId and the token; success reloads the first page so the star state
		// comes from the server again.
		requestData(HttpRequest.HttpMethod.DELETE, url, null,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						initData(fundSort, fundType, favs);
						ToastUtil.showToast("取消自选成功");
					}

					// A failed delete shows nothing and leaves the list as it was.
					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	/**
	 * Sends one xUtils request with a new HttpUtils instance per call; the callback receives the
	 * body as a String.
	 */
	public void requestData(HttpRequest.HttpMethod httpMethod, String url,
			RequestParams params, RequestCallBack<String> callBack) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(httpMethod, url, params, callBack);
	}

	/**
	 * Refreshes whichever adapter is showing listdata. The identity comparison works because
	 * initData builds the current adapter over the very list object held in listdata, so
	 * MyAdapter2 is chosen only when it owns that list; otherwise MyAdapter is notified.
	 */
	private void notifyListAdapter() {
		if (myAdapter2 != null && myAdapter2.list == listdata) {
			myAdapter2.notifyDataSetChanged();
		} else {
			myAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 加载更多数据
	 */
	private void initMoreData(final String fundSort, final String fundType,
			final String favs, final int count) {
		// Fetches the page at offset count for the same sort, type and favorites values and
		// appends it to listdata; the caller advances count.
		progressHUD.show();
		OkHttpUtils.get()
				.url("https://api.fundranking.example/apiv3/funds?fundSort="
						+ fundSort + "&fundType=" + fundType
						+ "&favs=" + favs
						+ "&accessToken=" + accessToken + "&offset=" + count)
				.build().execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						progressHUD.dismissWithFailure("加载失败");
						refreshListView.onRefreshComplete();
						ToastUtil.showToast("网络异常，请稍候再试");
					}

					@Override
					public void onResponse(String response) {
						progressHUD.dismissWithSuccess("加载成功");
						LogUtil.e("FundRankingActivity", response);
						fundRankingBean = JsonUtil.parseJsonToBean(response,
								FundRanking.class);
						// Held in a final local because the UI runnable below reads it after this
						// method returns.
						final List<FundRanking.data> data = fundRankingBean.data;
						CommonUtil.runOnUIThread(new Runnable() {
							public void run() {
								// An empty page means the end of the list: the user gets a toast
								// and listdata is left as it is.
								if (data.size() == 0) {
									ToastUtil.showToast("没有更多数据了");
									refreshListView.onRefreshComplete();
								} else {
									// Appends in place, e.g. 20 rows plus a 20-row page gives 40
									// rows shown by the same adapter.
									listdata.addAll(data);
									notifyListAdapter();
									refreshListView.onRefreshComplete();
								}
							}
						});

					}
				});

	}

	/**
	 * 搜索数据
	 */
	private void initSearchData(String url) {
		// Runs a search against the given URL and replaces the list with the results, always
		// through MyAdapter regardless of the selected type. A later pull-up still calls
		// initMoreData with the current sort, type and favorites values rather than the search
		// filter, and appends to this result list.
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
				LogUtil.e("FundRankingActivity", response);
				fundRankingBean = JsonUtil.parseJsonToBean(response,
						FundRanking.class);
				// The list is replaced even when the search matches nothing, so an empty result
				// clears the list behind the dialog.
				listdata = fundRankingBean.data;
				int totalCount = fundRankingBean.totalCount;
				// totalCount from the response body, not the size of data, decides whether the
				// no-results dialog appears.
				if (totalCount == 0) {
					WindowUtils.OkDialog(FundRankingActivity.this, "温馨提示",
							"您所搜索的内容有误，请重新搜索", "确定");
				}
				CommonUtil.runOnUIThread(new Runnable() {
					public void run() {
						myAdapter.notifyDataSetChanged();
						refreshListView.onRefreshComplete();
					}
				});
				// Always MyAdapter, so results show the return columns even when a money-type
				// header is visible.
				myAdapter = new MyAdapter(listdata, FundRankingActivity.this);
				mListView1.setAdapter(myAdapter);
			}
		});
	}
	/**
	 * Clearing the four preference keys makes the next launch start with the all-types,
	 * overall-sort and all-funds choices and with MyAdapter, since "select" is then empty.
	 */
	@Override
	protected void onDestroy() {
		SharedPreferencesUitl.saveStringData(getApplicationContext(), "select", "");
		SharedPreferencesUitl.saveStringData(getApplicationContext(), "select1", "");
		SharedPreferencesUitl.saveStringData(getApplicationContext(), "select2", "");
		SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", "");
		super.onDestroy();
	}
	/**
	 * Wires the back and search icons, the three dropdown triggers and the seven column
	 * checkboxes; needs initId and the header lookups in onCreate to have run.
	 */
	private void initOnclick() {
		iv_back.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both the listener class and CommonUtil.isFastDoubleClick guard against repeated
				// taps; a tap is ignored when either treats it as too fast.
				if(!CommonUtil.isFastDoubleClick()){
					finish();
				}
			}
		});
		iv_search.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!CommonUtil.isFastDoubleClick()){
					Intent intent = new Intent();
					intent.setClass(
							getApplicationContext(),
							FundSearchActivity.class);
					// The current favorites filter is passed on so the search screen can apply the
					// same all-or-favorites choice.
					intent.putExtra("favs", favs);
					 startActivity(intent);


				}
			}

		});

		// Each trigger builds a new popup through showPopupWindowN, which replaces the popupWindow
		// field, then shows it below the ll row and highlights its own label in red.
		ll1.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View arg0) {
				if(!CommonUtil.isFastDoubleClick()){
					showPopupWindow1();

					// The show call has to follow showPopupWindow1, because that method is what
					// creates popupWindow.
					popupWindow.showAsDropDown(ll);
					ll1_1.setTextColor(Color.parseColor("#cf0100"));
					iv1_1.setBackground(getResources().getDrawable(
							R.drawable.fundchoose2));
				}
			}
		});

		ll2.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View arg0) {
				if(!CommonUtil.isFastDoubleClick()){
					showPopupWindow2();
					popupWindow.showAsDropDown(ll);
					ll2_2.setTextColor(Color.parseColor("#cf0100"));
					iv2_2.setBackground(getResources().getDrawable(
							R.drawable.fundchoose2));
				}
			}
		});
		ll3.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View arg0) {
				if(!CommonUtil.isFastDoubleClick()){
					showPopupWindow3();
					popupWindow.showAsDropDown(ll);
					ll3_3.setTextColor(Color.parseColor("#cf0100"));
					iv3_3.setBackground(getResources().getDrawable(
							R.drawable.fundchoose2));
				}
			}
		});
		// Registered after tv1 was checked in onCreate, so only user taps reach onCheckedChanged.
		tv1.setOnCheckedChangeListener(this);
		tv2.setOnCheckedChangeListener(this);
		tv3.setOnCheckedChangeListener(this);
		tv4.setOnCheckedChangeListener(this);
		tv5.setOnCheckedChangeListener(this);
		tv6.setOnCheckedChangeListener(this);
		tv7.setOnCheckedChangeListener(this);

	}

	/*
	 * 获取id
	 */
	private void initId() {
		// Views looked up here are the ones used by initOnclick and the popup methods; the list
		// and header views are bound in onCreate.
		iv_back = (ImageView) findViewById(R.id.iv_back);
		title = (LinearLayout) findViewById(R.id.title);
		ll = (LinearLayout) findViewById(R.id.ll);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		frameGone = (LinearLayout) findViewById(R.id.frame_gone);

	}
	/**
	 * Builds the sort popup with three choices (overall, low risk first, high risk first). Each
	 * choice stores its id in "select1", sets fundSort and reloads the first page; the popup
	 * re-reads "select1" so the last choice appears checked.
	 */
	private void showPopupWindow1() {
		// 创建弹出式窗口的布局，即窗口中显示的界面
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_one, null);
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);

		// 实例弹出式窗口的布局控件
		TextView mTextView = (TextView) contentView.findViewById(R.id.tv_10);
		mTextView.measure(w, h);
		int width = mTextView.getMeasuredWidth();
		int height = mTextView.getMeasuredHeight();
		// Full-width, content-height popup; a new instance is made on every open, and the field
		// then points to it.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable together with a non-null background lets a tap outside or the back key dismiss
		// the popup.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		// 设置背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);

		// frameGone is the dim overlay shown while a popup is open; the onDismiss listener below
		// hides it again.
		frameGone.setVisibility(View.VISIBLE);

		tv_10 = (RadioButton) contentView.findViewById(R.id.tv_10);
		tv_11 = (RadioButton) contentView.findViewById(R.id.tv_11);
		tv_12 = (RadioButton) contentView.findViewById(R.id.tv_12);
		LinearLayout ll_popone = (LinearLayout) contentView
				.findViewById(R.id.ll_popone);
		ll_popone.setBackgroundColor(Color.parseColor("#FFFFFF"));

		// Overall sort uses fundSort "-1" and clears "refresh"; count is reset before initData,
		// which resets it again.
		tv_10.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!CommonUtil.isFastDoubleClick()){
				closePopupWindow();
				ToastUtil.showToast("综合排序");
				count = 20;
				SharedPreferencesUitl.saveStringData(getApplicationContext(),
						"refresh", "");
				SharedPreferencesUitl.saveStringData(getApplicationContext(),
						"select1", "10");
				ll1_1.setText("综合排序");
				ll1_1.setTextColor(Color.parseColor("#4c4c4c"));
				iv1_1.setBackground(getResources().getDrawable(
						R.drawable.fundchoose1));
				String select = SharedPreferencesUitl.getStringData(
						getBaseContext(), "select", "");
				// The header shown must match the adapter initData will choose, which depends on
				// the same "select" test.
				if (select.equals("2") || select.equals("6")) {
					mHead.setVisibility(View.GONE);
					mHead2.setVisibility(View.VISIBLE);
				} else {
					mHead.setVisibility(View.VISIBLE);
					mHead2.setVisibility(View.GONE);
				}
				// The new sort is applied to the current type and favorites values, so those
				// filters are kept.
				fundSort = "-1";
				initData(fundSort, fundType, favs);
				}
			}
		});
		tv_11.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!CommonUtil.isFastDoubleClick()){
				closePopupWindow();
				ToastUtil.showToast("风险低优先");
				count = 20;
				SharedPreferencesUitl.saveStringData(getApplicationContext(),
						"select1", "11");
				SharedPreferencesUitl.saveStringData(getApplicationContext(),
						"refresh", "9");
				ll1_1.setText("风险低优先");
				ll1_1.setTextColor(Color.parseColor("#4c4c4c"));
				iv1_1.setBackground(getResources().getDrawable(
						R.drawable.fundchoose1));
				String select = SharedPreferencesUitl.getStringData(
						getBaseContext(), "select", "");
				if (select.equals("2") || select.equals("6")) {
					mHead.setVisibility(View.GONE);
					mHead2.setVisibility(View.VISIBLE);
				} else {
					mHead.setVisibility(View.VISIBLE);
					mHead2.setVisibility(View.GONE);
				}
				fundSort = "-riskCoef";
				initData(fundSort, fundType, favs);
				}
			}
		});
		tv_12.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!CommonUtil.isFastDoubleClick()){
				closePopupWindow();
				ToastUtil.showToast("风险高优先");
				count = 20;
				SharedPreferencesUitl.saveStringData(getApplicationContext(),
						"select1", "12");
				SharedPreferencesUitl.saveStringData(getApplicationContext(),
						"refresh", "10");
				ll1_1.setText("风险高优先");
				ll1_1.setTextColor(Color.parseColor("#4c4c4c"));
				iv1_1.setBackground(getResources().getDrawable(
						R.drawable.fundchoose1));
				String select = SharedPreferencesUitl.getStringData(
						getBaseContext(), "select", "");
				if (select.equals("2") || select.equals("6")) {
					mHead.setVisibility(View.GONE);
					mHead2.setVisibility(View.VISIBLE);
				} else {
					mHead.setVisibility(View.VISIBLE);
					mHead2.setVisibility(View.GONE);
				}
				fundSort = "+riskCoef";
				initData(fundSort, fundType, favs);
				}
			}
		});

		select1 = SharedPreferencesUitl.getStringData(getApplicationContext(),
				"select1", "");

		// Restores the last sort choice; an empty or unknown value falls back to the overall
		// entry.
		if (select1.equals("10")) {
			tv_10.setChecked(true);
		} else if (select1.equals("11")) {
			tv_11.setChecked(true);
		} else if (select1.equals("12")) {
			tv_12.setChecked(true);
		} else {
			tv_10.setChecked(true);
		}
		// Resizes and repositions each radio button's right-hand drawable, which the layout must
		// provide.
		setDrawableRight2(tv_10);
		setDrawableRight2(tv_11);
		setDrawableRight2(tv_12);

		// 不拦截触摸事件
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// Dismissal by outside tap, back key or closePopupWindow all reset the overlay and the
		// sort label's colour and arrow.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				frameGone.setVisibility(View.GONE);
				ll1_1.setTextColor(Color.parseColor("#4c4c4c"));
				iv1_1.setBackground(getResources().getDrawable(
						R.drawable.fundchoose1));

			}
		});
	}

	/**
	 * Builds the fund-type popup. Each entry writes its own "select" and "refresh" values, sets
	 * fundType, relabels the trigger and reloads; the codes used are select "1" with fundType
	 * "-1", "2" with "4", "3" with "2", "4" with "1", "5" with "3", "6" with "11", "7" with "6",
	 * "8" with "7", "9" with "10", "15" with "5", "16" with "8" and "17" with "9". fundSort is
	 * left as it was.
	 */
	private void showPopupWindow2() {
		// 创建弹出式窗口的布局，即窗口中显示的界面
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_two, null);
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);

		// 实例弹出式窗口的布局控件
		TextView mTextView = (TextView) contentView.findViewById(R.id.tv_1);
		mTextView.measure(w, h);
		int width = mTextView.getMeasuredWidth();
		int height = mTextView.getMeasuredHeight();
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);

		// 设置背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);

		frameGone.setVisibility(View.VISIBLE);

		tv_1 = (RadioButton) contentView.findViewById(R.id.tv_1);
		tv_2 = (RadioButton) contentView.findViewById(R.id.tv_2);
		tv_3 = (RadioButton) contentView.findViewById(R.id.tv_3);
		tv_4 = (RadioButton) contentView.findViewById(R.id.tv_4);
		tv_5 = (RadioButton) contentView.findViewById(R.id.tv_5);
		tv_6 = (RadioButton) contentView.findViewById(R.id.tv_6);
		tv_7 = (RadioButton) contentView.findViewById(R.id.tv_7);
		tv_8 = (RadioButton) contentView.findViewById(R.id.tv_8);
		tv_9 = (RadioButton) contentView.findViewById(R.id.tv_9);
		tv_15 = (RadioButton) contentView.findViewById(R.id.tv_15);
		tv_16 = (RadioButton) contentView.findViewById(R.id.tv_16);
		tv_17 = (RadioButton) contentView.findViewById(R.id.tv_17);
		LinearLayout ll_popone = (LinearLayout) contentView
				.findViewById(R.id.ll_popone);
		ll_popone.setBackgroundColor(Color.parseColor("#FFFFFF"));
		// The all-types entry clears "refresh" and always shows mHead.
		tv_1.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!CommonUtil.isFastDoubleClick()){
				closePopupWindow();
				ToastUtil.showToast("全部类型");
				count = 20;
				SharedPreferencesUitl.saveStringData(getApplicationContext(),
						"select", "1");
				ll2_2.setText("全部类型");
				SharedPreferencesUitl.saveStringData(getApplicationContext(),
						"refresh", "");
				fundType = "-1";
				initData(fundSort, fundType, favs);
				mHead.setVisibility(View.VISIBLE);
				mHead2.setVisibility(View.GONE);

				ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
				iv2_2.setBackground(getResources().getDrawable(
						R.drawable.fundchoose1));
				}
			}
		});
		tv_2.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!CommonUtil.isFastDoubleClick()){
				closePopupWindow();
				ToastUtil.showToast("货币型");
				count = 20;
				// "select" has to be saved before initData, because the response handler reads it
				// to decide between MyAdapter and MyAdapter2.
				SharedPreferencesUitl.saveStringData(getApplicationContext(),
						"select", "2");
				SharedPreferencesUitl.saveStringData(getApplicationContext(),
						"refresh", "1");
				ll2_2.setText("货币型");
				fundType = "4";
				initData(fundSort, fundType, favs);
				// The money-type entries switch to mHead2, whose tv6 and tv7 sort by ten-thousand
				// income and 7-day yield.
				mHead.setVisibility(View.GONE);
				mHead2.setVisibility(View.VISIBLE);
				ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
				iv2_2.setBackground(getResources().getDrawable(
						R.drawable.fundchoose1));
				}
			}
		});
		tv_3.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!CommonUtil.isFastDoubleClick()){
				closePopupWindow();
				ToastUtil.showToast("债券型");
				count = 20;
				SharedPreferencesUitl.saveStringData(getApplicationContext(),
						"select", "3");
				SharedPreferencesUitl.saveStringData(getApplicationContext(),
						"refresh", "2");
				ll2_2.setText("债券型");
				fundType = "2";
				initData(fundSort, fundType, favs);
				mHead.setVisibility(View.VISIBLE);
				mHead2.setVisibility(View.GONE);
				ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
				iv2_2.setBackground(getResources().getDrawable(
						R.drawable.fundchoose1));
				}
			}
		});
		tv_4.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!CommonUtil.isFastDoubleClick()){
				closePopupWindow();
				ToastUtil.showToast("股票型");
				count = 20;
				SharedPreferencesUitl.saveStringData(getApplicationContext(),
						"select", "4");
				SharedPreferencesUitl.saveStringData(getApplicationContext(),
						"refresh", "3");
				ll2_2.setText("股票型");
				fundType = "1";
				initData(fundSort, fundType, favs);
				mHead.setVisibility(View.VISIBLE);
				mHead2.setVisibility(View.GONE);
				ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
				iv2_2.setBackground(getResources().getDrawable(
						R.drawable.fundchoose1));
				}
			}
		});
		tv_5.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!CommonUtil.isFastDoubleClick()){
				closePopupWindow();
				ToastUtil.showToast("混合型");
				count = 20;
				SharedPreferencesUitl.saveStringData(getApplicationContext(),
						"select", "5");
				SharedPreferencesUitl.saveStringData(getApplicationContext(),
						"refresh", "4");
				ll2_2.setText("混合型");
				fundType = "3";
				initData(fundSort, fundType, favs);
				mHead.setVisibility(View.VISIBLE);
				mHead2.setVisibility(View.GONE);
				ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
				iv2_2.setBackground(getResources().getDrawable(
						R.drawable.fundchoose1));
				}
			}
		});
		tv_6.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!CommonUtil.isFastDoubleClick()){
				closePopupWindow();
				ToastUtil.showToast("理财型");
				count = 20;
				SharedPreferencesUitl.saveStringData(getApplicationContext(),
						"select", "6");
				SharedPreferencesUitl.saveStringData(getApplicationContext(),
						"refresh", "5");
				// Same order as the other entries: "select" is already saved when initData runs,
				// so the reply is shown through MyAdapter2.
				mHead.setVisibility(View.GONE);
				mHead2.setVisibility(View.VISIBLE);
				fundType = "11";
				initData(fundSort, fundType, favs);
				ll2_2.setText("理财型");
				ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
				iv2_2.setBackground(getResources().getDrawable(
						R.drawable.fundchoose1));
				}
			}
		});
		tv_7.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!CommonUtil.isFastDoubleClick()){
				closePopupWindow();
				ToastUtil.showToast("指数型");
				count = 20;
				SharedPreferencesUitl.saveStringData(getApplicationContext(),
						"select", "7");
				SharedPreferencesUitl.saveStringData(getApplicationContext(),
						"refresh", "6");
				ll2_2.setText("指数型");
				fundType = "6";
				initData(fundSort, fundType, favs);
				mHead.setVisibility(View.VISIBLE);
				mHead2.setVisibility(View.GONE);
				ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
				iv2_2.setBackground(getResources().getDrawable(
						R.drawable.fundchoose1));
				}
			}
		});
		tv_8.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!CommonUtil.isFastDoubleClick()){
				closePopupWindow();
				ToastUtil.showToast("QDII");
				count = 20;
				SharedPreferencesUitl.saveStringData(getApplicationContext(),
						"select", "8");
				SharedPreferencesUitl.saveStringData(getApplicationContext(),
						"refresh", "7");
				ll2_2.setText("QDII");
				fundType = "7";
				initData(fundSort, fundType, favs);
				mHead.setVisibility(View.VISIBLE);
				mHead2.setVisibility(View.GONE);
				ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
				iv2_2.setBackground(getResources().getDrawable(
						R.drawable.fundchoose1));
				}
			}
		});
		tv_9.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!CommonUtil.isFastDoubleClick()){
				closePopupWindow();
				ToastUtil.showToast("FOF");
				count = 20;
				SharedPreferencesUitl.saveStringData(getApplicationContext(),
						"select", "9");
				SharedPreferencesUitl.saveStringData(getApplicationContext(),
						"refresh", "8");
				ll2_2.setText("FOF");
				fundType = "10";
				initData(fundSort, fundType, favs);
				mHead.setVisibility(View.VISIBLE);
				mHead2.setVisibility(View.GONE);
				ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
				iv2_2.setBackground(getResources().getDrawable(
						R.drawable.fundchoose1));
				}
			}
		});

		tv_15.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!CommonUtil.isFastDoubleClick()){
				closePopupWindow();
				ToastUtil.showToast("保本型");
				count = 20;
				SharedPreferencesUitl.saveStringData(getApplicationContext(),
						"select", "15");
				SharedPreferencesUitl.saveStringData(getApplicationContext(),
						"refresh", "12");
				ll2_2.setText("保本型");
				fundType = "5";
				initData(fundSort, fundType, favs);
				mHead.setVisibility(View.VISIBLE);
				mHead2.setVisibility(View.GONE);
				ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
				iv2_2.setBackground(getResources().getDrawable(
						R.drawable.fundchoose1));
				}
			}
		});
		tv_16.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!CommonUtil.isFastDoubleClick()){
				closePopupWindow();
				ToastUtil.showToast("ETF");
				count = 20;
				SharedPreferencesUitl.saveStringData(getApplicationContext(),
						"select", "16");
				SharedPreferencesUitl.saveStringData(getApplicationContext(),
						"refresh", "13");
				ll2_2.setText("ETF");
				fundType = "8";
				initData(fundSort, fundType, favs);
				mHead.setVisibility(View.VISIBLE);
				mHead2.setVisibility(View.GONE);
				ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
				iv2_2.setBackground(getResources().getDrawable(
						R.drawable.fundchoose1));
				}
			}
		});
		tv_17.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!CommonUtil.isFastDoubleClick()){
				closePopupWindow();
				ToastUtil.showToast("LOF");
				count = 20;
				SharedPreferencesUitl.saveStringData(getApplicationContext(),
						"select", "17");
				SharedPreferencesUitl.saveStringData(getApplicationContext(),
						"refresh", "14");
				ll2_2.setText("LOF");
				fundType = "9";
				initData(fundSort, fundType, favs);
				mHead.setVisibility(View.VISIBLE);
				mHead2.setVisibility(View.GONE);
				ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
				iv2_2.setBackground(getResources().getDrawable(
						R.drawable.fundchoose1));
				}
			}
		});

		// Restores the last type choice; empty or unknown values fall back to the all-types entry.
		select = SharedPreferencesUitl.getStringData(getApplicationContext(),
				"select", "");

		if (select.equals("1")) {
			tv_1.setChecked(true);
		} else if (select.equals("2")) {
			tv_2.setChecked(true);
		} else if (select.equals("3")) {
			tv_3.setChecked(true);
		} else if (select.equals("4")) {
			tv_4.setChecked(true);
		} else if (select.equals("5")) {
			tv_5.setChecked(true);
		} else if (select.equals("6")) {
			tv_6.setChecked(true);
		} else if (select.equals("7")) {
			tv_7.setChecked(true);
		} else if (select.equals("8")) {
			tv_8.setChecked(true);
		} else if (select.equals("9")) {
			tv_9.setChecked(true);
		} else if (select.equals("15")) {
			tv_15.setChecked(true);
		} else if (select.equals("16")) {
			tv_16.setChecked(true);
		} else if (select.equals("17")) {
			tv_17.setChecked(true);
		} else {
			tv_1.setChecked(true);
		}

		// Every radio button in this popup must carry a right-hand drawable, or setDrawableRight2
		// fails on null.
		setDrawableRight2(tv_1);
		setDrawableRight2(tv_2);
		setDrawableRight2(tv_3);
		setDrawableRight2(tv_4);
		setDrawableRight2(tv_5);
		setDrawableRight2(tv_6);
		setDrawableRight2(tv_7);
		setDrawableRight2(tv_8);
		setDrawableRight2(tv_9);
		setDrawableRight2(tv_15);
		setDrawableRight2(tv_16);
		setDrawableRight2(tv_17);

		// 不拦截触摸事件
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// Resets the overlay and the type label's colour and arrow however the popup is closed.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				frameGone.setVisibility(View.GONE);
				ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
				iv2_2.setBackground(getResources().getDrawable(
						R.drawable.fundchoose1));

			}
		});
	}

	/**
	 * Plays a grow-and-fade-in on the given view: scaling from 0 to full size around its
	 * horizontal centre and top edge over 500 ms, combined with an 800 ms alpha fade.
	 */
	private void setPopupAnimation(View view) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setInterpolator(new Interpolator() {
			@Override
			public float getInterpolation(float input) {
				// Multiplies progress by 10, so this curve passes 1 when a tenth of the duration
				// has elapsed.
				return input * 10;
			}
		});
		alphaAnimation.setDuration(800);
		ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.0f);
		scaleAnimation.setDuration(500);
		// true makes the set share one interpolator across both child animations.
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(scaleAnimation); // 添加两个动画到animSet
		animationSet.addAnimation(alphaAnimation);
		view.startAnimation(animationSet);
	}

	/**
	 * Builds the all-funds or favorites popup; "select2" stores the choice and favs carries it to
	 * the server.
	 */
	private void showPopupWindow3() {
		// 创建弹出式窗口的布局，即窗口中显示的界面
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_three, null);
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);

		// 实例弹出式窗口的布局控件
		TextView mTextView = (TextView) contentView.findViewById(R.id.tv_13);
		mTextView.measure(w, h);
		int width = mTextView.getMeasuredWidth();
		int height = mTextView.getMeasuredHeight();
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);

		// 设置背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);

		frameGone.setVisibility(View.VISIBLE);

		tv_13 = (RadioButton) contentView.findViewById(R.id.tv_13);
		tv_14 = (RadioButton) contentView.findViewById(R.id.tv_14);
		LinearLayout ll_popone = (LinearLayout) contentView
				.findViewById(R.id.ll_popone);
		ll_popone.setBackgroundColor(Color.parseColor("#FFFFFF"));
		// Restores the last choice before the click listeners are set; empty or unknown values
		// select all funds.
		select2 = SharedPreferencesUitl.getStringData(getApplicationContext(),
				"select2", "");
		if (select2.equals("13")) {
			tv_13.setChecked(true);
		} else if (select2.equals("14")) {
			tv_14.setChecked(true);
		} else {
			tv_13.setChecked(true);
		}
		// All funds sets favs "0", clears "refresh" and makes the list visible again in case the
		// favorites choice hid it.
		tv_13.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!CommonUtil.isFastDoubleClick()){
				closePopupWindow();
				refreshListView.setVisibility(View.VISIBLE);
				ToastUtil.showToast("全部基金");
				count = 20;
				SharedPreferencesUitl.saveStringData(getApplicationContext(),
						"refresh", "");
				SharedPreferencesUitl.saveStringData(getApplicationContext(),
						"select2", "13");
				ll3_3.setText("全部基金");
				favs = "0";
				initData(fundSort, fundType, favs);
				String select = SharedPreferencesUitl.getStringData(
						getBaseContext(), "select", "");
				if (select.equals("2") || select.equals("6")) {
					mHead.setVisibility(View.GONE);
					mHead2.setVisibility(View.VISIBLE);
				} else {
					mHead.setVisibility(View.VISIBLE);
					mHead2.setVisibility(View.GONE);
				}
				ll3_3.setTextColor(Color.parseColor("#4c4c4c"));
				iv3_3.setBackground(getResources().getDrawable(
						R.drawable.fundchoose1));
				}
			}
		});
		// The favorites choice saves "select2" and updates the label and header before checking
		// for login.
		tv_14.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!CommonUtil.isFastDoubleClick()){
				closePopupWindow();
				ll3_3.setText("我的自选");
				count = 20;
				ll3_3.setTextColor(Color.parseColor("#4c4c4c"));
				iv3_3.setBackground(getResources().getDrawable(
						R.drawable.fundchoose1));
				SharedPreferencesUitl.saveStringData(getApplicationContext(),
						"select2", "14");
				String select = SharedPreferencesUitl.getStringData(
						getBaseContext(), "select", "");
				if (select.equals("2") || select.equals("6")) {
					mHead.setVisibility(View.GONE);
					mHead2.setVisibility(View.VISIBLE);
				} else {
					mHead.setVisibility(View.VISIBLE);
					mHead2.setVisibility(View.GONE);
				}

				// With a token, favs becomes "1" and the first page reloads; without one, favs
				// keeps its old value and the list is hidden until all funds is chosen again.
				if (!TextUtils.isEmpty(accessToken)) {
					favs = "1";
					initData(fundSort, fundType, favs);
					ToastUtil.showToast("我的自选");
					refreshListView.setVisibility(View.VISIBLE);
				} else {
					refreshListView.setVisibility(View.INVISIBLE);
					ToastUtil.showToast("请登录后查看");
				}
				}
			}
		});

		setDrawableRight2(tv_13);
		setDrawableRight2(tv_14);

		// 不拦截触摸事件
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// Resets the overlay and the favorites label's colour and arrow however the popup is
		// closed.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				frameGone.setVisibility(View.GONE);
				ll3_3.setTextColor(Color.parseColor("#4c4c4c"));
				iv3_3.setBackground(getResources().getDrawable(
						R.drawable.fundchoose1));

			}
		});
	}

	/**
	 * Shows a search popup at the top of the window and dims the activity to 60% alpha until it
	 * closes; pressing Enter in the field runs initSearchData with the typed text as a filter.
	 */
	private void showPopupWindow4() {
		count = 20;

		// Turns pull-to-refresh into a no-op for the rest of this screen's life, since nothing
		// shown sets it back to true.
		refreshState = false;
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;

		statusBarHeight = statusBarHeight - 25;

		View bt = getLayoutInflater()
				.inflate(R.layout.activity_fundranking, null);
		// 创建弹出式窗口的布局，即窗口中显示的界面
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.pop_fundsearch, null);
		WindowManager.LayoutParams lp = getWindow().getAttributes();

		// Dimming is done through the window's alpha attribute; onDismiss restores 1.0.
		lp.alpha = 0.6f;
		getWindow().setAttributes(lp);

		et_search = (EditText) contentView.findViewById(R.id.et_search);
		tv_search = (TextView) contentView.findViewById(R.id.tv_search);

		// The text next to the field only closes the popup without searching.
		tv_search.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				closePopupWindow();
			}
		});
		setDrawableLeft(et_search);

		// The fourth argument makes the popup focusable at creation, so the EditText can receive
		// key input.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// The key code is tested for every key event, whether press or release.
		et_search.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// The typed text is appended directly as the filter parameter; returning true
				// consumes the Enter key so the field does not handle it further.
				if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					String serach = et_search.getText().toString();

					String url = "https://api.fundranking.example/apiv3/funds?filter="
							+ serach;
					initSearchData(url);
					closePopupWindow();

					return true;
				}
				return false;
			}
		});
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.showAtLocation(bt, Gravity.LEFT | Gravity.TOP, 0, 70);

		// Restores full window opacity when the search popup is dismissed.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);

			}
		});

	}

	// 关闭popupwindow
	private void closePopupWindow() {
		// Safe to call when no popup exists or it is already hidden; dismissing runs the popup's
		// own OnDismissListener, which hides frameGone and restores its label.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			// Nulling the field makes a second call a no-op until a popup method creates a new
			// one.
			popupWindow = null;
			re.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}
	}

	/**
	 * Touch handler on the list that tells taps from swipes and keeps the header's horizontal
	 * scroller in step with horizontal drags on the list.
	 */
	class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {
		float x1;
		float x2;
		float y1;
		float y2;

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The press position is kept so the release can measure how far the finger moved.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				x1 = event.getX();
				y1 = event.getY();
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				x2 = event.getX();
				y2 = event.getY();
				// Movement under 6 px on both axes counts as a tap, e.g. down at (100, 200) and up
				// at (103, 204).
				if (Math.abs(x1 - x2) < 6 && Math.abs(y1 - y2) < 6) {
					// The item click listener is installed on the tap's release; the touch
					// listener runs before the list's own touch handling, so the same release
					// already reaches it.
					mListView1
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
												// 这里监听ListView的点击点击事件
												@Override
												public void onItemClick(
														AdapterView<?> parent,
														View view,
														int position, long id) {
													if (!CommonUtil.isFastDoubleClick2()) {
														// Passes the row's top plus 100 and the title bar
														// height, and the row's measured height as a string,
														// so the details screen can place its content at the
														// row's position.
														int moveY = view.getTop() + 100;

														int titleBarHeight = getResources()
																.getDimensionPixelOffset(
																		R.dimen.bar_view_height);
														Intent descIntent = null;
														String fundId = null;
														String favoriteId = null;

														descIntent = new Intent(
																FundRankingActivity.this,
																FundDetailsActivity.class);
														// The item comes from the ListView, so any header
														// rows the pull-to-refresh list adds are included in
														// the position count.
														FundRanking.data data = (FundRanking.data) mListView1
																.getItemAtPosition(position);
														fundId = data.fundId;
														favoriteId = data.favoriteId;
														descIntent.putExtra(
																"fundId", fundId);
														descIntent
																.putExtra(
																		"favoriteId",
																		favoriteId);
														descIntent
																.putExtra(
																		"viewMarginTop",
																		moveY
																				+ titleBarHeight);
														descIntent
																.putExtra(
																		"viewheight",
																		view.getMeasuredHeight()
																				+ "");
														// Zero transition animations make the details screen
														// appear without the default activity animation.
														startActivity(descIntent);
														overridePendingTransition(
																0, 0);
													}
												}
											});
					// Returning false lets the list process the release and fire the click
					// listener just installed.
					return false;
				}
			}
			// 除明显的竖直滑动外，把事件同步给表头的横向滚动
			if (event.getAction() != MotionEvent.ACTION_MOVE
					|| !(Math.abs(y1 - y2) > Math.abs(x1 - x2))
					|| !(Math.abs(y1 - y2) > 10)) {
				// x2 and y2 change only on release, so during a move they still hold the previous
				// gesture's end point. For example dy 30 against dx 5 skips forwarding, while dx
				// 30 against dy 5 is forwarded, and the rows follow through their scroll
				// listeners.
				HorizontalScrollView headSrcrollView1 = (HorizontalScrollView) mHead
						.findViewById(R.id.horizontalScrollView1);

				headSrcrollView1.onTouchEvent(event);
			}
			// Always false, so the list keeps its own scrolling and click handling for every
			// event.
			return false;
		}
	}

	/**
	 * 转换dip为px
	 */
	public int Dp2Px(Context context, float dipValue) {
		// Rounds half up by adding 0.5 before truncating, e.g. 15 dip at density 1.5 gives 22.5 +
		// 0.5 = 23 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Row adapter for the return columns (layout item2): each row shows code, short name, unit net
	 * value, five percentage returns and a favorite star, and its horizontal scroller follows the
	 * header's.
	 */
	public class MyAdapter extends BaseAdapter {

		private Context context;
		private List<FundRanking.data> list;

		public MyAdapter(List<FundRanking.data> listdata, Context context) {
			this.context = context;
			// Stores the caller's list reference, so rows appended to listdata by initMoreData
			// appear on the next notify.
			this.list = listdata;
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
		public View getView(final int position, View convertView,
				ViewGroup parentView) {
			ViewHolder holder = null;
			// Rows are inflated only when no recycled view is offered; recycled rows reuse their
			// ViewHolder from the tag.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item2, null);

				holder = new ViewHolder();
				MyHScrollView scrollView1 = (MyHScrollView) convertView
						.findViewById(R.id.horizontalScrollView1);
				holder.scrollView = scrollView1;

				holder.checkbox = (CheckBox) convertView
						.findViewById(R.id.checkbox);

				holder.tv_riskcoef = (TextView) convertView
						.findViewById(R.id.tv_riskcoef);
				holder.tv_year = (TextView) convertView
						.findViewById(R.id.tv_year);
				holder.tv_6month = (TextView) convertView
						.findViewById(R.id.tv_6month);
				holder.tv_3month = (TextView) convertView
						.findViewById(R.id.tv_3month);
				holder.tv_month = (TextView) convertView
						.findViewById(R.id.tv_month);
				holder.tv_tyear = (TextView) convertView
						.findViewById(R.id.tv_tyear);

				holder.tv_fundsname = (TextView) convertView
						.findViewById(R.id.tv_fundsname);
				holder.tv_fundcode = (TextView) convertView
						.findViewById(R.id.tv_fundcode);

				// Each newly inflated row registers a listener on mHead's scroller, so moving the
				// header moves that row to the same offset; recycled rows keep the listener they
				// got when inflated.
				MyHScrollView headSrcrollView = (MyHScrollView) mHead
						.findViewById(R.id.horizontalScrollView1);
				headSrcrollView
						.AddOnScrollChangedListener(new OnScrollChangedListenerImp(
								scrollView1));

				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			final FundRanking.data data = list.get(position);
			// Locale.US keeps '.' as the decimal point: df shows two decimals for returns, df2
			// four for the net value.
			DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
			DecimalFormat df2 = new DecimalFormat("##0.0000", new DecimalFormatSymbols(Locale.US));
			holder.tv_riskcoef.setTextColor(Color.parseColor("#2b2b2b"));
			// A null favoriteId means the fund is not a favorite; the star's checked state and
			// image come only from this field on each bind.
			if (data.favoriteId == null) {
				holder.checkbox.setChecked(false);
				holder.checkbox.setBackgroundResource(R.drawable.shoucang_nomal);
			} else {
				holder.checkbox.setChecked(true);
				holder.checkbox.setBackgroundResource(R.drawable.shoucang);

			}
			// The value is placed in whichever view the layout shows: month goes to tv_year, and
			// below month3 to tv_6month, month6 to tv_3month, year to tv_month and tyear to
			// tv_tyear. Values above 0 are red, 0 or below green, e.g. "1.234" shows "1.23%" red
			// and "-0.5" shows "-0.50%" green; null shows "----" in red. A non-numeric string
			// makes Double.valueOf throw NumberFormatException.
			if (data.month != null) {
				if (Double.valueOf(data.month) > 0) {
					String format = df.format(Double.valueOf(data.month));
					holder.tv_year.setText(format + "%");

					holder.tv_year.setTextColor(Color.parseColor("#e80200"));
				} else if (Double.valueOf(data.month) <= 0) {
					String format = df.format(Double.valueOf(data.month));
					holder.tv_year.setText(format + "%");
					holder.tv_year.setTextColor(Color.parseColor("#32b902"));
				}

			} else {
				holder.tv_year.setText("----");
				holder.tv_year.setTextColor(Color.parseColor("#e80200"));
			}

			if (data.month3 != null) {
				if (Double.valueOf(data.month3) > 0) {
					String format = df.format(Double.valueOf(data.month3));
					holder.tv_6month.setText(format + "%");
					holder.tv_6month.setTextColor(Color.parseColor("#e80200"));
				} else if (Double.valueOf(data.month3) <= 0) {
					String format = df.format(Double.valueOf(data.month3));
					holder.tv_6month.setText(format + "%");
					holder.tv_6month.setTextColor(Color.parseColor("#32b902"));
				}
			} else {
				holder.tv_6month.setText("----");
				holder.tv_6month.setTextColor(Color.parseColor("#e80200"));
			}

			if (data.month6 != null) {
				if (Double.valueOf(data.month6) > 0) {
					String format = df.format(Double.valueOf(data.month6));
					holder.tv_3month.setText(format + "%");
					holder.tv_3month.setTextColor(Color.parseColor("#e80200"));
				} else if (Double.valueOf(data.month6) <= 0) {
					String format = df.format(Double.valueOf(data.month6));
					holder.tv_3month.setText(format + "%");
					holder.tv_3month.setTextColor(Color.parseColor("#32b902"));
				}
			} else {
				holder.tv_3month.setText("----");
				holder.tv_3month.setTextColor(Color.parseColor("#e80200"));
			}

			if (data.year != null) {
				if (Double.valueOf(data.year) > 0) {
					String format = df.format(Double.valueOf(data.year));
					holder.tv_month.setText(format + "%");
					holder.tv_month.setTextColor(Color.parseColor("#e80200"));
				} else if (Double.valueOf(data.year) <= 0) {
					String format = df.format(Double.valueOf(data.year));
					holder.tv_month.setText(format + "%");
					holder.tv_month.setTextColor(Color.parseColor("#32b902"));
				}
			} else {
				holder.tv_month.setText("----");
				holder.tv_month.setTextColor(Color.parseColor("#e80200"));
			}

			if (data.tyear != null) {
				if (Double.valueOf(data.tyear) > 0) {
					String format = df.format(Double.valueOf(data.tyear));
					holder.tv_tyear.setText(format + "%");
					holder.tv_tyear.setTextColor(Color.parseColor("#e80200"));
				} else if (Double.valueOf(data.tyear) <= 0) {
					String format = df.format(Double.valueOf(data.tyear));
					holder.tv_tyear.setText(format + "%");
					holder.tv_tyear.setTextColor(Color.parseColor("#32b902"));
				}
			} else {
				holder.tv_tyear.setText("----");
				holder.tv_tyear.setTextColor(Color.parseColor("#e80200"));
			}

			// Unit net value with four decimals, e.g. "1.5" shows "1.5000"; the colour was set to
			// neutral dark grey above.
			if (data.unitNet != null) {

				String format = df2.format(Double.valueOf(data.unitNet));
				holder.tv_riskcoef.setText(format);
			} else {
				holder.tv_riskcoef.setText("----");
			}

			holder.tv_fundcode.setText(data.fundCode);
			holder.tv_fundsname.setText(data.fundSName);

			// A new listener is set on every bind so it captures this row's data; the CheckBox has
			// already flipped its checked state when onClick runs.
			holder.checkbox.setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void onClick(View view) {
					if(!CommonUtil.isFastDoubleClick()){
					CheckBox cb = (CheckBox) view;

					// Without a token only a toast appears; the box stays toggled until the row is
					// bound again from favoriteId.
					if (!TextUtils.isEmpty(accessToken)) {
						// Checked now means the user just starred the fund, so it is added;
						// unchecked means it is removed by favoriteId, which must come from an
						// earlier reload.
						if (cb.isChecked()) {
							cb.setBackgroundResource(R.drawable.shoucang);
							Animation loadAnimation = AnimationUtils
									.loadAnimation(FundRankingActivity.this,
											R.anim.dianzan_anim);
							cb.startAnimation(loadAnimation);

							initDataAdd(data.fundId);
							Log.d("zz", "position" + position);
						} else {

							initDataDelete("https://api.fundranking.example/apiv3"
									+ "/favorites/" + "fundFavs/"
									+ data.favoriteId + "?accessToken="
									+ accessToken);
							Animation loadAnimation = AnimationUtils
									.loadAnimation(FundRankingActivity.this,
											R.anim.dianzan_anim);
							cb.startAnimation(loadAnimation);
						}
					} else {
						ToastUtil.showToast("请登录后添加");
					}
					}
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView tv_riskcoef;
			TextView tv_year;
			TextView tv_6month;
			TextView tv_3month;
			TextView tv_month;
			TextView tv_tyear;

			TextView tv_fundsname;
			TextView tv_fundcode;
			CheckBox checkbox;
			CheckBox checkbox1;
			HorizontalScrollView scrollView;

		}

		/**
		 * 滚动改变监听器的接口实现类
		 */
		class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {
			MyHScrollView mScrollViewArg;

			public OnScrollChangedListenerImp(MyHScrollView scrollViewar) {
				mScrollViewArg = scrollViewar;
			}

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				// Mirrors the header's new scroll offset onto this row's scroller.
				mScrollViewArg.smoothScrollTo(l, t);
			}
		}

	}

	/**
	 * Resizes the right-hand compound drawable of a RadioButton to 25 by 15 px, shifted 60 px left
	 * of its slot; the button must have a right drawable or setBounds fails on null.
	 */
	public static void setDrawableRight(View v) {

		Drawable drawable = ((RadioButton) v).getCompoundDrawables()[2];
		drawable.setBounds(-60, 0, -35, 15);
		((RadioButton) v).setCompoundDrawables(null, null, drawable, null);// 只放右边
	}

	/**
	 * Same as setDrawableRight but with bounds 46 by 26 px starting 20 px left; used for every
	 * radio button in the three dropdown popups.
	 */
	public static void setDrawableRight2(View v) {

		Drawable drawable = ((RadioButton) v).getCompoundDrawables()[2];
		drawable.setBounds(-20, 0, 26, 26);
		((RadioButton) v).setCompoundDrawables(null, null, drawable, null);// 只放右边
	}

	/**
	 * CheckBox variant with bounds 38 by 37 px starting 17 px left.
	 */
	public static void setDrawableRight3(View v) {

		Drawable drawable = ((CheckBox) v).getCompoundDrawables()[2];
		drawable.setBounds(-17, 0, 21, 37);
		((CheckBox) v).setCompoundDrawables(null, null, drawable, null);// 只放右边
	}

	/**
	 * Resizes the left compound drawable of an EditText to 40 by 40 px; used for the search
	 * field's icon.
	 */
	public static void setDrawableLeft(View v) {

		Drawable drawable = ((EditText) v).getCompoundDrawables()[0];
		drawable.setBounds(0, 0, 40, 40);
		((EditText) v).setCompoundDrawables(drawable, null, null, null);// 只放左边
	}

	/**
	 * Handles every column header checkbox: checked sorts descending ("-" prefix), unchecked
	 * ascending ("+"), and the first page reloads. The tapped column turns red with a down or up
	 * arrow (fundranking2 or fundranking3) while the others in the same header go grey with the
	 * neutral arrow, but their checked state is kept, so each column's next tap flips from its own
	 * last state.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.tv1:
			// tv1 starts checked, so its first tap unchecks it and sorts by "+month".
			if (tv1.isChecked()) {
				fundSort = "-month";
				initData(fundSort, fundType, favs);
				iv1.setImageResource(R.drawable.fundranking2);
				tv1.setTextColor(Color.parseColor("#b02125"));
			} else {
				fundSort = "+month";
				initData(fundSort, fundType, favs);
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
				fundSort = "-month3";
				initData(fundSort, fundType, favs);
				iv2.setImageResource(R.drawable.fundranking2);
				tv2.setTextColor(Color.parseColor("#b02125"));
			} else {
				fundSort = "+month3";
				initData(fundSort, fundType, favs);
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
				// Only this column empties the list and notifies the adapter before reloading, so
				// the old rows disappear while the new page loads.
				if (listdata != null) {
					listdata.clear();
					notifyListAdapter();
				}
				fundSort = "-month6";
				initData(fundSort, fundType, favs);
				iv3.setImageResource(R.drawable.fundranking2);
				tv3.setTextColor(Color.parseColor("#b02125"));
			} else {
				if (listdata != null) {
					listdata.clear();
					notifyListAdapter();
				}
				fundSort = "+month6";
				initData(fundSort, fundType, favs);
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
				fundSort = "-year";

				initData(fundSort, fundType, favs);
			} else {
				iv4.setImageResource(R.drawable.fundranking3);
				tv4.setTextColor(Color.parseColor("#b02125"));
				fundSort = "+year";

				initData(fundSort, fundType, favs);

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
				fundSort = "-tyear";
				initData(fundSort, fundType, favs);
				iv5.setImageResource(R.drawable.fundranking2);
				tv5.setTextColor(Color.parseColor("#b02125"));
			} else {
				fundSort = "+tyear";
				initData(fundSort, fundType, favs);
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
		// tv6 and tv7 belong to mHead2 and only reset each other, leaving the five mHead columns
		// untouched.
		case R.id.tv6:
			if (tv6.isChecked()) {
				fundSort = "-tenThousandIncome";
				initData(fundSort, fundType, favs);
				iv6.setImageResource(R.drawable.fundranking2);
				tv6.setTextColor(Color.parseColor("#b02125"));
			} else {
				fundSort = "+tenThousandIncome";
				initData(fundSort, fundType, favs);
				iv6.setImageResource(R.drawable.fundranking3);
				tv6.setTextColor(Color.parseColor("#b02125"));
			}
			iv7.setImageResource(R.drawable.fundranking1);
			tv7.setTextColor(Color.parseColor("#989898"));
			break;

		case R.id.tv7:
			if (tv7.isChecked()) {
				fundSort = "-annualizedYield7day";
				initData(fundSort, fundType, favs);
				iv7.setImageResource(R.drawable.fundranking2);
				tv7.setTextColor(Color.parseColor("#b02125"));
			} else {
				fundSort = "+annualizedYield7day";
				initData(fundSort, fundType, favs);
				iv7.setImageResource(R.drawable.fundranking3);
				tv7.setTextColor(Color.parseColor("#b02125"));
			}
			iv6.setImageResource(R.drawable.fundranking1);
			tv6.setTextColor(Color.parseColor("#989898"));
			break;
		}
	}

	/**
	 * Row adapter for the money-type funds (layout item4): shows code, short name,
	 * per-ten-thousand income and 7-day annualised yield with a favorite star, and has no
	 * horizontal scroll link to a header.
	 */
	public class MyAdapter2 extends BaseAdapter {

		private Context context;
		private List<FundRanking.data> list;

		public MyAdapter2(List<FundRanking.data> listdata, Context context) {
			this.context = context;
			this.list = listdata;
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
		public View getView(int position, View convertView, ViewGroup parentView) {
			ViewHolder holder = null;
			if (convertView == null) {
				// Rows are inflated only when no recycled view is offered; recycled rows reuse the
				// holder stored in their tag.
				convertView = View.inflate(context, R.layout.item4, null);

				holder = new ViewHolder();

				holder.checkbox2 = (CheckBox) convertView
						.findViewById(R.id.checkbox2);

				// The holder's field names are reused: tv_riskcoef holds the ten-thousand income
				// view and tv_year the 7-day yield view.
				holder.tv_riskcoef = (TextView) convertView
						.findViewById(R.id.tv_million);
				holder.tv_year = (TextView) convertView
						.findViewById(R.id.tv_seven);
				holder.tv_fundsname = (TextView) convertView
						.findViewById(R.id.tv_fundsname);
				holder.tv_fundcode = (TextView) convertView
						.findViewById(R.id.tv_fundcode);

				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			final FundRanking.data data = list.get(position);

			if (data.favoriteId == null) {
				holder.checkbox2.setChecked(false);
				holder.checkbox2.setBackgroundResource(R.drawable.shoucang_nomal);
			} else {
				holder.checkbox2.setChecked(true);
				holder.checkbox2.setBackgroundResource(R.drawable.shoucang);

			}
			holder.checkbox2.setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void onClick(View view) {
					if(!CommonUtil.isFastDoubleClick()){
					CheckBox cb = (CheckBox) view;

					if (!TextUtils.isEmpty(accessToken)) {
						if (cb.isChecked()) {
							cb.setBackgroundResource(R.drawable.shoucang);
							Animation loadAnimation = AnimationUtils
									.loadAnimation(FundRankingActivity.this,
											R.anim.dianzan_anim);
							cb.startAnimation(loadAnimation);

							initDataAdd(data.fundId);
						} else {

							initDataDelete("https://api.fundranking.example/apiv3"
									+ "/favorites/" + "fundFavs/"
									+ data.favoriteId + "?accessToken="
									+ accessToken);
							Animation loadAnimation = AnimationUtils
									.loadAnimation(FundRankingActivity.this,
											R.anim.dianzan_anim);
							cb.startAnimation(loadAnimation);

						}
					} else {
						ToastUtil.showToast("请登录后添加");
					}
					}
				}
			});

			holder.tv_fundcode.setText(data.fundCode);
			holder.tv_fundsname.setText(data.fundSName);
			DecimalFormat df2 = new DecimalFormat("##0.0000", new DecimalFormatSymbols(Locale.US));
			// The yield is multiplied by 100 and shown with four decimals, e.g. "0.0235" shows
			// "2.3500%"; null shows "----".
			if (data.annualizedYield7day != null) {
				String format = df2.format(Double.valueOf(
						data.annualizedYield7day) * 100);
				holder.tv_year.setText(format + "" + "%");
			} else {
				holder.tv_year.setText("----");
			}

			if (data.tenThousandIncome != null) {
				String format = df2.format(Double.valueOf(data.tenThousandIncome));
				holder.tv_riskcoef.setText(format);
			} else {
				holder.tv_riskcoef.setText("----");
			}

			holder.tv_riskcoef.setTextColor(Color.parseColor("#2b2b2b"));

			// Above 0 is red and below 0 green; a null or exactly 0 yield leaves whatever colour
			// the recycled view last had.
			if (data.annualizedYield7day != null) {
				if (Double.valueOf(data.annualizedYield7day) > 0) {//红色
					holder.tv_year.setTextColor(Color.parseColor("#e80200"));
				} else if (Double.valueOf(data.annualizedYield7day) < 0) {
					holder.tv_year.setTextColor(Color.parseColor("#32b902"));
				}
			}

			return convertView;
		}

		class ViewHolder {
			TextView tv_riskcoef;
			TextView tv_year;
			TextView tv_fundsname;
			TextView tv_fundcode;
			CheckBox checkbox2;

		}
	}

}
