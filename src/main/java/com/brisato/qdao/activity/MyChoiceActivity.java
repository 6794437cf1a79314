/*
 * Shows a paged, sortable list of funds, by default only the signed-in user's favorites. The user
 * can filter it through three drop-down popups, re-sort it by tapping header columns, and star or
 * unstar rows. Every filter or sort change rewrites the shared fields fundSort, fundType and favs,
 * resets the paging offset count to 20, and calls initData, which fetches the first page and
 * installs a new MyAdapter over the fresh listdata. Pulling from the bottom calls initMoreData
 * with the current count and appends the next page to that same listdata, so an adapter from an
 * earlier initData must exist before paging. A horizontal scroll on the header is copied into
 * every row's scroll view, and list touches are forwarded to the header, so columns stay aligned;
 * star taps add or delete a favorite through two different HTTP clients.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
 * The activity is itself the OnCheckedChangeListener for the seven sort check boxes in the two
 * headers; onCheckedChanged maps each box and its new state to a sort field and direction.
 */
@SuppressLint("NewApi") public class MyChoiceActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private WindowManager.LayoutParams params;
    private ZProgressHUD progressHUD;
    private ImageView iv_back;
    private LinearLayout title;
    /** 上面筛选框的图片 */
    private ImageView iv1;
    private ImageView iv2;
    private ImageView iv3;
    private ImageView iv4;
    private ImageView iv5;
    private ImageView iv6;
    private ImageView iv7;
    /** 筛选框的checkbox */
    private CheckBox tv1;
    private CheckBox tv2;
    private CheckBox tv3;
    private CheckBox tv4;
    private CheckBox tv5;
    private CheckBox tv6;
    private CheckBox tv7;
    /**
     * Last value read from the "select" preference when a popup opens; it decides which radio
     * button starts checked in that popup.
     */
    private String select;
    private int i;
    private Intent intent;
    /**
     * The single slot for whichever popup is open; every show method stores its window here and
     * closePopupWindow dismisses and clears it.
     */
    private PopupWindow popupWindow;
    private PopupWindow mPopupWindow;
    /**
     * Value sent as fundSort: a leading "-" asks for descending order and "+" for ascending, e.g.
     * "-month" or "+riskCoef"; the combined-order choice sends "-1".
     */
    private String fundSort;
    /**
     * Value sent as fundType; "-1" is the all-types choice, and the type popup sets other codes
     * such as "2", "4" or "10".
     */
    String fundType;
    private ArrayList<FundRanking> list;
    private ListView lv;
    private LinearLayout ll_1;
    private LinearLayout ll_2;
    private LinearLayout ll_3;
    /**
     * Current adapter for the list, replaced on each initData or initSearchData response;
     * initMoreData and the tv3 sort branch call notifyDataSetChanged on it, so it must already be
     * set when they run.
     */
    MyAdapter myAdapter;
    private TextView ll1_1;
    private TextView ll2_2;
    private TextView ll3_3;
    private LinearLayout ll;
    private ImageView iv_search;
    private LinearLayout frameGone;
    private LinearLayout ll1;
    private LinearLayout ll2;
    private LinearLayout ll3;
    private ImageView iv1_1;
    private ImageView iv2_2;
    private ImageView iv3_3;
    private View popupWindow_view;
    private EditText et_search;
    private TextView tv_search;
    private View view;
    private View view2;
    private View view3;
    private String fundId;
    private String fundSName;
    /**
     * Second sort header holding only tv6 and tv7; it is shown instead of mHead when a type choice
     * sends fundType "4".
     */
    private LinearLayout mHead2;
    /**
     * Main sort header holding tv1 to tv5 and the horizontal scroll view whose position every row
     * follows.
     */
    LinearLayout mHead;
    LinearLayout main;
    MyAdapter2 myAdapter2;
    private FundRanking fundRanking;
    private String riskLevel;
    private String riskCoef;
    private ListView mListView1;
    private RelativeLayout re;
    private String week;
    private String accessToken;
    protected int stars;
    private FundRanking fundRankingBean;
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
    private String fundCode;
    private String month;
    private String month3;
    private String month6;
    private String year;
    private String tyear;
    private String unitNet;
    PullToRefreshListView refreshListView;
    /**
     * Rows currently shown. MyAdapter keeps this same list object, so addAll in initMoreData grows
     * the visible rows without a new adapter, while initData and initSearchData replace it with a
     * newly parsed list.
     */
    private List<FundRanking.data> listdata;
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    /**
     * Value sent as favs: tv_14 sets "1" for the favorites-only list, tv_13 sets "0" for all
     * funds.
     */
    private String favs;
    //判断是否是刷新操作
    private boolean refreshState = true;
    /**
     * Offset for the next page request. The first page is always fetched with offset 0; this
     * starts at 20, every filter or sort change resets it to 20, and each load-more adds 20 after
     * issuing its request, so successive pulls ask for offsets 20, 40, 60.
     */
    private int count;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored access token is appended to every list request and to the favorite add and
        // delete requests.
        accessToken = SharedPreferencesUitl.getConfigData(getApplicationContext(), "accessToken", "");
        count =20;
        setContentView(R.layout.activity_mychoice);
        // Writing "14" makes showPopupWindow3 open with tv_14 checked, matching the favs "1" used
        // for the first load below.
        SharedPreferencesUitl.saveStringData(getApplicationContext(), "select", "14");
        progressHUD = ZProgressHUD.getInstance(this);
        progressHUD.setMessage("加载中");
        progressHUD.setSpinnerType(2);
        // initId must run before initOnclick, which attaches listeners to iv_back and iv_search
        // found there.
        initId();
        //默认降序排序
        fundSort = "-month";
        // The first page is requested before the views below are looked up; the request is
        // asynchronous and its callbacks use refreshListView and mListView1, which are assigned
        // further down in this method.
        fundType = "-1";
        favs="1";
        initData(fundSort, fundType,favs);
        mHead = (LinearLayout) findViewById(R.id.head);
        mHead2 = (LinearLayout) findViewById(R.id.head2);
        accessToken = SharedPreferencesUitl.getConfigData(getApplicationContext(), "accessToken", "");
        refreshListView = (PullToRefreshListView) findViewById(R.id.listView1);
        // BOTH enables pulling from the top to reload the first page and pulling from the bottom
        // to fetch the next one.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            private String refresh;

            @Override public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                //需要一个判断是否是刷新的状态
                if (refreshState) {
                    refresh = SharedPreferencesUitl.getStringData(getApplicationContext(), "refresh", "");
                    // getCurrentMode tells which edge was pulled: PULL_FROM_START reloads page
                    // one, the other edge appends a page.
                    if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override public void run() {
                                initData(fundSort, fundType,favs);
                            }
                        });
                    } else {
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override public void run() {
                                // count is passed by value before it is raised, so the request
                                // uses the old offset, e.g. 20, and the field becomes 40 for the
                                // next pull; initMoreData's error path puts the old value back.
                                initMoreData(fundSort,fundType,favs,count);
                                count=count+20;
                            }
                        });
                    }
                } else {
                    if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override public void run() {
                                initData(fundSort, fundType,favs);
                                refreshListView.onRefreshComplete();
                            }
                        });
                    } else {
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override public void run() {
                                myAdapter.notifyDataSetChanged();
                                initMoreData(fundSort,fundType,favs,count);
                                count=count+20;
                            }
                        });
                    }
                }
            }
        });
        // The inner ListView carries the real behavior: the selector, divider, touch forwarding
        // and item clicks are set on it rather than on the pull-to-refresh wrapper.
        mListView1 = refreshListView.getRefreshableView();
        mListView1.setSelector(android.R.color.transparent);
        mListView1.setDividerHeight(0);
        re = (RelativeLayout) findViewById(R.id.re);
        // Forwards every touch on the rows to the header's scroll view, so a horizontal swipe
        // anywhere on the list moves all columns together.
        mListView1.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        mListView1.setOnItemClickListener(new NoDoubleClickListener() {
            @Override public void onNoDoubleClick(View arg1, int arg2) {
                // getItemAtPosition goes through the list's own adapter, which accounts for any
                // header views the wrapper has added, so arg2 maps to the tapped fund rather than
                // being shifted by a header.
                FundRanking.data data = (FundRanking.data) mListView1.getItemAtPosition(arg2);
                String fundId = data.fundId;
                String favoriteId = data.favoriteId;
                Intent intent = new Intent(MyChoiceActivity.this.getBaseContext(), FundDetailsActivity.class);
                intent.putExtra("fundId", fundId);
                intent.putExtra("favoriteId", favoriteId);
                // The tapped row's measured height in pixels is passed along as a string extra
                // next to the fund and favorite ids.
                intent.putExtra("viewheight", "" + arg1.getMeasuredHeight());
                startActivity(intent);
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
        // All three filter arrows start in the closed look; each popup's dismiss listener sets its
        // arrow back to it.
        iv1_1.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
        iv2_2.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
        iv3_3.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
        // tv1 to tv5 live in mHead and tv6 and tv7 in mHead2, so each must be looked up inside its
        // own header.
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
        // Listeners are attached before tv1 is checked. If tv1 starts unchecked, setChecked fires
        // onCheckedChanged, which sets "-month" again, resets count and issues another initData
        // before the arrow image is set here as well.
        initOnclick();
        tv1.setChecked(true);
        iv1.setImageResource(R.drawable.fundranking2);
    }

    /**
     * Fetches the first page (offset 0) for the given sort, type and favorites flag, with the
     * progress HUD shown until the response. On success listdata is replaced by the parsed rows
     * and a new MyAdapter over it is set on the list. On failure the previous rows and adapter
     * stay and the pull indicator is stopped.
     */
    private void initData(String fundSort, String fundType,String favs) {
        progressHUD.show();
        String s="https://api.sample-host.example/apiv3/funds?fundSort=" + fundSort + "&fundType=" + fundType+"&favs="+favs+"&accessToken=" + accessToken + "&offset=0";
        OkHttpUtils.get().url(s).build().execute(new StringCallback() {

            @Override public void onError(Request request, Exception e) {
                // Both the HUD and the pull indicator are ended, so a failed reload leaves the
                // screen usable with the rows it had.
                progressHUD.dismissWithFailure("加载失败");
                ToastUtil.showToast("网络异常，请稍候再试");
                refreshListView.onRefreshComplete();
            }

            @Override public void onResponse(String response) {
                progressHUD.dismissWithSuccess("加载成功");
                LogUtil.e("FundRankingActivity", response);
                fundRankingBean = JsonUtil.parseJsonToBean(response, FundRanking.class);
                listdata = fundRankingBean.data;
            	CommonUtil.runOnUIThread(new Runnable() {
					
					@Override public void run() {
						myAdapter.notifyDataSetChanged();
						refreshListView.onRefreshComplete();
					}
				});
                // The new adapter wraps the new listdata object, so later appends to listdata by
                // initMoreData reach the screen through this adapter.
                myAdapter = new MyAdapter(listdata, MyChoiceActivity.this);
                mListView1.setAdapter(myAdapter);
            }
        });
    }
    /**
     * Adds one fund to the favorites by posting a ChoiceBean built from fund.fundId, serialized by
     * Gson, with the app version sent as a header. The row object is captured so the favoriteId
     * returned by the server can be written onto it.
     */
    private void initDataAdd(final FundRanking.data fund) {
        String s ="https://api.sample-host.example/apiv3/favorites/fundFavs?accessToken=" + accessToken;
        Gson gson = new Gson();
        ChoiceBean cb = new ChoiceBean(fund.fundId);
        String json = gson.toJson(cb);
        OkHttpUtils.postString().addHeader(Constant.HEADER_VERSION_KEY,getString(R.string.app_versionName)).url(s).content(json).build().execute(new com.brisato.qdao.okhttphelper.okhttp.callback.Callback() {
            @Override public Object parseNetworkResponse(Response response) throws IOException {
                // Only status 201 reads the body as a created favorite; for other codes nothing is
                // done with the body, and parseNetworkResponse returns null in every case, so
                // onResponse receives null.
                int code = response.code();
                ResponseBody body = response.body();
                // The body is read into a string once, before the status check, and logged code is
                // the only trace of non-201 answers.
                String string = body.string();
                LogUtil.e("code", code + "");
                if (code == 201) {
                    JSONObject jb;
                    try {
                        jb = new JSONObject(string);
                        // Kept on the row, so that unstarring it removes this favorite.
                        fund.favoriteId = jb.getString("favoriteId");
                        String accessToken = jb.getString("accessToken");
                        // The success toast is posted through runOnUiThread so it is shown on the
                        // UI thread from this network callback.
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                ToastUtil.showToast("自选成功");
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override public void onError(Request request, Exception e) {
                JSONObject jb;
                try {
                    // The error message is parsed as JSON holding an "errors" array and each
                    // message is shown. A message that is not JSON shows the network toast.
                    jb = new JSONObject(String.valueOf(e.getMessage()));
                    JSONArray jsonArray = jb.getJSONArray("errors");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String message = jsonObject.getString("message");
                        ToastUtil.showToast(message);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    ToastUtil.showToast("网络异常，请稍候再试");
                }
                // After the error messages the first page is reloaded, so each row's star is
                // redrawn from the favoriteId values the server returns rather than from the check
                // box the user toggled.
                initData(fundSort, fundType,favs);
            }

            @Override public void onResponse(Object response) {
            }
        });
    }
    
    /**
     * Removes a favorite by sending a DELETE to the given URL through xUtils; success shows a
     * toast, failure shows nothing, and the list argument is not read.
     */
    private void initDataDelete(String url, final List<FundRanking.data> list) {
        requestData(HttpRequest.HttpMethod.DELETE, url, null, new RequestCallBack<String>() {
            @Override public void onSuccess(ResponseInfo<String> responseInfo) {
                ToastUtil.showToast("取消自选成功");
            }

            @Override public void onFailure(HttpException error, String msg) {
            }
        });
    }

    /**
     * A new xUtils HttpUtils is created for every request; the callback receives the response body
     * as a String.
     */
    public void requestData(HttpRequest.HttpMethod httpMethod, String url, RequestParams params, RequestCallBack<String> callBack) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(httpMethod, url, params, callBack);
    }

    /**
     * Loads the page starting at the given offset with the current filters and appends it to
     * listdata, which the existing adapter already wraps. An empty page shows a "no more data"
     * toast and leaves the rows unchanged.
     */
    private void initMoreData(String fundSort, String fundType, String favs, int count) {
        progressHUD.show();
        String s = "https://api.sample-host.example/apiv3/funds?fundSort=" + fundSort + "&fundType=" + fundType+"&favs="+favs+"&accessToken=" + accessToken + "&offset=" + count;
        OkHttpUtils.get().url(s).build().execute(new StringCallback() {

            @Override public void onError(Request request, Exception e) {
                progressHUD.dismissWithFailure("加载失败");
                ToastUtil.showToast("网络异常，请稍候再试");
                // The failed page's offset is asked for again on the next pull.
                MyChoiceActivity.this.count = count;
                refreshListView.onRefreshComplete();
            }

            @Override public void onResponse(String response) {
                progressHUD.dismissWithSuccess("加载成功");
                LogUtil.e("FundRankingActivity", response);
                fundRankingBean = JsonUtil.parseJsonToBean(response, FundRanking.class);
                // Declared final so the runnable below can read it; it must be non-null, and size
                // 0 is treated as the end of the list.
                final List<FundRanking.data> data = fundRankingBean.data;
                CommonUtil.runOnUIThread(new Runnable() {
                    @Override public void run() {
                    	if (data.size() == 0) {
                            ToastUtil.showToast("没有更多数据了");
                            refreshListView.onRefreshComplete();
                        } else {
                            // Appending to the shared listdata and notifying the existing adapter
                            // keeps the current scroll position, whereas initData installs a new
                            // adapter and starts from the top.
                            listdata.addAll(data);
                            myAdapter.notifyDataSetChanged();
                            refreshListView.onRefreshComplete();
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs a free-text search against the funds list with the given URL and replaces the list with
     * the matches, the same way initData does. A totalCount of 0 opens a dialog asking the user to
     * search again, and the empty result still replaces the rows.
     */
    private void initSearchData(String url) {
        progressHUD.show();
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {

            @Override public void onError(Request request, Exception e) {
                progressHUD.dismissWithFailure("加载失败");
                ToastUtil.showToast("网络异常，请稍候再试");
            }

            @Override public void onResponse(String response) {
                progressHUD.dismissWithSuccess("加载成功");
                LogUtil.e("FundRankingActivity", response);
                fundRankingBean = JsonUtil.parseJsonToBean(response, FundRanking.class);
                listdata = fundRankingBean.data;
                int totalCount = fundRankingBean.totalCount;
                if (totalCount == 0) {
                    WindowUtils.OkDialog(MyChoiceActivity.this, "温馨提示", "您所搜索的内容有误，请重新搜索", "确定");
                }
                CommonUtil.runOnUIThread(new Runnable() {
                    @Override public void run() {
                        myAdapter.notifyDataSetChanged();
                        refreshListView.onRefreshComplete();
                    }
                });
                myAdapter = new MyAdapter(listdata, MyChoiceActivity.this);
                mListView1.setAdapter(myAdapter);
            }
        });
    }

    /**
     * Clears the "select" and "refresh" preferences before the activity goes away; the "select1"
     * and "select2" keys written by the popups are not touched here.
     */
    @Override protected void onDestroy() {
        SharedPreferencesUitl.saveStringData(getApplicationContext(), "select", "");
        SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", "");
        super.onDestroy();
    }

    /**
     * Wires the back button, the search button and the three filter bars. Each filter bar opens
     * its popup and then turns its label red and its arrow to the open image; the popup's dismiss
     * listener turns them back.
     */
    private void initOnclick() {
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override public void onClick(View arg0) {
                if (!CommonUtil.isFastDoubleClick()) {
                    finish();
                }
            }

        });
        iv_search.setOnClickListener(new NoDoubleClickListener() {
            @Override public void onClick(View arg0) {
            	if (!CommonUtil.isFastDoubleClick()) {
            		Intent intent = new Intent();
                    // The search button leaves this screen and opens FundSearchActivity instead of
                    // a popup.
                    intent.setClass(getApplicationContext(), FundSearchActivity.class);
                    startActivity(intent);
            	}
            }
        });
        ll1.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					showPopupWindow1();
	            	ll1_1.setTextColor(Color.parseColor("#cf0100"));
	                iv1_1.setBackground(getResources().getDrawable(R.drawable.fundchoose2));
				}
			}
            
        });
        ll2.setOnClickListener(new NoDoubleClickListener() {
            @Override public void onClick(View arg0) {
            	if (!CommonUtil.isFastDoubleClick()) {
            		showPopupWindow2();
                	ll2_2.setTextColor(Color.parseColor("#cf0100"));
                    iv2_2.setBackground(getResources().getDrawable(R.drawable.fundchoose2));
            	}
            }
        });
        ll3.setOnClickListener(new NoDoubleClickListener() {
            @Override public void onClick(View arg0) {
            	if (!CommonUtil.isFastDoubleClick()) {
            		showPopupWindow3();
                	ll3_3.setTextColor(Color.parseColor("#cf0100"));
                    iv3_3.setBackground(getResources().getDrawable(R.drawable.fundchoose2));
            	}
            }
        });
        // All seven sort boxes share the activity as listener, which tells them apart by view id.
        tv1.setOnCheckedChangeListener(this);
        tv2.setOnCheckedChangeListener(this);
        tv3.setOnCheckedChangeListener(this);
        tv4.setOnCheckedChangeListener(this);
        tv5.setOnCheckedChangeListener(this);
        tv6.setOnCheckedChangeListener(this);
        tv7.setOnCheckedChangeListener(this);
    }


    /**
     * Looks up the title-bar views; frameGone is the overlay made visible while a filter popup is
     * open and hidden again on dismiss.
     */
    private void initId() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        title = (LinearLayout) findViewById(R.id.title);
        ll = (LinearLayout) findViewById(R.id.ll);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        frameGone = (LinearLayout) findViewById(R.id.frame_gone);
    }

    /**
     * Builds and shows the ordering popup with three choices: the combined-order choice sets
     * fundSort "-1", the low-risk-first choice "-riskCoef" and the high-risk-first choice
     * "+riskCoef". Each choice closes the popup, resets count to 20, writes "select1", restores
     * the label, shows mHead and reloads the first page, keeping fundType and favs.
     */
    private void showPopupWindow1() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int i = frame.top - 25;
        View parentView = getLayoutInflater().inflate(R.layout.activity_fundranking, null);
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_one, null);
        // The overlay stays visible until this popup's dismiss listener hides it.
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
		            // closePopupWindow sets popupWindow to null after dismissing, so this second
		            // call finds it null and does nothing.
		            closePopupWindow();
		            ToastUtil.showToast("综合排序");
		            count = 20;
		            // This choice clears "refresh", while the two risk choices store "9" and "10"
		            // under it.
		            SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", "");
		    		SharedPreferencesUitl.saveStringData(getApplicationContext(), "select1", "10");
		    		ll1_1.setText("综合排序");
		        	ll1_1.setTextColor(Color.parseColor("#4c4c4c"));
		            iv1_1.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
		            mHead.setVisibility(View.VISIBLE);
		            mHead2.setVisibility(View.GONE);
		            fundSort = "-1";
		            initData(fundSort, fundType,favs);
				}
			}
		});
        tv_11.setOnClickListener(new NoDoubleClickListener() {
            
            @Override public void onClick(View v) {
            	if (!CommonUtil.isFastDoubleClick()) {
            		closePopupWindow();
                    ToastUtil.showToast("风险低优先");
                    count = 20;
                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "select1", "11");
                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", "9");
            		ll1_1.setText("风险低优先");
                	ll1_1.setTextColor(Color.parseColor("#4c4c4c"));
                    iv1_1.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
                    mHead.setVisibility(View.VISIBLE);
                    mHead2.setVisibility(View.GONE);
                    fundSort = "-riskCoef";
                    initData(fundSort, fundType,favs);
            	}
            }
        });
        tv_12.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					closePopupWindow();
					ToastUtil.showToast("风险高优先");
					count = 20;
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "select1", "12");
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", "10");
					ll1_1.setText("风险高优先");
		        	ll1_1.setTextColor(Color.parseColor("#4c4c4c"));
					iv1_1.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
					mHead.setVisibility(View.VISIBLE);
					mHead2.setVisibility(View.GONE);
					fundSort = "+riskCoef";
					initData(fundSort, fundType,favs);
				}
			}
		});
        // The checked radio button comes from the "select" preference; any value other than "10",
        // "11" or "12", including the "14" written in onCreate, checks tv_10.
        select = SharedPreferencesUitl.getStringData(getApplicationContext(), "select", "");
        if (select.equals("10")) {
            tv_10.setChecked(true);
        } else if (select.equals("11")) {
            tv_11.setChecked(true);
        } else if (select.equals("12")) {
            tv_12.setChecked(true);
        } else {
            tv_10.setChecked(true);
        }
        // Each button's right drawable gets fixed bounds through setDrawableRight2, which requires
        // every one of them to have a right drawable.
        setDrawableRight2(tv_10);
        setDrawableRight2(tv_11);
        setDrawableRight2(tv_12);
        // focusable true lets the popup take key and touch focus; together with a non-null
        // background and outsideTouchable true, a touch outside dismisses it.
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // Returning false lets every touch continue to the popup's normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        // x is 0 and the y offset is 115 dp turned into pixels, e.g. 345 px at density 3.0;
        // NO_GRAVITY measures both from the top-left.
        popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, Dp2Px(this, 115));
        // Dismissal by any path, including closePopupWindow, hides the overlay and puts the first
        // bar's label color and arrow back to the closed look.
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
     * Converts dp to whole pixels by multiplying by the display density and rounding half up
     * through the +0.5 before the int cast: 115 dp at density 2.0 gives 230.0 + 0.5 = 230.5, cast
     * to 230; at density 2.75 gives 316.25 + 0.5 = 316.75, cast to 316. For negative dp the cast
     * truncates toward zero, e.g. -1 at 2.0 gives -1.5, cast to -1.
     */
    public int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Builds the fund-type popup with twelve radio buttons. Each choice stores its button number
     * under "select" and another value under "refresh", sets fundType, and reloads the first page
     * with fundSort and favs unchanged. It shows mHead2 only for the two choices that send
     * fundType "4" and mHead for the others.
     */
    private void showPopupWindow2() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int i = frame.top - 25;
        View parentView = getLayoutInflater().inflate(R.layout.activity_fundranking, null);
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_two, null);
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
            @Override public void onClick(View arg0) {
            	if (!CommonUtil.isFastDoubleClick()) {
            		closePopupWindow();
                    ToastUtil.showToast("全部类型");
                    count = 20;
            		SharedPreferencesUitl.saveStringData(getApplicationContext(), "select", "1");
            		ll2_2.setText("全部类型");
                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", "");
                    // "-1" is the same all-types value onCreate starts with, and this choice
                    // clears "refresh".
                    fundType = "-1";
                    initData(fundSort, fundType,favs);
                    mHead.setVisibility(View.VISIBLE);
                    mHead2.setVisibility(View.GONE);
                    ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
                    iv2_2.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
            	}
            }
        });
        tv_2.setOnClickListener(new NoDoubleClickListener() {
            
            @Override public void onClick(View v) {
            	if (!CommonUtil.isFastDoubleClick()) {
            		closePopupWindow();
                    ToastUtil.showToast("货币型");
                    count = 20;
                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "select", "2");
                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", "1");
            		ll2_2.setText("货币型");
                    // This choice and tv_6 both send fundType "4" and switch to mHead2, whose tv6
                    // and tv7 sort fields replace the five return columns of mHead; fundSort keeps
                    // its previous value until one of them is tapped.
                    fundType = "4";
                    initData(fundSort, fundType,favs);
                    mHead.setVisibility(View.GONE);
                    mHead2.setVisibility(View.VISIBLE);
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
					ToastUtil.showToast("债券型");
					count = 20;
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "select", "3");
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", "2");
					ll2_2.setText("债券型");
					fundType = "2";
					initData(fundSort, fundType,favs);
					mHead.setVisibility(View.VISIBLE);
					mHead2.setVisibility(View.GONE);
					ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
					iv2_2.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
				}
			}
		});
        tv_4.setOnClickListener(new NoDoubleClickListener() {
            
            @Override public void onClick(View v) {
            	if (!CommonUtil.isFastDoubleClick()) {
            		closePopupWindow();
            		ToastUtil.showToast("股票型");
            		count = 20;
            		SharedPreferencesUitl.saveStringData(getApplicationContext(), "select", "4");
            		SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", "3");
            		ll2_2.setText("股票型");
                    fundType = "1";
                    initData(fundSort, fundType,favs);
                    mHead.setVisibility(View.VISIBLE);
                    mHead2.setVisibility(View.GONE);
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
					ToastUtil.showToast("混合型");
					count = 20;
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "select", "5");
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", "4");
					ll2_2.setText("混合型");
					fundType = "3";
					initData(fundSort, fundType,favs);
					mHead.setVisibility(View.VISIBLE);
					mHead2.setVisibility(View.GONE);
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
					ToastUtil.showToast("理财型");
					count = 20;
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "select", "6");
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", "5");
					mHead.setVisibility(View.GONE);
					mHead2.setVisibility(View.VISIBLE);
					fundType = "4";
					initData(fundSort, fundType,favs);
					ll2_2.setText("理财型");
					ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
					iv2_2.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
				}
			}
		});
        tv_7.setOnClickListener(new NoDoubleClickListener() {
            
            @Override public void onClick(View v) {
            	if (!CommonUtil.isFastDoubleClick()) {
            		closePopupWindow();
            		ToastUtil.showToast("指数型");
            		count = 20;
            		SharedPreferencesUitl.saveStringData(getApplicationContext(), "select", "7");
            		SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", "6");
            		ll2_2.setText("指数型");
                    fundType = "6";
                    initData(fundSort, fundType,favs);
                    mHead.setVisibility(View.VISIBLE);
                    mHead2.setVisibility(View.GONE);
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
					ToastUtil.showToast("QDII");
					count = 20;
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "select", "8");
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", "7");
					ll2_2.setText("QDII");
					fundType = "7";
					initData(fundSort, fundType,favs);
					mHead.setVisibility(View.VISIBLE);
					mHead2.setVisibility(View.GONE);
					ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
					iv2_2.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
				}
			}
		});
        tv_9.setOnClickListener(new NoDoubleClickListener() {
            
            @Override public void onClick(View v) {
            	if (!CommonUtil.isFastDoubleClick()) {
            		closePopupWindow();
            		ToastUtil.showToast("FOF");
            		count = 20;
            		SharedPreferencesUitl.saveStringData(getApplicationContext(), "select", "9");
            		SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", "8");
            		ll2_2.setText("FOF");
                    fundType = "10";
                    initData(fundSort, fundType,favs);
                    mHead.setVisibility(View.VISIBLE);
                    mHead2.setVisibility(View.GONE);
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
					ToastUtil.showToast("保本型");
					count = 20;
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "select", "15");
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", "12");
					ll2_2.setText("保本型");
					fundType = "5";
					initData(fundSort, fundType,favs);
					mHead.setVisibility(View.VISIBLE);
					mHead2.setVisibility(View.GONE);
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
					ToastUtil.showToast("ETF");
					count = 20;
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "select", "16");
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", "13");
					ll2_2.setText("ETF");
					fundType = "8";
					initData(fundSort, fundType,favs);
					mHead.setVisibility(View.VISIBLE);
					mHead2.setVisibility(View.GONE);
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
					ToastUtil.showToast("LOF");
					count = 20;
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "select", "17");
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", "14");
					ll2_2.setText("LOF");
					fundType = "9";
					initData(fundSort, fundType,favs);
					mHead.setVisibility(View.VISIBLE);
					mHead2.setVisibility(View.GONE);
					ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
					iv2_2.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
				}
			}
		});

        // The "select" value written by these handlers picks the checked button the next time this
        // popup opens; anything unmatched, such as the "14" from onCreate, falls back to tv_1.
        select = SharedPreferencesUitl.getStringData(getApplicationContext(), "select", "");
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
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, Dp2Px(this, 115));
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
     * Builds the favorites popup with two choices: all funds sets favs "0", and my favorites sets
     * favs "1" only when an access token is stored. Both reset count, restore the label and mHead,
     * and reload with the current fundSort and fundType. Unlike the other two filter popups, it
     * sets outsideTouchable false.
     */
    private void showPopupWindow3() {
    	Rect frame = new Rect();
    	getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
    	int i = frame.top - 25;
    	View parentView = getLayoutInflater().inflate(R.layout.activity_fundranking, null);
    	View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_three, null);
    	frameGone.setVisibility(View.VISIBLE);
    	tv_13 = (RadioButton) contentView.findViewById(R.id.tv_13);
    	tv_14 = (RadioButton) contentView.findViewById(R.id.tv_14);
    	LinearLayout ll_popone = (LinearLayout) contentView.findViewById(R.id.ll_popone);
    	ll_popone.setBackgroundColor(Color.parseColor("#FFFFFF"));

    	// Among the values this class writes to "select", only onCreate's "14" checks tv_14; the
    	// type codes written by showPopupWindow2 fall back to tv_13.
    	select = SharedPreferencesUitl.getStringData(getApplicationContext(), "select", "");
    	if (select.equals("13")) {
    		tv_13.setChecked(true);
    	} else if (select.equals("14")) {
    		tv_14.setChecked(true);
    	} else {
    		tv_13.setChecked(true);
    	}
    	tv_13.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					closePopupWindow();
					ToastUtil.showToast("全部基金");
					count = 20;
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", "");
			    	// This choice clears "refresh" and writes "select2", not the "select" key read
			    	// above.
			    	SharedPreferencesUitl.saveStringData(getApplicationContext(), "select2", "13");
			    	ll3_3.setText("全部基金");
			    	favs = "0";
				    initData(fundSort, fundType,favs);
				    mHead.setVisibility(View.VISIBLE);
				    mHead2.setVisibility(View.GONE);
				    ll3_3.setTextColor(Color.parseColor("#4c4c4c"));
				    iv3_3.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
				}
			}
		});
    	tv_14.setOnClickListener(new NoDoubleClickListener() {
            
            @Override public void onClick(View v) {
            	if (!CommonUtil.isFastDoubleClick()) {
            		closePopupWindow();
            		ll3_3.setText("我的自选");
                    count = 20;
                    ll3_3.setTextColor(Color.parseColor("#4c4c4c"));
                    iv3_3.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "select2", "14");
                    mHead.setVisibility(View.VISIBLE);
                    mHead2.setVisibility(View.GONE);
            		//获取到token 请求数据
            		if (!TextUtils.isEmpty(accessToken)) {
            			favs="1";
            			initData(fundSort,fundType,favs);
            			ToastUtil.showToast("我的自选");
            			refreshListView.setVisibility(View.VISIBLE);
            		}else {
            			refreshListView.setVisibility(View.INVISIBLE);
            			ToastUtil.showToast("请登录后查看");
					}
            	}
            }
        });
    	
    	setDrawableRight2(tv_13);
    	setDrawableRight2(tv_14);
    	popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
    	popupWindow.setTouchable(true);
    	popupWindow.setFocusable(true);
    	popupWindow.setTouchInterceptor(new View.OnTouchListener() {
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
    			return false;
    		}
    	});
    	popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
    	popupWindow.setOutsideTouchable(false);
    	popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
    	popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, Dp2Px(this, 115));
    	popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
    		@Override public void onDismiss() {
    			frameGone.setVisibility(View.GONE);
    			ll3_3.setTextColor(Color.parseColor("#4c4c4c"));
    			iv3_3.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
    		}
    	});
    }

    /**
     * Search popup: it resets count, sets refreshState to false so the pull listener takes its
     * other branches, and dims the window to alpha 0.6 while open, restoring 1 on dismiss.
     * Pressing Enter in the text field searches with the typed text and closes the popup; the
     * button beside it only closes it.
     */
    private void showPopupWindow4() {
        this.count = 20 ;
        refreshState = false;
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int i = frame.top - 25;
        View parentView = getLayoutInflater().inflate(R.layout.activity_fundranking, null);
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_fundsearch, null);
        //设置window 背景变浅
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f; //0.0-1.0
        getWindow().setAttributes(lp);

        et_search = (EditText) contentView.findViewById(R.id.et_search);
        tv_search = (TextView) contentView.findViewById(R.id.tv_search);
        tv_search.setOnClickListener(new NoDoubleClickListener() {

            @Override public void onClick(View arg0) {
                // Only dismisses the popup; no search is run from this button.
                closePopupWindow();
            }
        });
		setDrawableLeft(et_search);
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        et_search.setOnKeyListener(new View.OnKeyListener() {

            @Override public boolean onKey(View arg0, int arg1, KeyEvent v) {
                // Only a key event with the Enter code runs the search and consumes the event;
                // other keys return false so the EditText handles them as typing.
                if (v.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    String serach = et_search.getText().toString();
                    initSearchData("https://api.sample-host.example/apiv3/funds?filter=" + serach);
                    closePopupWindow();
                    return true;
                }
                return false;
            }
        });
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        // Placed 70 px below the top-left corner, a raw pixel value unlike the dp-based offset of
        // the filter popups.
        popupWindow.showAtLocation(parentView, Gravity.LEFT | Gravity.TOP, 0, 70);
        // This listener is the only place alpha returns to 1, so the window stays dimmed until
        // this popup is dismissed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }


    /**
     * Shared by all popups: each show method stores its window in popupWindow, so only the latest
     * popup can be closed here. Clearing the field makes repeated calls do nothing, and the re
     * layout is set to a white background after each real dismissal.
     */
    private void closePopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            re.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * Gives a RadioButton's right drawable explicit bounds and removes the other three sides.
     * Index 2 is the right slot in the left, top, right, bottom order, and the view must already
     * have a right drawable, since a missing one is null and setBounds would throw. The bounds
     * -60,0,-35,15 make the image 25 px wide and 15 px tall, shifted left.
     */
    public static void setDrawableRight(View view) {
        Drawable drawable = ((RadioButton) view).getCompoundDrawables()[2];
        drawable.setBounds(-60, 0, -35, 15);
        ((RadioButton) view).setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Same steps with bounds -20,0,26,26, giving an image 46 px wide and 26 px tall that starts 20
     * px left of its slot; used on every popup radio button.
     */
    public static void setDrawableRight2(View view) {
        Drawable drawable = ((RadioButton) view).getCompoundDrawables()[2];
        drawable.setBounds(-20, 0, 26, 26);
        ((RadioButton) view).setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * CheckBox version of the same steps with bounds -17,0,21,37, i.e. 38 by 37 px.
     */
    public static void setDrawableRight3(View view) {
        Drawable drawable = ((CheckBox) view).getCompoundDrawables()[2];
        drawable.setBounds(-17, 0, 21, 37);
        ((CheckBox) view).setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Sets an EditText's left drawable (index 0) to 40 by 40 px at its slot's origin and clears
     * the other sides; the field must already have a left drawable.
     */
    public static void setDrawableLeft(View view) {
        Drawable drawable = ((EditText) view).getCompoundDrawables()[0];
        drawable.setBounds(0, 0, 40, 40);
        ((EditText) view).setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * arg0's id picks the sort field and its new checked state the direction: checked sends
     * "-field" with arrow fundranking2, unchecked sends "+field" with fundranking3. For example,
     * tapping an unchecked tv2 checks it, sets fundSort to "-month3" and resets iv1 and iv3 to iv5
     * to fundranking1 with grey text. The other boxes keep their checked state, so tapping one
     * again toggles from wherever it was left. Every change resets count to 20 and reloads the
     * first page.
     */
    @Override public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
        count = 20;
        switch (arg0.getId()) {
            case R.id.tv1:
                if (tv1.isChecked()) {
                    fundSort = "-month";
                    initData(fundSort, fundType,favs);
                    iv1.setImageResource(R.drawable.fundranking2);
                    tv1.setTextColor(Color.parseColor("#b02125"));
                } else {
                    fundSort = "+month";
                    initData(fundSort, fundType,favs);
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
                    initData(fundSort, fundType,favs);
                    iv2.setImageResource(R.drawable.fundranking2);
                    tv2.setTextColor(Color.parseColor("#b02125"));
                } else {
                    fundSort = "+month3";
                    initData(fundSort, fundType,favs);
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
                	// The list is cleared before the reload and the adapter is notified, so the old
                	// rows disappear while the request runs. listdata is null until the first
                	// response has arrived, and then there is nothing to clear.
                	if (listdata != null) {
                		listdata.clear();
                		myAdapter.notifyDataSetChanged();
                	}
                    fundSort = "-month6";
                    initData(fundSort, fundType,favs);
                    iv3.setImageResource(R.drawable.fundranking2);
                    tv3.setTextColor(Color.parseColor("#b02125"));
                } else {
                	if (listdata != null) {
                		listdata.clear();
                		myAdapter.notifyDataSetChanged();
                	}
                    fundSort = "+month6";
                    initData(fundSort, fundType,favs);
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
                    initData(fundSort, fundType,favs);
                } else {
                    iv4.setImageResource(R.drawable.fundranking3);
                    tv4.setTextColor(Color.parseColor("#b02125"));
                    fundSort = "+year";
                    initData(fundSort, fundType,favs);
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
                    initData(fundSort, fundType,favs);
                    iv5.setImageResource(R.drawable.fundranking2);
                    tv5.setTextColor(Color.parseColor("#b02125"));
                } else {
                    fundSort = "+tyear";
                    initData(fundSort, fundType,favs);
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
            // tv6 and tv7 sit in mHead2 and reset only each other; the boxes in mHead keep their
            // arrows and colors.
            case R.id.tv6:
                if (tv6.isChecked()) {
                    fundSort = "-tenThousandIncome";
                    initData(fundSort, fundType,favs);
                    iv6.setImageResource(R.drawable.fundranking2);
                    tv6.setTextColor(Color.parseColor("#b02125"));
                } else {
                    fundSort = "+tenThousandIncome";
                    initData(fundSort, fundType,favs);
                    iv6.setImageResource(R.drawable.fundranking3);
                    tv6.setTextColor(Color.parseColor("#b02125"));
                }
                iv7.setImageResource(R.drawable.fundranking1);
                tv7.setTextColor(Color.parseColor("#989898"));
                break;
            case R.id.tv7:
                if (tv7.isChecked()) {
                    fundSort = "-annualizedYield7day";
                    initData(fundSort, fundType,favs);
                    iv7.setImageResource(R.drawable.fundranking2);
                    tv7.setTextColor(Color.parseColor("#b02125"));
                } else {
                    fundSort = "+annualizedYield7day";
                    initData(fundSort, fundType,favs);
                    iv7.setImageResource(R.drawable.fundranking3);
                    tv7.setTextColor(Color.parseColor("#b02125"));
                }
                iv6.setImageResource(R.drawable.fundranking1);
                tv6.setTextColor(Color.parseColor("#989898"));
                break;
        }
    }

    /**
     * Keeps the header and the rows scrolling together: each raw event is passed to the header's
     * HorizontalScrollView, whose scroll changes OnScrollChangedListenerImp pushes into each row.
     * Returning false leaves the event to the ListView, so vertical scrolling and item clicks
     * still work.
     */
    class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {

        @Override public boolean onTouch(View arg0, MotionEvent arg1) {
            HorizontalScrollView headSrcrollView = (HorizontalScrollView) mHead.findViewById(R.id.horizontalScrollView1);
            headSrcrollView.onTouchEvent(arg1);
            return false;
        }
    }

    /**
     * Adapter for rows of layout item4 that fills each row with fixed literal texts and colors
     * only the year cell by the sign of data.year: red above 0, green below 0, and left as it was
     * at exactly 0.
     */
    public class MyAdapter2 extends BaseAdapter {

        private Context context;
        private List<FundRanking.data> list;

        public MyAdapter2(List<FundRanking.data> listdata, Context context) {
            this.context = context;
            this.list = listdata;
        }

        @Override public int getCount() {
            // The count is fixed at 10, so getView and getItem call list.get for positions 0 to 9
            // and the list must hold at least 10 entries.
            return 10;
        }

        @Override public Object getItem(int arg0) {
            return list.get(arg0);
        }

        @Override public long getItemId(int arg0) {
            return arg0;
        }

        @Override public View getView(int position, View convertView, ViewGroup parentView) {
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
            holder.tv_fundsname.setText("望哩啊死仔");
            holder.tv_riskcoef.setTextColor(Color.parseColor("#2b2b2b"));
            // data.year must be a numeric string here, since Double.valueOf throws
            // NumberFormatException otherwise.
            if (data.year != null) {
                if (Double.valueOf(data.year) > 0) {
                    holder.tv_year.setTextColor(Color.parseColor("#e80200"));
                } else if (Double.valueOf(data.year) < 0) {
                    holder.tv_year.setTextColor(Color.parseColor("#32b902"));
                }
            }
            return convertView;
        }

        /**
         * Caches the row's views in the tag so a recycled convertView skips the findViewById
         * calls.
         */
        class ViewHolder {

            CheckBox checkbox2;
            TextView tv_riskcoef;
            TextView tv_year;
            TextView tv_fundcode;
            TextView tv_fundsname;
        }

    }

    /**
     * Adapter for the main list. It keeps the list it is given, not a copy, so whatever listdata
     * holds when notifyDataSetChanged is called is what the screen shows. Each row has a
     * horizontal scroll view tied to the header, a favorite star, five return columns and the unit
     * net value.
     */
    public class MyAdapter extends BaseAdapter {

        private Context context;
        private List<FundRanking.data> list;

        public MyAdapter(List<FundRanking.data> listdata, Context context) {
            this.context = context;
            this.list = listdata;
        }

        @Override public int getCount() {
            // Reads the size on every call, so rows added by initMoreData or removed by the tv3
            // branch are counted once the adapter is notified.
            return list.size();
        }

        @Override public Object getItem(int arg0) {
            return list.get(arg0);
        }

        @Override public long getItemId(int arg0) {
            return arg0;
        }

        @Override public View getView(int position, View convertView, ViewGroup parentView) {
            ViewHolder holder = null;
            // Only a newly inflated row is hooked to the header; recycled rows keep the listener
            // they registered when they were first inflated.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item2, null);
                holder = new ViewHolder();
                MyHScrollView scrollView1 = (MyHScrollView) convertView.findViewById(R.id.horizontalScrollView1);
                holder.scrollView = scrollView1;
                holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
                holder.tv_riskcoef = (TextView) convertView.findViewById(R.id.tv_riskcoef);
                holder.tv_year = (TextView) convertView.findViewById(R.id.tv_year);
                holder.tv_6month = (TextView) convertView.findViewById(R.id.tv_6month);
                holder.tv_3month = (TextView) convertView.findViewById(R.id.tv_3month);
                holder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
                holder.tv_tyear = (TextView) convertView.findViewById(R.id.tv_tyear);
                holder.tv_fundsname = (TextView) convertView.findViewById(R.id.tv_fundsname);
                holder.tv_fundcode = (TextView) convertView.findViewById(R.id.tv_fundcode);
                MyHScrollView headSrcrollView = (MyHScrollView) mHead.findViewById(R.id.horizontalScrollView1);
                // Registers this row's scroll view with the header's MyHScrollView, so every
                // header scroll is copied into it from now on; listeners accumulate, one per
                // inflated row.
                headSrcrollView.AddOnScrollChangedListener(new OnScrollChangedListenerImp(scrollView1));
                // Scrolls the header back to its start on each inflation, which moves every row
                // registered so far back with it.
                headSrcrollView.smoothScrollTo(0, 0);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final FundRanking.data data = list.get(position);
            i = position;
            // Locale.US symbols keep "." as the decimal separator whatever the device locale.
            // "#0.00" gives at least one integer digit and exactly two decimals, e.g. 1.5 becomes
            // "1.50" and -0.456 becomes "-0.46"; "##0.0000" gives four, e.g. 1.23456 becomes
            // "1.2346".
            DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
            DecimalFormat df2 = new DecimalFormat("##0.0000", new DecimalFormatSymbols(Locale.US));
            holder.tv_riskcoef.setTextColor(Color.parseColor("#2b2b2b"));
            //自选基金的判断状态
            if (data.favoriteId == null) {
            	holder.checkbox.setChecked(false);
            	holder.checkbox.setBackgroundResource(R.drawable.shoucang_nomal);
			}else {
				holder.checkbox.setChecked(true);
				holder.checkbox.setBackgroundResource(R.drawable.shoucang);
			}
            // The view names do not follow the fields: tv_year shows data.month, tv_6month shows
            // data.month3, tv_3month shows data.month6 and tv_month shows data.year. Positive
            // values are drawn red, zero and negative ones green. A null field shows "----" in red.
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
            // tyear is the one return field shown in the view of matching name, with the same
            // two-decimal format and color rules.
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
            // Unit net value gets four decimals and keeps the dark text color set above; a null
            // value shows "----" in that same color.
            if (data.unitNet != null) {
            	String format = df2.format(Double.valueOf(data.unitNet));
                holder.tv_riskcoef.setText(format);
            } else {
                holder.tv_riskcoef.setText("----");
            }
            holder.tv_fundcode.setText(data.fundCode);
            holder.tv_fundsname.setText(data.fundSName);
            
            // A new click listener is set on every bind, replacing the one from the row's previous
            // fund, so the captured data is always the fund this row now shows.
            holder.checkbox.setOnClickListener(new NoDoubleClickListener() {
                @Override public void onClick(View v) {
                	if (!CommonUtil.isFastDoubleClick()) {
                		CheckBox cb = (CheckBox) v;

                        // A CheckBox toggles itself before its click listener runs, so isChecked
                        // is the state after the tap: checked means add the fund, unchecked means
                        // delete the favorite named by data.favoriteId.
                        if (cb.isChecked()) {
                            initDataAdd(data);
                        } else {
                            // The delete URL is built from the favoriteId stored on the row, which
                            // comes from the list response or from a successful initDataAdd,
                            // together with the access token.
                            initDataDelete("https://api.sample-host.example/apiv3/favorites/fundFavs/" + data.favoriteId + "?accessToken=" + accessToken, list);
                        }
                	}
                }
            });
            return convertView;
        }

        /**
         * Copies the header's new scroll position into one row's scroll view, so every registered
         * row follows the header horizontally.
         */
        class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {

            MyHScrollView mScrollViewArg;

            public OnScrollChangedListenerImp(MyHScrollView scrollViewar) {
                mScrollViewArg = scrollViewar;
            }

            @Override public void onScrollChanged(int l, int t, int oldl, int oldt) {
                mScrollViewArg.smoothScrollTo(l, t);
            }
        }

        /**
         * Caches the row's views in the tag so a recycled convertView skips the findViewById
         * calls; scrollView holds the row's MyHScrollView.
         */
        class ViewHolder {

            CheckBox checkbox;
            TextView tv_riskcoef;
            TextView tv_year;
            TextView tv_6month;
            TextView tv_3month;
            TextView tv_month;
            TextView tv_tyear;
            TextView tv_fundcode;
            TextView tv_fundsname;
            HorizontalScrollView scrollView;
        }
    }
}
