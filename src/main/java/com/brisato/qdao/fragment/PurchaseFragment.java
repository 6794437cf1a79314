/*
 * Shows a paged list of purchase trade records fetched from a remote API, with pull-down to reload
 * the first page and pull-up to append the next one. onCreateView wires up the pull-to-refresh
 * list and row taps. onResume and pull-down call initData, which replaces the shared data list and
 * its adapter; pull-up calls initMoreData, which appends to that same list. Both requests parse
 * the response inside parseNetworkResponse and post view changes through CommonUtil.runOnUIThread.
 * The count field carries the paging offset from one pull-up to the next.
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
import com.brisato.qdao.activity.PurchaseTransactionDetailsActivity;
import com.brisato.qdao.adapter.AllTransactionPurchaseAdapter;
import com.brisato.qdao.bean.PurchaseXqBean;
import com.brisato.qdao.bean.TransactionRecordBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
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

public class PurchaseFragment extends Fragment {
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private View inflate;
    private  String accessToken;
    private PullToRefreshListView refreshListView;
    private String applyDatetime;
    private String fundCode;
    private String fundName;
    private String confirmShares;
    private String balance;
    private String bankCard;
    private String bankName;
    private String fareSx;
    private String tradeAllotNo;
    private  AllTransactionPurchaseAdapter allTransactionPurchaseAdapter;
    /**
     * Offset for the next pull-up page: set to 20 on pull-down and to 10 in onResume, and raised
     * by 20 just before each pull-up request.
     */
    private  int count = 20;
    /**
     * Records on screen. initData replaces this list, while initMoreData appends into the same
     * list object that the adapter was built with.
     */
    private  List<TransactionRecordBean.data> data;
    private ListView listview;
    private PurchaseXqBean purchaseXqBean;
    private String undoTradeEnableSec;
    private int taConfirmFlag;
    private ZProgressHUD progressHUD2;
    private RelativeLayout rl_nodata;
    private ImageView iv_nodata;
    private TextView tv_nodata;
    private Intent intent;
    private long lastClickTime = 0L;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = View.inflate(getActivity(), R.layout.frag_purchase, null);
        // The requests do not use this copy; each one reads the token from preferences again when
        // it is sent.
        accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken",
                "");
        refreshListView = (PullToRefreshListView) inflate.findViewById(R.id.listview);
        rl_nodata = (RelativeLayout) inflate.findViewById(R.id.rl_nodata);
        iv_nodata = (ImageView) inflate.findViewById(R.id.iv_nodata);
        tv_nodata = (TextView) inflate.findViewById(R.id.tv_nodata);
        // BOTH enables the gesture from either end of the list, and onRefresh tells the two apart
        // with getCurrentMode.
        refreshListView
                .setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            private String refresh;

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Any mode other than PULL_FROM_START, meaning a pull from the end, falls to the
                // else branch and loads more.
                if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            count = 20;
                            //下拉刷新的操作
                            initData();
                            LogUtil.e("initDatacount",""+count);
                        }
                    });
                } else {
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // For example, after a pull-down count is 20, so the first pull-up
                            // asks for offset 20 and the next for 40. The server is asked for 20
                            // rows per page.
                            count = count+20;


                            initMoreData(String.valueOf(count ));
                            LogUtil.e("initMoreDatacount",""+count);
                        }
                    });
                }
            }
        });
        refreshListView.setOnItemClickListener(new NoDoubleClickListener() {

            @Override
            public void onClick(View v) {

            }
            @Override
            public void onNoDoubleClick(View v,int position) {
                // Row positions run one ahead of the data indexes, so position 1 maps to data
                // index 0. The list must already be loaded for this lookup.
                tradeAllotNo = data.get(position - 1).tradeAllotNo;
                taConfirmFlag = data.get(position - 1).taConfirmFlag;
                intent=new Intent();
                intent.putExtra("tradeAllotNo",tradeAllotNo);
                // The detail screen receives the trade number plus a fixed type of "1".
                intent.putExtra("type","1");
                intent.setClass(getActivity(), PurchaseTransactionDetailsActivity.class);
                startActivity(intent);
                super.onNoDoubleClick(v,position);
            }
        });


        return inflate;
}
    /**
     * Shows a loading overlay. The initData callbacks later dismiss it with success or failure,
     * while initMoreData never shows it and dismisses it only on failure.
     */
    private void initProgress1() {
        //初始化
        progressHUD2 =  ZProgressHUD.getInstance(getActivity());

        progressHUD2.setMessage("加载中");
        progressHUD2.setSpinnerType(2);

        progressHUD2.show();

    }

    public void initData() {
        initProgress1();

        final String accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken",
                "");

        // Always requests the first page: offset 0, limit 20, business code 022. Unlike
        // initMoreData, it sends no isFix parameter.
        OkHttpUtils
                .get()
                .url("https://api.fundtrade.example/apiv3/details/applyTrades?accessToken=" + accessToken
                        + "&fundBusinCode=022&limit=20&offset=0")
                .build()
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response) throws IOException {
                        final int code = response.code();
                        ResponseBody body = response.body();
                        // The body can be read only once, so it is kept in a string for both the
                        // success path and the error path.
                        String bodyPurchase = body.string();
                        LogUtil.e("code", "" + code);
                        LogUtil.e("bodyPurchase", "" + bodyPurchase);

                        if (code == 200) {
                            TransactionRecordBean parseJsonToBean = JsonUtil.parseJsonToBean(bodyPurchase, TransactionRecordBean.class);
                            LogUtil.e("parseJsonToBean", parseJsonToBean.toString());
                            // Replacing the list here drops any pages that earlier pull-ups
                            // appended.
                            data = parseJsonToBean.data;
                            LogUtil.e("data", data.toString());
                            CommonUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty first page hides the list and shows the no-data
                                    // panel with its image and text. The refresh animation is
                                    // still ended.
                                    if (data.size() == 0){
                                        progressHUD2.dismissWithSuccess("加载成功");
                                        rl_nodata.setVisibility(View.VISIBLE);
                                        iv_nodata.setImageResource(R.drawable.nodata);
                                        tv_nodata.setText("暂无交易记录");
                                        refreshListView.setVisibility(View.GONE);
                                        refreshListView.onRefreshComplete();
                                    }else {
                                        progressHUD2.dismissWithSuccess("加载成功");
                                        rl_nodata.setVisibility(View.GONE);
                                        refreshListView.setVisibility(View.VISIBLE);
                                        // A fresh adapter is built over the new list on every full
                                        // reload.
                                        allTransactionPurchaseAdapter = new AllTransactionPurchaseAdapter(data, getActivity());
                                        refreshListView.setAdapter(allTransactionPurchaseAdapter);
                                        refreshListView.onRefreshComplete();
                                    }

                                }
                            });

                        } else {

                            // On a non-200 response, if the body parses as JSON with an errors
                            // array, the views and overlay are left unchanged. Only a body that
                            // fails to parse swaps the list for the network-error panel and
                            // dismisses the overlay.
                            try {
                                JSONObject jsonObject = new JSONObject(bodyPurchase);
                                JSONArray errors = jsonObject.getJSONArray("errors");
                                for (int i = 0; i < errors.length(); i++) {
                                    JSONObject jsonObject1 = errors.getJSONObject(i);
                                    String message = jsonObject1.getString("message");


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
                        // The parsed value is null and onResponse is empty, so all UI work happens
                        // inside this method.
                        return null;
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        try {
                            // Treats the exception message as a JSON error document and toasts
                            // each message in it. If the message does not parse, the catch shows
                            // the network-error panel instead.
                            JSONObject jsonObject = new JSONObject(e.getMessage().toString());
                            JSONArray errors = jsonObject.getJSONArray("errors");
                            for (int i = 0; i < errors.length(); i++) {
                                JSONObject jsonObject1 = errors.getJSONObject(i);
                                String message = jsonObject1.getString("message");
                                ToastUtil.showToast(message);
                            }
                            // Reached only after every error message has been toasted; it ends
                            // both the overlay and the refresh animation.
                            progressHUD2.dismissWithFailure("加载失败");
                            refreshListView.onRefreshComplete();
                        } catch (JSONException e1) {
                            iv_nodata.setImageResource(R.drawable.nonet);
                            tv_nodata.setText("诶呀，网络不太稳定，请查看网络连接");
                            rl_nodata.setVisibility(View.VISIBLE);
                            refreshListView.setVisibility(View.GONE);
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
     * Runs on every return to this fragment, such as coming back from the detail screen, so the
     * first page is always reloaded.
     */
    @Override
    public void onResume() {
        // With count at 10, the next pull-up raises it to 30 and requests offset 30.
        count=10;
        initData();
        super.onResume();
    }

    /**
     * The offset arrives as the string form of count. This request adds isFix=0 and shows no
     * loading overlay.
     */
    public void initMoreData(String offset ) {

        String accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken",
                "");

        OkHttpUtils
                .get()
                .url("https://api.fundtrade.example/apiv3/details/applyTrades?accessToken=" + accessToken
                        + "&fundBusinCode=022&isFix=0&limit=20&offset=" + offset)
                .build()
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response) throws IOException {
                        final int code = response.code();
                        ResponseBody body = response.body();
                        String bodyPurchase = body.string();
                        LogUtil.e("code", "" + code);
                        LogUtil.e("body", "" + bodyPurchase);

                        if (code == 200) {
                            final TransactionRecordBean parseJsonToBean = JsonUtil.parseJsonToBean(bodyPurchase, TransactionRecordBean.class);
                            LogUtil.e("parseJsonToBean", parseJsonToBean.toString());
                            // Held in a final local so the UI runnable can read it. The shared
                            // data list is extended only in the branch below.
                            final List<TransactionRecordBean.data> data2 = parseJsonToBean.data;
                            LogUtil.e("data2", data2.toString());
                            CommonUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty page toasts that there is no more data and only
                                    // stops the refresh animation. count stays at its raised
                                    // value.
                                    if (data2.size() == 0){
                                        ToastUtil.showToast("没有更多数据了");
                                        refreshListView.onRefreshComplete();
                                    }else {
                                        // If no adapter exists yet, one is created over the data
                                        // field and attached.
                                        if (allTransactionPurchaseAdapter == null) {
                                            allTransactionPurchaseAdapter = new AllTransactionPurchaseAdapter(data, getActivity());
                                            refreshListView.setAdapter(allTransactionPurchaseAdapter);
                                            refreshListView.onRefreshComplete();
                                        } else {

                                            // Appending in place and then notifying lets the
                                            // existing adapter show the new rows without being
                                            // rebuilt.
                                            data.addAll(data2);
                                            allTransactionPurchaseAdapter.notifyDataSetChanged();
                                            refreshListView.onRefreshComplete();
                                        }
                                        // Any earlier no-data or network-error panel is hidden
                                        // once a page arrives.
                                        rl_nodata.setVisibility(View.GONE);
                                        refreshListView.setVisibility(View.VISIBLE);
                                    }

                                }
                            });

                        } else {

                            // Same handling as in initData: a parsable errors body changes
                            // nothing, and an unparsable one shows the network-error panel and
                            // dismisses the overlay.
                            try {
                                JSONObject jsonObject = new JSONObject(bodyPurchase);
                                JSONArray errors = jsonObject.getJSONArray("errors");
                                for (int i = 0; i < errors.length(); i++) {
                                    JSONObject jsonObject1 = errors.getJSONObject(i);
                                    String message = jsonObject1.getString("message");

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
                    public void onError(Request request, Exception e) {
                        try {
                            // Same JSON reading of the exception message as in initData, toasting
                            // each message.
                            JSONObject jsonObject = new JSONObject(e.getMessage().toString());
                            JSONArray errors = jsonObject.getJSONArray("errors");
                            for (int i = 0; i < errors.length(); i++) {
                                JSONObject jsonObject1 = errors.getJSONObject(i);
                                String message = jsonObject1.getString("message");
                                ToastUtil.showToast(message);
                            }
                            // In this branch only the refresh animation is ended; the overlay is
                            // left as it is.
                            refreshListView.onRefreshComplete();
                        } catch (JSONException e1) {
                            // If rows are already shown they are kept, and only the refresh
                            // animation stops. The error panel replaces the list only when nothing
                            // has loaded.
                            if (data == null || data.isEmpty()) {
                                iv_nodata.setImageResource(R.drawable.nonet);
                                tv_nodata.setText("诶呀，网络不太稳定，请查看网络连接");
                                rl_nodata.setVisibility(View.VISIBLE);
                                refreshListView.setVisibility(View.GONE);
                            } else {
                                refreshListView.onRefreshComplete();
                            }
                            // The overlay is dismissed with failure whether or not rows were kept.
                            progressHUD2.dismissWithFailure("加载失败");
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response) {

                    }
                });

    }
}
