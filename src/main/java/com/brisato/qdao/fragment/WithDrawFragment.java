/*
 * Lists apply trades filtered by fundBusinCode 098 in a pull-to-refresh list, and opens a detail
 * screen for a tapped row. Becoming visible or pulling down calls initData, which fetches offset 0
 * with limit 20 and replaces data and the adapter. Pulling up calls initMoreData with the next
 * offset and appends that page to data. A tap takes tradeAllotNo, taConfirmFlag and fundBusinCode
 * from data; initData1 then fetches that trade's details, packs them into a
 * GetMoneyTransatioinXqBean and starts GetMoneyTransactionXqActivity. The network callbacks write
 * the shared row list and the views, posting view changes through CommonUtil.runOnUIThread on the
 * success paths.
 */
package com.brisato.qdao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.brisato.qdao.activity.GetMoneyTransactionXqActivity;
import com.brisato.qdao.adapter.TransactionWithdrawAdapter;
import com.brisato.qdao.bean.GetMoneyTransatioinXqBean;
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
import com.brisato.qdao.view.ZProgressHUD2;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取钱Fragment
 *
 */
public class WithDrawFragment extends Fragment {


    DailyIncomeActivity SaveFragment = null;
    private GetMoneyTransatioinXqBean purchaseXqBean;
    private String accessToken;
    private String tradeAllotNo;
    private String fundBusinCode;
    private String fundName;
    private String fundCode;
    private String balance;//申请金额
    private String shares;//申请份额
    private String applyDatetime;//申请日期
    private String bankCard;//银行卡号
    private String bankName;//银行卡信息
    private String undoTradeEnableSec;//可撤单截至时间
    private String fareSx;//手续费金额
    private Intent intent;
    private RelativeLayout rl_nodata;
    private TextView tv_nodata;
    private ImageView iv_nodata;

    //分页
    private PullToRefreshListView refreshListView;
    private ListView mListView;
    /**
     * Paging cursor for pull-up loads. Each load adds 20 and then requests offset count - 10, so
     * from the start value 10 the first load asks for offset 20 (count 30) and the second for 40
     * (count 50). This lines up with the limit of 20 rows per page. initData never resets it.
     */
    private int count=10;
    private TransactionWithdrawAdapter transactionWithdrawAdapter;
    private ZProgressHUD2 progressHUD2;
    private List<TransactionRecordBean.data> list;
    /**
     * Rows currently shown. initData replaces the list, initMoreData extends it and the item click
     * handler reads it, so its indexes must stay aligned with the list's rows.
     */
    private List<TransactionRecordBean.data> data;
    /**
     * Copied from the tapped row; initData1 reads fareSx from the detail response only when this
     * is 1.
     */
    private int taConfirmFlag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = View.inflate(getActivity(), R.layout.withdraw_pager, null);


        // Read once here for the detail URL built in the click handler. initData and initMoreData
        // read the token again on every call, into a local of the same name that shadows this
        // field.
        accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");

        refreshListView = (PullToRefreshListView)inflate.findViewById(R.id.listview);
        rl_nodata = (RelativeLayout) inflate.findViewById(R.id.rl_nodata);
        iv_nodata= (ImageView) inflate.findViewById(R.id.iv_nodata);
        tv_nodata = (TextView) inflate.findViewById(R.id.tv_nodata);

