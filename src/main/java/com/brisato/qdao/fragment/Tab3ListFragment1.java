/*
 * Shows the user's redeemed fund trades (fundBusinCode=024, taConfirmFlag=1) in a pull-to-refresh
 * list and opens a detail screen for a tapped row. onActivityCreated wires the list view and then
 * initData loads the first 20 rows; each pull-up advances count by 20 and initMoreData3 appends
 * the next page. The data list and alreadyRedeemedFragAdapter are shared state: initData replaces
 * them, initMoreData3 creates or extends them, and the click handler indexes data to pick a trade.
 * A click fetches that trade's detail through initData1, packs it into a PurchaseXqBean and starts
 * an activity chosen by the trade's business code. Scroll and header-scroll events are forwarded
 * to scrollTabHolder under this fragment's id so a shared tab header can follow the list.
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
import com.brisato.qdao.activity.PurchaseTransactionXqActivity;
import com.brisato.qdao.activity.RansomTransactionXqActivity;
import com.brisato.qdao.adapter.AlreadyRedeemedFragAdapter;
import com.brisato.qdao.adapter.PageAdapterTab1;
import com.brisato.qdao.bean.AlreadyRedeemedBean;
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

/**
 * 已赎回交易记录列表的Fragment
 */
public class Tab3ListFragment1 extends ScrollTabHolderFragment {

    /**
     * Bound to the main looper, so the 300 ms delayed runnables in loadNews and loadOlds touch the
     * list view on the UI thread.
     */
    private Handler handler;
    private PullToRefreshListView listView;
    private ArrayAdapter<String> adapter;
    private ArrayList<String> listItems;
    private ZProgressHUD progressHUD;
    /**
     * Rows currently shown; replaced by initData, appended to by initMoreData3 and read by the
     * click handler at index position-2.
     */
    private List<AlreadyRedeemedBean.data> data;
    private AlreadyRedeemedFragAdapter alreadyRedeemedFragAdapter;
    /**
     * Blank header row added above the data rows so the list starts below the tab header area.
     */
    private View placeHolderView;
    /**
     * This is the paging offset counter. It is raised by 20 before each pull-up request.
     */
    private int	count		=	0;
    /**
     * Copied from the tapped row before the detail request; the detail callback reads
     * taConfirmFlag and fundBusinCode when the response arrives, not when the click happened.
     */
    private String tradeAllotNo;
    private String accessToken;
    private int taConfirmFlag;
    private String fundBusinCode;
    private String fundCode;

    /**
     * The fragment id from PageAdapterTab1.PAGE_TAB3 is what getFragmentId() hands to
     * scrollTabHolder in the scroll callbacks.
     */
    public Tab3ListFragment1() {
        super();
        setFragmentId(PageAdapterTab1.PAGE_TAB3.fragmentId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // Cached for the detail URL built on click; an empty string is used when no token has
         // been stored.
         accessToken = SharedPreferencesUitl.getConfigData(getActivity(),"accessToken","");
        return inflater.inflate(R.layout.page_tab_fragment_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findViews must run first because initListView and everything it calls use the listView
        // it assigns; getView() is available here because onCreateView has already returned the
        // inflated layout.
        findViews();
        initListView();
    }

    @SuppressLint("InflateParams")
    private void findViews() {
        handler	=	new Handler(Looper.getMainLooper());
        listView = (PullToRefreshListView) getView().findViewById(R.id.page_tab_listview);
        /** 设置上拉加载更多模式 */
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        listView.setOnItemClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {

            }

            @Override
            public void onNoDoubleClick(View v, int position) {
                // The code treats the first two list positions as header rows, so data rows begin
                // at position 2: position 2 reads data.get(0) and position 5 reads data.get(3).
                // Position 1 is ignored.
                if (position != 1) {
                    tradeAllotNo	=	data.get(position-2).tradeAllotNo;
                    taConfirmFlag	=	data.get(position-2).taConfirmFlag;
                    fundBusinCode	=	data.get(position-2).fundBusinCode;
                    // Detail endpoint for one trade: the trade allotment number is a path segment
                    // and the cached token is a query parameter.
                    String url1 = "https://api.fundapp.example"+"/apiv3/details/applyTrades/"+tradeAllotNo+"?accessToken="+accessToken;
                    initData1(url1);
                    super.onNoDoubleClick(v, position);
                }
            }
        });
    }
    // 获取数据
    private void initData1(String url) {
        // Fetches one trade's detail and, on success, starts the matching detail activity; onError
        // only shows a toast, so nothing is opened.
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    // Fields of this callback instance; each click makes a new callback, so fareSx
                    // stays null unless the confirmed-trade branch sets it.
                    private Intent intent;
                    private String fareSx;
                    private String netValue;
                    private String confirmBalace;
                    private String confirmShares;

                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToast("网络异常，请稍候再试");
                    }

