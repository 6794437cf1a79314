/*
 * Shows a paged, sortable table of funds fetched as JSON, either all funds or the user's
 * favourites, and lets the user add or remove a favourite from each row. Three drop-down popups
 * set the sort (fundSort), the fund type (fundType) and the scope (favs), and the header
 * checkboxes also set fundSort. Every one of these changes resets count to 20 and calls initData,
 * which loads offset 0 and installs a fresh adapter over the shared listdata, while pull-up paging
 * through initMoreData appends to that same list. The type stored under the "select" preference
 * decides both which header is visible and which adapter initData builds, so the two stay in step;
 * onDestroy clears these preferences.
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
import android.net.Uri;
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

//自选
@SuppressLint("NewApi")
public class MyChoiceActivity1 extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener {
    private LinearLayout title;
    private LinearLayout frameGone;
    private LinearLayout main;
    private ImageView iv_back;
    private ImageView iv_search;
    private CheckBox tv1, tv2, tv3, tv4, tv5;
    private CheckBox tv6, tv7;
    private CheckBox checkbox1;
    private ImageView iv1, iv2, iv3, iv4, iv5;
    private ImageView iv6, iv7;
    private LinearLayout ll1, ll2, ll3;
    private TextView ll1_1, ll2_2, ll3_3;
    private ImageView iv1_1, iv2_2, iv3_3;
    private RadioButton tv_10, tv_11, tv_12, tv_1, tv_2, tv_3, tv_4, tv_5,
            tv_6, tv_7, tv_8, tv_9, tv_13, tv_14, tv_15, tv_16, tv_17;
    private LinearLayout ll_1, ll_2, ll_3;
    private TextView tv_search;
    private RelativeLayout re;
    private LinearLayout ll;
    private LinearLayout mHead, mHead2;// 标题头
    private ListView lv;
    private String favoriteId;
    private String favs;
    private EditText et_search;
    private ListView mListView1;
    private String fundCode;
    private String fundSName;
    private String year;
    private String month3;
    private String month6;
    private String month;
    private String tyear;
    private String unitNet;
    private ArrayList<FundRanking> list;
    private FundRanking fundRankingBean;
    private FundRanking fundRanking;
    MyAdapter myAdapter;
    MyAdapter2 myAdapter2;
    private List<FundRanking.data> listdata;
    private String week;
    private String riskLevel;
    private String riskCoef;
    private SharedPreferences.Editor edit;
    private PopupWindow popupWindow;
    private View popupWindow_view;
    private PopupWindow mPopupWindow;
    private View view, view2, view3;
    private WindowManager.LayoutParams params;
    String fundType;
    private Intent intent;
    private String select;
    private String select1;
    private String select2;
    private SharedPreferences sp;
    private String fundSort;
    PullToRefreshListView refreshListView;
    private ZProgressHUD progressHUD;
    /**
     * Offset of the next page that a pull-up requests. It starts at 20 because initData always
     * fetches offset 0 and the code counts that as one page of 20 rows. Every sort, type or scope
     * change sets it back to 20 for the same reason, so paging restarts right after the freshly
     * loaded first page.
     */
    protected int count;
    protected int stars;
    /**
     * Gate for the refresh listener: while it is false, both pull-down and pull-up are ignored.
     * showPopupWindow4 sets it to false, and no code in this class sets it back to true.
     */
    private  boolean refreshState = true;
    /**
     * Login token read once in onCreate, with an empty default. It is appended as written to the
     * list, add and delete URLs. An empty value is how the favourite checkboxes and the favourites
     * scope option recognise a user who is not logged in.
     */
    private String accessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accessToken = SharedPreferencesUitl.getConfigData(getApplicationContext(), "accessToken", "");
        count=20;
        setContentView(R.layout.activity_fundranking1);
        // One HUD instance serves initData, initMoreData and initSearchData: each shows it before
        // its request and dismisses it in its callback with a success or failure message.
        progressHUD = ZProgressHUD.getInstance(this);
        progressHUD.setMessage("加载中");
        progressHUD.setSpinnerType(2);
        // initId must run before initOnclick, because it finds iv_back, iv_search and frameGone,
        // which the click handlers and the popups use.
        initId();
        // Starting state: fundSort "-month", fundType "-1" and favs "1". These match the checked
        // tv1 header box, the first type option (tv_1 also sends "-1") and the favourites scope
        // option (tv_14 also sends "1").
        fundSort = "-month";
        fundType = "-1";
        favs = "1";
        initData(fundSort, fundType, favs);
        mHead = (LinearLayout) findViewById(R.id.head);
        mHead2 = (LinearLayout) findViewById(R.id.head2);
        // Storing "14" under select2 makes the scope popup open with its favourites option
        // checked, which matches favs "1".
        SharedPreferencesUitl.saveStringData(MyChoiceActivity1.this, "select2", "14");
        refreshListView = (PullToRefreshListView) findViewById(R.id.listView1);
        //设置刷新模式
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        //设置监听
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            private String refresh;

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // With refreshState true, a pull from the top reloads offset 0 through initData.
                // Any other current mode counts as a pull from the bottom and loads the page at
                // count through initMoreData.
                if (refreshState){
                refresh = SharedPreferencesUitl.getStringData(getApplicationContext(), "refresh", "");
                if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            initData(fundSort, fundType, favs);
                        }


                    });
                } else {
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            initMoreData(fundSort, fundType, favs,count );
                            // count moves on as soon as the request is issued, so an empty page
                            // still advances the next offset by 20; a failed one sets it back.
                            // Example: the first pull-up asks for offset 20 and leaves count at 40.
                            count=count+20;
                        }


                    });

                }
            }
            }
        });
        // The inner ListView carries the adapters and the touch listener, while the PullToRefresh
        // wrapper supplies only the pull gestures and their indicator.
        mListView1 = refreshListView.getRefreshableView();
        mListView1.setSelector(android.R.color.transparent);
        mListView1.setDividerHeight(0);
        re = (RelativeLayout) findViewById(R.id.re);
        // This touch listener does two jobs: it recognises taps that open the fund details screen,
        // and it forwards horizontal gestures to the header's scroll view, whose scroll listeners
        // then move the rows.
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
        // All three filter-bar arrows start with the fundchoose1 icon. Each bar's click switches
        // its own arrow to fundchoose2, and the popup's dismiss listener switches it back.
        iv1_1.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
        iv2_2.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
        iv3_3.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
        // The five return-sort boxes live in mHead, the header shown with MyAdapter. tv6 and tv7
        // live in mHead2, the header shown with MyAdapter2.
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
        // tv1 is checked before initOnclick registers onCheckedChanged, so this does not fire a
        // second request. It only marks the month column as active, in the checked state that
        // matches the starting fundSort "-month".
        tv1.setChecked(true);
        iv1.setImageResource(R.drawable.fundranking2);

        initOnclick();

    }

    /**
     * Loads the first page (offset 0) for the given sort, type and scope, and replaces the list.
     * The parsed data becomes the new listdata, and a new adapter is created over it. The "select"
     * preference chooses the adapter: "2" or "6" gives MyAdapter2, anything else gives MyAdapter,
     * which matches the header the callers make visible. The adapter keeps a reference to listdata
     * rather than a copy, so rows appended later by initMoreData appear after
     * notifyDataSetChanged.
     */
    private void initData(String fundSort, String fundType, String favs) {
        progressHUD.show();
        // The sort, type, scope and token are concatenated into the query as they are. The offset
        // here is fixed at 0, so the count field is neither read nor changed.
        OkHttpUtils.get().url("https://api.funds.example/apiv3/funds?fundSort="+fundSort+"&fundType="+fundType+"&favs="+favs+"&accessToken="+accessToken+ "&offset=" + 0).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // On failure listdata and the adapter keep their previous contents, and the pull
                // indicator is completed so the user can pull again.
                progressHUD.dismissWithFailure("加载失败");
                ToastUtil.showToast("网络异常，请稍候再试");
                refreshListView.onRefreshComplete();
            }

            @Override
            public void onResponse(String response) {
                progressHUD.dismissWithSuccess("加载成功");
                LogUtil.e("MyChoiceActivity1",response);
                // parseJsonToBean maps the body onto FundRanking, and its data list is what both
                // adapters render.
                fundRankingBean = JsonUtil.parseJsonToBean(response, FundRanking.class);
                listdata = fundRankingBean.data;
                // This reads the same "select" value that the type popup writes. The adapter it
                // picks must agree with the header that popup made visible.
                String select = SharedPreferencesUitl.getStringData(getBaseContext(), "select", "");
                if (select.equals("2") || select.equals("6")) {
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            myAdapter2.notifyDataSetChanged();
                            refreshListView.onRefreshComplete();
                        }
                    });
                    myAdapter2 = new MyAdapter2(listdata, MyChoiceActivity1.this);
                    mListView1.setAdapter(myAdapter2);
                } else {
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            myAdapter.notifyDataSetChanged();
                            refreshListView.onRefreshComplete();
                        }
                    });
                    myAdapter = new MyAdapter(listdata, MyChoiceActivity1.this);
                    mListView1.setAdapter(myAdapter);
                }


            }
        });
    }


    /**
     * Adds fundId to the user's favourites by POSTing a JSON body, built from ChoiceBean with
     * Gson, with the app's version name in a header. Success is judged in parseNetworkResponse by
     * status 201. The list is then reloaded from offset 0, so each row's favoriteId comes from the
     * server again. The row's checkbox has already been switched on by the click handler before
     * this call.
     */
    private void initDataAdd(String fundId) {

        OkHttpUtils
                .postString()
                .addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
                .url("https://api.funds.example/apiv3/favorites/fundFavs?accessToken=" + accessToken)
                .content(new Gson().toJson(new ChoiceBean(fundId)))
                .build()
                .execute(new com.brisato.qdao.okhttphelper.okhttp.callback.Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        // The body is read in full once here. A status other than 201 ends this
                        // method by returning null, with no toast and no reload.
                        int code = response.code();
                        ResponseBody body = response.body();
                        String string = body.string();
                        LogUtil.e("code", code + "");
                        if (code == 201) {
                            try {
                                JSONObject jsonObject = new JSONObject(string);
                                // The body must be JSON with an accessToken field. If it is not,
                                // getString throws JSONException, which is caught below, and
                                // neither the toast nor the reload happens. The value read is
                                // discarded.
                                jsonObject.getString("accessToken");
                                // The toast and the reload go through runOnUiThread, so they run
                                // on the main thread whichever thread calls parseNetworkResponse.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast("自选成功");
                                        initData(fundSort,fundType,favs);
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Returning null means onResponse receives null, and it does nothing with
                        // it, so all success handling sits above.
                        return null;
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // The exception message is parsed as JSON shaped like
                        // {"errors":[{"message":...}]}, and each message is toasted in turn. A
                        // null message becomes the text "null" through String.valueOf, which is
                        // not a JSON object, so that case falls to the generic network toast.
                        try {
                            JSONObject jsonObject = new JSONObject(String.valueOf(e.getMessage()));
                            JSONArray errors = jsonObject.getJSONArray("errors");
                            for (int i = 0; i < errors.length(); i++) {
                                JSONObject jsonObject1 = errors.getJSONObject(i);
                                String message = jsonObject1.getString("message");
                                ToastUtil.showToast(message);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            ToastUtil.showToast("网络异常，请稍候再试");
                        }
                        // Reloading after any error brings every row's checkbox back to the
                        // server's state, which undoes the check made by the click.
                        initData(fundSort, fundType, favs);
                    }


                    @Override
                    public void onResponse(Object response) {

                    }
                });
    }
    /**
     * Removes a favourite by sending DELETE to the given URL, which the adapters build from the
     * row's favoriteId and the token. On success the list reloads from offset 0 and a toast
     * confirms the removal.
     */
    private void initDataDelete(String url) {
        requestData(HttpRequest.HttpMethod.DELETE, url, null, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                initData(fundSort, fundType, favs);
                ToastUtil.showToast("取消自选成功");

            }

            @Override
            public void onFailure(HttpException error, String msg) {


            }
        });
    }
    /**
     * Creates a new xUtils HttpUtils for each call and sends the request with the given method,
     * URL, parameters and callback. params may be null, as initDataDelete passes it.
     */
    public void requestData(HttpRequest.HttpMethod httpMethod, String url,
                            RequestParams params, RequestCallBack<String> callBack) {

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(httpMethod, url, params, callBack);
    }
    /**
     * Fetches the page at the given offset with the same sort, type and scope as the current list,
     * and appends it to listdata. The parameter count shadows the field, so the request uses the
     * offset captured when the pull started, even though the caller advances the field right after
     * this call.
     */
    private void initMoreData(String fundSort, String fundType, String favs,int count) {
        progressHUD.show();
        OkHttpUtils
                .get()
                .url("https://api.funds.example/apiv3/funds?fundSort=" + fundSort + "&fundType=" + fundType + "&favs=" + favs + "&accessToken=" + accessToken + "&offset=" + count)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        progressHUD.dismissWithFailure("加载失败");
                        ToastUtil.showToast("网络异常，请稍候再试");
                        // The failed page's offset is asked for again on the next pull.
                        MyChoiceActivity1.this.count = count;
                        refreshListView.onRefreshComplete();
                    }
                    @Override
                    public void onResponse(String response) {
                        progressHUD.dismissWithSuccess("加载成功");
                        LogUtil.e("MyChoiceActivity1", response);
                        fundRankingBean = JsonUtil.parseJsonToBean(response, FundRanking.class);
                        // An empty data list ends paging with a "no more data" toast and leaves
                        // listdata and the adapter untouched.
                        final List<FundRanking.data> data = fundRankingBean.data;
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if (data.size()==0){
                                    ToastUtil.showToast("没有更多数据了");
                                    refreshListView.onRefreshComplete();
                                }else {

                                // Appending shows up in the table because the installed adapter
                                // holds this same list object. After a new initData, listdata and
                                // the new adapter both point at the newly loaded list.
                                listdata.addAll(data);
                                // notifyDataSetChanged must go to the adapter initData installed,
                                // so the same "select" test is repeated here to pick myAdapter2 or
                                // myAdapter.
                                String select = SharedPreferencesUitl.getStringData(getBaseContext(), "select", "");
                                if (select.equals("2") || select.equals("6")) {
                                    myAdapter2.notifyDataSetChanged();
                                } else {
                                    myAdapter.notifyDataSetChanged();
                                }
                                refreshListView.onRefreshComplete();}
                            }
                        });

                    }
                });
    }
    /**
     * Replaces the list with search results from the given URL, which carries only the filter
     * text, with no token, sort, type or scope. It always builds MyAdapter, whatever type is
     * selected. When totalCount is 0 it shows a dialog and still installs the empty list.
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
                LogUtil.e("MyChoiceActivity1", response);
                fundRankingBean = JsonUtil.parseJsonToBean(response, FundRanking.class);
                listdata = fundRankingBean.data;
                // totalCount comes from the response body, not from the size of data. A response
                // whose totalCount is 0 triggers the dialog even if data has rows.
                int totalCount = fundRankingBean.totalCount;
                if (totalCount==0){
                    WindowUtils.OkDialog(MyChoiceActivity1.this, "温馨提示", "您所搜索的内容有误，请重新搜索", "确定");
                }


                CommonUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        myAdapter.notifyDataSetChanged();
                        refreshListView.onRefreshComplete();
                    }
                });
                myAdapter = new MyAdapter(listdata, MyChoiceActivity1.this);
                mListView1.setAdapter(myAdapter);
            }
        });
    }

    /**
     * Clearing the four stored choices makes the next launch start from defaults. An empty
     * "select" or "select1" makes those popups check their first option, and onCreate writes
     * select2 again.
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
     * Wires the back and search buttons, the three filter bars and the seven sort boxes. Each
     * filter bar builds its popup fresh, shows it under ll, and highlights its own label in red
     * with the open-arrow icon. The popup's dismiss listener undoes that highlight. All sort boxes
     * share onCheckedChanged.
     */
    private void initOnclick() {

        iv_back.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onClick(View v) {
                // A click runs only when CommonUtil.isFastDoubleClick reports that it is not a
                // rapid repeat. This check sits inside NoDoubleClickListener, and the same pattern
                // is used by the other handlers in this class.
                if (!CommonUtil.isFastDoubleClick()) {
                    finish();
                }

            }
        });
        iv_search.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(),FundSearchActivity.class);
                    // The current favs value goes to the search screen, so it knows whether the
                    // favourites or the all-funds scope is active.
                    intent.putExtra("favs",favs);
                    startActivity(intent);
                }
            }
        });
        ll1.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    // showPopupWindow1 assigns the popupWindow field, so it must run before
                    // showAsDropDown reads that field. The same order holds for the other two
                    // filter bars.
                    showPopupWindow1();
                    popupWindow.showAsDropDown(ll);
                    ll1_1.setTextColor(Color.parseColor("#cf0100"));
                    iv1_1.setBackground(getResources().getDrawable(R.drawable.fundchoose2));

                }

            }
        });
        ll2.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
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
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    showPopupWindow3();
                    popupWindow.showAsDropDown(ll);
                    ll3_3.setTextColor(Color.parseColor("#cf0100"));
                    iv3_3.setBackground(getResources().getDrawable(R.drawable.fundchoose2));
                }
            }
        });





        tv1.setOnCheckedChangeListener(this);
        tv2.setOnCheckedChangeListener(this);
        tv3.setOnCheckedChangeListener(this);
        tv4.setOnCheckedChangeListener(this);
        tv5.setOnCheckedChangeListener(this);
        tv6.setOnCheckedChangeListener(this);
        tv7.setOnCheckedChangeListener(this);

    }

    /**
     * Looks up the views that initOnclick and the popups need before any click handler is
     * attached. ll is looked up here and again in onCreate, to the same view.
     */
    private void initId() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        title = (LinearLayout) findViewById(R.id.title);
        ll = (LinearLayout) findViewById(R.id.ll);
        iv_search=(ImageView)findViewById(R.id.iv_search);
        frameGone = (LinearLayout) findViewById(R.id.frame_gone);

    }

    /**
     * Builds the sort popup with three options: tv_10 sends fundSort "-1", tv_11 "-riskCoef" and
     * tv_12 "+riskCoef". Each choice closes the popup, resets count, stores its id under "select1"
     * so the popup reopens with it checked, and reloads from offset 0. The header shown afterwards
     * depends only on the stored type, not on this choice.
     */
    private void showPopupWindow1() {
        View contentView = LayoutInflater.from(MyChoiceActivity1.this).inflate(
                R.layout.popupwindow_one, null);
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
// 测量
        TextView mTextView = (TextView) contentView.findViewById(R.id.tv_10);
        mTextView.measure(w, h);
        int width = mTextView.getMeasuredWidth();
        int height = mTextView.getMeasuredHeight();
        // The popup spans the screen width and wraps its content height. A new PopupWindow
        // replaces the field each time, so closePopupWindow acts on the most recently built one.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus, a background drawable and outside touches are all enabled, so a touch outside the
        // popup dismisses it. Of the two outside-touchable calls, the later one with true is the
        // one that takes effect.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // frameGone is shown as an overlay while the popup is open. The dismiss listener hides it
        // again, whether the popup closed through a choice or through an outside tap.
        frameGone.setVisibility(View.VISIBLE);
        tv_10 = (RadioButton) contentView.findViewById(R.id.tv_10);
        tv_11 = (RadioButton) contentView.findViewById(R.id.tv_11);
        tv_12 = (RadioButton) contentView.findViewById(R.id.tv_12);
        LinearLayout ll_popone = (LinearLayout) contentView.findViewById(R.id.ll_popone);
        ll_popone.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv_10.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    closePopupWindow();
                    ToastUtil.showToast("综合排序");
                    count=20;
                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", "");
                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "select1", "10");
                    ll1_1.setText("综合排序");
                    ll1_1.setTextColor(Color.parseColor("#4c4c4c"));
                    iv1_1.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
                    // The header follows the stored type, not this sort choice: types "2" and "6"
                    // keep mHead2, every other value keeps mHead. This keeps the header consistent
                    // with the adapter initData is about to pick.
                    String select = SharedPreferencesUitl.getStringData(getBaseContext(), "select", "");
                    if (select.equals("2") || select.equals("6")) {
                        mHead.setVisibility(View.GONE);
                        mHead2.setVisibility(View.VISIBLE);
                    } else {
                        mHead.setVisibility(View.VISIBLE);
                        mHead2.setVisibility(View.GONE);
                    }

                    fundSort = "-1";
                    initData(fundSort,fundType,favs);

                }
            }
        });

        tv_11.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    closePopupWindow();
                    ToastUtil.showToast("风险低优先");
                    count=20;
                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "select1", "11");
                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", "9");
                    ll1_1.setText("风险低优先");
                    ll1_1.setTextColor(Color.parseColor("#4c4c4c"));
                    iv1_1.setBackground(getResources().getDrawable(R.drawable.fundchoose1));

                    String select = SharedPreferencesUitl.getStringData(getBaseContext(), "select", "");
                 if (select.equals("2") || select.equals("6")) {
                     mHead.setVisibility(View.GONE);
                     mHead2.setVisibility(View.VISIBLE);
                 } else {
                     mHead.setVisibility(View.VISIBLE);
                     mHead2.setVisibility(View.GONE);
                 }
                    fundSort = "-riskCoef";
                    initData(fundSort,fundType,favs);
                }
            }
        });

        tv_12.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    closePopupWindow();
                    ToastUtil.showToast("风险高优先");
                    count = 20;
                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "select1", "12");
                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", "10");
                    ll1_1.setText("风险高优先");
                    ll1_1.setTextColor(Color.parseColor("#4c4c4c"));
                    iv1_1.setBackground(getResources().getDrawable(R.drawable.fundchoose1));

                    String select = SharedPreferencesUitl.getStringData(getBaseContext(), "select", "");
                    if (select.equals("2") || select.equals("6")) {
                        mHead.setVisibility(View.GONE);
                        mHead2.setVisibility(View.VISIBLE);
                    } else {
                        mHead.setVisibility(View.VISIBLE);
                        mHead2.setVisibility(View.GONE);
                    }
                    fundSort = "+riskCoef";
                    initData(fundSort,fundType,favs);

                }
            }
        });
        // 恢复上次选中的排序项
        select1 = SharedPreferencesUitl.getStringData(getApplicationContext(), "select1", "");
        if (select1.equals("10")) {
            tv_10.setChecked(true);

        } else if (select1.equals("11")) {
            tv_11.setChecked(true);

        } else if (select1.equals("12")) {
            tv_12.setChecked(true);

        } else {
            tv_10.setChecked(true);

        }
        // setDrawableRight2 resizes the right-hand drawable of each option, so each option in this
        // layout needs one.
        setDrawableRight2(tv_10);
        setDrawableRight2(tv_11);
        setDrawableRight2(tv_12);
        // Returning false from the interceptor lets every touch go on to the popup's normal
        // handling, including the dismissal on outside touches.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Whatever way the popup closes, this restores the bar's grey label and closed-arrow icon
        // and hides the overlay.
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
     * Builds the fund-type popup with twelve options. Each option stores its own code under
     * "select" and another value under "refresh", sets fundType, reloads from offset 0 and chooses
     * the header. tv_2 and tv_6, which store "2" and "6", show mHead2, and the others show mHead.
     * This is the same split initData uses to choose MyAdapter2 or MyAdapter.
     */
    private void showPopupWindow2() {
        View contentView = LayoutInflater.from(MyChoiceActivity1.this).inflate(
                R.layout.popupwindow_two, null);
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        TextView mTextView = (TextView) contentView.findViewById(R.id.tv_1);
        mTextView.measure(w, h);
        int width = mTextView.getMeasuredWidth();
        int height = mTextView.getMeasuredHeight();
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    closePopupWindow();
                    ToastUtil.showToast("全部类型");
                    count=20;
                    // tv_1 stores "1" and clears "refresh". The fundType "-1" it sends is the same
                    // value onCreate starts with.
                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "select", "1");
                    ll2_2.setText("全部类型");
                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", "");
                    fundType = "-1";
                    initData(fundSort, fundType, favs);
                    mHead.setVisibility(View.VISIBLE);
                    mHead2.setVisibility(View.GONE);
                    ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
                    iv2_2.setBackground(getResources().getDrawable(R.drawable.fundchoose1));

                }
            }
        });
        tv_2.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    closePopupWindow();
                    ToastUtil.showToast("货币型");
                    count=20;
                    // "2" under "select" is one of the two values that switch initData to
                    // MyAdapter2, so mHead2 is shown to match.
                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "select", "2");
                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", "1");
                    ll2_2.setText("货币型");
                    fundType = "4";
                    initData(fundSort, fundType, favs);
                    mHead.setVisibility(View.GONE);
                    mHead2.setVisibility(View.VISIBLE);
                    ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
                    iv2_2.setBackground(getResources().getDrawable(R.drawable.fundchoose1));

                }
            }
        });
        tv_3.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    closePopupWindow();
                    ToastUtil.showToast("债券型");
                    count=20;
                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "select", "3");
                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", "2");
                    ll2_2.setText("债券型");
                    fundType = "2";
                    initData(fundSort, fundType, favs);
                    mHead.setVisibility(View.VISIBLE);
                    mHead2.setVisibility(View.GONE);
                    ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
                    iv2_2.setBackground(getResources().getDrawable(R.drawable.fundchoose1));

                }
            }
        });
        tv_4.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    closePopupWindow();
                    ToastUtil.showToast("股票型");
                    count=20;
                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "select", "4");
                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", "3");
                    ll2_2.setText("股票型");
                    fundType = "1";
                    initData(fundSort, fundType, favs);
                    mHead.setVisibility(View.VISIBLE);
                    mHead2.setVisibility(View.GONE);
                    ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
                    iv2_2.setBackground(getResources().getDrawable(R.drawable.fundchoose1));

                }
            }
        });
        tv_5.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    closePopupWindow();
                    ToastUtil.showToast("混合型");
                    count=20;

                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "select", "5");
                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", "4");
                    ll2_2.setText("混合型");
                    fundType = "3";
                    initData(fundSort, fundType, favs);
                    mHead.setVisibility(View.VISIBLE);
                    mHead2.setVisibility(View.GONE);
                    ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
                    iv2_2.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
                }
            }
        });
        tv_6.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    closePopupWindow();
                    ToastUtil.showToast("理财型");
                    count=20;

                    // Like tv_2, storing "6" routes initData to MyAdapter2, so mHead2 replaces
                    // mHead. Here the header is switched before the reload call.
                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "select", "6");
                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", "5");
                    mHead.setVisibility(View.GONE);
                    mHead2.setVisibility(View.VISIBLE);
                    fundType = "11";
                    initData(fundSort, fundType, favs);

                    ll2_2.setText("理财型");
                    ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
                    iv2_2.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
                }
            }
        });
        tv_7.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    closePopupWindow();
                    ToastUtil.showToast("指数型");
                    count=20;
                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "select", "7");
                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", "6");
                    ll2_2.setText("指数型");
                    fundType = "6";
                    initData(fundSort, fundType, favs);
                    mHead.setVisibility(View.VISIBLE);
                    mHead2.setVisibility(View.GONE);
                    ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
                    iv2_2.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
                }
            }
        });
        tv_8.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    closePopupWindow();
                    ToastUtil.showToast("QDII");
                    count=20;
                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "select", "8");
                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", "7");
                    ll2_2.setText("QDII");
                    fundType = "7";
                    initData(fundSort, fundType, favs);
                    mHead.setVisibility(View.VISIBLE);
                    mHead2.setVisibility(View.GONE);
                    ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
                    iv2_2.setBackground(getResources().getDrawable(R.drawable.fundchoose1));

                }
            }
        });
        tv_9.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    closePopupWindow();
                    ToastUtil.showToast("FOF");
                    count=20;

                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "select", "9");
                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", "8");
                    ll2_2.setText("FOF");
                    fundType = "10";
                    initData(fundSort, fundType, favs);
                    mHead.setVisibility(View.VISIBLE);
                    mHead2.setVisibility(View.GONE);
                    ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
                    iv2_2.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
                }
            }
        });
        tv_15.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    closePopupWindow();
                    ToastUtil.showToast("保本型");
                    count=20;

                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "select", "15");
                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", "12");
                    ll2_2.setText("保本型");
                    fundType = "5";
                    initData(fundSort, fundType, favs);
                    mHead.setVisibility(View.VISIBLE);
                    mHead2.setVisibility(View.GONE);
                    ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
                    iv2_2.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
                }
            }
        });
        tv_16.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    closePopupWindow();
                    ToastUtil.showToast("ETF");
                    count=20;
                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "select", "16");
                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", "13");
                    ll2_2.setText("ETF");
                    fundType = "8";
                    initData(fundSort, fundType, favs);
                    mHead.setVisibility(View.VISIBLE);
                    mHead2.setVisibility(View.GONE);
                    ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
                    iv2_2.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
                }
            }
        });
        tv_17.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    closePopupWindow();
                    ToastUtil.showToast("LOF");
                    count=20;

                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "select", "17");
                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", "14");
                    ll2_2.setText("LOF");
                    fundType = "9";
                    initData(fundSort, fundType, favs);
                    mHead.setVisibility(View.VISIBLE);
                    mHead2.setVisibility(View.GONE);
                    ll2_2.setTextColor(Color.parseColor("#4c4c4c"));
                    iv2_2.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
                }
            }
        });
        // Restores the checked option from "select". The values tested are exactly the ones the
        // handlers above store, and an empty or unknown value checks tv_1.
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
        }else {
            tv_1.setChecked(true);
        }
        // Each of the twelve options needs a right-hand drawable in the layout, or
        // setDrawableRight2 throws.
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
     * Plays a combined scale and fade-in on container. The scale grows from nothing to full size,
     * pivoting on its horizontal centre and top edge, over 500 ms, and the fade runs from
     * transparent to opaque over 800 ms. Both animations run together in one AnimationSet started
     * on the view.
     */
    private void setPopupAnimation(View container) {
        //透明动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float v) {
                return v * 10;
            }
        });

        alphaAnimation.setDuration(800);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1f, 0, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
        scaleAnimation.setDuration(500);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        container.startAnimation(animationSet);
    }

    /**
     * Builds the scope popup. tv_13 switches favs to "0" and reloads. tv_14 switches favs to "1"
     * and reloads only when a token is present; otherwise it hides the list and asks the user to
     * log in. The checked option is restored from "select2", and an empty or unknown value checks
     * tv_13.
     */
    private void showPopupWindow3() {
        View contentView = LayoutInflater.from(MyChoiceActivity1.this).inflate(
                R.layout.popupwindow_three, null);
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
// 测量
        TextView mTextView = (TextView) contentView.findViewById(R.id.tv_13);
        mTextView.measure(w, h);
        int width = mTextView.getMeasuredWidth();
        int height = mTextView.getMeasuredHeight();

        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        frameGone.setVisibility(View.VISIBLE);
        tv_13 = (RadioButton) contentView.findViewById(R.id.tv_13);
        tv_14 = (RadioButton) contentView.findViewById(R.id.tv_14);

        LinearLayout ll_popone = (LinearLayout) contentView.findViewById(R.id.ll_popone);
        ll_popone.setBackgroundColor(Color.parseColor("#FFFFFF"));
        select2 = SharedPreferencesUitl.getStringData(getApplicationContext(), "select2", "");
        if (select2.equals("13")) {
            tv_13.setChecked(true);
        } else if (select2.equals("14")) {
            tv_14.setChecked(true);
        } else {
            tv_13.setChecked(true);
        }
        tv_13.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    closePopupWindow();
                    // The list is made visible again because tv_14 may have hidden it for a user
                    // without a token.
                    refreshListView.setVisibility(View.VISIBLE);
                    ToastUtil.showToast("全部基金");
                    count=20;
                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "refresh", "");
                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "select2", "13");
                    ll3_3.setText("全部基金");
                    favs = "0";
                    initData(fundSort, fundType, favs);
                    String select = SharedPreferencesUitl.getStringData(getBaseContext(), "select", "");
                    if (select.equals("2") || select.equals("6")) {
                        mHead.setVisibility(View.GONE);
                        mHead2.setVisibility(View.VISIBLE);
                    } else {
                        mHead.setVisibility(View.VISIBLE);
                        mHead2.setVisibility(View.GONE);
                    }
                    ll3_3.setTextColor(Color.parseColor("#4c4c4c"));
                    iv3_3.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
                }
            }
        });
        tv_14.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    closePopupWindow();
                    ll3_3.setText("我的自选");
                    count=20;
                    ll3_3.setTextColor(Color.parseColor("#4c4c4c"));
                    iv3_3.setBackground(getResources().getDrawable(R.drawable.fundchoose1));
                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "select2", "14");
                    String select = SharedPreferencesUitl.getStringData(getBaseContext(), "select", "");
                    if (select.equals("2") || select.equals("6")) {
                        mHead.setVisibility(View.GONE);
                        mHead2.setVisibility(View.VISIBLE);
                    } else {
                        mHead.setVisibility(View.VISIBLE);
                        mHead2.setVisibility(View.GONE);
                    }

                    // Without a token, favs keeps its previous value and no request is sent, and
                    // the list stays hidden until tv_13 is chosen.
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
     * Shows a search popup near the top of the screen and dims the activity window to alpha 0.6
     * until the popup is dismissed. Pressing Enter in the field runs initSearchData with the typed
     * text and closes the popup, while the tv_search button only closes it. It also resets count
     * to 20 and sets refreshState to false, after which pulls on the list are ignored.
     */
    private void showPopupWindow4() {
        count=20;
        refreshState =false;
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int top = frame.top - 25;
        View parentView = getLayoutInflater().inflate(R.layout.activity_fundranking,null);
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_fundsearch, null);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
        et_search=(EditText)contentView.findViewById(R.id. et_search);
        tv_search=(TextView)contentView.findViewById(R.id.tv_search);
        tv_search.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                closePopupWindow();
            }
        });
        setDrawableLeft(et_search);
        // The final true in the constructor makes the popup focusable, so the EditText can receive
        // key events from the soft keyboard.
        popupWindow = new PopupWindow(contentView,LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    String serach = et_search.getText().toString();
                    // Uri.encode escapes the typed text, so spaces and non-ASCII characters fit in
                    // the filter query parameter.
                    initSearchData("https://api.funds.example/apiv3/funds?filter=" + Uri.encode(serach));
                    closePopupWindow();
                    handled = true;
                }
                return handled;
            }
        });
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.showAtLocation(parentView, Gravity.TOP | Gravity.LEFT,0,70);
        // Dismissal restores full window opacity, which undoes the 0.6 alpha set when the popup
        // opened.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Dismisses the current popup only if one exists and is showing, then clears the field so that
     * a second call does nothing. Dismissal runs that popup's OnDismissListener, which hides the
     * overlay and restores the filter bar's colours, and re is then repainted white.
     */
    private void closePopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            re.setBackgroundColor(Color.parseColor("#FFFFFF"));

        }
    }



    /**
     * Converts dp to pixels using the display density, adding 0.5 before truncation so the result
     * rounds to the nearest pixel. Example: 16 dp at density 2.0 gives 32.5, which truncates to
     * 32. 15 dp at density 1.5 gives 22.5 + 0.5 = 23.
     */
    public int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
    /**
     * Gives the RadioButton's right drawable (index 2 of left, top, right, bottom) the box from
     * -60 to -35 across and 0 to 15 down, so it is 25 by 15 px and moved left of its slot.
     * setCompoundDrawables uses these bounds as set and leaves the other three sides empty. v must
     * be a RadioButton with a right drawable, or the cast or setBounds throws.
     */
    public static void setDrawableRight(View v){
        Drawable drawable = ((RadioButton) v).getCompoundDrawables()[2];
        drawable.setBounds(-60, 0, -35, 15);
        ((RadioButton) v).setCompoundDrawables(null, null,drawable , null);
    }
    /**
     * Same approach with the box from -20 to 26 across and 0 to 26 down, which makes the check
     * mark on the popup options 46 by 26 px, starting 20 px left of its slot.
     */
    public static void setDrawableRight2(View v){
        Drawable drawable = ((RadioButton) v).getCompoundDrawables()[2];
        drawable.setBounds(-20, 0, 26, 26);
        ((RadioButton) v).setCompoundDrawables(null, null,drawable , null);
    }
    /**
     * CheckBox version with the box from -17 to 21 across and 0 to 37 down, which gives 38 by 37
     * px. The other compound drawables are removed.
     */
    public static void setDrawableRight3(View v){
        Drawable drawable = ((CheckBox) v).getCompoundDrawables()[2];
        drawable.setBounds(-17, 0, 21, 37);
        ((CheckBox) v).setCompoundDrawables(null, null,drawable , null);
    }

    /**
     * Gives the EditText's left drawable (index 0) a 40 by 40 px box at its origin and clears the
     * other sides. The field must have a left drawable in its layout.
     */
    public static void setDrawableLeft(View v){
        Drawable drawable = ((EditText) v).getCompoundDrawables()[0];
        drawable.setBounds(0, 0, 40, 40);

        ((EditText) v).setCompoundDrawables(drawable, null,null , null);
    }


    /**
     * Every header box toggles the sort direction for its column. A checked box sends the "-" form
     * of the field name and an unchecked box the "+" form, and the list reloads from offset 0 with
     * count reset. The active column gets the fundranking2 or fundranking3 icon and red text,
     * while the other columns in the same header get fundranking1 and grey text.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        count = 20;
        switch (buttonView.getId()) {
            case R.id.tv1:
                // tv1 starts checked, so the first tap on it unchecks it and sends "+month".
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
                // Only the icons and colours of the other boxes are reset, and their checked state
                // stays. Returning to a column therefore continues from the direction it was last
                // left in. Example: with tv1 checked, tapping tv2 sends "-month3"; tapping tv1
                // again unchecks it and sends "+month".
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
                    // Only this column empties the list and refreshes MyAdapter before reloading,
                    // so its rows disappear until the new page arrives. It relies on myAdapter
                    // being the installed adapter, which is the case while mHead, where tv3 lives,
                    // is the visible header.
                    listdata.clear();
                    myAdapter.notifyDataSetChanged();
                    fundSort = "-month6";
                    initData(fundSort, fundType, favs);
                    iv3.setImageResource(R.drawable.fundranking2);
                    tv3.setTextColor(Color.parseColor("#b02125"));
                } else {
                    listdata.clear();
                    myAdapter.notifyDataSetChanged();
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
            // tv6 and tv7 are the only boxes in mHead2, so each one resets just the other.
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
            default:
                break;
        }

    }


    /**
     * Row adapter for the table shown under mHead. Each row shows fund code and name, a favourite
     * checkbox, five return percentages and unit net value, inside a horizontal scroll view that
     * follows the header's scroll position. It renders the list it was given by reference, so
     * changes to listdata show after notifyDataSetChanged.
     */
    @SuppressLint({"NewApi", "NewApi"})
    public class MyAdapter extends BaseAdapter {
        private Context context;
        private List<FundRanking.data> list;

        public MyAdapter(List<FundRanking.data> listdata, Context context) {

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

        // Views looked up once per inflated row and reused through the row's tag when the ListView
        // recycles it.
        class ViewHolder {
            HorizontalScrollView scrollView;
            CheckBox checkbox, checkbox1;
            TextView tv_month, tv_3month, tv_6month, tv_year, tv_tyear,
                    tv_fundcode, tv_fundsname, tv_riskcoef;

        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parentView) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item2, null);
                holder = new ViewHolder();
                MyHScrollView scrollView1 = (MyHScrollView) convertView
                        .findViewById(R.id.horizontalScrollView1);
                holder.scrollView = scrollView1;
                holder.checkbox = (CheckBox) convertView
                        .findViewById(R.id.checkbox);
                holder.tv_riskcoef = (TextView) convertView.findViewById(R.id.tv_riskcoef);
                holder.tv_year = (TextView) convertView.findViewById(R.id.tv_year);
                holder.tv_6month = (TextView) convertView.findViewById(R.id.tv_6month);
                holder.tv_3month = (TextView) convertView.findViewById(R.id.tv_3month);
                holder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
                holder.tv_tyear = (TextView) convertView.findViewById(R.id.tv_tyear);
                holder.tv_fundsname = (TextView) convertView.findViewById(R.id.tv_fundsname);
                holder.tv_fundcode = (TextView) convertView.findViewById(R.id.tv_fundcode);

                // Each newly inflated row registers its own scroll view with the header's scroll
                // view, so scrolling the header scrolls every row inflated so far. Recycled rows
                // keep the registration made when they were first inflated.
                MyHScrollView headSrcrollView = (MyHScrollView) mHead.findViewById(R.id.horizontalScrollView1);
                headSrcrollView.AddOnScrollChangedListener(new OnScrollChangedListenerImp(scrollView1));
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            final FundRanking.data fund = list.get(position);
            // df gives two decimals and df2 four, both with US symbols so the decimal separator is
            // a dot. Example: 3.456 formats as "3.46" and 1.2 as "1.2000".
            DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
            DecimalFormat df2 = new DecimalFormat("##0.0000", new DecimalFormatSymbols(Locale.US));
            holder.tv_riskcoef.setTextColor(Color.parseColor("#2b2b2b"));

            // A null favoriteId means the fund is not a favourite. The box is set on each bind
            // because a recycled row still carries the previous fund's state.
            if (null == fund.favoriteId) {
                holder.checkbox.setChecked(false);
                holder.checkbox.setBackgroundResource(R.drawable.shoucang_nomal);
            } else {
                holder.checkbox.setChecked(true);
                holder.checkbox.setBackgroundResource(R.drawable.shoucang);
            }
            // Values fill views in this order: month to tv_year, month3 to tv_6month, month6 to
            // tv_3month, year to tv_month, tyear to tv_tyear. Positive is red, zero or negative is
            // green, and a null shows "----" in red. A non-numeric string makes Double.valueOf
            // throw NumberFormatException.
            if (fund.month != null) {
                if (Double.valueOf(fund.month) > 0) {

                    String s = df.format(Double.valueOf(fund.month));
                    holder.tv_year.setText(s + "%");
                    holder.tv_year.setTextColor(Color.parseColor("#e80200"));

                } else if (Double.valueOf(fund.month) <= 0) {

                    String s = df.format(Double.valueOf(fund.month));
                    holder.tv_year.setText(s + "%");
                    holder.tv_year.setTextColor(Color.parseColor("#32b902"));

                }
            } else {
                holder.tv_year.setText("----");
                holder.tv_year.setTextColor(Color.parseColor("#e80200"));
            }
            if (fund.month3 != null) {
                if (Double.valueOf(fund.month3) > 0) {

                    String s = df.format(Double.valueOf(fund.month3));
                    holder.tv_6month.setText(s + "%");
                    holder.tv_6month.setTextColor(Color.parseColor("#e80200"));
                } else if (Double.valueOf(fund.month3) <= 0) {

                    String s = df.format(Double.valueOf(fund.month3));
                    holder.tv_6month.setText(s + "%");
                    holder.tv_6month.setTextColor(Color.parseColor("#32b902"));
                }
            } else {
                holder.tv_6month.setText("----");
                holder.tv_6month.setTextColor(Color.parseColor("#e80200"));
            }

            if (fund.month6 != null) {
                if (Double.valueOf(fund.month6) > 0) {
                    String s = df.format(Double.valueOf(fund.month6));
                    holder.tv_3month.setText(s + "%");
                    holder.tv_3month.setTextColor(Color.parseColor("#e80200"));
                } else if (Double.valueOf(fund.month6) <= 0) {

                    String s = df.format(Double.valueOf(fund.month6));
                    holder.tv_3month.setText(s + "%");
                    holder.tv_3month.setTextColor(Color.parseColor("#32b902"));
                }
            } else {
                holder.tv_3month.setText("----");
                holder.tv_3month.setTextColor(Color.parseColor("#e80200"));
            }
            if (fund.year != null) {
                if (Double.valueOf(fund.year) > 0) {

                    String s = df.format(Double.valueOf(fund.year));
                    holder.tv_month.setText(s + "%");
                    holder.tv_month.setTextColor(Color.parseColor("#e80200"));
                } else if (Double.valueOf(fund.year) <= 0) {

                    String s = df.format(Double.valueOf(fund.year));
                    holder.tv_month.setText(s + "%");
                    holder.tv_month.setTextColor(Color.parseColor("#32b902"));

                }
            } else {
                holder.tv_month.setText("----");
                holder.tv_month.setTextColor(Color.parseColor("#e80200"));
            }
            if (fund.tyear != null) {
                if (Double.valueOf(fund.tyear) > 0) {

                    String s = df.format(Double.valueOf(fund.tyear));
                    holder.tv_tyear.setText(s + "%");
                    holder.tv_tyear.setTextColor(Color.parseColor("#e80200"));

                } else if (Double.valueOf(fund.tyear) <= 0) {

                    String s = df.format(Double.valueOf(fund.tyear));
                    holder.tv_tyear.setText(s + "%");
                    holder.tv_tyear.setTextColor(Color.parseColor("#32b902"));
                }
            } else {
                holder.tv_tyear.setText("----");
                holder.tv_tyear.setTextColor(Color.parseColor("#e80200"));
            }
            // unitNet is shown with four decimals in the last column, and a null value shows
            // "----". Example: "1.2" becomes "1.2000".
            if (fund.unitNet != null) {
                String s = df2.format(Double.valueOf(fund.unitNet));
                holder.tv_riskcoef.setText(s);
            } else {
                holder.tv_riskcoef.setText("----");
            }
            holder.tv_fundcode.setText(fund.fundCode);
            holder.tv_fundsname.setText(fund.fundSName);

            // The listener is set again on every bind, so it captures the fund and position of the
            // row now shown rather than those of the row the view was first inflated for.
            holder.checkbox.setOnClickListener(new NoDoubleClickListener() {// 自选点击
                @Override
                public void onClick(View arg0) {
                    if (!CommonUtil.isFastDoubleClick()) {

                        CheckBox cb = (CheckBox) arg0;
                        // A CheckBox flips its checked state before onClick runs, so isChecked
                        // here is the new state. Checked means add by fundId, and unchecked means
                        // delete by favoriteId. Both paths reload the list on success, which
                        // refreshes favoriteId for the row.
                        if (!TextUtils.isEmpty(accessToken)) {
                            if (cb.isChecked()) {
                                cb.setBackgroundResource(R.drawable.shoucang);
                                // 点赞
                                cb.startAnimation(AnimationUtils.loadAnimation(
                                        MyChoiceActivity1.this, R.anim.dianzan_anim));
                                initDataAdd(fund.fundId);
                                Log.d("zz", "position" + position);
                            } else {
                                // 取消点赞
                                initDataDelete("https://api.funds.example/apiv3/favorites/fundFavs/" + fund.favoriteId + "?accessToken=" + accessToken);
                                cb.startAnimation(AnimationUtils.loadAnimation(
                                        MyChoiceActivity1.this, R.anim.dianzan_anim));
                            }
                        } else {
                            ToastUtil.showToast("请登录后添加");
                        }
                    }

                }

            });


            return convertView;
        }

        // Mirrors the header's scroll offset onto one row's scroll view with smoothScrollTo, where
        // l and t are the header's new horizontal and vertical offsets.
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
     * Row adapter for the layout shown under mHead2, used when the stored type is "2" or "6". Each
     * row shows fund code and name, a favourite checkbox, annualizedYield7day as a percentage and
     * tenThousandIncome. Like MyAdapter, it holds listdata by reference.
     */
    @SuppressLint({"NewApi", "NewApi"})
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

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parentView) {
            ViewHolder holder;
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
            final FundRanking.data fund = list.get(position);
            if (null == fund.favoriteId) {
                holder.checkbox2.setChecked(false);
                holder.checkbox2
                        .setBackgroundResource(R.drawable.shoucang_nomal);
            } else {
                holder.checkbox2.setChecked(true);
                holder.checkbox2.setBackgroundResource(R.drawable.shoucang);
            }
            // Same add-or-delete logic as in MyAdapter: the new checked state decides between
            // initDataAdd and initDataDelete, and without a token only a login toast is shown.
            holder.checkbox2.setOnClickListener(new NoDoubleClickListener() {// 自选点击
                @Override
                public void onClick(View arg0) {
                    if (!CommonUtil.isFastDoubleClick()) {
                        CheckBox cb = (CheckBox) arg0;
                        if (!TextUtils.isEmpty(accessToken)) {
                            if (cb.isChecked()) {
                                cb.setBackgroundResource(R.drawable.shoucang);
                                // 点赞
                                cb.startAnimation(AnimationUtils.loadAnimation(
                                        MyChoiceActivity1.this, R.anim.dianzan_anim));

                                initDataAdd(fund.fundId);
                            } else {
                                // 取消点赞
                                initDataDelete("https://api.funds.example/apiv3/favorites/fundFavs/" + fund.favoriteId + "?accessToken=" + accessToken);
                                cb.startAnimation(AnimationUtils.loadAnimation(
                                        MyChoiceActivity1.this, R.anim.dianzan_anim));
                            }
                        }else {
                            ToastUtil.showToast("请登录后添加");
                        }
                    }

                }
            });

            holder.tv_fundcode.setText(fund.fundCode);
            holder.tv_fundsname.setText(fund.fundSName);
            // annualizedYield7day is multiplied by 100 and shown with four decimals and a percent
            // sign. Example: "0.0321" becomes 3.21, shown as "3.2100%".
            DecimalFormat df2 = new DecimalFormat("##0.0000", new DecimalFormatSymbols(Locale.US));
            if(fund.annualizedYield7day!=null) {
                String s = df2.format(Double.valueOf(fund.annualizedYield7day)*100);
                holder.tv_year.setText(s+"%");
            }else {
                holder.tv_year.setText("----");
            }
            // tenThousandIncome is shown as given, with four decimals. Example: "0.8765" stays
            // "0.8765", and a null value shows "----".
            if(fund.tenThousandIncome!=null) {
                String s = df2.format(Double.valueOf(fund.tenThousandIncome));
                holder.tv_riskcoef.setText(s);
            }else {
                holder.tv_riskcoef.setText("----");
            }
            holder.tv_riskcoef.setTextColor(Color.parseColor("#2b2b2b"));
            // A positive yield is red and a negative one green. Zero and null match neither
            // branch, so no colour is set for them here.
            if(fund.annualizedYield7day!=null) {
            if (Double.valueOf(fund.annualizedYield7day)>0) {
                holder.tv_year.setTextColor(Color.parseColor("#e80200"));
            }else if(Double.valueOf(fund.annualizedYield7day)<0) {
                holder.tv_year.setTextColor(Color.parseColor("#32b902"));
            }}




            return convertView;
        }

        // Only the four text views and the checkbox of item4 are cached; this layout has no
        // horizontal scroll view.
        class ViewHolder {
            CheckBox checkbox2;
            TextView tv_fundcode, tv_fundsname, tv_year, tv_riskcoef;
        }

    }


    /**
     * Touch listener on the list that tells taps from drags. Taps open the details screen, and
     * other gestures are also replayed on the header's horizontal scroll view, so the header, and
     * the rows through their scroll listeners, follow horizontal swipes.
     */
    @SuppressLint("ClickableViewAccessibility")
    class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {

        float x1;
        float x2;
        float y1;
        float y2;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 记录手指按下时的位置
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The down position is the reference for both the tap test on ACTION_UP and the
                // vertical-drag test on ACTION_MOVE.
                x1 = event.getX();
                y1 = event.getY();
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                // 当手指离开时的位置
                x2 = event.getX();
                y2 = event.getY();
                // 移动范围在6像素以内，则视为点击事件
                // 由于onItemClick在这个方法中不执行，所以就在这编辑item的点击事件
                if (Math.abs(x1 - x2) < 6 && Math.abs(y1 - y2) < 6) {
                    // Example: down at (100, 200) and up at (103, 202) moves 3 and 2 px, so it
                    // counts as a tap. The item-click listener is set on each tap rather than
                    // once. Returning false lets the ListView handle this same ACTION_UP, which is
                    // what calls onItemClick, and the header does not receive it.
                    mListView1
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                                        View view, int position, long id) {
                                    //跳转到详情页
                                    int viewMarginTop = view.getTop() + 100 + getResources().getDimensionPixelOffset(R.dimen.bar_view_height);
                                    Intent intent = new Intent();
                                    FundRanking.data  data = (FundRanking.data ) mListView1.getItemAtPosition(position);
                                    String fundId = data.fundId;
                                    String favoriteId = data.favoriteId;
                                    intent.setClass(getBaseContext(),FundDetailsActivity.class);
                                    intent.putExtra("fundId",fundId);
                                    intent.putExtra("favoriteId",favoriteId);
                                    intent.putExtra("viewMarginTop",viewMarginTop);
                                    intent.putExtra("viewheight",""+view.getMeasuredHeight());
                                    startActivity(intent);
                                    // Passing 0 for both animations replaces the default activity
                                    // transition with none.
                                    overridePendingTransition(0,0);
                                }
                            });
                    return false;
                }

            }

            // Move events keep updating x2 and y2 so that the drag test below measures the
            // distance from the down position.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                x2 = event.getX();
                y2 = event.getY();
            }
            // 明显的竖直滑动不传给表头，其余事件都让表头跟随横向滚动
            if (event.getAction() == MotionEvent.ACTION_MOVE
                    && Math.abs(y1 - y2) > Math.abs(x1 - x2)
                    && Math.abs(y1 - y2) > 10) {
                // Example: down at (100, 200) and a move to (104, 230) gives 30 px vertically
                // against 4 px horizontally, more than 10, so the event goes only to the list and
                // the header does not scroll.
                return false;
            }
            // Every remaining event, including the down and any non-tap up, is fed to the header's
            // scroll view so it tracks the finger. Returning false still lets the list scroll
            // vertically.
            HorizontalScrollView headSrcrollView1 = (HorizontalScrollView) mHead
                    .findViewById(R.id.horizontalScrollView1);

            headSrcrollView1.onTouchEvent(event);

            return false;
        }

    }
}