        //刷新模式：下拉刷新和上拉加载
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        //设置刷新事件监听
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            private String refresh;

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // In BOTH mode, getCurrentMode tells which edge was pulled. Any mode other than
                // PULL_FROM_START is handled as a pull-up load.
                if(refreshListView.getCurrentMode()== PullToRefreshBase.Mode.PULL_FROM_START){
                    //下拉刷新
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            initData();
                        }
                    });
                }else {
                    //上拉加载
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // The cursor advances before the request is sent, so a load that fails
                            // still moves the next pull to the following offset.
                            count = count+20;
                            initMoreData(String.valueOf(count - 10));
                        }
                    });
                }
            }
        });

        // getRefreshableView returns the inner ListView; that view receives the adapters and the
        // item clicks.
        mListView = refreshListView.getRefreshableView();
        mListView.setOnItemClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View arg1, int arg2) {
                // The clicked position is one ahead of the index in data, so position 1 maps to
                // data.get(0). All three fields come from the same row and are set before
                // initData1, whose callback reads taConfirmFlag and tradeAllotNo.
                tradeAllotNo = data.get(arg2 - 1).tradeAllotNo;
                taConfirmFlag = data.get(arg2 - 1).taConfirmFlag;
                fundBusinCode = data.get(arg2 - 1).fundBusinCode;
                initData1("https://api.fundapp.example/apiv3/details/applyTrades/" + tradeAllotNo + "?accessToken=" + accessToken);
            }
        });

        return inflate;
    }

    /**
     * 获取到详情数据之前的加载框
     */
    private void initProgress1() {
        // Only initData calls this. The callbacks of initData and initMoreData dismiss whichever
        // instance was last stored in progressHUD2.
        progressHUD2 = ZProgressHUD2.getInstance(getActivity());
        progressHUD2.setMessage("加载中");
        progressHUD2.setSpinnerType(2);
        progressHUD2.show();
    }

    /**
     * 获取详情数据
     *
     * @param url
     */
    private void initData1(final String url) {
        // No loading box is shown for the detail request. A network failure gives only a toast,
        // and a JSON error skips the navigation.
        OkHttpUtils
                .get().url(url)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToast("网络异常，请稍候再试");
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("response", response.toString());
                            // getString throws JSONException for any missing key among the
                            // required fields below. That aborts the whole parse, and the detail
                            // activity is not started.
                            JSONObject jsonObject = new JSONObject(response.toString());
                            fundName = jsonObject.getString("fundName");
                            fundCode = jsonObject.getString("fundCode");
                            balance = jsonObject.getString("balance");
                            String confirmShares = jsonObject.getString("confirmShares");
                            shares = jsonObject.getString("shares");
                            applyDatetime = jsonObject.getString("applyDatetime");
                            bankName = jsonObject.getString("bankName");
                            bankCard = jsonObject.getString("bankCard");
                            undoTradeEnableSec = jsonObject.getString("undoTradeEnableSec");

                            String netValue = jsonObject.getString("netValue");
                            String confirmBalace = jsonObject.getString("confirmBalace");
                            String clearDateTime = null;
                            String clearDate = null;
                            String memo = jsonObject.getString("memo");
                            // clearDate wins when both keys are present. clearDateTime stays null
                            // when neither is present.
                            if (jsonObject.has("clearDate")) {
                                clearDate = jsonObject.getString("clearDate");
                                clearDateTime = clearDate;
                            } else if(jsonObject.has("clearDateTime")){
                                clearDateTime = jsonObject.getString("clearDateTime");
                            }

                            // fareSx is read only for trades whose taConfirmFlag is 1; for other
                            // trades the call to getString is skipped.
                            if (1 == taConfirmFlag) {
                                fareSx = jsonObject.getString("fareSx");
                            }
                            // moneyOk is optional: when it is absent the bean gets an empty
                            // string. Apart from that last argument, the two constructor calls are
                            // identical.
                            if (jsonObject.has("moneyOk")) {
                                String moneyOK = jsonObject.getString("moneyOk");
                                purchaseXqBean = new GetMoneyTransatioinXqBean(fundName, fundCode, tradeAllotNo, balance, confirmShares,
                                        shares, applyDatetime, bankCard, fareSx, bankName, undoTradeEnableSec, netValue, confirmBalace, memo, taConfirmFlag, clearDateTime, moneyOK);
                            } else {
                                purchaseXqBean = new GetMoneyTransatioinXqBean(fundName, fundCode, tradeAllotNo, balance, confirmShares,
                                        shares, applyDatetime, bankCard, fareSx, bankName, undoTradeEnableSec, netValue, confirmBalace, memo, taConfirmFlag, clearDateTime, "");
                            }

                                intent = new Intent(getActivity(), GetMoneyTransactionXqActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("purchaseXqBean", purchaseXqBean);
                                intent.putExtras(bundle);
                                // The type "3" and the fundBusinCode of the tapped row travel as
                                // extras alongside the serialized bean.
                                intent.putExtra("type", "3");
                                intent.putExtra("fundBusinCode", fundBusinCode);
                                startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                });
    }

    public void initData(){
        // Shows the loading box, then requests the first page.
        initProgress1();
        String  accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");
        // Always offset 0 with limit 20, so a pull-down replaces any pages that initMoreData
        // appended earlier.
        String url = "https://api.fundapp.example/apiv3/details/currentApplyTrades?accessToken="+accessToken+"&fundBusinCode=098&limit=20&offset=0";
        OkHttpUtils
                .get()
                .url(url)
                .build().execute(new Callback<String>() {


            @Override
            public String parseNetworkResponse(Response response) throws IOException {
                // All handling happens in parseNetworkResponse, which sees the raw status code and
                // body. It returns null and onResponse is empty, so nothing is delivered there.
                final int code = response.code();
                ResponseBody body = response.body();
                // body.string() reads the body once into bodyPurchase, which then serves both the
                // bean parse and the error parse.
                String bodyPurchase = body.string();
                LogUtil.e("code",code+"");
                LogUtil.e("bodyPurchase",bodyPurchase+"");

                if(code==200){

                //解析json 结果转为对象
                TransactionRecordBean parseJsonToBean = JsonUtil.parseJsonToBean(bodyPurchase, TransactionRecordBean.class);
                LogUtil.e("parseJsonToBean",parseJsonToBean.toString());
                // data is assigned here, before the UI runnable runs, and the new list replaces
                // any appended rows.
                data = parseJsonToBean.data;

                LogUtil.e("data",data.toString());
                // View changes on the success path are posted through CommonUtil.runOnUIThread
                // instead of being made directly in this callback.
                CommonUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        //关闭加载框
                        progressHUD2.dismissWithSuccess("加载成功");

                        // An empty first page swaps the list for the no-data panel. The list is
                        // hidden, but onRefreshComplete still stops its pull indicator.
                        if(data.size()==0){
                            //隐藏refreshListView
                            rl_nodata.setVisibility(View.VISIBLE);
                            iv_nodata.setImageResource(R.drawable.nodata);
                            tv_nodata.setText("暂无交易记录");
                            refreshListView.setVisibility(View.GONE);

                            refreshListView.onRefreshComplete();
                        }else {
                            rl_nodata.setVisibility(View.GONE);
                            refreshListView.setVisibility(View.VISIBLE);

                            // Every successful first-page load builds a new adapter instead of
                            // reusing the previous one.
                            transactionWithdrawAdapter = new TransactionWithdrawAdapter(data,getActivity());//适配器
                            mListView.setAdapter(transactionWithdrawAdapter);
                            refreshListView.onRefreshComplete();
                        }
                    }
                });

                }else{
                    //说明服务器 返回了错误的信息

                    try {
                        // For replies other than 200, the body is parsed as JSON with an errors
                        // array. The messages are read but not shown, and only a body that fails
                        // to parse shows the network-error panel.
                        JSONObject jsonObject = new JSONObject(bodyPurchase);
                        JSONArray errors = jsonObject.getJSONArray("errors");

                        for (int i = 0; i < errors.length(); i++) {

                            JSONObject object = errors.getJSONObject(i);

                            String message = object.getString("message");

                        }

                    } catch (JSONException e) {
                        iv_nodata.setImageResource(R.drawable.nonet);
                        tv_nodata.setText("诶呀，网络不太稳定，请查看网络连接");
                        rl_nodata.setVisibility(View.VISIBLE);
                        refreshListView.setVisibility(View.GONE);
                        //加载失败
                        progressHUD2.dismissWithFailure("加载失败");

                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            public void onError(Request request, Exception e) {
                // The exception message is parsed as JSON with an errors array. Each message is
                // shown as a toast and the loading box is dismissed as failed. Any other message,
                // such as plain text, falls into the catch and shows the network-error panel
                // instead.
                String bodyPurchase = e.getMessage().toString();

                try {
                    JSONObject jsonObject = new JSONObject(bodyPurchase);
                    JSONArray errors = jsonObject.getJSONArray("errors");

                    for (int i = 0; i < errors.length(); i++) {

                        JSONObject object = errors.getJSONObject(i);

                        String message = object.getString("message");
                        ToastUtil.showToast(message);
                    }
                    progressHUD2.dismissWithFailure("加载失败");
                    refreshListView.onRefreshComplete();

                } catch (JSONException e1) {
                    iv_nodata.setImageResource(R.drawable.nonet);
                    tv_nodata.setText("诶呀，网络不太稳定，请查看网络连接");
                    rl_nodata.setVisibility(View.VISIBLE);
                    refreshListView.setVisibility(View.GONE);
                    //加载失败
                    progressHUD2.dismissWithFailure("加载失败");

                    e1.printStackTrace();
                }

            }

            @Override
            public void onResponse(String response) {

            }
        });
    }

    public void initMoreData(final String offset){
        // offset comes from the pull-up handler as count - 10, for example "20" on the first load;
        // the limit stays 20.
        String  accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");
        String url = "https://api.fundapp.example/apiv3/details/currentApplyTrades?accessToken="+accessToken+"&fundBusinCode=098&limit=20&offset="+offset;

        OkHttpUtils
                .get()
                .url(url)
                .build().execute(new Callback<String>() {


            @Override
            public String parseNetworkResponse(Response response) throws IOException {
                final int code = response.code();
                ResponseBody body = response.body();
                String bodyPurchase = body.string();
                LogUtil.e("code",code+"");
                LogUtil.e("body",bodyPurchase+"");

                if(code==200){

                //解析json 结果转为对象
                TransactionRecordBean parseJsonToBean = JsonUtil.parseJsonToBean(bodyPurchase, TransactionRecordBean.class);
                LogUtil.e("parseJsonToBean",parseJsonToBean.toString());
                // data2 holds only the new page; it is final so the UI runnable can read it.
                final List<TransactionRecordBean.data> data2 = parseJsonToBean.data;

                LogUtil.e("data2",data2.toString());
                CommonUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty page marks the end of the list: a toast appears and the rows
                        // already shown are kept.
                        if(data2.size()==0){
                            ToastUtil.showToast("没有更多数据了");
                            refreshListView.onRefreshComplete();
                        }else {
                            // With no adapter yet, one is created over data and data2 is not
                            // added. Otherwise data2 is appended to data and the adapter is told
                            // to redraw.
                            if (transactionWithdrawAdapter == null) {
                                transactionWithdrawAdapter = new TransactionWithdrawAdapter(data, getActivity());//适配器
                                mListView.setAdapter(transactionWithdrawAdapter);
                                refreshListView.onRefreshComplete();
                            }else {
                                //追加数据并刷新列表
                                data.addAll(data2);
                                transactionWithdrawAdapter.notifyDataSetChanged();
                                refreshListView.onRefreshComplete();
                            }

                        }
                    }
                });

                }else{
                    //说明服务器 返回了错误的信息

                    try {
                        // This handles replies other than 200 the same way as initData. If parsing
                        // fails, the network-error panel replaces the list even when rows are
                        // already shown.
                        JSONObject jsonObject = new JSONObject(bodyPurchase);
                        JSONArray errors = jsonObject.getJSONArray("errors");

                        for (int i = 0; i < errors.length(); i++) {

                            JSONObject object = errors.getJSONObject(i);

                            String message = object.getString("message");

                        }

                    } catch (JSONException e) {
                        iv_nodata.setImageResource(R.drawable.nonet);
                        tv_nodata.setText("诶呀，网络不太稳定，请查看网络连接");
                        rl_nodata.setVisibility(View.VISIBLE);
                        refreshListView.setVisibility(View.GONE);
                        //加载失败
                        progressHUD2.dismissWithFailure("加载失败");

                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            public void onError(Request request, Exception e) {
                // The messages of the "errors" array are shown as toasts. A message that is not
                // such JSON shows the network-error panel only while no rows are shown; otherwise
                // the rows stay and only the pull indicator is stopped.
                String bodyPurchase = e.getMessage().toString();

                try {
                    JSONObject jsonObject = new JSONObject(bodyPurchase);
                    JSONArray errors = jsonObject.getJSONArray("errors");

                    for (int i = 0; i < errors.length(); i++) {

                        JSONObject object = errors.getJSONObject(i);

                        String message = object.getString("message");
                        ToastUtil.showToast(message);
                    }
                    refreshListView.onRefreshComplete();

                } catch (JSONException e1) {
                    if (data == null || data.isEmpty()) {
                        iv_nodata.setImageResource(R.drawable.nonet);
                        tv_nodata.setText("诶呀，网络不太稳定，请查看网络连接");
                        rl_nodata.setVisibility(View.VISIBLE);
                        refreshListView.setVisibility(View.GONE);
                    } else {
                        refreshListView.onRefreshComplete();
                    }
                    //加载失败
                    progressHUD2.dismissWithFailure("加载失败");

                    e1.printStackTrace();
                }

            }

            @Override
            public void onResponse(String response) {

            }
        });

    }



    /**
     * Only calls super; no reload happens here. Loading is driven by setUserVisibleHint and by the
     * pull gestures.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    // 重写setUserVisibleHint()
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // Each call with true reloads the first page and shows the loading box. Becoming visible
        // again therefore repeats the request and resets the list to its first 20 rows.
        super.setUserVisibleHint(isVisibleToUser);

        // 如果Fragment可见，则重新加载数据
        if (isVisibleToUser == true) {
            initData();
        }
    }



}