                    @SuppressWarnings("static-access")
                    @Override
                    public void onResponse(String response) {
                        try {
                            // getString throws JSONException when any key is missing, and the
                            // catch below only prints the trace, so no screen opens for an
                            // incomplete response.
                            JSONObject jsonObject = new JSONObject(response.toString());
                            String fundName = jsonObject.getString("fundName");
                            String fundCode = jsonObject.getString("fundCode");
                            String balance = jsonObject.getString("balance");
                            confirmShares = jsonObject.getString("confirmShares");
                            String shares = jsonObject.getString("shares");
                            String applyDatetime = jsonObject.getString("applyDatetime");
                            String bankName = jsonObject.getString("bankName");
                            String bankCard = jsonObject.getString("bankCard");
                            String memo = jsonObject.getString("memo");
                            String undoTradeEnableSec = jsonObject.getString("undoTradeEnableSec");
                            netValue = jsonObject.getString("netValue");
                            confirmBalace = jsonObject.getString("confirmBalace");
                            // The fee field is read only for TA-confirmed trades; for others
                            // fareSx is passed to the bean as null.
                            if (taConfirmFlag == 1) {
                                fareSx = jsonObject.getString("fareSx");
                            }
                            PurchaseXqBean purchaseXqBean = new PurchaseXqBean(fundName, fundCode, tradeAllotNo, balance, confirmShares, shares, applyDatetime, bankCard, fareSx, bankName,
                                    undoTradeEnableSec, netValue, confirmBalace, memo,taConfirmFlag);
                            intent = new Intent();
                            // Business code picks the screen: 024 opens
                            // RansomTransactionXqActivity, 143 and 029 open
                            // FenHongTransactionXqActivity, and 022 or any other code opens
                            // PurchaseTransactionXqActivity.
                            if (fundBusinCode.equals("024")) {
                                intent.setClass(getActivity(), RansomTransactionXqActivity.class);
                            } else if (fundBusinCode.equals("143")) {
                                intent.setClass(getActivity(), FenHongTransactionXqActivity.class);
                            } else if (fundBusinCode.equals("022")) {
                                intent.setClass(getActivity(), PurchaseTransactionXqActivity.class);
                            } else if (fundBusinCode.equals("029")) {
                                intent.setClass(getActivity(), FenHongTransactionXqActivity.class);
                            } else {
                                intent.setClass(getActivity(), PurchaseTransactionXqActivity.class);
                            }
                            Bundle bundle = new Bundle();
                            // The whole detail is passed as one Serializable extra under the key
                            // "purchaseXqBean".
                            bundle.putSerializable("purchaseXqBean", purchaseXqBean);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Shows the "加载中" spinner; initData's callbacks dismiss it with a success or failure message.
     */
    private void initProgress() {
        progressHUD = ZProgressHUD.getInstance(getActivity());
        progressHUD.setMessage("加载中");
        progressHUD.setSpinnerType(2);
        progressHUD.show();
        LogUtil.e("Tab2ListFragment1","Tab2ListFragment1");
    }

    /**
     * Order matters: listeners are set first, then the placeholder header is added, and only then
     * is data requested, so the header is already in place when the adapter is set.
     */
    private void initListView() {
        setListViewListener();
        listViewAddHeader();
        listViewLoadData();
    }

    private void setListViewListener() {
        // Pull-down only ends the refresh indicator; pull-up loads the next page. With
        // PULL_FROM_END set in findViews, only pull-up is offered.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadNews();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadOlds();
            }});
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Passes the list's scroll position along with this fragment's id so the holder
                // can tell which tab scrolled.
                if (scrollTabHolder != null)
                    scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, getFragmentId());
            }
        });

        listView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {
            @Override
            public void onHeaderScroll(boolean isRefreashing, boolean istop, int value) {
                // Header scroll is forwarded only when istop is true.
                if (scrollTabHolder != null && istop)
                    scrollTabHolder.onHeaderScroll(isRefreashing, value, getFragmentId());
            }});
    }

    private void listViewAddHeader() {
        placeHolderView = new LinearLayout(getActivity());
        // Row height comes from R.dimen.max_header_height1 and the width matches the list;
        // AbsListView.LayoutParams is used because the view becomes a list header.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.max_header_height1));
        placeHolderView.setLayoutParams(params);
        listView.getRefreshableView().addHeaderView(placeHolderView);
    }

    protected void listViewLoadData() {

        initData();
    }

    /**
     * Loads the first page (limit=20, offset=0) and replaces any existing rows and adapter. All
     * work is done in parseNetworkResponse, and UI changes are posted through
     * CommonUtil.runOnUIThread.
     */
    public void initData() {
        initProgress();
        String accessToken = SharedPreferencesUitl.getConfigData(getActivity(),"accessToken","");
        OkHttpUtils
                .get()
                .url("https://api.fundapp.example" + "/apiv3/details/applyTrades?" + "accessToken=" + accessToken + "&limit=20&offset=0" + "&fundBusinCode=024&taConfirmFlag=1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public String parseNetworkResponse(Response response) throws IOException {
                        // The body stream is read once here into a final string so the posted
                        // runnable can parse it.
                        final String body = response.body().string();
                        LogUtil.e("body", body);
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                progressHUD.dismissWithSuccess("加载成功");
                                AlreadyRedeemedBean parseJsonToBean = JsonUtil.parseJsonToBean(body, AlreadyRedeemedBean.class);
                                // Replaces data with the parsed list; count is not reset here, so
                                // later pull-ups continue from whatever offset it already holds.
                                data = parseJsonToBean.data;

                                alreadyRedeemedFragAdapter = new AlreadyRedeemedFragAdapter(data,getActivity());

                                    listView.setAdapter(alreadyRedeemedFragAdapter);

                            }
                        });

                        // Returns null because parsing and display already happened above;
                        // onResponse is empty.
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
     * Requests 20 rows starting at the given offset. A 200 response is parsed and merged into the
     * list; any other status is read as an "errors" array whose messages are toasted.
     */
    public void initMoreData3(String offset){
        String accessToken = SharedPreferencesUitl.getConfigData(getActivity(),"accessToken","");
        OkHttpUtils
                .get()
                .url("https://api.fundapp.example" + "/apiv3/details/applyTrades?" +
                        "accessToken=" + accessToken + "&fundBusinCode=024&taConfirmFlag=1&limit=20&offset=" + offset)
                .build()
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response) throws IOException {
                        final int code = response.code();
                        ResponseBody body = response.body();
                        final String string = body.string();
                        LogUtil.e("code",code+"");
                        LogUtil.e("body",string+"");
                        if(code == 200){
                            AlreadyRedeemedBean parseJsonToBean = JsonUtil.parseJsonToBean(string, AlreadyRedeemedBean.class);
                            LogUtil.e("HoldBean", parseJsonToBean.toString());
                            final List<AlreadyRedeemedBean.data> newItems = parseJsonToBean.data;

                            LogUtil.e("data2",String.valueOf(newItems));
                            CommonUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Three outcomes: an empty page shows "没有更多数据了"; a missing
                                    // adapter (first page never arrived) makes this page the whole
                                    // list; otherwise rows are appended. Example: 20 rows shown
                                    // plus 20 new gives 40. count has already been advanced even
                                    // for an empty page.
                                    if (newItems.size() == 0) {
                                        ToastUtil.showToast("没有更多数据了");
                                        listView.onRefreshComplete();
                                    } else if (alreadyRedeemedFragAdapter == null) {
                                        data = newItems;
                                        alreadyRedeemedFragAdapter = new AlreadyRedeemedFragAdapter(data,getActivity());
                                        listView.setAdapter(alreadyRedeemedFragAdapter);
                                        listView.onRefreshComplete();
                                    } else {
                                        // Extends data, the list handed to the adapter's
                                        // constructor, then notifies the adapter so the new rows
                                        // are drawn.
                                        data.addAll(newItems);
                                        alreadyRedeemedFragAdapter.notifyDataSetChanged();
                                        listView.onRefreshComplete();
                                    }
                                }
                            });
                        }else{
                            try {
                                // Each entry in "errors" produces its own toast; a body that is
                                // not such JSON falls to the catch and shows the generic retry
                                // toast instead.
                                JSONArray jsonArray = new JSONObject(string).getJSONArray("errors");
                                for (int i = 0 ; i < jsonArray.length() ; i++){
                                    final String message = jsonArray.getJSONObject(i).getString("message");
                                    CommonUtil.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showToast(message);
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                ToastUtil.showToast("网络异常，请重试！");
                                e.printStackTrace();
                            }
                        }
                        return null;
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        try {
                            // Treats the exception message as an error JSON with an "errors"
                            // array; a message that is not parseable JSON ends in the generic
                            // retry toast.
                            JSONArray jsonArray = new JSONObject(e.getMessage().toString()).getJSONArray("errors");
                            for (int i = 0 ; i < jsonArray.length() ; i++){
                                final String message = jsonArray.getJSONObject(i).getString("message");
                                CommonUtil.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast(message);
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
     * Pull-down does not reload anything: after 300 ms it only closes the refresh indicator.
     */
    private void loadNews() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
            }
        },300);
    }

    protected void loadOlds() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The indicator is closed before the page request starts; initMoreData3 calls
                // onRefreshComplete again when its rows arrive.
                stopRefresh();
                // count starts at 0 and grows before each request. The first pull-up sends
                // offset=20, which follows the 20 rows loaded by initData, and the next one sends
                // offset=40.
                count	=	count	+	20;
                    initMoreData3(String.valueOf(count));
            }
        },300);
    }

    @Override
    public void adjustScroll(int scrollHeight){
		// Keeps the current position when the header is fully expanded (scrollHeight 0) and the
		// list is already scrolled to row 2 or beyond.
		if (scrollHeight == 0 && listView.getRefreshableView().getFirstVisiblePosition() >= 2)
			return;

		// Places row 2, the first data row, scrollHeight pixels from the top; for example, 150
		// puts its top edge 150 px down, lining the list up with the shared header.
		listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
	}

    protected void updateListView() {
        // Acts only when the adapter field is non-null.
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    protected void stopRefresh() {
        // Ends the pull-to-refresh animation; loadNews and loadOlds call it from their delayed
        // runnables.
        listView.onRefreshComplete();
    }
}
