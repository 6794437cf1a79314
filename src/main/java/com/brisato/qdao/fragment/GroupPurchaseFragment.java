/*
 * Shows the signed-in user's group purchase trade records in a pull-to-refresh list, fetched in
 * pages of 20 from a REST endpoint using the access token kept in shared preferences. initData
 * loads the first page at offset 0, replaces the shared data list and builds a fresh adapter,
 * while initMoreData fetches a later page by offset and appends it to that same list. Pull-down
 * and onResume both reset the offset counter and call initData; pull-up advances the counter and
 * calls initMoreData. Inside parseNetworkResponse, view changes are posted to the UI thread; error
 * bodies carrying an errors array become toasts, and anything else shows a no-network panel.
 * Tapping a row opens a details screen for that record's group allot number.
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
import com.brisato.qdao.activity.GroupPurchaseTransactionDetailsActivity;
import com.brisato.qdao.adapter.GroupTransactionPurchaseAdapter;
import com.brisato.qdao.bean.GroupTransactionRecordBean;
import com.brisato.qdao.bean.PurchaseXqBean;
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

public class GroupPurchaseFragment extends Fragment {
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private String confirmShares;
    private String applyDatetime;
    private String fundName;
    private String groupAllotNo;
    /**
     * Records currently listed: replaced as a whole by each initData response, grown by
     * initMoreData pages, and indexed by row clicks.
     */
    private List<GroupTransactionRecordBean.data> data;
    private ListView listview;
    private String balance;
    private TextView tv_nodata;
    private ImageView iv_nodata;
    private RelativeLayout rl_nodata;
    /**
     * Set by initData on every non-empty first page; initMoreData only builds one itself when none
     * exists yet.
     */
    private GroupTransactionPurchaseAdapter allTransactionPurchaseAdapter;
    private View inflate;
    private PurchaseXqBean purchaseXqBean;
    private String bankCard;
    private String fundCode;
    private PullToRefreshListView refreshListView;
    private String fareSx;
    private String accessToken;
    /**
     * Offset of the last page asked for; reset to 0 by pull-down and onResume, so the pages follow
     * 0, 20, 40 and so on.
     */
    private int count =0;
    private String undoTradeEnableSec;
    private int taConfirmFlag;
    private String bankName;
    private long lastClickTime = 0;
    private Intent intent;
    /**
     * Spinner created only in initProgress1, so the failure paths of initMoreData dismiss
     * whichever spinner the last initData call showed.
     */
    private ZProgressHUD progressHUD2;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The access token read here is not used by the requests, which each read it again from
        // preferences when they run.
        inflate = View.inflate(getActivity(), R.layout.frag_purchase, null);
        accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");
        refreshListView = (PullToRefreshListView) inflate.findViewById(R.id.listview);
        rl_nodata = (RelativeLayout) inflate.findViewById(R.id.rl_nodata);
        iv_nodata = (ImageView) inflate.findViewById(R.id.iv_nodata);
        tv_nodata = (TextView) inflate.findViewById(R.id.tv_nodata);


        // BOTH enables pull-down and pull-up, and onRefresh tells them apart by the mode currently
        // active.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            private String refresh;

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    CommonUtil.runOnUIThread(new Runnable() {

                        @Override
                        public void run() {
                            count = 0;
                            initData();
                        }
                    });
                } else {

                    CommonUtil.runOnUIThread(new Runnable() {

                        @Override
                        public void run() {

                            // Each pull-up moves the offset on by 20: after a refresh count is 0,
                            // so the first load-more asks for offset=20, the next for offset=40,
                            // with limit=20 each time.
                            count += 20;
                            initMoreData(String.valueOf(count));
                        }
                    });
                }
            }
        });

       // Row taps go through NoDoubleClickListener's onNoDoubleClick; the onClick override below
       // is left empty.
       refreshListView.setOnItemClickListener(new NoDoubleClickListener() {
           @Override
           public void onNoDoubleClick(View v, int position) {

               // The click position is one more than the index into data, so position 1 opens
               // data.get(0).
               groupAllotNo = data.get(position - 1).groupAllotNo;
               intent = new Intent();
               intent.putExtra("groupAllotNo",groupAllotNo);
               // type "1" is passed to the details screen alongside the allot number.
               intent.putExtra("type","1");
               intent.setClass(getActivity(), GroupPurchaseTransactionDetailsActivity.class);
               startActivity(intent);
               super.onNoDoubleClick(v, position);
           }

           @Override
           public void onClick(View v) {


           }
       });
        return inflate;
    }

    /**
     * Shows a blocking loading spinner of type 2; it is dismissed on each outcome of the request
     * in initData.
     */
    private void initProgress1() {
        progressHUD2 = ZProgressHUD.getInstance(getActivity());
        progressHUD2.setMessage("加载中");
        progressHUD2.setSpinnerType(2);
        progressHUD2.show();
    }

    //获取组合申购交易记录
    public void initData() {
        // Shown before the request goes out, so every branch below, success or failure, has to
        // dismiss it.
        initProgress1();

        final String accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");

        // Always the first page: offset 0 and limit 20, matching the 20-row step that pull-up adds
        // to count.
        OkHttpUtils.get().url("https://api.fundapp.example/apiv3/details/groupApplyTrades?accessToken=" + accessToken + "&fundBusinCode=022&limit=20&offset=0")

                .build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response) throws IOException {
                // The body is read once as a string before branching, so the error branch can
                // still parse it as JSON.
                final int responseCode = response.code();
                ResponseBody body = response.body();
                String json = body.string();
               if (responseCode == 200) {
                    // data is replaced here on the callback thread, before the posted runnable
                    // reads it to decide what to show.
                    GroupTransactionRecordBean groupTransactionPurchase = JsonUtil.parseJsonToBean(json, GroupTransactionRecordBean.class);
                   data = groupTransactionPurchase.data;
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty first page swaps the list for the no-data panel and still
                            // ends the refresh animation.
                            if (data.size() == 0) {
                                progressHUD2.dismissWithSuccess("加载成功");
                                rl_nodata.setVisibility(View.VISIBLE);
                                iv_nodata.setImageResource(R.drawable.nodata);
                                tv_nodata.setText("暂无交易记录");
                                refreshListView.setVisibility(View.GONE);
                                refreshListView.onRefreshComplete();
                            } else {
                                progressHUD2.dismissWithSuccess("加载成功");
                                rl_nodata.setVisibility(View.GONE);
                                refreshListView.setVisibility(View.VISIBLE);
                                // A new adapter is built over the new list on every full load, so
                                // the view restarts from the first page.
                                allTransactionPurchaseAdapter = new GroupTransactionPurchaseAdapter(data, getActivity());
                                refreshListView.setAdapter(allTransactionPurchaseAdapter);
                                refreshListView.onRefreshComplete();
                            }

                        }
                    });

                } else {
                    // Each error message is shown as a toast, and the spinner and refresh are
                    // closed. A body that does not parse as JSON with an errors array brings up
                    // the network error panel and dismisses the spinner.
                    try {
                        JSONObject errorJson = new JSONObject(json);
                        JSONArray array = errorJson.getJSONArray("errors");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            final String message = object.getString("message");
                            CommonUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(message);
                                }
                            });
                        }
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                progressHUD2.dismissWithFailure("加载失败");
                                refreshListView.onRefreshComplete();
                            }
                        });
                    } catch (JSONException e) {
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                iv_nodata.setImageResource(R.drawable.nonet);
                                tv_nodata.setText("诶呀，网络不太稳定，请查看网络连接");
                                rl_nodata.setVisibility(View.VISIBLE);
                                refreshListView.setVisibility(View.GONE);
                                progressHUD2.dismissWithFailure("加载失败");
                            }
                        });
                        e.printStackTrace();
                    }
                }
                // The parsed result is not passed on; all handling happens above, and onResponse
                // does nothing with it.
                return null;
            }

            @Override
            public void onError(Request request, Exception e) {
                try {
                    JSONObject errorJson = new JSONObject(String.valueOf(e.getMessage()));
                    JSONArray array = errorJson.getJSONArray("errors");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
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
     * 初始化更多数据
     */
    public void initMoreData(String count) {

        final String accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");
        // Unlike the first-page request, this one also sends isFix=0.
        OkHttpUtils.get().url("https://api.fundapp.example/apiv3/details/groupApplyTrades?accessToken=" + accessToken + "&fundBusinCode=022&isFix=0&limit=20&offset=" + count)

                .build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response) throws IOException {
                final int responseCode = response.code();
                ResponseBody body = response.body();
                final String json = body.string();




                // Status code and raw body are logged before parsing, for both success and error
                // responses.
                LogUtil.e("code",""+responseCode);
                LogUtil.e("body",""+json);

                if (responseCode == 200) {
                    GroupTransactionRecordBean groupTransactionPurchase = JsonUtil.parseJsonToBean(json, GroupTransactionRecordBean.class);

                    LogUtil.e("parseJsonToBean",groupTransactionPurchase.toString());
                      // Held in a final local so the posted runnable can read this page without
                      // touching the shared list first.
                      final List<GroupTransactionRecordBean.data> data2 = groupTransactionPurchase.data;
                    LogUtil.e("data2",data2.toString());
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty page means the end was reached: a toast is shown and the
                            // rows already loaded stay in place.
                            if (data2.size() == 0) {
                               ToastUtil.showToast("没有更多数据了");
                                refreshListView.onRefreshComplete();
                            } else {
                                // The adapter is still null when no first page has been built yet.
                                if (allTransactionPurchaseAdapter==null){
                                    allTransactionPurchaseAdapter = new GroupTransactionPurchaseAdapter(data, getActivity());
                                    refreshListView.setAdapter(allTransactionPurchaseAdapter);
                                    refreshListView.onRefreshComplete();//关闭listview刷新
                                }else{
                                    // The new page is appended to the shared list and the adapter
                                    // is told to redraw, keeping earlier rows above it.
                                    data.addAll(data2);
                                    allTransactionPurchaseAdapter.notifyDataSetChanged();
                                    refreshListView.onRefreshComplete();//关闭listview刷新
                                }
                                // Any no-data or no-network panel from an earlier failure is
                                // hidden again once a page arrives.
                                rl_nodata.setVisibility(View.GONE);
                                refreshListView.setVisibility(View.VISIBLE);
                            }
                        }
                    });


                } else {
                    // No spinner is dismissed in this branch, since initMoreData never shows one;
                    // only the refresh animation is ended.
                    try {
                        JSONObject errorJson = new JSONObject(json);
                        JSONArray array = errorJson.getJSONArray("errors");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            final String message = object.getString("message");
                            CommonUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(message);
                                }
                            });
                        }
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshListView.onRefreshComplete();
                            }
                        });
                    } catch (JSONException e) {
                        // A body that is not JSON hides the list and shows the no-network panel
                        // even when rows are already loaded.
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                iv_nodata.setImageResource(R.drawable.nonet);
                                tv_nodata.setText("诶呀，网络不太稳定，请查看网络连接");
                                rl_nodata.setVisibility(View.VISIBLE);
                                refreshListView.setVisibility(View.GONE);
                                progressHUD2.dismissWithFailure("加载失败");
                            }
                        });
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            public void onError(Request request, Exception e) {
                try {
                    // As in initData, a null message becomes "null" and falls through to the catch
                    // below.
                    JSONObject errorJson = new JSONObject(String.valueOf(e.getMessage()));
                    JSONArray array = errorJson.getJSONArray("errors");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String message = object.getString("message");
                        ToastUtil.showToast(message);
                    }
                    refreshListView.onRefreshComplete();
                } catch (JSONException e1) {
                    // Here the list stays visible when rows are already loaded; the panel appears
                    // only when data is null or empty.
                    if (data == null || data.isEmpty()) {
                        iv_nodata.setImageResource(R.drawable.nonet);
                        tv_nodata.setText("诶呀，网络不太稳定，请查看网络连接");
                        rl_nodata.setVisibility(View.VISIBLE);
                        refreshListView.setVisibility(View.GONE);
                    } else {
                        refreshListView.onRefreshComplete();
                    }
                    // Dismisses the spinner last shown by initData, if any.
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
    public void onResume() {

        // Resetting count before reloading keeps the next pull-up at offset 20, since the list now
        // holds only the first page again.
        count=0;
        initData();
        super.onResume();
    }


}
