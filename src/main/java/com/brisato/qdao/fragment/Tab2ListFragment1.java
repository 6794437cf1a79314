/*
 * Shows a paged, pull-to-refresh list of trade records from the applyTrades endpoint and opens a
 * detail screen for the tapped row. initData loads the first 20 rows once the activity is created.
 * Each pull from the list end runs loadOlds, which raises count by 20 and has initMoreData2 append
 * the next page to the shared data list. A row tap stores that row's tradeAllotNo, taConfirmFlag
 * and fundBusinCode in fields; initData1 then fetches the trade detail, packs it into a
 * PurchaseXqBean and picks the detail activity from fundBusinCode. Scroll and header-scroll events
 * go to scrollTabHolder with this fragment's id, and adjustScroll lets the holder realign this
 * list.
 */
package com.brisato.qdao.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brisato.qdao.R;
import com.brisato.qdao.activity.FenHongTransactionXqActivity;
import com.brisato.qdao.activity.InvestmentTransactionXqActivity;
import com.brisato.qdao.activity.PurchaseTransactionXqActivity;
import com.brisato.qdao.activity.RansomTransactionXqActivity;
import com.brisato.qdao.adapter.InPossessionFragAdapter;
import com.brisato.qdao.adapter.PageAdapterTab1;
import com.brisato.qdao.bean.InPossessionBean;
import com.brisato.qdao.bean.PurchaseXqBean;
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
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab2ListFragment1 extends ScrollTabHolderFragment {

    /**
     * Bound to the main looper in findViews. loadNews and loadOlds post their delayed work through
     * it, so they depend on findViews having run.
     */
    private Handler handler;
    private ArrayAdapter<String> adapter;
    private InPossessionFragAdapter inPossessionFragAdapter;
    private PullToRefreshListView listView;
    private ArrayList<String> listItems;
    private View placeHolderView;
    /**
     * Rows behind the list. initData replaces it with each first-page response, and initMoreData2
     * appends to the same list, so the initial load must have finished before a later page
     * arrives. Row taps index into it.
     */
    private List<InPossessionBean.data> data;
    /**
     * Offset of the last extra page requested. loadOlds adds 20 before each request and a failed
     * request subtracts 20 again. So the first pull moves it from 0 to 20, a failure takes it back
     * to 0, and the next pull asks for offset 20 again.
     */
    private int count = 0;
    /**
     * These four fields are set from the tapped row. The detail callback reads them when its
     * response arrives rather than capturing them at request time.
     */
    private String tradeAllotNo;
    private String fundCode;
    private int taConfirmFlag;
    private String fundBusinCode;
    /**
     * Created and shown by initProgress. initData's callbacks dismiss it, so initData runs
     * initProgress first.
     */
    private ZProgressHUD progressHUD;
    /**
     * Read with "" as default. Only the row-tap detail URL uses this field; the list requests read
     * their own copy.
     */
    private String accessToken;

    public Tab2ListFragment1() {
        // The id later handed to scrollTabHolder through getFragmentId, so the holder can tell
        // which tab's list moved.
        setFragmentId(PageAdapterTab1.PAGE_TAB2.fragmentId);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");
        return inflater.inflate(R.layout.page_tab_fragment_layout,
                container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read again here because the views, listeners and first request all start below.
        accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");
        // findViews must run before initListView, because the listeners and header are attached to
        // the listView it looks up.
        findViews();
        initListView();
    }

    @SuppressLint("InflateParams")
    private void findViews() {
        handler = new Handler(Looper.getMainLooper());
        listView = (PullToRefreshListView) getView().findViewById(
                R.id.page_tab_listview);
        // Only pulling up from the bottom is enabled, and that is what triggers loadOlds for the
        // next page.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnItemClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view, int position) {
                // Position 1 is treated as the placeholder header added in listViewAddHeader, and
                // data rows start at position 2. For example, position 5 maps to data.get(3).
                if (position != 1) {
                    tradeAllotNo = data.get(position - 2).tradeAllotNo;
                    taConfirmFlag = data.get(position - 2).taConfirmFlag;
                    fundBusinCode = data.get(position - 2).fundBusinCode;
                    // The detail request runs asynchronously; the fields just set decide which
                    // screen opens once it returns.
                    initData1("https://api.fundapp.example/apiv3/details/applyTrades/" + tradeAllotNo + "?" + "accessToken=" + accessToken);
                    // Forwarded to the base listener only after the request has been started.
                    super.onNoDoubleClick(view, position);
                }
            }

            @Override
            public void onClick(View view) {
            }
        });

    }

    /**
     * 点击跳转详情数据
     *
     * @param url
     */
    private void initData1(String url) {
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(
                        new StringCallback() {
                            // A new callback is made for each tap, so these start null. fareSx
                            // stays null unless taConfirmFlag is 1.
                            private String fareSx;
                            private String netValue;
                            private String confirmBalace;
                            private Intent intent;
                            private String confirmShares;

                            @Override
                            public void onError(Request request, Exception e) {
                                ToastUtil.showToast("网络异常，请稍候再试");
                            }

                            @Override
                            public void onResponse(String response) {
                                try {
                                    // Every key below is read with getString, so a missing key
                                    // throws JSONException. That is caught at the end and only
                                    // printed, and no detail screen opens.
                                    JSONObject jsonObject = new JSONObject(response.toString());
                                    String fundName = jsonObject.getString("fundName");
                                    String fundCode = jsonObject.getString("fundCode");
                                    String balance = jsonObject.getString("balance");
                                    confirmShares = jsonObject.getString("confirmShares");

                                    String shares = jsonObject.getString("shares");
                                    String applyDatetime = jsonObject
                                            .getString("applyDatetime");
                                    String bankName = jsonObject.getString("bankName");
                                    String bankCard = jsonObject.getString("bankCard");

                                    String undoTradeEnableSec = jsonObject
                                            .getString("undoTradeEnableSec");
                                    netValue = jsonObject
                                            .getString("netValue");

                                    confirmBalace = jsonObject
                                            .getString("confirmBalace");

                                    String memo = jsonObject.getString("memo");
                                    // fareSx is only read from the response when the tapped row
                                    // has taConfirmFlag 1; otherwise the bean gets null for it.
                                    if (taConfirmFlag == 1) {
                                        fareSx = jsonObject
                                                .getString("fareSx");
                                    }
                                    // Argument order must match the PurchaseXqBean constructor.
                                    // tradeAllotNo and taConfirmFlag come from the tapped row's
                                    // fields, not from this response.
                                    PurchaseXqBean purchaseXqBean = new PurchaseXqBean(
                                            fundName,
                                            fundCode,
                                            tradeAllotNo,
                                            balance,
                                            confirmShares,
                                            shares,
                                            applyDatetime,
                                            bankCard,
                                            fareSx,
                                            bankName,
                                            undoTradeEnableSec,
                                            netValue,
                                            confirmBalace,
                                            memo,
                                            taConfirmFlag
                                    );
                                    intent = new Intent();
                                    // Routes by fundBusinCode: "024", "143", "022" and "039" each
                                    // pick their own activity, "029" returns without opening
                                    // anything, and any other code falls back to
                                    // PurchaseTransactionXqActivity. So a row with "022" and a row
                                    // with an unlisted code both open the purchase detail.
                                    if (fundBusinCode.equals("024")) {
                                        intent.setClass(getActivity(),
                                                RansomTransactionXqActivity.class);
                                    } else if (fundBusinCode.equals("143")) {
                                        intent.setClass(getActivity(),
                                                FenHongTransactionXqActivity.class);
                                    } else if (fundBusinCode.equals("022")) {
                                        intent.setClass(getActivity(),
                                                PurchaseTransactionXqActivity.class);
                                    } else if (fundBusinCode.equals("029")) {
                                        //此类交易不打开详情页
                                        return;
                                    } else if (fundBusinCode.equals("039")) {
                                        intent.setClass(getActivity(),
                                                InvestmentTransactionXqActivity.class);
                                    } else {
                                        intent.setClass(getActivity(),
                                                PurchaseTransactionXqActivity.class);
                                    }
                                    // The bean travels under the key "purchaseXqBean", and the
                                    // target activity reads it back with that same key.
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("purchaseXqBean",
                                            purchaseXqBean);
                                    intent.putExtras(bundle);
                                    startActivity(intent);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

    }

    /**
     * Listeners are attached and the header added before the first request, so the placeholder is
     * already in place when initData sets its adapter.
     */
    private void initListView() {
        setListViewListener();
        listViewAddHeader();
        listViewLoadData();
    }

    private void setListViewListener() {

        // OnRefreshListener2 separates the two pull directions. With PULL_FROM_END set, pulling up
        // from the end is the one the user can trigger.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                loadNews();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadOlds();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Forwards every scroll with this tab's id so the holder can move its shared
                // header; nothing is sent while no holder is attached.
                if (scrollTabHolder != null)
                    scrollTabHolder.onScroll(view, firstVisibleItem,
                            visibleItemCount, totalItemCount,
                            getFragmentId());
            }
        });

        listView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {

            @Override
            public void onHeaderScroll(boolean isRefreashing, boolean istop,
                                       int value) {
                // Header-scroll offsets are reported only while the list is at its top.
                if (scrollTabHolder != null && istop) {
                    scrollTabHolder.onHeaderScroll(isRefreashing, value,
                            getFragmentId());
                }
            }
        });
    }

    private void listViewAddHeader() {
        // An empty view with height max_header_height1, added as a list header so data rows begin
        // below that space. The click handler and adjustScroll both count rows assuming it sits at
        // position 1.
        placeHolderView = new LinearLayout(getActivity());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(
                        R.dimen.max_header_height1));
        placeHolderView.setLayoutParams(params);
        listView.getRefreshableView().addHeaderView(placeHolderView);
    }

    protected void listViewLoadData() {
        initData();
    }

    //进入界面显示加载图片，在请求未返回之前称为耗时操作
    private void initProgress(){
        // getInstance is called on every load, and the callbacks in initData then dismiss whatever
        // progressHUD holds.
        progressHUD = ZProgressHUD.getInstance(getActivity());
        progressHUD.setMessage("加载中");

        progressHUD.setSpinnerType(2);
        progressHUD.show();
        LogUtil.e("Tab2ListFragment1", "Tab2ListFragment1");


    }


    /**
     * Pull-down only ends the refresh animation after 300 ms; it sends no request and leaves data
     * unchanged.
     */
    private void loadNews() {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                stopRefresh();
            }
        }, 300);
    }

    /**
     * 进入界面网络请求
     */
    public void initData() {
        // The spinner is shown before the request, so the callbacks below always have a
        // progressHUD to dismiss.
        initProgress();
        String accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");
        // First page only: limit 20 at offset 0. Later pages use the same query with the offset
        // taken from count.
        OkHttpUtils
                .get()
                .url("https://api.fundapp.example/apiv3/details/applyTrades?accessToken=" + accessToken + "&limit=20&offset=0&taConfirmFlag=9")
                .build()
                .execute(
                        new StringCallback() {
                            /**
                             * 保存已经获得的全部数据
                             */

                            @Override
                            public String parseNetworkResponse(
                                    Response response) throws IOException {

                                // The body is read here, and the UI work is posted through
                                // runOnUIThread, since list and progress views may only be updated
                                // on the main thread.
                                final String body = response.body().string();
                                LogUtil.e("body", body);

                                CommonUtil.runOnUIThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        progressHUD.dismissWithSuccess("加载成功");
                                        InPossessionBean inPossessionBean = JsonUtil.parseJsonToBean(body, InPossessionBean.class);
                                        // Replaces data with the first page, so calling initData
                                        // again drops any appended pages. The adapter set here is
                                        // not kept in inPossessionFragAdapter, so the first later
                                        // page builds its own adapter over the same list.
                                        data = inPossessionBean.data;
                                        listView.setAdapter(new InPossessionFragAdapter(data, getActivity()));
                                    }
                                });

                                // Returning null leaves onResponse with nothing to handle; all the
                                // work happens in parseNetworkResponse.
                                return null;
                            }

                            @Override
                            public void onError(Request request, Exception e) {
                                CommonUtil.runOnUIThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        progressHUD.dismissWithFailure("加载失败");
                                        ToastUtil.showToast("网络异常，请稍候再试");
                                    }
                                });
                            }

                            @Override
                            public void onResponse(String response) {

                            }
                        });
    }

    /**
     * 初始化更多的数据
     *
     * @param offset
     */
    public void initMoreData2(final String offset) {

        // Same request as initData except for the offset and the absence of a progress spinner.
        String accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");
        OkHttpUtils
                .get()
                .url("https://api.fundapp.example/apiv3/details/applyTrades?accessToken=" + accessToken + "&limit=20&offset=" + offset + "&taConfirmFlag=9")
                .build()
                .execute(
                        new Callback<String>() {
                            /**
                             * 保存已经获得的全部数据
                             */
                            @Override
                            public String parseNetworkResponse(
                                    Response response) throws IOException {

                                // The status code decides between appending rows and showing the
                                // server's error messages.
                                int code = response.code();
                                ResponseBody body2 = response.body();
                                final String body = body2.string();


                                LogUtil.e("code", code + "");
                                LogUtil.e("body", body + "");
                                // On 200 the body is parsed here, and only the list update is
                                // posted to the main thread.
                                if (code == 200) {

                                    InPossessionBean inPossessionBean = JsonUtil.parseJsonToBean(body, InPossessionBean.class);
                                    LogUtil.e("InPossessionBean", inPossessionBean.toString());
                                    final List<InPossessionBean.data> data2 = inPossessionBean.data;
                                    LogUtil.e("data2", data2.toString());
                                    // 应该切换为主线程更新UI(子线程不能更新UI)


                                    CommonUtil.runOnUIThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            // An empty page marks the end of the list. The user is
                                            // told, the pull animation stops, and count keeps its
                                            // advanced value.
                                            if (data2.size() == 0) {
                                                ToastUtil.showToast("没有更多数据了");
                                                listView.onRefreshComplete();
                                            } else {
                                                // The first appended page wraps data in a new
                                                // InPossessionFragAdapter kept in the field; later
                                                // pages reuse it and only notify. Both branches add
                                                // to the same data list that initData filled.
                                                if (inPossessionFragAdapter == null) {
                                                    data.addAll(data2);
                                                    inPossessionFragAdapter = new InPossessionFragAdapter(data, getActivity());
                                                    listView.setAdapter(inPossessionFragAdapter);
                                                    listView.onRefreshComplete();

                                                } else {
                                                    data.addAll(data2);
                                                    inPossessionFragAdapter.notifyDataSetChanged();
                                                    listView.onRefreshComplete();

                                                }
                                            }
                                        }
                                    });

                                } else {
                                    // Rolls back the offset raised by loadOlds, so the next pull
                                    // retries the same page.
                                    count -= 20;
                                    try {
                                        // Error bodies are read as an errors array of objects with
                                        // a message. Each message becomes its own toast on the
                                        // main thread, so two errors give two toasts.
                                        final JSONObject object = new JSONObject(body);
                                        JSONArray jsonArray = object.getJSONArray("errors");
                                        int length = jsonArray.length();
                                        for (int i = 0; i < length; i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            final String string2 = jsonObject.getString("message");
                                            CommonUtil.runOnUIThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtil.showToast(string2);
                                                }
                                            });
                                        }
                                    } catch (JSONException e) {
                                        ToastUtil.showToast("网络异常，请重试！");
                                        e.printStackTrace();
                                    }
                                }
                                return null;
                            }

                            @Override
                            public void onError(Request request, Exception e) {
                                // Same rollback as for a non-200 status, so the next pull asks for
                                // the same offset again.
                                count -= 20;
                                try {
                                    // The exception message is parsed as if it were a server error
                                    // body. String.valueOf turns a null message into the text
                                    // "null", which fails to parse and leads to the generic toast
                                    // in the catch.
                                    JSONObject object = new JSONObject(String.valueOf(e.getMessage()));
                                    JSONArray jsonArray = object.getJSONArray("errors");
                                    int length = jsonArray.length();
                                    for (int i = 0; i < length; i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        final String string2 = jsonObject.getString("message");
                                        CommonUtil.runOnUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showToast(string2);
                                            }
                                        });
                                    }
                                } catch (JSONException e1) {
                                    ToastUtil.showToast("网络异常，请重试！");
                                    e1.printStackTrace();
                                }

                            }

                            @Override
                            public void onResponse(String response) {

                            }
                        });
    }


    /**
     * After the 300 ms delay, this stops the pull animation, then advances count and requests that
     * offset. So the first pull asks for offset 20 and the second for 40.
     */
    protected void loadOlds() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
                count += 20;

                initMoreData2(String.valueOf(count));


            }
        }, 300);
    }

    /**
     * Called by the holder to line this list up with the shared header's position.
     */
    @Override
    public void adjustScroll(int scrollHeight) {
        // If scrollHeight is 0 and the first visible position is already 2 or more (past the
        // header rows), the current position is kept.
        if (scrollHeight == 0
                && listView.getRefreshableView().getFirstVisiblePosition() >= 2) {
            return;
        }

        // Otherwise places position 2, the first data row, scrollHeight pixels below the list top.
        // For example, scrollHeight 120 puts that row 120 px down.
        listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
    }

    protected void updateListView() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Ends the pull animation. It is called both before a page request, through loadNews and
     * loadOlds, and directly after a page arrives.
     */
    protected void stopRefresh() {
        listView.onRefreshComplete();
    }

}
