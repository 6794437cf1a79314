/*
 * Shows the transaction records returned for fundBusinCode=039 in a pull-to-refresh list, and
 * opens a detail screen for a tapped record. Each time the fragment becomes visible, or the list
 * is pulled down, initData fetches 20 records at offset 0, replaces the shared data list and
 * builds a fresh adapter over it. Pulling up calls initMoreData with a growing offset and appends
 * the next page to that same list. Both requests read the access token from shared preferences and
 * handle the whole response inside parseNetworkResponse, posting view changes to the UI thread. An
 * empty first page shows a no-data placeholder, and an error body that is not JSON shows a network
 * placeholder.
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
import com.brisato.qdao.adapter.AllTransactionDingTouAdapter;
import com.brisato.qdao.bean.InvestContractsXqBean;
import com.brisato.qdao.bean.InvestmentTransactionRecordBean;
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

/**
 * @info 交易记录--定投
 */
public class DingTouFragment extends Fragment {

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private AllTransactionDingTouAdapter allTransactionDingTouAdapter;
    /**
     * Paging counter that stays 10 above the offset of the last page requested; the value 10 means
     * only the first page (offset 0) is loaded.
     */
    private int count = 10;
    private View inflate;
    private String accessToken;
    private PullToRefreshListView refreshListView;
    private ListView listview;
    /**
     * Records behind the list: initData replaces it with the first page and passes it to a new
     * adapter, initMoreData appends later pages to it, and the item click handler indexes into it.
     */
    private List<InvestmentTransactionRecordBean.data> data;
    private RelativeLayout rl_nodata;
    private ImageView iv_nodata;
    private TextView tv_nodata;
    private String fundCode;
    private String balance;
    private String bankName;
    private String bankCard;
    private String applyDatetime;
    private String confirmShares;
    private String tradeAllotNo;
    private Intent intent;
    private String fundName;
    private InvestContractsXqBean investContractsXqBean;
    private String undoTradeEnableSec;
    private String fareSx;
    private long lastClickTime = 0;
    private ZProgressHUD progressHUD2;
    private int taConfirmFlag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        inflate = View.inflate(getActivity(), R.layout.frag_dingtou, null);

        // Read once here; both request methods read it again, so each request uses the token
        // stored at the time of the call.
        accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");

        refreshListView = (PullToRefreshListView) inflate.findViewById(R.id.listview);

        rl_nodata = (RelativeLayout) inflate.findViewById(R.id.rl_nodata);
        iv_nodata = (ImageView) inflate.findViewById(R.id.iv_nodata);
        tv_nodata = (TextView) inflate.findViewById(R.id.tv_nodata);

