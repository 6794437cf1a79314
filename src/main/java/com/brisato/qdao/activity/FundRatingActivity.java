/*
 * Shows a server-ranked list of funds that the user can sort, filter and page, and lets the user
 * mark or unmark funds as favorites. Three header buttons each open a dropdown PopupWindow. Each
 * choice rewrites one of the query fields fundSort, fundType or favs, stores the choice in shared
 * preferences so the dropdown can re-check it next time, and reloads the first page through
 * initData. Pulling down reloads from offset 0, and pulling up calls initMoreData with the running
 * count offset, appending to listdata, the same list object MyAdapter renders. A row's favorite
 * checkbox calls initDataAdd or initDataDelete, and both reload the first page on success;
 * onDestroy clears the stored choices.
 */
package com.brisato.qdao.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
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
 * NewApi is suppressed because View.setBackground, used throughout for the arrow icons, only
 * exists from API 16.
 */
@SuppressLint("NewApi")
public class FundRatingActivity extends BaseActivity {
	private ImageView iv_back,iv_search;
	private LinearLayout title,ll_1,ll_2,ll_3,ll;
	private RadioButton tv_10,tv_11,tv_12,tv_1,tv_2,tv_3,tv_4,tv_5,tv_6,tv_7,tv_8,tv_9;
	private RadioButton tv_13,tv_14,tv_15,tv_16,tv_17;
	private LinearLayout ll1,ll2,ll3;
	private TextView ll1_1,ll2_2,ll3_3;
	private ImageView iv1,iv1_1,iv2,iv2_2,iv3,iv3_3,iv4,iv5;
	/**
	 * The dropdown built by the most recent showPopupWindow call; each header click replaces it,
	 * and closePopupWindow sets it to null after dismissing it.
	 */
	private PopupWindow popupWindow;
	private PopupWindow mPopupWindow;
	private RadioButton rb1,rb2,rb3;
	private LinearLayout frameGone;
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	private LinearLayout re;
	/**
	 * Offset sent with the next pull-up request. initData always loads offset 0, so this starts at
	 * 20, and every filter choice resets it to 20.
	 */
	protected int count;
	private WindowManager.LayoutParams params;
	PullToRefreshListView refreshListView; 
	private View view,view2,view3;
	private EditText et_search;
	private ListView mListView1;
	/**
	 * fundSort, fundType and favs are the query values sent with every list request; popup choices
	 * overwrite them, and refreshes reuse whatever they hold.
	 */
	private String fundSort;
	private ZProgressHUD progressHUD;
	/**
	 * Rows on screen; MyAdapter keeps this very list object, so initMoreData can append to it and
	 * only notify the adapter, while each first-page load swaps in a new list and a new adapter.
	 */
	private List<FundRanking.data> listdata;
	private List<FundRanking.data> data;
	MyAdapter myAdapter;
	private String fundType;
	private String fundId;
	private String favs;
	private Intent intent;
	private String fundCode;
	private String fundSName;
	protected int stars;
	/**
	 * Assigned only in onCreate, so a login made later is not seen here until the activity is
	 * recreated; the reloads that follow a favorite change read the token from preferences afresh
	 * instead.
	 */
	private String accessToken;
	private String select;
	private String select1;
	private String select2;
	private FundRanking fundRanking;
	private ArrayList<FundRanking> list;
	private String riskLevel;
	/**
	 * Never set to false in this class, so the refresh listener always takes its first branch.
	 */
	private boolean refreshState = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		accessToken = SharedPreferencesUitl.getConfigData(getApplicationContext(), "accessToken", "");
		// The first page is loaded at offset 0, so the first pull-up must ask for offset 20.
		count = 20;
		setContentView(R.layout.activity_fundrating);
		progressHUD = ZProgressHUD.getInstance(this);
		progressHUD.setMessage("加载中");
		progressHUD.setSpinnerType(2);
		initId(); 
		// Default query: sort "-stars", fundType "-1" (the value the all-types choice sends) and
		// favs "0" (the value the all-funds choice sends).
		fundSort = "-stars";
		fundType = -1+"";
		favs = 0+"";
		// The request is asynchronous; its callbacks use refreshListView and mListView1, which the
		// lines below assign, so onCreate must finish setting them up before a response is
		// handled.
		initData(fundSort ,fundType,favs);
		refreshListView = (PullToRefreshListView) findViewById(R.id.listView1);
		re = (LinearLayout) findViewById(R.id.re);
		// BOTH allows pulling from the top and from the bottom; the listener tells them apart with
		// getCurrentMode.
		refreshListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			private String refresh;
			@Override
			public void onRefresh(
					com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
				// A pull-down resets count to 20 and reloads offset 0. A pull-up requests offset
				// count and then adds 20: after the first load, pull-up asks for 20 and count
				// becomes 40, and the next asks for 40.
				if(refreshState==true){
					refresh = SharedPreferencesUitl.getStringData(getApplicationContext(), "refresh", "");
					if (refreshListView.getCurrentMode()==com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START) {
						CommonUtil.runOnUIThread(new Runnable() {
							@Override
							public void run() {
								count = 20;
								initData(fundSort, fundType, favs);
							}
						});
					}else{
						CommonUtil.runOnUIThread(new Runnable() {
							@Override
							public void run() {
								// count grows as soon as the request is sent, not when it
								// succeeds; initMoreData's onError puts back the value it was
								// given, so a failed page is retried at the same offset.
								initMoreData(fundSort, fundType, favs,count);
								count = count+20;							
							}
						});
						
					}
				}else {
					// Same dispatch as the branch above, except a pull-down here does not reset
					// count before reloading.
					if (refreshListView.getCurrentMode()==com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START) {
						CommonUtil.runOnUIThread(new Runnable() {
							@Override
							public void run() {
								initData(fundSort, fundType, favs);
							}
						});
					}else{
						CommonUtil.runOnUIThread(new Runnable() {
							@Override
							public void run() {
								initMoreData(fundSort, fundType, favs,count);
								count = count+20;							
							}
						});
						
					}
				}
				
			}
		});
		
		mListView1 = refreshListView.getRefreshableView();
		mListView1.setSelector(android.R.color.transparent);
		mListView1.setDividerHeight(0);
		mListView1.setOnItemClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view, int position) {
				// isFastDoubleClick2 adds a time-based guard on top of NoDoubleClickListener, so a
				// quick second tap does not open the details screen twice.
				if (!CommonUtil.isFastDoubleClick2()) {
					// Vertical position handed to the details screen: the row's top inside the
					// list plus 100 pixels plus the bar_view_height dimension, e.g. top 300 and a
					// bar of 96 give 496.
					int viewMarginTop = view.getTop()+100+getResources().getDimensionPixelOffset(R.dimen.bar_view_height);
					FundRanking.data data = (FundRanking.data) mListView1.getItemAtPosition(position);
					String fundId = data.fundId;
					String favoriteId = data.favoriteId;
					Intent intent = new Intent(getBaseContext(), FundDetailsActivity.class);
					intent.putExtra("fundId", fundId);
					intent.putExtra("favoriteId", favoriteId);
					intent.putExtra("viewMarginTop", viewMarginTop);
					// viewMarginTop is sent as an int, but the row height is sent as a String, so
					// the receiver has to read the two extras with different getters.
					intent.putExtra("viewheight", view.getMeasuredHeight()+""); 
					startActivity(intent);
					// Passing 0 for both animations shows the details screen without the default
					// transition.
					overridePendingTransition(0, 0);
				}
			}
		});
		ll1 = (LinearLayout) findViewById(R.id.ll1);
		ll2 = (LinearLayout) findViewById(R.id.ll2);
		ll3 = (LinearLayout) findViewById(R.id.ll3);
		ll1_1 = (TextView) findViewById(R.id.ll1_1);
		ll2_2 = (TextView) findViewById(R.id.ll2_2);
		ll3_3 = (TextView) findViewById(R.id.ll3_3);
		iv1_1 = (ImageView) findViewById(R.id.iv1_1);
		iv2_2 = (ImageView) findViewById(R.id.iv2_2);
		iv3_3 = (ImageView) findViewById(R.id.iv3_3);
		// fundchoose1 is the resting arrow for each header; the click handlers switch to
		// fundchoose2 while that header's popup is open, and the dismiss listeners switch back.
		iv1_1.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
		iv2_2.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
		iv3_3.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
		// Must run after the lookups above and after initId, because it attaches listeners to the
		// fields they fill.
		initOnclick();
	}
	/**
	 * Loads the first page (offset 0) for the given query. On success it replaces listdata and
	 * installs a new MyAdapter built on that list; on failure it shows a toast and ends the
	 * pull-to-refresh spinner.
	 */
	private void initData(String fundSort1, String fundType1, String favs1) {
		progressHUD.show();
		OkHttpUtils.get().url("https://api.fundapp.example/apiv3/funds?fundSort="+fundSort1+"&fundType="+fundType1+"&favs="+favs1+"&accessToken="+accessToken+"&offset="+0).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						progressHUD.dismissWithFailure("加载失败");
						ToastUtil.showToast("网络异常，请稍候再试");
						refreshListView.onRefreshComplete();
					}
					@Override
					public void onResponse(String response) {
						progressHUD.dismissWithSuccess("加载成功");
						// JSON is mapped onto FundRanking, and its data list becomes the rows on
						// screen.
						FundRanking fundRanking= JsonUtil.parseJsonToBean(response, FundRanking.class);
						listdata = fundRanking.data;
						// The posted runnable reads myAdapter when it runs, and it also ends the
						// refresh spinner for a successful pull-down.
						CommonUtil.runOnUIThread(new Runnable() {
							@Override
							public void run() {
								myAdapter.notifyDataSetChanged();
								refreshListView.onRefreshComplete();
							}
						});
						// The adapter is given listdata itself, not a copy, which lets
						// initMoreData append to listdata and have the rows appear after
						// notifyDataSetChanged.
						myAdapter = new MyAdapter(listdata,FundRatingActivity.this);
						mListView1.setAdapter(myAdapter);
					}
				});
	}
	/**
	 * Same first-page load as above, but with a URL the caller builds. The favorite add and delete
	 * paths use it to pass a freshly read token, and its onError leaves the refresh spinner alone.
	 */
	private void initData(String url) {
		progressHUD.show();
		OkHttpUtils.get().url(url).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						progressHUD.dismissWithFailure("加载失败");
						ToastUtil.showToast("网络异常，请稍候再试");
					}
					@Override
					public void onResponse(String response) {
						progressHUD.dismissWithSuccess("加载成功");
						FundRanking fundRanking= JsonUtil.parseJsonToBean(response, FundRanking.class);
						listdata = fundRanking.data;
						CommonUtil.runOnUIThread(new Runnable() {
							@Override
							public void run() {
								myAdapter.notifyDataSetChanged();
								refreshListView.onRefreshComplete();
							}
						});
						myAdapter = new MyAdapter(listdata,FundRatingActivity.this);
						mListView1.setAdapter(myAdapter);
					}
				});
	}
	/**
	 * Adds a fund to the favorites by POSTing a ChoiceBean JSON body with the app version header.
	 * All success handling happens in parseNetworkResponse, and only a 201 status leads to the
	 * toast and the reload.
	 */
	private void initDataAdd(String fundId) {
		OkHttpUtils.postString()  
        .addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
        .url("https://api.fundapp.example/apiv3/favorites/fundFavs?"+"accessToken="+accessToken)  
        .content(new Gson().toJson(new ChoiceBean(fundId)))  
        .build()
        .execute(new Callback() { 
			@Override
			public Object parseNetworkResponse(Response response)
					throws IOException {
				int code = response.code();
				ResponseBody body = response.body();
				// The body can only be read once, so it is taken as a string here before any
				// status check.
				String string = body.string();
				LogUtil.e("code", code+"");
				if (code==201) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(string);
						// getString throws JSONException if the body has no accessToken key, which
						// jumps to the catch and skips the toast and reload.
						jsonObject.getString("accessToken");
						// The toast and the reload are posted to the UI thread with runOnUiThread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtil.showToast("自选成功");
								// The token is read from preferences again, not from the
								// accessToken field, before the first page is reloaded so the new
								// favorite shows.
								initData("https://api.fundapp.example/apiv3/funds?fundSort="+fundSort+"&fundType="+fundType+"&favs="+favs+"&accessToken="+SharedPreferencesUitl.getConfigData(getApplicationContext(), "accessToken", "")+"&offset="+0);
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Returning null means onResponse below always receives null and does nothing.
				return null;
			}

			@Override
			public void onError(Request request, Exception e) {
				 try {
					// The error message is parsed as a JSON object with an errors array; a message
					// that is not such JSON ends in the catch and is only printed.
					JSONArray jsonArray = new JSONObject(e.getMessage().toString()).getJSONArray("errors");
					for (int i = 0; i < jsonArray.length(); i++) {
						 jsonArray.getJSONObject(i).getString("message");
					 }
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
			}

			@Override
			public void onResponse(Object response) {
			}}); 
		
	}
	/**
	 * Removes a favorite with an xUtils DELETE request to the URL the caller built from the row's
	 * favoriteId. Success toasts and reloads the first page with a fresh token, and failure does
	 * nothing.
	 */
	private void initDataDelete(String url) {
	    requestData(HttpRequest.HttpMethod.DELETE,url,null,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
            	ToastUtil.showToast("取消自选成功");
                initData("https://api.fundapp.example/apiv3/funds?fundSort="+fundSort+"&fundType="+fundType+"&favs="+favs+"&accessToken="+SharedPreferencesUitl.getConfigData(getApplicationContext(), "accessToken", "")+"&offset="+0);
            }
            @Override 
            public void onFailure(HttpException error, String msg) {
            }
        });
	}
	/**
	 * Builds a new HttpUtils for every call and sends the request with the given method, URL,
	 * params and callback.
	 */
	public void requestData(HttpRequest.HttpMethod httpMethod, String url, RequestParams params, RequestCallBack<String> callBack){
	        HttpUtils httpUtils = new HttpUtils();
	        httpUtils.send(httpMethod,url,params,callBack);
	 }
	/**
	 * Fetches the page at offset count and appends it to listdata. The offset is kept in a final
	 * parameter so the error path can restore the activity's count, which the caller has already
	 * advanced.
	 */
	private void initMoreData(String fundSort1, String fundType1, String favs1,final int count) {
		progressHUD.show();
		OkHttpUtils.get().url("https://api.fundapp.example/apiv3/funds?fundSort="+fundSort1+"&fundType="+fundType1+"&favs="+favs1+"&accessToken="+accessToken+"&offset="+count).build()
				.execute(new StringCallback() {
					private FundRanking fundRankingBean;
					@Override
					public void onError(Request request, Exception e) {
						progressHUD.dismissWithFailure("加载失败");
						ToastUtil.showToast("网络异常，请稍候再试");
						// Qualified with FundRatingActivity.this because the parameter named count
						// hides the field, e.g. a failed request for offset 20 sets count back to
						// 20 after the caller moved it to 40.
						FundRatingActivity.this.count = count;
						refreshListView.onRefreshComplete();
					}
					@Override 
					public void onResponse(String response) {
						progressHUD.dismissWithSuccess("加载成功");
						LogUtil.e("FundRankingActivity", response);
						fundRankingBean = JsonUtil.parseJsonToBean(response, FundRanking.class);
						final List<FundRanking.data> data = fundRankingBean.data;
						CommonUtil.runOnUIThread(new Runnable() {
							@Override
							public void run() {
								// An empty page means the end of the list: only a toast is shown,
								// and listdata keeps its current rows.
								if (data.size()==0) {
									ToastUtil.showToast("没有更多数据了");
									refreshListView.onRefreshComplete();
								}else {
									// Appends to the same list object the adapter holds, so
									// notifying is enough and no new adapter is needed.
									FundRatingActivity.this.listdata.addAll(data);
									myAdapter.notifyDataSetChanged();
									refreshListView.onRefreshComplete();
								}
							}
						});
					}
				});
	}
	
	@Override
	protected void onDestroy() {
		// Clears the stored popup choices and the refresh value, so the next time this screen
		// opens every dropdown checks its first option and the query starts from the defaults set
		// in onCreate.
		super.onDestroy();
		SharedPreferencesUitl.saveStringData(getApplicationContext(), "select", "");
		SharedPreferencesUitl.saveStringData(getApplicationContext(), "select1", "");
		SharedPreferencesUitl.saveStringData(getApplicationContext(), "select2", "");
		SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", "");
	}
	private void initOnclick() {
		iv_back.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				// isFastDoubleClick adds a time-based guard on top of NoDoubleClickListener
				// against a quick second tap.
				if (!CommonUtil.isFastDoubleClick()) {
					finish();
				}
				
			}
		});
		iv_search.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					// Passes the current favs value on to the search screen.
					intent = new Intent(getApplicationContext(),FundSearchActivity.class);
					intent.putExtra("favs", favs);
					startActivity(intent);
				}
				
			}
		});
		ll1.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					// The popup is built first because showPopupWindow1 replaces the popupWindow
					// field that showAsDropDown then anchors below the ll header row.
					showPopupWindow1();
					popupWindow.showAsDropDown(ll);
					// While the popup is open, the header label is tinted and its arrow switched;
					// the dismiss listener undoes both.
					ll1_1.setTextColor(Color.parseColor("#cf0100"));
					iv1_1.setBackground(getResources().getDrawable(R.drawable.fundchoose2));
				}
			}
		});
		ll2.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					showPopupWindow2();
					popupWindow.showAsDropDown(ll);
					ll2_2.setTextColor(Color.parseColor("#cf0100"));
					iv2_2.setBackground(getResources().getDrawable(R.drawable.fundchoose2));
				}
			}
		});
		ll3.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					showPopupWindow3();
					popupWindow.showAsDropDown(ll);
					ll3_3.setTextColor(Color.parseColor("#cf0100"));
					iv3_3.setBackground(getResources().getDrawable(R.drawable.fundchoose2));
				}
			}
		});
		
	}
	/**
	 * Looks up the views that initOnclick and the popups depend on; frameGone is the layer shown
	 * while a dropdown is open.
	 */
	private void initId() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		title = (LinearLayout) findViewById(R.id.title);
		ll = (LinearLayout) findViewById(R.id.ll);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		frameGone = (LinearLayout) findViewById(R.id.frame_gone1);
	}
	/**
	 * Builds the sort dropdown with three options that set fundSort to "-stars", "-riskCoef" or
	 * "+riskCoef". Each choice is stored under "select1" and reloads the first page, and the
	 * option stored last time is checked.
	 */
	private void showPopupWindow1() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_one, null);
		int w = View.MeasureSpec.makeMeasureSpec(0,
	            View.MeasureSpec.UNSPECIFIED);
	    int h = View.MeasureSpec.makeMeasureSpec(0,
	            View.MeasureSpec.UNSPECIFIED);
	    TextView mTextView = (TextView) contentView.findViewById(R.id.tv_10);
	    mTextView.measure(w, h);
	    mTextView.getMeasuredWidth();
	    mTextView.getMeasuredHeight();
		// Full-width, content-height popup; making it focusable lets it take key and touch focus
		// while it is shown.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置焦点 
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		// On Android a background drawable combined with outside touchable lets a tap outside the
		// popup dismiss it, which in turn fires the dismiss listener below.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		// frameGone stays shown while a popup is open, and the dismiss listener hides it again.
		frameGone.setVisibility(View.VISIBLE);
		tv_10 = (RadioButton) contentView.findViewById(R.id.tv_10);
		tv_11 = (RadioButton) contentView.findViewById(R.id.tv_11);
		tv_12 = (RadioButton) contentView.findViewById(R.id.tv_12);
		LinearLayout ll_popone = (LinearLayout) contentView.findViewById(R.id.ll_popone);
		ll_popone.setBackgroundColor(Color.parseColor("#FFFFFF"));
		tv_10.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					closePopupWindow();
					// "14" in select2 means the favorites-only view was chosen; without a token
					// the list is hidden instead of reloaded with a sort change.
					if(SharedPreferencesUitl.getStringData(getApplicationContext(), "select2", "").equals("14")&&TextUtils.isEmpty(accessToken)){
						refreshListView.setVisibility(View.INVISIBLE);
					}else{
						refreshListView.setVisibility(View.VISIBLE);
					}
					ToastUtil.showToast("综合排序");
					// A new sort starts paging again, so the next pull-up asks for offset 20.
					count = 20;
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", "");
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "select1", "10");
					ll1_1.setText("综合排序");
					ll1_1.setTextColor(Color.parseColor("#4c4c4c"));
					iv1_1.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
					// The sort field is sent with a sign prefix; the three options use "-stars",
					// "-riskCoef" and "+riskCoef".
					fundSort = "-stars";
					initData(fundSort ,fundType,favs);
				}
				
			}
		});
		tv_11.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					closePopupWindow();
					if(SharedPreferencesUitl.getStringData(getApplicationContext(), "select2", "").equals("14")&&TextUtils.isEmpty(accessToken)){
						refreshListView.setVisibility(View.INVISIBLE);
					}else{
						refreshListView.setVisibility(View.VISIBLE);
					}
					ToastUtil.showToast("风险低优先");
					count = 20;
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "select1", "11");
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", 9+"");
					fundSort = "-riskCoef";
					initData(fundSort ,fundType,favs);
					ll1_1.setText("风险低优先");
					ll1_1.setTextColor(Color.parseColor("#4c4c4c"));
					iv1_1.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
				}
				
			}
		});
		tv_12.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					closePopupWindow();
					if(SharedPreferencesUitl.getStringData(getApplicationContext(), "select2", "").equals("14")&&TextUtils.isEmpty(accessToken)){
						refreshListView.setVisibility(View.INVISIBLE);
					}else{
						refreshListView.setVisibility(View.VISIBLE);
					}
					ToastUtil.showToast("风险高优先");
					count = 20;
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "select1", "12");
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", 10+"");
					fundSort = "+riskCoef";
					initData(fundSort ,fundType,favs);
					ll1_1.setText("风险高优先");
					ll1_1.setTextColor(Color.parseColor("#4c4c4c"));
					iv1_1.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
				}
			}
		});
		// Restores the checked option from the stored choice; an empty or unknown value checks the
		// first option.
		select1 = SharedPreferencesUitl.getStringData(getApplicationContext(), "select1", "");
		if (select1.equals("10")) {
			tv_10.setChecked(true);
		}else if (select1.equals("11")) {
			tv_11.setChecked(true);
		}else if (select1.equals("12")) {
			tv_12.setChecked(true);
		}else {
			tv_10.setChecked(true);
		}
		// setDrawableRight2 reads index 2 of getCompoundDrawables, the right-hand drawable, so
		// each of these buttons must define one in the layout or setBounds is called on null.
		setDrawableRight2(tv_10);
		setDrawableRight2(tv_11);
		setDrawableRight2(tv_12);
		// Returning false lets every touch reach the popup's own handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// Runs on every dismissal, whether from an option click or an outside tap, hiding the
		// frameGone layer and restoring the header's resting look.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				frameGone.setVisibility(View.GONE);
				ll1_1.setTextColor(Color.parseColor("#4c4c4c"));
				iv1_1.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
			}
		});
	}

	/**
	 * Builds the fund-type dropdown with twelve options. Each one stores its own code under
	 * "select", stores a number under "refresh", sets fundType and reloads the first page, and the
	 * stored option is checked when the popup is built again.
	 */
	private void showPopupWindow2() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_two, null);
		int w = View.MeasureSpec.makeMeasureSpec(0,
	            View.MeasureSpec.UNSPECIFIED);
	    int h = View.MeasureSpec.makeMeasureSpec(0,
	            View.MeasureSpec.UNSPECIFIED);
	    TextView mTextView = (TextView) contentView.findViewById(R.id.tv_1);
	    mTextView.measure(w, h);
	    mTextView.getMeasuredWidth();
	    mTextView.getMeasuredHeight();
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置焦点 
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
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
		LinearLayout ll_popone = (LinearLayout) contentView.findViewById(R.id.ll_popone);
		ll_popone.setBackgroundColor(Color.parseColor("#FFFFFF"));
		tv_1.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					closePopupWindow();
					if(SharedPreferencesUitl.getStringData(getApplicationContext(), "select2", "").equals("14")&&TextUtils.isEmpty(accessToken)){
						refreshListView.setVisibility(View.INVISIBLE);
					}else{
						refreshListView.setVisibility(View.VISIBLE);
					}
					ToastUtil.showToast("全部类型");
					count = 20;
					// "select" holds the option's own code, 1 to 9 or 15 to 17, which the restore
					// chain below maps back to a button; it is not the fundType value sent to the
					// server.
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "select", "1");
					ll2_2.setText("全部类型");
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", "");
					// "-1" is the fundType sent for all types, the same value onCreate starts
					// with.
					fundType = -1+"";
					initData(fundSort ,fundType,favs);
					ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
					iv2_2.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
				}
				
			}
		});
		tv_2.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					closePopupWindow();
					if(SharedPreferencesUitl.getStringData(getApplicationContext(), "select2", "").equals("14")&&TextUtils.isEmpty(accessToken)){
						refreshListView.setVisibility(View.INVISIBLE);
					}else{
						refreshListView.setVisibility(View.VISIBLE);
					}
					ToastUtil.showToast("货币型");
					count = 20;
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "select", "2");
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", 1+"");
					ll2_2.setText("货币型");
					// For example, this option stores select "2" and refresh "1" but sends
					// fundType "4"; each option pairs its own select code with a different
					// fundType.
					fundType = "4";
					initData(fundSort ,fundType,favs);
					ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
					iv2_2.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
				}
				
			}
		});
		tv_3.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					closePopupWindow();
					if(SharedPreferencesUitl.getStringData(getApplicationContext(), "select2", "").equals("14")&&TextUtils.isEmpty(accessToken)){
						refreshListView.setVisibility(View.INVISIBLE);
					}else{
						refreshListView.setVisibility(View.VISIBLE);
					}
					ToastUtil.showToast("债券型");
					count = 20;
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "select", "3");
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", 2+"");
					ll2_2.setText("债券型");
					fundType = "2";
					initData(fundSort ,fundType,favs);
					ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
					iv2_2.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
				}
				
			}
		});
		tv_4.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					closePopupWindow();
					if(SharedPreferencesUitl.getStringData(getApplicationContext(), "select2", "").equals("14")&&TextUtils.isEmpty(accessToken)){
						refreshListView.setVisibility(View.INVISIBLE);
					}else{
						refreshListView.setVisibility(View.VISIBLE);
					}
					ToastUtil.showToast("股票型");
					count = 20;
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "select", "4");
					ll2_2.setText("股票型");
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", 3+"");
					fundType = "1";
					initData(fundSort ,fundType,favs);
					ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
					iv2_2.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
				}
				
			}
		});
		tv_5.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					closePopupWindow();
					if(SharedPreferencesUitl.getStringData(getApplicationContext(), "select2", "").equals("14")&&TextUtils.isEmpty(accessToken)){
						refreshListView.setVisibility(View.INVISIBLE);
					}else{
						refreshListView.setVisibility(View.VISIBLE);
					}
					ToastUtil.showToast("混合型");
					count = 20;
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "select", "5");
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", 4+"");
					ll2_2.setText("混合型");
					fundType = "3";
					initData(fundSort ,fundType,favs);
					ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
					iv2_2.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
				}
				
			}
		});
		tv_6.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					closePopupWindow();
					if(SharedPreferencesUitl.getStringData(getApplicationContext(), "select2", "").equals("14")&&TextUtils.isEmpty(accessToken)){
						refreshListView.setVisibility(View.INVISIBLE);
					}else{
						refreshListView.setVisibility(View.VISIBLE);
					}
					ToastUtil.showToast("理财型");
					count = 20;
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "select", "6");
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", 5+"");
					ll2_2.setText("理财型");
					fundType = "11";
					initData(fundSort ,fundType,favs);
					ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
					iv2_2.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
				}
				
			}
		});
		tv_7.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					closePopupWindow();
					if(SharedPreferencesUitl.getStringData(getApplicationContext(), "select2", "").equals("14")&&TextUtils.isEmpty(accessToken)){
						refreshListView.setVisibility(View.INVISIBLE);
					}else{
						refreshListView.setVisibility(View.VISIBLE);
					}
					ToastUtil.showToast("指数型");
					count = 20;
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "select", "7");
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", 6+"");
					ll2_2.setText("指数型");
					fundType = "6";
					initData(fundSort ,fundType,favs);
					ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
					iv2_2.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
				}
				
			}
		});
		tv_8.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					closePopupWindow();
					if(SharedPreferencesUitl.getStringData(getApplicationContext(), "select2", "").equals("14")&&TextUtils.isEmpty(accessToken)){
						refreshListView.setVisibility(View.INVISIBLE);
					}else{
						refreshListView.setVisibility(View.VISIBLE);
					}
					ToastUtil.showToast("QDII");
					count = 20;
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "select", "8");
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", 7+"");
					ll2_2.setText("QDII");
					fundType = "7";
					initData(fundSort ,fundType,favs);
					ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
					iv2_2.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
				}
				
			}
		});
		
		tv_9.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					closePopupWindow();
					if(SharedPreferencesUitl.getStringData(getApplicationContext(), "select2", "").equals("14")&&TextUtils.isEmpty(accessToken)){
						refreshListView.setVisibility(View.INVISIBLE);
					}else{
						refreshListView.setVisibility(View.VISIBLE);
					}
					ToastUtil.showToast("FOF");
					count = 20;
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "select", "9");
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", 8+"");
					ll2_2.setText("FOF");
					fundType = "10";
					initData(fundSort ,fundType,favs);
					ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
					iv2_2.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
				}
				
			}
		});
		tv_15.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					closePopupWindow();
					if(SharedPreferencesUitl.getStringData(getApplicationContext(), "select2", "").equals("14")&&TextUtils.isEmpty(accessToken)){
						refreshListView.setVisibility(View.INVISIBLE);
					}else{
						refreshListView.setVisibility(View.VISIBLE);
					}
					ToastUtil.showToast("保本型");
					count = 20;
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "select", "15");
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", 12+"");
					ll2_2.setText("保本型");
					fundType = "5";
					initData(fundSort ,fundType,favs);
					ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
					iv2_2.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
				}
			}
		});
		tv_16.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					closePopupWindow();
					if(SharedPreferencesUitl.getStringData(getApplicationContext(), "select2", "").equals("14")&&TextUtils.isEmpty(accessToken)){
						refreshListView.setVisibility(View.INVISIBLE);
					}else{
						refreshListView.setVisibility(View.VISIBLE);
					}
					ToastUtil.showToast("ETF");
					count = 20;
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "select", "16");
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", 13+"");
					ll2_2.setText("ETF");
					fundType = "8";
					initData(fundSort ,fundType,favs);
					ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
					iv2_2.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
				}
			}
		});
		
		tv_17.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					closePopupWindow();
					if(SharedPreferencesUitl.getStringData(getApplicationContext(), "select2", "").equals("14")&&TextUtils.isEmpty(accessToken)){
						refreshListView.setVisibility(View.INVISIBLE);
					}else{
						refreshListView.setVisibility(View.VISIBLE);
					}
					ToastUtil.showToast("LOF");
					count = 20;
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "select", "17");
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", 14+"");
					ll2_2.setText("LOF");
					fundType = "9";
					initData(fundSort ,fundType,favs);
					ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
					iv2_2.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
				}
				
			}
		});
		
		// Maps the stored select code back to its button; an empty or unknown code checks the
		// all-types option.
		select = SharedPreferencesUitl.getStringData(getApplicationContext(), "select", "");
		if (select.equals("1")) {
			tv_1.setChecked(true);
		}else if(select.equals("2")){
			tv_2.setChecked(true);
		}else if(select.equals("3")){
			tv_3.setChecked(true);
		}else if(select.equals("4")){
			tv_4.setChecked(true);
		}else if(select.equals("5")){
			tv_5.setChecked(true);
		}else if(select.equals("6")){
			tv_6.setChecked(true);
		}else if(select.equals("7")){
			tv_7.setChecked(true);
		}else if(select.equals("8")){
			tv_8.setChecked(true);
		}else if(select.equals("9")){
			tv_9.setChecked(true);
		}else if(select.equals("15")){
			tv_15.setChecked(true);
		}else if(select.equals("16")){
			tv_16.setChecked(true);
		}else if(select.equals("17")){
			tv_17.setChecked(true);
		}else{
			tv_1.setChecked(true);
		}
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
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				frameGone.setVisibility(View.GONE);
				ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
				iv2_2.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
			}
		});
	}
	/**
	 * Does nothing unless a popup is showing. Dismissing it fires that popup's dismiss listener,
	 * and nulling the field keeps a later call from dismissing it twice.
	 */
	private void closePopupWindow() {
		if (popupWindow != null&& popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
			 re.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}
	}
	/**
	 * Builds the all-funds versus favorites dropdown. The favorites option requires a token, and
	 * the choice is stored under "select2", which the other popups' handlers also read to decide
	 * whether to hide the list.
	 */
	private void showPopupWindow3() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_three, null);
		int w = View.MeasureSpec.makeMeasureSpec(0,
	            View.MeasureSpec.UNSPECIFIED);
	    int h = View.MeasureSpec.makeMeasureSpec(0,
	            View.MeasureSpec.UNSPECIFIED);
	    TextView mTextView = (TextView) contentView.findViewById(R.id.tv_13);
	    mTextView.measure(w, h);
	    mTextView.getMeasuredWidth();
	    mTextView.getMeasuredHeight();
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置焦点 
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		frameGone.setVisibility(View.VISIBLE);
		tv_13 = (RadioButton) contentView.findViewById(R.id.tv_13);
		tv_14 = (RadioButton) contentView.findViewById(R.id.tv_14);
		LinearLayout ll_popone = (LinearLayout) contentView.findViewById(R.id.ll_popone);
		ll_popone.setBackgroundColor(Color.parseColor("#FFFFFF"));
		// Read before the listeners are attached, so it reflects the choice from the last time
		// this popup was opened.
		select2 = SharedPreferencesUitl.getStringData(getApplicationContext(), "select2", "");
		if (select2.equals("13")) {
			tv_13.setChecked(true);
		}else if(select2.equals("14")){
			tv_14.setChecked(true);
		}else{
			tv_13.setChecked(true);
		}
		tv_13.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					closePopupWindow();
					// The all-funds view needs no token, so the list is always shown again.
					refreshListView.setVisibility(View.VISIBLE);
					ToastUtil.showToast("全部基金");
					count = 20;
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", "");
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "select2", "13");
					ll3_3.setText("全部基金");
					favs = 0+"";
					initData(fundSort ,fundType,favs);
					ll3_3.setTextColor(Color.parseColor("#4c4c4c"));
					iv3_3.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
				}
				
			}
		});
		// The choice is saved as "14" even without a token, so later sort or type choices keep the
		// list hidden until all funds is chosen or the screen is recreated.
		tv_14.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					closePopupWindow();
					ll3_3.setText("我的自选");
					count = 20;
					ll3_3.setTextColor(Color.parseColor("#4c4c4c"));
					iv3_3.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "select2", "14");
					// With a token, favs "1" requests favorites only; without one, favs keeps its
					// old value and only the list's visibility changes.
					if (!TextUtils.isEmpty(accessToken)) {
						favs = 1+"";
						initData(fundSort ,fundType,favs);
						ToastUtil.showToast("我的自选");
						refreshListView.setVisibility(View.VISIBLE);
					}else{
						refreshListView.setVisibility(View.INVISIBLE);
						ToastUtil.showToast("请登录后查看");
					}
				}
			}
		});
		
		setDrawableRight2(tv_13);
		setDrawableRight2(tv_14);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				frameGone.setVisibility(View.GONE);
				ll3_3.setTextColor(Color.parseColor("#4c4c4c"));
				iv3_3.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
			}
		});
	}
	/**
	 * Converts dp to pixels using the display density, adding 0.5 so the cast rounds, e.g. 15 dp
	 * at density 1.5 gives 22.5 + 0.5 = 23 px.
	 */
	public int Dp2Px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
	/**
	 * Resizes the button's right-hand drawable and sets it back; the bounds are in pixels, so this
	 * one is 28 wide (-20 to 8) and 12 high, starting 20 px left of its normal spot.
	 */
	public static void setDrawableRight(View v) {
		Drawable drawable = ((RadioButton) v).getCompoundDrawables()[2];// 获取控件的Drawable
        drawable.setBounds(-20, 0, 8, 12);// 设置Drawable边界
        ((RadioButton) v).setCompoundDrawables(null, null, drawable, null); // 设置控件的Drawable
   }
	/**
	 * Same resizing with bounds -20, 0, 26, 26, giving a drawable 46 px wide and 26 px high; the
	 * popups call it on every option button.
	 */
	public static void setDrawableRight2(View v) {
		Drawable drawable = ((RadioButton) v).getCompoundDrawables()[2];// 获取控件的Drawable
        drawable.setBounds(-20, 0, 26, 26);// 设置Drawable边界
        ((RadioButton) v).setCompoundDrawables(null, null, drawable, null); // 设置控件的Drawable
   }
	/**
	 * CheckBox version of the same resizing; -17 to 21 by 0 to 37 gives a drawable 38 px wide and
	 * 37 px high.
	 */
	public static void setDrawableRight3(View v) {
		Drawable drawable = ((CheckBox) v).getCompoundDrawables()[2];// 获取控件的Drawable
        drawable.setBounds(-17, 0, 21, 37);// 设置Drawable边界
        ((CheckBox) v).setCompoundDrawables(null, null, drawable, null); // 设置控件的Drawable
   }
	/**
	 * Renders fund rows from the list it is given, keeping that exact list, so changes made to it
	 * elsewhere show after notifyDataSetChanged.
	 */
	public class MyAdapter extends BaseAdapter{
		private List<FundRanking.data> list;
		private Context context;
		public MyAdapter(List<FundRanking.data> data , Context context){
			this.context = context;
			this.list  = data;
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
			// The position serves as the row id, so ids follow list order, not funds.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parentView) {
			ViewHolder holder;
			// Recycled rows keep their ViewHolder in the view's tag, so findViewById runs only
			// when a row is first inflated.
			if (null == convertView) {
				convertView = View.inflate(context, R.layout.fundrating_list_item, null);
				holder = new ViewHolder();
				holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
				holder.tv_riskcoef = (TextView) convertView.findViewById(R.id.tv_riskcoef);
				holder.tv_fundsname = (TextView) convertView.findViewById(R.id.tv_fundsname);
				holder.tv_fundcode = (TextView) convertView.findViewById(R.id.tv_fundcode);
				holder.iv_stars1 = (ImageView) convertView.findViewById(R.id.iv_stars1);
				holder.iv_stars2 = (ImageView) convertView.findViewById(R.id.iv_stars2);
				holder.iv_stars3 = (ImageView) convertView.findViewById(R.id.iv_stars3);
				holder.iv_stars4 = (ImageView) convertView.findViewById(R.id.iv_stars4);
				holder.iv_stars5 = (ImageView) convertView.findViewById(R.id.iv_stars5);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final FundRanking.data data = list.get(position);
			// A non-null favoriteId means the fund is already a favorite; both the checked state
			// and the background are reset each time, because a recycled row may still show
			// another fund's state.
			if (data.favoriteId==null) {
				holder.checkbox.setChecked(false);
				holder.checkbox.setBackgroundResource(R.drawable.shoucang_nomal);
			}else{
				holder.checkbox.setChecked(true);
				holder.checkbox.setBackgroundResource(R.drawable.shoucang);
			}
			// Always four decimals with a US decimal point whatever the device locale, e.g. a
			// unitNet of 1.05 shows as "1.0500"; a null unitNet shows "----".
			DecimalFormat df2  = new DecimalFormat("##0.0000", new DecimalFormatSymbols(Locale.US));
			holder.tv_riskcoef.setTextColor(Color.parseColor("#2b2b2b"));
			if (data.unitNet!=null) {
				String format = df2.format(Double.valueOf(data.unitNet));
				holder.tv_riskcoef.setText(format);
			}else {
				holder.tv_riskcoef.setText("----");
			}
			holder.tv_fundcode.setText(data.fundCode);
			holder.tv_fundsname.setText(data.fundSName);
			// Shows as many of the five star images as the stars value, from 0 to 5, and hides the
			// rest.
			if (data.stars==1) {
				holder.iv_stars1.setVisibility(View.VISIBLE);
				holder.iv_stars2.setVisibility(View.GONE);
				holder.iv_stars3.setVisibility(View.GONE);
				holder.iv_stars4.setVisibility(View.GONE);
				holder.iv_stars5.setVisibility(View.GONE);
			}else if(data.stars==2){
				holder.iv_stars1.setVisibility(View.VISIBLE);
				holder.iv_stars2.setVisibility(View.VISIBLE);
				holder.iv_stars3.setVisibility(View.GONE);
				holder.iv_stars4.setVisibility(View.GONE);
				holder.iv_stars5.setVisibility(View.GONE);
			}else if(data.stars==3){
				holder.iv_stars1.setVisibility(View.VISIBLE);
				holder.iv_stars2.setVisibility(View.VISIBLE);
				holder.iv_stars3.setVisibility(View.VISIBLE);
				holder.iv_stars4.setVisibility(View.GONE);
				holder.iv_stars5.setVisibility(View.GONE);
			}else if(data.stars==4){
				holder.iv_stars1.setVisibility(View.VISIBLE);
				holder.iv_stars2.setVisibility(View.VISIBLE);
				holder.iv_stars3.setVisibility(View.VISIBLE);
				holder.iv_stars4.setVisibility(View.VISIBLE);
				holder.iv_stars5.setVisibility(View.GONE);
			}else if(data.stars==5){
				holder.iv_stars1.setVisibility(View.VISIBLE);
				holder.iv_stars2.setVisibility(View.VISIBLE);
				holder.iv_stars3.setVisibility(View.VISIBLE);
				holder.iv_stars4.setVisibility(View.VISIBLE);
				holder.iv_stars5.setVisibility(View.VISIBLE);
			}else if(data.stars==0){
				holder.iv_stars1.setVisibility(View.GONE);
				holder.iv_stars2.setVisibility(View.GONE);
				holder.iv_stars3.setVisibility(View.GONE);
				holder.iv_stars4.setVisibility(View.GONE);
				holder.iv_stars5.setVisibility(View.GONE);
			}
			// The listener is set again on every getView call so that it uses this row's data, not
			// the data of the fund the recycled view last showed.
			holder.checkbox.setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void onClick(View view) {
					if (!CommonUtil.isFastDoubleClick()) {
						CheckBox cb  = (CheckBox) view;
						if (!TextUtils.isEmpty(accessToken)) {
							// A CheckBox toggles before its click listener runs, so checked here
							// means the user just marked the fund and unchecked means they just
							// cleared it.
							if(cb.isChecked()){
								cb.setBackgroundResource(R.drawable.shoucang);
								cb.startAnimation(AnimationUtils.loadAnimation(FundRatingActivity.this, R.anim.dianzan_anim));  
								initDataAdd(data.fundId);
							} else {
								// Deleting needs the row's favoriteId in the URL path, while
								// adding above needs only the fundId.
								initDataDelete("https://api.fundapp.example/apiv3/favorites/fundFavs/"+data.favoriteId+"?accessToken="+accessToken);
								cb.startAnimation(AnimationUtils.loadAnimation(FundRatingActivity.this, R.anim.dianzan_anim));  
							}
						}else {
							ToastUtil.showToast("请登录后添加");
						}
					}
				}
			});
			return convertView;
		}
		 
		
		/**
		 * Holds the row's views found at inflation, so that recycled rows can be filled without
		 * new lookups.
		 */
		class ViewHolder{
			CheckBox checkbox;
			TextView  tv_riskcoef;
			TextView  tv_fundsname;
			TextView  tv_fundcode;
			ImageView iv_stars1,iv_stars2,iv_stars3,iv_stars4,iv_stars5;
			
		}
	}
}
