/*
 * Shows a pull-to-refresh list of trade records fetched page by page (20 per page, fundBusinCode
 * 039), and opens a detail screen for a tapped row. Becoming visible calls initData, which shows
 * the progress HUD, loads offset 0 into data and installs a fresh adapter. Pulling up calls
 * initMoreData, which appends further pages to that same data list. Tapping a row calls initData1
 * to fetch that trade's details and start the detail activity. progressHUD2 is created only
 * through initData, so the failure paths of initMoreData rely on initData having run first.
 */
package com.brisato.qdao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brisato.qdao.R;
import com.brisato.qdao.activity.DailyIncomeActivity;
import com.brisato.qdao.activity.SaveMoneyTransactionXqActivity;
import com.brisato.qdao.adapter.TransactionSaveSalaryAdapter;
import com.brisato.qdao.bean.SaveMoneyTransationXqBean;
import com.brisato.qdao.bean.TransactionRecordBean;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveSalaryFragment extends Fragment {

    DailyIncomeActivity SaveFragment = null;
    /**
     * Drives the offset that the pull-up branch passes to initMoreData.
     */
    private int count = 10;
    private ListView mListView;
    private PullToRefreshListView refreshListView;
    private Intent intent;
    private TransactionSaveSalaryAdapter transactionSaveAdapter;
    private RelativeLayout rl_nodata;
    private ImageView iv_nodata;
    private TextView tv_nodata;
    private String accessToken;
    private List<TransactionRecordBean.data> list;
    /**
     * Rows backing the list: replaced wholesale by initData, appended to by initMoreData, and
     * indexed by the item click handler. The adapter is built from this list, and initMoreData
     * adds to it before calling notifyDataSetChanged.
     */
    private List<TransactionRecordBean.data> data;
    /**
     * Created and shown by initProgress1; dismissed with success or failure by the network
     * callbacks.
     */
    private ZProgressHUD progressHUD2;
    private String fundName;
    private String fundCode;
    private String tradeAllotNo;
    private String balance;
    private String shares;
    private String applyDatetime;
    private String bankName;
    private String bankCard;
    private String fareSx;
    /**
     * Taken from the tapped row; it decides whether fareSx is read from the details response and
     * is also passed into the detail bean.
     */
    private int taConfirmFlag;
    private String undoTradeEnableSec;//是否可以撤单
    private SaveMoneyTransationXqBean purchaseXqBean;

    public SaveSalaryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the view is not attached to container here; the framework
        // attaches the returned view.
        View inflate = View.inflate(getActivity(), R.layout.savesalary_pager, null);
        // Used only for the details URL built in the click handler; initData and initMoreData each
        // read their own copy of the token on every call.
        accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");
        refreshListView = (PullToRefreshListView) inflate.findViewById(R.id.listview);
        rl_nodata = (RelativeLayout) inflate.findViewById(R.id.rl_nodata);
        iv_nodata = (ImageView) inflate.findViewById(R.id.iv_nodata);
        tv_nodata = (TextView) inflate.findViewById(R.id.tv_nodata);
        // BOTH enables pull-from-start, which reloads the first page, and pull-from-end, which
        // loads the next page.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            private String refresh;

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // The current mode tells which edge the user pulled, and so whether to reload or
                // to append.
                if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            initData();
                        }
                    });
                } else {
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {

                            // count starts at 10 and grows before use, so the first pull-up asks
                            // for offset 20, the next for 40, then 60. initData does not reset it.
                            count = count + 20;
                            // The pull-up gesture is completed right after initMoreData is
                            // invoked; the callback paths in initMoreData also call
                            // onRefreshComplete when their result arrives.
                            initMoreData(String.valueOf(count - 10));
                            refreshListView.onRefreshComplete();
                        }


                    });

                }
            }
        });
        // The inner ListView that actually holds the adapter and the click listener.
        mListView = refreshListView.getRefreshableView();
        mListView.setOnItemClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view, int position) {
                // Positions are one past the data index because the refreshable ListView counts a
                // header row first; for example, tapping the first record gives position 1 and
                // reads data.get(0).
                tradeAllotNo = data.get(position - 1).tradeAllotNo;
                taConfirmFlag = data.get(position - 1).taConfirmFlag;
                // initData1 handles the response to this details request and starts the detail
                // screen.
                initData1("https://api.sample-funds.example/apiv3/details/applyTrades/" + tradeAllotNo + "?accessToken=" + accessToken);
                LogUtil.e("savesalery", "https://api.sample-funds.example/apiv3/details/applyTrades/" + tradeAllotNo);


            }
        });

        return inflate;
    }

    /**
     * Gets the shared HUD instance, sets its message and spinner type 2, and shows it; initData
     * calls this before each first-page request.
     */
    private void initProgress1() {
        progressHUD2 = ZProgressHUD.getInstance(getActivity());
        progressHUD2.setMessage("加载中");
        progressHUD2.setSpinnerType(2);
        progressHUD2.show();
    }

    /**
     * 点击具体跳转页面
     */
    private void initData1(String url) {
        // GETs one trade's details, copies the JSON fields into this fragment's fields, wraps them
        // in a serializable bean and starts SaveMoneyTransactionXqActivity.
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            private String confirmBalace;
            private String confirmShares;
            private String netValue;

            @Override
            public void onError(Request request, Exception e) {
                // On a network error only a toast is shown and no screen is opened.
                ToastUtil.showToast("网络异常，请稍候再试");
            }

            @Override
            public void onResponse(String response) {
                try {
                    // getString throws JSONException when a key is absent, so one missing required
                    // key skips everything after it, including startActivity; the catch only
                    // prints the trace.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    fundName = jsonObject.getString("fundName");
                    fundCode = jsonObject.getString("fundCode");
                    balance = jsonObject.getString("balance");
                    confirmShares = jsonObject.getString("confirmShares");
                    shares = jsonObject.getString("shares");
                    applyDatetime = jsonObject.getString("applyDatetime");
                    bankName = jsonObject.getString("bankName");
                    bankCard = jsonObject.getString("bankCard");
                    undoTradeEnableSec = jsonObject.getString("undoTradeEnableSec");
                    netValue = jsonObject.getString("netValue");
                    confirmBalace = jsonObject.getString("confirmBalace");
                    String memo = jsonObject.getString("memo");
                    String confirmDate = jsonObject.getString("confirmDate");
                    String incomeDate = jsonObject.getString("incomeDate");
                    // fareSx is read only for confirmed trades, flag 1; otherwise the field keeps
                    // its earlier value, which is null until some tap has read it.
                    if (taConfirmFlag == 1) {
                        fareSx = jsonObject.getString("fareSx");
                    }
                    String ok = "";
                    // moneyOk is optional, so it is checked with has; when absent, ok stays the
                    // empty string instead of throwing.
                    if ((jsonObject.has("moneyOk"))){
                        String moneyOk = jsonObject.getString("moneyOk");
                        ok = moneyOk;
                    }

                    // The argument order must follow the bean's constructor, which takes bankCard
                    // and fareSx before bankName, unlike the field order here.
                    purchaseXqBean = new SaveMoneyTransationXqBean(fundName, fundCode, tradeAllotNo, balance, confirmShares,
                            shares, applyDatetime, bankCard, fareSx, bankName, undoTradeEnableSec, netValue, confirmBalace, memo,
                            taConfirmFlag, confirmDate, incomeDate, ok);
                    intent = new Intent(getActivity(), SaveMoneyTransactionXqActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("purchaseXqBean", purchaseXqBean);
                    intent.putExtras(bundle);
                    intent.putExtra("type", "2");
                    startActivity(intent);


                } catch (JSONException e) {
                    e.printStackTrace();

                }


            }
        });
    }


    /**
     * Reloads the first page (offset 0, limit 20), parsing the body in parseNetworkResponse and
     * updating the views through runOnUIThread; it returns null, so onResponse gets nothing to
     * handle.
     */
    public void initData() {
        initProgress1();
        // Read again on every call, and this local copy shadows the field, so a token saved after
        // onCreateView is still used.
        final String accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");
        LogUtil.e("accessToken", "https://api.sample-funds.example/apiv3/details/currentApplyTrades?fundBusinCode=039&limit=20&offset=" + 0);
        OkHttpUtils.get().url("https://api.sample-funds.example/apiv3/details/currentApplyTrades?accessToken=" + accessToken + "&fundBusinCode=039&limit=20&offset=" + 0)
                .build()
                .execute(new Callback<String>() {

                    @Override
                    public String parseNetworkResponse(final Response response) throws IOException {
                        int code = response.code();
                        ResponseBody body = response.body();
                        // body.string() consumes the response body, so it is read once into
                        // bodyPurchase and reused by both the success and the error branch.
                        final String bodyPurchase = body.string();
                        LogUtil.e("code", code + "");
                        LogUtil.e("bodyPurchase", bodyPurchase + "");

                        // Only HTTP 200 counts as success; any other code is parsed as an errors
                        // payload.
                        if (code == 200) {
                            //对response进行解析

                            final TransactionRecordBean parseJsonToBean = JsonUtil.parseJsonToBean(bodyPurchase, TransactionRecordBean.class);
                            LogUtil.e("parseJsonToBean", parseJsonToBean.toString());
                            // Replaces the whole list, so rows appended by earlier pull-ups are
                            // dropped on reload.
                            data = parseJsonToBean.data;
                            LogUtil.e("data", data.toString());
                            CommonUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    //界面更新必须在主线程 所以在主线程中跑
                                    progressHUD2.dismissWithSuccess("加载成功");
                                    // An empty first page swaps the list for the no-data panel and
                                    // ends the pull gesture.
                                    if (data.size() == 0) {
                                        rl_nodata.setVisibility(View.VISIBLE);
                                        iv_nodata.setImageResource(R.drawable.nodata);
                                        tv_nodata.setText("暂无交易记录");
                                        refreshListView.setVisibility(View.GONE);
                                        refreshListView.onRefreshComplete();
                                    } else {
                                        rl_nodata.setVisibility(View.GONE);
                                        refreshListView.setVisibility(View.VISIBLE);
                                        // A new adapter is built on every reload so the list shows
                                        // only the freshly loaded page.
                                        transactionSaveAdapter = new TransactionSaveSalaryAdapter(data, getActivity());
                                        mListView.setAdapter(transactionSaveAdapter);
                                        refreshListView.onRefreshComplete();
                                    }
                                }
                            });

                        } else {
                            try {
                                // Error bodies are expected to look like
                                // {"errors":[{"message":...}]}; a body that does not parse this
                                // way falls into the catch, which shows the network-failure panel.
                                JSONArray jsonArray = new JSONObject(bodyPurchase).getJSONArray("errors");
                                for (int isError = 0; isError < jsonArray.length(); isError++) {
                                    String message = jsonArray.getJSONObject(isError).getString("message");
                                }
                            } catch (JSONException e) {
                                iv_nodata.setImageResource(R.drawable.nonet);
                                tv_nodata.setText("诶呀，网络不太稳定，请查看网络连接");
                                rl_nodata.setVisibility(View.VISIBLE);
                                refreshListView.setVisibility(View.GONE);
                                progressHUD2.dismissWithFailure("加载失败");
                                e.printStackTrace();
                            }


                        }

                        // The parsed result is not passed on; all handling has already happened
                        // above.
                        return null;
                    }

                    @Override
                    public void onError(Request request, final Exception e) {
                        try {
                            // The exception message is parsed as the same errors JSON, and each
                            // entry's message is shown as a toast.
                            JSONArray jsonArray = new JSONObject(e.getMessage().toString()).getJSONArray("errors");
                            for (int isError = 0; isError < jsonArray.length(); isError++) {
                                String message = jsonArray.getJSONObject(isError).getString("message");
                                ToastUtil.showToast(message);
                            }
                            progressHUD2.dismissWithFailure("加载失败");
                            refreshListView.onRefreshComplete();
                        } catch (JSONException exception) {
                            // A message that is not that JSON shows the network-failure panel in
                            // place of the list.
                            iv_nodata.setImageResource(R.drawable.nonet);
                            tv_nodata.setText("诶呀，网络不太稳定，请查看网络连接");
                            rl_nodata.setVisibility(View.VISIBLE);
                            refreshListView.setVisibility(View.GONE);
                            progressHUD2.dismissWithFailure("加载失败");
                            exception.printStackTrace();
                        }

                    }

                    @Override
                    public void onResponse(String response) {

                    }
                });
    }


    /**
     * Fetches 20 rows starting at offset, using the same endpoint as initData, and appends them to
     * data.
     */
    public void initMoreData(final String offset) {
        String accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");
        OkHttpUtils.get().url("https://api.sample-funds.example/apiv3/details/currentApplyTrades?accessToken=" + accessToken + "&fundBusinCode=039&limit=20&offset=" + offset)
                .build().execute(new Callback<String>() {

            @Override
            public String parseNetworkResponse(final Response response) throws IOException {
                int code = response.code();
                ResponseBody body = response.body();
                final String bodyPurchase = body.string();
                LogUtil.e("code", code + "");
                LogUtil.e("body", bodyPurchase + "");
                if (code == 200) {
                    TransactionRecordBean parseJsonToBean = JsonUtil.parseJsonToBean(bodyPurchase, TransactionRecordBean.class);
                    LogUtil.e("parseJsonToBean", parseJsonToBean.toString());
                    // Kept separate from data so that an empty page leaves the current rows
                    // untouched.
                    final List<TransactionRecordBean.data> data2 = parseJsonToBean.data;
                    LogUtil.e("data2", data2.toString());
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty page means the end of the records: a toast is shown and the
                            // list stays as it is.
                            if (data2.size() == 0) {
                                ToastUtil.showToast("没有更多数据了");
                                refreshListView.onRefreshComplete();
                            } else {
                                if (transactionSaveAdapter == null) {
                                    transactionSaveAdapter = new TransactionSaveSalaryAdapter(data, getActivity());
                                    mListView.setAdapter(transactionSaveAdapter);
                                    refreshListView.onRefreshComplete();
                                } else {
                                    // Appends to the list the adapter was built from, then asks it
                                    // to redraw.
                                    data.addAll(data2);
                                    transactionSaveAdapter.notifyDataSetChanged();
                                    refreshListView.onRefreshComplete();

                                }
                            }
                        }
                    });
                } else {
                    try {
                        JSONArray jsonArray = new JSONObject(bodyPurchase).getJSONArray("errors");
                        for (int isError = 0; isError < jsonArray.length(); isError++) {
                            String message = jsonArray.getJSONObject(isError).getString("message");
                        }
                    } catch (JSONException e) {
                        iv_nodata.setImageResource(R.drawable.nonet);
                        tv_nodata.setText("诶呀，网络不太稳定，请查看网络连接");
                        rl_nodata.setVisibility(View.VISIBLE);
                        refreshListView.setVisibility(View.GONE);
                        progressHUD2.dismissWithFailure("加载失败");
                        e.printStackTrace();
                    }
                }
                return null;


            }

            @Override
            public void onError(Request request, final Exception e) {
                try {
                    JSONArray jsonArray = new JSONObject(e.getMessage().toString()).getJSONArray("errors");
                    for (int isError = 0; isError < jsonArray.length(); isError++) {
                        String message = jsonArray.getJSONObject(isError).getString("message");
                        ToastUtil.showToast(message);
                    }
                    refreshListView.onRefreshComplete();
                } catch (JSONException exception) {
                    // With no rows loaded, the failure panel replaces the list; if rows exist they
                    // stay visible and only the pull gesture ends.
                    if (data == null || data.isEmpty()) {
                        iv_nodata.setImageResource(R.drawable.nonet);
                        tv_nodata.setText("诶呀，网络不太稳定，请查看网络连接");
                        rl_nodata.setVisibility(View.VISIBLE);
                        refreshListView.setVisibility(View.GONE);
                    } else {
                        refreshListView.onRefreshComplete();
                    }
                    // Assumes progressHUD2 exists, which holds only after initData has run at
                    // least once.
                    progressHUD2.dismissWithFailure("加载失败");
                    exception.printStackTrace();
                }
            }

            @Override
            public void onResponse(String response) {

            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 当setUserVisibleHint()就是用来判断fragmen是否对用户可见的
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each time the fragment becomes visible, for example after swiping back to its page,
        // initData reloads from offset 0 and discards any appended pages.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            initData();

        }

    }
}