        // BOTH allows pulling down from the start and pulling up from the end; onRefresh tells the
        // two apart with getCurrentMode.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            private String refresh;

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling from the start reloads from scratch: count goes back to 10 and initData
                // asks for offset 0.
                if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {

                            count = 10;

                            initData();
                        }
                    });

                } else {

                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {

                            // Each pull-up adds 20 to count and sends count - 10 as the offset, one
                            // page of 20 on. After a reset, the first pull-up sends offset 20
                            // and the next sends offset 40.
                            count = count + 20;

                            initMoreData(String.valueOf(count - 10));
                        }
                    });

                }
            }
        });

        refreshListView.setOnItemClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View arg1, int arg2) {
                // The list position is one ahead of the data index, so position 1 reads
                // data.get(0); the tapped record's tradeAllotNo is sent to the detail screen
                // together with type "3".
                tradeAllotNo = data.get(arg2 - 1).tradeAllotNo;
                taConfirmFlag = data.get(arg2 - 1).taConfirmFlag;

                intent = new Intent();
                intent.putExtra("tradeAllotNo", tradeAllotNo);
                intent.putExtra("type", "3");
                intent.setClass(getActivity(), PurchaseTransactionDetailsActivity.class);
                startActivity(intent);


                super.onNoDoubleClick(arg1, arg2);
            }


            @Override
            public void onClick(View arg0) {


            }
        });

        return inflate;
    }

    /**
     * 初始化进度条
     */
    private void initProgress1() {
        // The HUD is shown for each full reload, and initData's callbacks close it with either a
        // success or a failure message.
        progressHUD2 = ZProgressHUD.getInstance(getActivity());
        progressHUD2.setMessage("加载中");
        progressHUD2.setSpinnerType(2);
        progressHUD2.show();
    }

    /**
     * 获得定投  数据
     */
    public void initData() {

        initProgress1();
        // Reads the token again, so a token saved after the view was created is still used.
        String accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");
        // Always requests the first page, limit 20 at offset 0, which is why every caller resets
        // count to 10 first.
        OkHttpUtils
                .get()
                .url("https://api.fundapp.example/apiv3/details/applyTrades?"
                        + "accessToken=" + accessToken
                        + "&fundBusinCode=039" + "&limit=20"
                        + "&offset=0")
                .build()
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response) throws IOException {


                        final int code = response.code();
                        ResponseBody body = response.body();
                        // An OkHttp body can be read only once, so both branches below work from
                        // this one string.
                        String bodyPurchase = body.string();

                        LogUtil.e("code", "" + code);
                        LogUtil.e("bodyPurchase", "" + bodyPurchase);

                        JSONArray jsonArray;
                        // Only HTTP 200 counts as success; any other status is parsed as a JSON
                        // object holding an errors array.
                        if (code == 200) {

                            final InvestmentTransactionRecordBean parseJsonToBean = JsonUtil.parseJsonToBean(bodyPurchase, InvestmentTransactionRecordBean.class);

                            LogUtil.e("parseJsonToBean", parseJsonToBean.toString());

                            // Overwrites the shared list and drops any pages appended earlier by
                            // initMoreData; the posted Runnable reads this field afterwards.
                            data = parseJsonToBean.data;
                            LogUtil.e("data", data.toString());


                            CommonUtil.runOnUIThread(new Runnable() {

                                @Override
                                public void run() {

                                    // An empty first page swaps the list for the no-data
                                    // placeholder; onRefreshComplete still runs so a pull-down
                                    // spinner stops.
                                    if (data.size() == 0) {

                                        progressHUD2.dismissWithSuccess("加载成功");

                                        rl_nodata.setVisibility(View.VISIBLE);
                                        iv_nodata.setImageResource(R.drawable.nodata);
                                        tv_nodata.setText("暂无交易记录");
                                        refreshListView.setVisibility(View.GONE);
                                        refreshListView.onRefreshComplete();
                                    } else {

                                        progressHUD2.dismissWithSuccess("加载成功");

                                        refreshListView.setVisibility(View.VISIBLE);
                                        rl_nodata.setVisibility(View.GONE);
                                        // A new adapter is built on every full reload, so the list
                                        // starts again from this first page.
                                        allTransactionDingTouAdapter = new AllTransactionDingTouAdapter(data, getActivity());
                                        refreshListView.setAdapter(allTransactionDingTouAdapter);
                                        refreshListView.onRefreshComplete();
                                    }

                                }
                            });

                        } else {
                            try {
                                // If the body is JSON with an errors array, each message is read
                                // and nothing else happens; only a body that cannot be parsed this
                                // way reaches the catch and shows the network placeholder.
                                jsonArray = new JSONObject(bodyPurchase).getJSONArray("errors");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonArray.getJSONObject(i).getString("message");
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
                        // Returns null because the views were already updated above.
                        return null;
                    }

                    @Override
                    public void onError(Request request, Exception e) {

                        JSONArray jsonArray;
                        try {
                            // The exception message is parsed as a JSON object with an errors
                            // array, and each message is toasted; a message that is not such JSON
                            // falls to the catch, which shows the network placeholder.
                            jsonArray = new JSONObject(e.getMessage().toString()).getJSONArray("errors");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ToastUtil.showToast(jsonArray.getJSONObject(i).getString("message"));
                            }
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

                    // Stays empty because parseNetworkResponse does all the handling and returns
                    // null.
                    @Override
                    public void onResponse(String response) {

                    }
                });

    }

    /**
     * 加载更多数据
     */
    public void initMoreData(String offset) {

        // Reads the token fresh here as well, so a paged request uses the token stored at the
        // moment the user pulls up.
        String accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");

        // Same query and page size as initData, only the offset changes, so pages line up as long
        // as offsets are multiples of 20.
        OkHttpUtils
                .get()
                .url("https://api.fundapp.example/apiv3/details/applyTrades?"
                        + "accessToken=" + accessToken
                        + "&fundBusinCode=039" + "&limit=20"
                        + "&offset="+offset)
                .build()
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response) throws IOException {


                        final int code = response.code();
                        ResponseBody body = response.body();
                        String bodyPurchase = body.string();

                        LogUtil.e("code", "" + code);
                        LogUtil.e("body", "" + bodyPurchase);

                        JSONArray jsonArray;
                        if (code == 200) {

                            final InvestmentTransactionRecordBean parseJsonToBean = JsonUtil.parseJsonToBean(bodyPurchase, InvestmentTransactionRecordBean.class);

                            LogUtil.e("parseJsonToBean", parseJsonToBean.toString());

                            // The new page is held apart from data so an empty page can be
                            // detected before anything is appended.
                            final List<InvestmentTransactionRecordBean.data> data2 = parseJsonToBean.data;
                            LogUtil.e("data2", data2.toString());

                            CommonUtil.runOnUIThread(new Runnable() {

                                @Override
                                public void run() {

                                    // An empty page marks the end of the records: a toast says so
                                    // and the list stays unchanged, although count has already
                                    // moved on by 20.
                                    if (data2.size() == 0) {
                                        ToastUtil.showToast("没有更多数据了");
                                        refreshListView.onRefreshComplete();
                                    } else {

                                        if (allTransactionDingTouAdapter == null) {
                                            allTransactionDingTouAdapter = new AllTransactionDingTouAdapter(data, getActivity());
                                            refreshListView.setAdapter(allTransactionDingTouAdapter);
                                            refreshListView.onRefreshComplete();
                                        } else {
                                            //----往集合中添加元素数据--------
                                            data.addAll(data2);
                                            //-----更新视图数据-----
                                            allTransactionDingTouAdapter.notifyDataSetChanged();
                                            refreshListView.onRefreshComplete();
                                        }

                                        // Shows the list again in case an earlier empty or failed
                                        // load had replaced it with the placeholder.
                                        rl_nodata.setVisibility(View.GONE);
                                        refreshListView.setVisibility(View.VISIBLE);
                                    }

                                }
                            });

                        } else {
                            try {
                                // Handled the same way as the non-200 branch of initData: a
                                // parseable errors array changes nothing on screen, and an
                                // unparseable body shows the network placeholder.
                                jsonArray = new JSONObject(bodyPurchase).getJSONArray("errors");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonArray.getJSONObject(i).getString("message");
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

                        JSONArray jsonArray;
                        try {
                            // As in initData, each error message found in the exception text is
                            // toasted, and the pull-up spinner is then stopped.
                            jsonArray = new JSONObject(e.getMessage().toString()).getJSONArray("errors");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ToastUtil.showToast(jsonArray.getJSONObject(i).getString("message"));
                            }
                            refreshListView.onRefreshComplete();

                        } catch (JSONException e1) {
                            // Keeps the rows already loaded on screen when a later page fails; the
                            // placeholder replaces the list only when nothing has been loaded yet.
                            if (data == null || data.isEmpty()) {
                                iv_nodata.setImageResource(R.drawable.nonet);
                                tv_nodata.setText("诶呀，网络不太稳定，请查看网络连接");
                                rl_nodata.setVisibility(View.VISIBLE);
                                refreshListView.setVisibility(View.GONE);
                            } else {
                                refreshListView.onRefreshComplete();
                            }
                            progressHUD2.dismissWithFailure("加载失败");
                            e1.printStackTrace();
                        }

                    }

                    @Override
                    public void onResponse(String response) {

                    }
                });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible to the user, paging resets and the first page is
        // fetched again, so the records shown are current.
        if (isVisibleToUser) {
            count = 10;
            initData();

        }
    }

}
