/*
 * Runs a keyword fund search screen. Each non-empty edit of the search box sends a GET for
 * matching funds, and the parsed rows fill a pull-up list whose horizontally scrolling rows follow
 * a header row. The five header check boxes re-run the query with a sort order, and pulling up
 * fetches the next page at the offset held in `count`. Full loads replace `listdata` and install a
 * new `MyAdapter`, while page loads append to that same list. The star in each row adds a favorite
 * with a POST or removes it with a DELETE, using the token read from shared preferences.
 */
package com.brisato.qdao.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
 * 搜索基金
 */
@TargetApi(16)
public class FundSearchActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
    /**
     * Search box: its text is copied into `serach` on key presses and text changes, and some
     * refresh branches read it directly.
     */
    private EditText et_search;
    private TextView tv_search;
    private LinearLayout ll;
    private LinearLayout title;
    private CheckBox tv1,tv2,tv3,tv4,tv5;
    private ImageView iv1,iv2,iv3,iv4,iv5,iv_back,iv_delete_search1;
    private TextView tv_back;
    private ArrayList<FundRanking> list;
    /**
     * Last parsed response. `initData`, `initMoreData` and `initSearchData` each overwrite it.
     */
    private FundRanking fundRankingBean;
    private View findViewById;
    private LinearLayout frameGone;
    private LinearLayout mHead;
    private LinearLayout mHead2;
    /**
     * Replaced by a new instance on every full load. `initMoreData` only notifies it after
     * appending, so it must wrap the same list object as `listdata`.
     */
    MyAdapter myAdapter;
    MyAdapter2 myAdapter2;
    private ListView mListView1;
    /**
     * Rows the current `MyAdapter` renders. Full loads replace it, `initMoreData` appends to it,
     * and the sort handler for `tv3` clears it before reloading.
     */
    private List<FundRanking.data> listdata;
    private ZProgressHUD progressHUD;
    /**
     * Result count from the last keyword search; a value of 0 or less hides the list.
     */
    private int totalCount;
    /**
     * Latest search text. It is put raw into query strings, and `initSearchData` compares it
     * against each request URL to drop out-of-date responses.
     */
    private String serach;
    private LinearLayout iv_delete_search;
    /**
     * Chooses which branch of the refresh listener runs: the keyword branch when true, the branch
     * that reads the box text directly otherwise.
     */
    private boolean refreshState=true;
    private PullToRefreshListView refreshListView;
    /**
     * Offset for the next page request. Full loads reset it to 20 because they fetch the first 20
     * rows, and each page request adds 20. For example, after a search the first pull-up asks for
     * offset=20 and the next one for offset=40.
     */
    private int count;
    private RelativeLayout re;
    /**
     * Login token read from preferences with an empty default. When it is empty, tapping a star
     * shows a login prompt instead of sending a request.
     */
    private String accessToken;
    /**
     * Taken from the launching intent's "favs" extra and appended to every listing query.
     */
    private String favs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The token and the intent extra are read before the layout is inflated; neither call
        // depends on the views.
        super.onCreate(savedInstanceState);
        accessToken = SharedPreferencesUitl.getConfigData(getApplicationContext(), "accessToken", "");
        favs = getIntent().getStringExtra("favs");
        count = 20;
        setContentView(R.layout.activity_fundsearch);
        progressHUD = ZProgressHUD.getInstance(this);
        progressHUD.setMessage("加载中");
        progressHUD.setSpinnerType(2);

        // Must run after `setContentView`, because it looks up the search views and attaches their
        // listeners.
        initId();

        //设置属性
        mHead = (LinearLayout) findViewById(R.id.head);
        // The header stays hidden until the search box holds non-blank text (see
        // `afterTextChanged`).
        mHead2 = (LinearLayout) findViewById(R.id.head2);
        //可左右滑动的List
        mHead.setVisibility(View.GONE);
        refreshListView = (PullToRefreshListView) findViewById(R.id.listView1);
        // Only pulling up from the list end is enabled, so in practice the refresh callback serves
        // page loading.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        // Picks a full reload or a page load from the current mode, and picks the filter from
        // `serach` or from the box text according to `refreshState`.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            private String refresh;
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshState==true) {//关键字
                    if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                initData("https://api.fundapp.example/apiv3/funds?filter=" + serach + "&favs="+favs);
                                // If the progress dialog is still showing, the refresh indicator
                                // is left running; the response callback of `initData` ends it.
                                if (!progressHUD.isShowing()) {
                                    refreshListView.onRefreshComplete();
                                }
                            }
                        });
                    } else {
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // With a blank box the refresh indicator is simply ended, so no
                                // page is requested without a filter.
                                if (et_search.getText().toString().trim().isEmpty()){
                                    refreshListView.onRefreshComplete();
                                }else{
                                    // `count` is advanced right after the request is issued,
                                    // before any response, so a failed page still moves the offset
                                    // on by 20.
                                    initMoreData("https://api.fundapp.example/apiv3/funds?filter=" + serach + "&offset=" + count + "&favs="+favs);
                                    count = count + 20;
                                }
                            }
                        });
                    }
                } else {//下拉框筛选
                    if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                initData("https://api.fundapp.example/apiv3/funds?filter=" + et_search.getText().toString()+"&favs="+favs);
                                refreshListView.onRefreshComplete();
                            }
                        });
                    }else{
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // Refreshes the current rows before the next page is requested;
                                // the appended rows arrive later through `initMoreData`.
                                myAdapter.notifyDataSetChanged();
                                initMoreData("https://api.fundapp.example/apiv3/funds?filter=" + et_search.getText().toString() + "&offset=" + count + "&favs="+favs);
                                count = count + 20;
                            }
                        });
                    }
                }
            }
        });
        // The inner `ListView` that actually holds the rows; click and touch handlers go on it,
        // not on the pull-to-refresh wrapper.
        mListView1 = refreshListView.getRefreshableView();
        //去掉listview条目被选中的状态，设置条目之间的空隙
        mListView1.setSelector(android.R.color.transparent);
        mListView1.setDividerHeight(0);
        re = (RelativeLayout) findViewById(R.id.re);

        // Every touch on the list is also fed to the header's horizontal scroller (see
        // `ListViewAndHeadViewTouchLinstener`).
        mListView1.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        mListView1.setOnItemClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view, int position) {
                // The vertical position passed to the detail screen is the row top plus 100 plus
                // the bar height in pixels. For example, a row top of 300 with a 144 px bar gives
                // 544.
                int viewMarginTop = view.getTop()+100+getResources().getDimensionPixelOffset(R.dimen.bar_view_height);
                // The item is taken from the list view itself, so the position is resolved against
                // the adapter currently installed.
                FundRanking.data data = (FundRanking.data) mListView1.getItemAtPosition(position);
                String fundId = data.fundId;
                String favoriteId = data.favoriteId;
                Intent intent = new Intent(getBaseContext(), FundDetailsActivity.class);
                intent.putExtra("fundId", fundId);
                intent.putExtra("favoriteId", favoriteId);
                intent.putExtra("viewMarginTop",viewMarginTop);
                // The row height is sent as a String, while the margin above is sent as an int.
                intent.putExtra("viewheight",""+view.getMeasuredHeight());
                startActivity(intent);
                // Passing 0 and 0 suppresses the default activity transition, leaving any
                // animation to the detail screen.
                overridePendingTransition(0, 0);
            }
        });
        // The column check boxes and arrow images are looked up inside `mHead`, not in the
        // activity root.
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

        // Must come after the header look-ups above, because it registers listeners on those check
        // boxes.
        initOnclick();

    }


    /**
     * 根据URL获得筛选基金的网络数据
     *
     * @param url 筛选的URL
     */
    private void initData(final String url) {
        // Resetting `count` here makes the next pull-up ask for offset=20, matching the 20 rows a
        // full load returns.
        count = 20;
        // The progress dialog is shown here and dismissed in both `onError` and `onResponse`.
        progressHUD.show();
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        progressHUD.dismissWithFailure("加载失败");
                        ToastUtil.showToast("网络异常，请稍候再试");
                    }

                    @Override
                    public void onResponse(final String response) {
                        progressHUD.dismissWithSuccess("加载成功");
                        LogUtil.e("FundRankingActivity", response);
                        fundRankingBean = JsonUtil.parseJsonToBean(response, FundRanking.class);
                        // `listdata` now points at the fresh list, which the adapter created below
                        // will wrap.
                        listdata = fundRankingBean.data;
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // This posted block refreshes the adapter and ends the
                                // pull-to-refresh indicator.
                                myAdapter.notifyDataSetChanged();
                                refreshListView.onRefreshComplete();
                            }
                        });

                        // A new adapter over the fresh list replaces the old one, so later appends
                        // from `initMoreData` land in this list.
                        myAdapter = new MyAdapter(listdata, FundSearchActivity.this);
                        mListView1.setAdapter(myAdapter);
                    }
                });

    }
    /**
     *加入自选
     * */
    private void initDataAdd(String fundId) {
        // Sends the fund id as JSON built from `ChoiceBean`, with the app version in a header and
        // the token in the query string.
        OkHttpUtils.postString()
                .addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
                .url("https://api.fundapp.example/apiv3/favorites/fundFavs?accessToken="+accessToken)
                .content(new Gson().toJson(new ChoiceBean(fundId)))
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        int code = response.code();
                        ResponseBody body = response.body();
                        // The body is read once here; it is not available again later.
                        final String string = body.string();
                        LogUtil.e("code",""+code);
                        if (code==201){
                            try {
                                JSONObject jsonObject = new JSONObject(string);
                                // This local value shadows the field and is scoped to the `try`
                                // block. The reload below uses the field token. If the key is
                                // missing, the `JSONException` skips the success toast but the
                                // reload still runs.
                                String accessToken = jsonObject.getString("accessToken");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast("自选成功");
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // After a 201 response the search is re-run on the UI thread, so the
                            // row shows the new `favoriteId` needed to delete it later.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //刷新加入自选后的搜索数据
                                    initData("https://api.fundapp.example/apiv3/funds?filter=" + serach + "&accessToken=" +accessToken + "&favs="+ favs);
                                }
                            });
                        }
                        // `onResponse` receives this null value and ignores it.
                        return null;
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        try {
                            JSONObject jsonObject = new JSONObject(e.getMessage().toString());
                            JSONArray errors = jsonObject.getJSONArray("errors");
                            for (int i = 0; i < errors.length(); i++) {
                                JSONObject task = errors.getJSONObject(i);
                                String message = task.getString("message");
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(Object response) {

                    }


                });

    }
    /**
     *删除自选
     * */
    private void initDataDelete(final String url) {
        // Sends the DELETE through xUtils instead of OkHttp. The row's star image was already
        // switched before this call, and only success shows a toast.
        requestData(HttpRequest.HttpMethod.DELETE, url, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ToastUtil.showToast("取消自选成功");
            }

            @Override
            public void onFailure(HttpException e, final String s) {

            }
        });

    }

    /**
     * 访问网络请求数据
     *
     * @param httpMethod  请求方式
     * @param url         请求地址
     * @param requestData 请求的数据
     * @param back        返回的数据监听
     */
    public void requestData(HttpRequest.HttpMethod httpMethod, String url, RequestParams requestData, RequestCallBack<String> back) {
        // A new `HttpUtils` instance is created for every call; the result reaches the caller only
        // through `back`.
        HttpUtils http = new HttpUtils();
        http.send(httpMethod, url,
                requestData,
                back);
    }

    /**
     * 滑动加载
     * @param url  请求的URL
     */
    private void initMoreData(final String url) {
        // Unlike `initData`, this neither resets `count` nor replaces the adapter. It needs an
        // earlier full load to have set `listdata` and `myAdapter`.
        progressHUD.show();
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        progressHUD.dismissWithFailure("加载失败");
                        ToastUtil.showToast("网络异常，请稍候再试");
                    }

                    @Override
                    public void onResponse(String response) {
                        progressHUD.dismissWithSuccess("加载成功");
                        LogUtil.e("FundRankingActivity", response);
                        fundRankingBean = JsonUtil.parseJsonToBean(response, FundRanking.class);
                        // Declared final so the UI runnable can append it.
                        final List<FundRanking.data> data = fundRankingBean.data;
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // The append and the notify happen in the same UI-thread step, so
                                // the adapter never sees the list change without being told.
                                listdata.addAll(data);
                                myAdapter.notifyDataSetChanged();
                                refreshListView.onRefreshComplete();
                            }
                        });

                    }
                });
    }

    /**
     * Keeps the header columns and the rows scrolling together horizontally. Each touch on the
     * list drives the header scroller, and the header then moves every registered row through
     * `OnScrollChangedListenerImp`.
     */
    class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 当触摸的时候同步横向滑动条的移动。
            HorizontalScrollView headSrcrollView = (HorizontalScrollView) mHead
                    .findViewById(R.id.horizontalScrollView1);
            // Returning false afterwards lets the list still scroll vertically and receive item
            // clicks.
            headSrcrollView.onTouchEvent(event);
            // 返回false交给子控件继续处理事件
            return false;
        }
    }

    /**
     * Renders fund rows with five return columns, the unit net value and a favorite star. It keeps
     * the reference to the list it is given, so appends made elsewhere appear after
     * `notifyDataSetChanged`.
     */
    public class MyAdapter extends BaseAdapter {
        private List<FundRanking.data> list;
        private Context context;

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
        public long getItemId(int arg0) {
            // The row position doubles as its id.
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder holder;

            // Only a newly inflated row is wired to the header scroller. A recycled row keeps its
            // holder and the scroll listener it was given when it was created.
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
                MyHScrollView headSrcrollView = (MyHScrollView) mHead
                        .findViewById(R.id.horizontalScrollView1);
                // Registers this row's scroller with the header, so header scrolling is copied
                // onto the row.
                headSrcrollView.AddOnScrollChangedListener(new OnScrollChangedListenerImp(scrollView1));

                // Moves the header back to the left edge whenever a row is created, so new rows
                // and the header start aligned.
                headSrcrollView.smoothScrollTo(0, 0);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final FundRanking.data data = list.get(position);
            // US symbols force a dot as the decimal separator whatever the device locale. `df`
            // gives two decimals ("12.3" becomes "12.30"), and `df2` four ("1.2" becomes
            // "1.2000").
            DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
            DecimalFormat df2 = new DecimalFormat("##0.0000", new DecimalFormatSymbols(Locale.US));
            holder.tv_riskcoef.setTextColor(Color.parseColor("#2b2b2b"));
            // Both states are set explicitly because a recycled row may still show the previous
            // fund's star.
            if (data.favoriteId==null) {
                holder.checkbox.setChecked(false);
                holder.checkbox.setBackgroundResource(R.drawable.shoucang_nomal);
            }else{
                holder.checkbox.setChecked(true);
                holder.checkbox.setBackgroundResource(R.drawable.shoucang);
            }
            // Fields and columns are paired as the layout places them: month fills tv_year, month3
            // fills tv_6month, month6 fills tv_3month and year fills tv_month. Zero and positive
            // values are red and negative green. A non-numeric string makes
            // Double.valueOf throw NumberFormatException.
            if (data.month != null) {
                if (Double.valueOf(data.month) >= 0) {
                    // For example, "12.3" shows as "12.30%" on the zero-or-positive branch, and
                    // "-0.5" shows as "-0.50%" on the branch below.
                    String format = df.format(Double.valueOf(data.month));
                    holder.tv_year.setText(format+"%");
                    holder.tv_year.setTextColor(Color.parseColor("#e80200"));
                } else if (Double.valueOf(data.month) < 0) {
                    String format = df.format(Double.valueOf(data.month));
                    holder.tv_year.setText(format+"%");
                    holder.tv_year.setTextColor(Color.parseColor("#32b902"));
                }
            }else{
                // A missing value shows dashes but still takes the same color as the
                // zero-or-positive branch.
                holder.tv_year.setText("----");
                holder.tv_year.setTextColor(Color.parseColor("#e80200"));
            }
            if (data.month3 != null) {
                if (Double.valueOf(data.month3) >= 0) {
                    String format = df.format(Double.valueOf(data.month3));
                    holder.tv_6month.setText(format+"%");
                    holder.tv_6month.setTextColor(Color.parseColor("#e80200"));
                } else if (Double.valueOf(data.month3) < 0) {
                    String format = df.format(Double.valueOf(data.month3));
                    holder.tv_6month.setText(format+"%");
                    holder.tv_6month.setTextColor(Color.parseColor("#32b902"));
                }
            }else{
                holder.tv_6month.setText("----");
                holder.tv_6month.setTextColor(Color.parseColor("#e80200"));
            }
            if (data.month6 != null) {
                if (Double.valueOf(data.month6) >= 0) {
                    String format = df.format(Double.valueOf(data.month6));
                    holder.tv_3month.setText(format+"%");
                    holder.tv_3month.setTextColor(Color.parseColor("#e80200"));
                } else if (Double.valueOf(data.month6) < 0) {
                    String format = df.format(Double.valueOf(data.month6));
                    holder.tv_3month.setText(format+"%");
                    holder.tv_3month.setTextColor(Color.parseColor("#32b902"));
                }
            }else{
                holder.tv_3month.setText("----");
                holder.tv_3month.setTextColor(Color.parseColor("#e80200"));
            }
            if (data.year != null) {
                if (Double.valueOf(data.year) >= 0) {
                    String format = df.format(Double.valueOf(data.year));
                    holder.tv_month.setText(format+"%");
                    holder.tv_month.setTextColor(Color.parseColor("#e80200"));
                } else if (Double.valueOf(data.year) < 0) {
                    String format = df.format(Double.valueOf(data.year));
                    holder.tv_month.setText(format+"%");
                    holder.tv_month.setTextColor(Color.parseColor("#32b902"));
                }
            }else{
                holder.tv_month.setText("----");
                holder.tv_month.setTextColor(Color.parseColor("#e80200"));
            }
            if (data.tyear != null) {
                if (Double.valueOf(data.tyear) >= 0) {
                    String format = df.format(Double.valueOf(data.tyear));
                    holder.tv_tyear.setText(format+"%");
                    holder.tv_tyear.setTextColor(Color.parseColor("#e80200"));
                } else if (Double.valueOf(data.tyear) < 0) {
                    String format = df.format(Double.valueOf(data.tyear));
                    holder.tv_tyear.setText(format+"%");
                    holder.tv_tyear.setTextColor(Color.parseColor("#32b902"));
                }
            }else{
                holder.tv_tyear.setText("----");
                holder.tv_tyear.setTextColor(Color.parseColor("#e80200"));
            }
            // The unit net value goes into `tv_riskcoef` with four decimals; its color was fixed
            // once above.
            if (data.unitNet != null) {
                String format = df2.format(Double.valueOf(data.unitNet));
                holder.tv_riskcoef.setText(format);
            }else{
                holder.tv_riskcoef.setText("----");
            }
            holder.tv_fundcode.setText(data.fundCode);
            holder.tv_fundsname.setText(data.fundSName);
            // A new listener is attached on every bind, so it captures this row's `data` even when
            // the view is recycled.
            holder.checkbox.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onClick(View view) {
                    if (!CommonUtil.isFastDoubleClick()) {
                        CheckBox cb = (CheckBox) view;
                        if (!TextUtils.isEmpty(accessToken)){
                            // A `CheckBox` toggles before its click listener runs, so `isChecked`
                            // here is the state the user just chose.
                            if (cb.isChecked()) {
                                cb.setBackgroundResource(R.drawable.shoucang);
                                cb.startAnimation(AnimationUtils.loadAnimation(FundSearchActivity.this, R.anim.dianzan_anim));
                                //加入自选
                                initDataAdd(data.fundId);
                            } else {
                                cb.setBackgroundResource(R.drawable.shoucang_nomal);
                                //取消自选
                                initDataDelete("https://api.fundapp.example/apiv3/favorites/fundFavs/" + data.favoriteId + "?accessToken=" + accessToken);
                            }
                        }else{
                            ToastUtil.showToast("请登录后添加");
                        }
                    }


                }
            });

            return convertView;
        }

        /**
         * Caches the row's child views so each bind can skip the `findViewById` look-ups.
         */
        class ViewHolder {
            HorizontalScrollView scrollView;
            CheckBox checkbox;
            TextView tv_riskcoef;
            TextView tv_year;
            TextView tv_6month;
            TextView tv_3month;
            TextView tv_month;
            TextView tv_tyear;
            TextView tv_fundsname;
            TextView tv_fundcode;
        }

        /**
         * 处理滚动事件的类
         */
        class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {
            /**
             * The single row scroller this listener drives.
             */
            MyHScrollView mScrollViewArg;

            public OnScrollChangedListenerImp(MyHScrollView scrollViewar) {
                mScrollViewArg = scrollViewar;
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Copies the header's new horizontal offset onto the row with a smooth scroll.
                mScrollViewArg.smoothScrollTo(l, t);
            }
        }
    }

    /**
     * 筛选的布局的初始化
     */
    private void initId() {
        et_search = (EditText) findViewById(R.id.et_search);
        tv_search = (TextView) findViewById(R.id.tv_search);
        iv_delete_search=(LinearLayout) findViewById(R.id.iv_delete_search);
        iv_delete_search1 = (ImageView) findViewById(R.id.iv_delete_search1);
       // Expects the layout to give the search box a left compound drawable; its index 0 is
       // dereferenced without a check.
       setDrawableLeft(et_search);
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only records the text; returning false lets the key reach the box normally.
                serach= et_search.getText().toString();
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every non-empty edit fires a request with no delay, so fast typing sends one
                // request per change. `initSearchData` discards responses that no longer match the
                // text.
                serach= et_search.getText().toString();
                if (!TextUtils.isEmpty(serach)){
                    initSearchData("https://api.fundapp.example/apiv3/funds?filter=" + serach + "&accessToken=" +accessToken + "&favs="+ favs);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming here but not in `onTextChanged` means whitespace-only text hides the
                // clear icon and header while still having sent a search.
                if (et_search.getText().toString().trim().length()>0) {
                   iv_delete_search1.setVisibility(View.VISIBLE);
                   mHead.setVisibility(View.VISIBLE);

                }else{
                   iv_delete_search1.setVisibility(View.GONE);
                    mHead.setVisibility(View.GONE);
                }
            }
        });
        iv_delete_search.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()){
                    // Clearing the text triggers the watcher: `onTextChanged` sends nothing for
                    // empty text, and `afterTextChanged` hides the header and the clear icon.
                    et_search.setText("");
                }
            }
        });




    }
    public int Dp2Px(Context context, float dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating. For example, density 1.5
        // and 3 dp gives 4.5 + 0.5 = 5.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static void setDrawableLeft(View v){
        // Index 0 of the compound drawables is the left drawable.
        Drawable drawable=((EditText)v).getCompoundDrawables()[0];
        // The 40 by 40 bounds are in pixels. `setCompoundDrawables` uses these bounds as given
        // rather than the drawable's own size.
        drawable.setBounds(0,0,40,40);
        ((EditText)v).setCompoundDrawables(drawable,null,null,null);
    }

    /**
     * 关键字搜索  搜索的返回结果
     */
    private void initSearchData(final String url) {
        // No progress dialog is shown here, so keystroke searches run silently.
        count = 20;
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToast("网络异常，请稍候再试");
                    }

                    @Override
                    public void onResponse(final String response) {
                        // Rebuilds the URL from the current text and drops the response if it
                        // differs; the token and favs do not change, so only the text matters. For
                        // example, typing "a" then "ab" quickly discards a late reply for "a".
                        if (!url.equals("https://api.fundapp.example/apiv3/funds?filter=" + serach + "&accessToken=" +accessToken + "&favs="+ favs)) {
                            return;
                        }
                        LogUtil.e("FundSearchActivity", response.toString());
                        fundRankingBean = JsonUtil.parseJsonToBean(response, FundRanking.class);
                        listdata = fundRankingBean.data;
                        totalCount = fundRankingBean.totalCount;
                        // With results, the list is shown and gets a new adapter over the fresh
                        // rows; with none, the list is hidden and the old rows stay in memory.
                        if (totalCount > 0) {
                            mListView1.setVisibility(View.VISIBLE);
                            CommonUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    myAdapter.notifyDataSetChanged();
                                    refreshListView.onRefreshComplete();
                                }
                            });

                            myAdapter = new MyAdapter(listdata, FundSearchActivity.this);
                            mListView1.setAdapter(myAdapter);
                            mHead2.setVisibility(View.GONE);
                        } else {
                            mHead2.setVisibility(View.GONE);
                            mListView1.setVisibility(View.GONE);
                        }
                    }
                });
    }

        /**
         * 按钮的点击监听
         */
        private void initOnclick() {
            // The activity is the single listener for all five column boxes and tells them apart
            // by view id in `onCheckedChanged`.
            tv1.setOnCheckedChangeListener(this);
            tv2.setOnCheckedChangeListener(this);
            tv3.setOnCheckedChangeListener(this);
            tv4.setOnCheckedChangeListener(this);
            tv5.setOnCheckedChangeListener(this);


            // The search-text button closes the screen instead of searching.
            tv_search.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtil.isFastDoubleClick()) {
                        finish();
                    }
                }
            });
        }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Each column box switches between descending (a "-" prefix) and ascending (a "+" prefix)
        // on one field: tv1 year, tv2 month6, tv3 month3, tv4 month, tv5 tyear. Each requests
        // offset 0 with limit 20 and the current filter. The chosen column gets the active color
        // and an arrow image, and the other four are reset, so only that column looks active.
        switch (compoundButton.getId()) {
            case R.id.tv1:
                if (tv1.isChecked()) {
                    // Checking the box sorts by year with the largest first; unchecking, below,
                    // sorts with the smallest first.
                    initData("https://api.fundapp.example/apiv3/funds?offset=0&limit=20&fundSort=-year&fundType=-1" + "&favs=" + favs + "&filter=" + serach);
                    iv1.setImageResource(R.drawable.fundranking2);
                    tv1.setTextColor(Color.parseColor("#b02125"));
                } else {
                    initData("https://api.fundapp.example/apiv3/funds?offset=0&limit=20&fundSort=+year&fundType=-1" + "&favs=" + favs + "&filter=" + serach);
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
                    initData("https://api.fundapp.example/apiv3/funds?offset=0&limit=20&fundSort=-month6&fundType=-1" + "&favs=" + favs + "&filter=" + serach);
                    iv2.setImageResource(R.drawable.fundranking2);
                    tv2.setTextColor(Color.parseColor("#b02125"));
                } else {
                    initData("https://api.fundapp.example/apiv3/funds?offset=0&limit=20&fundSort=+month6&fundType=-1" + "&favs=" + favs + "&filter=" + serach);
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
                    // Only this column empties the visible rows before reloading; the other
                    // columns keep the old rows until the response replaces them. The null checks
                    // cover the case where no load has happened yet.
                    if (listdata != null && myAdapter != null) {
                        listdata.clear();
                        myAdapter.notifyDataSetChanged();
                    }
                    initData("https://api.fundapp.example/apiv3/funds?offset=0&limit=20&fundSort=-month3&fundType=-1" + "&favs=" + favs + "&filter=" + serach);
                    iv3.setImageResource(R.drawable.fundranking2);
                    tv3.setTextColor(Color.parseColor("#b02125"));
                } else {
                    if (listdata != null && myAdapter != null) {
                        listdata.clear();
                        myAdapter.notifyDataSetChanged();
                    }
                    initData("https://api.fundapp.example/apiv3/funds?offset=0&limit=20&fundSort=+month3&fundType=-1" + "&favs=" + favs + "&filter=" + serach);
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
                    // Here the indicator is updated before the request, but the request itself is
                    // the same kind as in the other columns.
                    initData("https://api.fundapp.example/apiv3/funds?offset=0&limit=20&fundSort=-month&fundType=-1" + "&favs=" + favs + "&filter=" + serach);
                } else {
                    iv4.setImageResource(R.drawable.fundranking3);
                    tv4.setTextColor(Color.parseColor("#b02125"));
                    initData("https://api.fundapp.example/apiv3/funds?offset=0&limit=20&fundSort=+month&fundType=-1" + "&favs=" + favs + "&filter=" + serach);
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
                    initData("https://api.fundapp.example/apiv3/funds?offset=0&limit=20&fundSort=-tyear&fundType=-1" + "&favs=" + favs + "&filter=" + serach);
                    iv5.setImageResource(R.drawable.fundranking2);
                    tv5.setTextColor(Color.parseColor("#b02125"));
                } else {
                    initData("https://api.fundapp.example/apiv3/funds?offset=0&limit=20&fundSort=+tyear&fundType=-1" + "&favs=" + favs + "&filter=" + serach);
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


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every touch on the screen before normal dispatch, hiding the keyboard whenever
        // a view has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // The super result is returned, so touches still reach their views after the keyboard is
        // hidden.
        return super.dispatchTouchEvent(ev);
    }



    //十个条目的另一个布局
    public class MyAdapter2 extends BaseAdapter {
        private Context context;
        private List<FundRanking.data> list;

        public MyAdapter2(List<FundRanking.data> listdata, Context context) {
            this.context = context;
            list = listdata;
        }

        @Override
        public int getCount() {
            // The count is fixed and does not depend on the size of `list`.
            return 10;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item4, null);
                holder = new ViewHolder();
                holder.checkbox2 = (CheckBox) convertView.findViewById(R.id.checkbox2);
                holder.tv_riskcoef = (TextView)  convertView.findViewById(R.id.tv_million);
                holder.tv_year = (TextView)  convertView.findViewById(R.id.tv_seven);
                holder.tv_fundsname = (TextView)  convertView.findViewById(R.id.tv_fundsname);
                holder.tv_fundcode = (TextView)  convertView.findViewById(R.id.tv_fundcode);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            FundRanking.data data = list.get(position);

            // The texts below are fixed strings; only the year color depends on the fund.
            holder.checkbox2.setText("");
            holder.checkbox2.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.star_selector));
            holder.tv_year.setText("520.1314%");
            holder.tv_fundcode.setText("666");
            holder.tv_riskcoef.setText("0.9999");
            holder.tv_fundsname.setText("望咩啊死仔");
            holder.tv_riskcoef.setTextColor(Color.parseColor("#2b2b2b"));


            // Unlike `MyAdapter`, a year of exactly zero leaves the color unchanged here, and a
            // non-numeric string makes `Double.valueOf` throw.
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
         * Caches the `item4` child views; its fields are filled only when a row is inflated.
         */
        class ViewHolder {
            CheckBox checkbox2;
            TextView tv_riskcoef;
            TextView tv_year;
            TextView tv_fundcode;
            TextView tv_fundsname;
        }
    }

}
