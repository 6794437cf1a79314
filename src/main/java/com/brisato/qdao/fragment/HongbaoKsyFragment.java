/*
 * Shows the signed-in account's type-1 coupons in a pull-to-refresh list, fetched in pages of 20
 * using the access token stored in shared preferences. initView wires the list so that pulling
 * down calls initData, which reloads from offset 0 behind a progress overlay and builds a fresh
 * adapter. Pulling up calls initMoreData, which appends the next page to the same data list. The
 * count field carries the paging position between these calls, and both loaders share the data
 * list, the adapter and the HUD. Each loader switches between the list and a no-data panel
 * depending on whether there is anything to show or the request failed.
 */
package com.brisato.qdao.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brisato.qdao.R;
import com.brisato.qdao.adapter.HongbaoKsyAdapter;
import com.brisato.qdao.bean.MyHongbaoBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.JsonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.ZProgressHUD;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HongbaoKsyFragment extends BaseFragment{
    private View inflate;
    private PullToRefreshListView refreshListView;
    private ZProgressHUD progressHUD2;
    /**
     * Items shown by the adapter. initData replaces this list on each successful first-page load,
     * while initMoreData appends to it and calls notifyDataSetChanged, which relies on the adapter
     * having been built on this same list object.
     */
    private List<MyHongbaoBean.data> data;
    private ListView listview;
    /**
     * Null until a page with items arrives; initMoreData checks it to choose between creating the
     * adapter and appending to the existing one.
     */
    private HongbaoKsyAdapter hongbaoKsyAdapter;
    /**
     * Set from totalCountTypeArray on each successful first-page load and public so code outside
     * this class can read it; nothing here reads it.
     */
    public String[] tabs;
    /**
     * One panel serves two states: the empty-list case and the network-failure case, told apart
     * only by the image and text set into it.
     */
    private RelativeLayout rl_nodata;
    private ImageView iv_nodata;
    /**
     * Called after assigning the shared layout fields below, which the network callbacks use.
     */
    private TextView tv_nodata;

    @Override
    public View initView() {
        inflate = View.inflate(getActivity(), R.layout.frag_hongbao, null);
        refreshListView = (PullToRefreshListView)inflate.findViewById(R.id.listview);
        rl_nodata = (RelativeLayout)inflate.findViewById(R.id.rl_nodata);
        iv_nodata = (ImageView)inflate.findViewById(R.id.iv_nodata);
        tv_nodata = ( TextView)inflate.findViewById(R.id.tv_nodata);
        // BOTH enables pull-down and pull-up, and the listener below tells them apart by the
        // current mode.
        refreshListView.setMode( PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            String refresh;
            @Override
            public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                // Any mode other than PULL_FROM_START is treated as a pull-up.
                if(refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // initData always reloads from offset 0, so the pull-up position must
                            // start over with it.
                            count = 10;
                            initData();
                        }
                    });
                }else{
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {

                            // The offset advances by 20 per pull-up, as each request asks for
                            // limit=20. After a pull-down resets count to 10, the first pull-up
                            // sends offset 20 and the next sends 40.
                            count = count +20;
                            initMoreData(String.valueOf(count - 10));
                        }
                    });


                }
            }
        });


        return inflate;
    }

    @Override
    public void initData() {
        // The HUD created here is the one later dismissed by initMoreData's failure paths, since
        // pull-ups never show their own.
        initProgress1();
        // The token is read on every call, so a token saved after login takes effect on the next
        // refresh.
        String accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");

        OkHttpUtils
                .get()
                .url("https://api.coupons-app.example/apiv3/accounts/coupons?accessToken="+accessToken+"&type=1&limit=20&offset=0")
                .build()
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response) throws IOException {
                        int code = response.code();
                        ResponseBody body = response.body();
                        // The body can be read only once, so the single string is reused for
                        // logging and for parsing.
                        String string = body.string();
                        LogUtil.e("code",code+"");
                        LogUtil.e("HongbaoKsyFragment",string+"");
                        // Only 200 counts as success; any other status is treated as a JSON error
                        // body.
                        if(code == 200){
                            MyHongbaoBean myHongbaoBean = JsonUtil.parseJsonToBean(string,MyHongbaoBean.class);
                            LogUtil.e("parseJsonToBean",myHongbaoBean.toString() );
                            // The fields are assigned here, before the UI runnable is posted,
                            // because the runnable reads the field data rather than a local copy.
                            tabs = myHongbaoBean.totalCountTypeArray;
                            data = myHongbaoBean.data;
                            LogUtil.e("data",data.toString() );
                            CommonUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty first page hides the list and shows the no-data
                                    // panel with a "no coupons yet" message. onRefreshComplete
                                    // still runs so the pull indicator stops.
                                    if(data.size() == 0){
                                        progressHUD2.dismissWithSuccess("加载成功");
                                        rl_nodata.setVisibility(View.VISIBLE);
                                        iv_nodata.setImageResource(R.drawable.nodata);
                                        tv_nodata.setText("暂无优惠券");
                                        refreshListView.setVisibility(View.GONE);
                                        refreshListView.onRefreshComplete();

                                    }else{
                                        progressHUD2.dismissWithSuccess("加载成功");
                                        refreshListView.setVisibility(View.VISIBLE);
                                        rl_nodata.setVisibility(View.GONE);
                                        // A new adapter on each reload discards any items appended
                                        // by earlier pull-ups, matching the reset of count in the
                                        // pull-down branch.
                                        hongbaoKsyAdapter = new HongbaoKsyAdapter(data,getActivity());
                                        refreshListView.setAdapter(hongbaoKsyAdapter);
                                        refreshListView.onRefreshComplete();
                                    }

                                }
                            });

                        }else{
                            // A non-200 body is expected to hold an "errors" array of objects with
                            // a "message" field. Only when the body is not in that shape does the
                            // catch show the network-failure panel and dismiss the HUD.
                            try {
                                JSONObject object = new JSONObject(string);
                                JSONArray errors = object.getJSONArray("errors");
                                for (int i = 0; i < errors.length(); i++) {
                                    JSONObject jsonObject = errors.getJSONObject(i);
                                    String message = jsonObject.getString("message");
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
                        // All work happens in this method, so it returns null and onResponse has
                        // nothing to do.
                        return null;
                    }



                    @Override
                    public void onError(Request request, Exception e) {

                        // The exception message is parsed as a JSON error body, and each message
                        // in its errors array is shown as a toast. If the message is not JSON in
                        // that shape, the catch swaps the list for the network-failure panel
                        // instead.
                        try {
                            JSONObject object = new JSONObject(e.getMessage().toString());
                            JSONArray errors = object.getJSONArray("errors");
                            for (int i = 0; i < errors.length(); i++) {
                                JSONObject jsonObject = errors.getJSONObject(i);
                                String message = jsonObject.getString("message");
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
     * Gets the HUD through getInstance and shows it with a "loading" message; initData calls it
     * before each request.
     */
    private void initProgress1() {
        progressHUD2 = ZProgressHUD.getInstance(getActivity());
        progressHUD2.setMessage("加载中");
        progressHUD2.setSpinnerType(2);
        progressHUD2.show();
    }

    /**
     * count is the paging offset shared by both refresh directions. It is reset to 10 on pull-down
     * and grows by 20 on each pull-up, which sends it less 10.
     */
    private int count=10;
    /**
     * more is the offset, placed as-is into the query string. No progress overlay is shown for
     * pull-ups.
     */
    public void initMoreData(String more) {
        String accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");

        OkHttpUtils.get().url("https://api.coupons-app.example/apiv3/accounts/coupons?accessToken="+accessToken+"&type=1&limit=20&offset="+more).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response) throws IOException {
                int code = response.code();
                ResponseBody body = response.body();
                String string = body.string();
                LogUtil.e("code",code+"");
                LogUtil.e("body",string+"");
                if(code ==200){
                    MyHongbaoBean myHongbaoBean = JsonUtil.parseJsonToBean(string,MyHongbaoBean.class);
                    LogUtil.e("parseJsonToBean",myHongbaoBean.toString() );

                    // Held in a final local so the UI runnable can capture it. The shared data
                    // field is left untouched until the runnable runs.
                    final List<MyHongbaoBean.data> data2 = myHongbaoBean.data;
                    LogUtil.e("data2",data2.toString() );
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty page is read as the end of the list: a "no more data" toast
                            // appears, and the current items stay.
                            if(data2.size() == 0){
                                ToastUtil.showToast("没有更多数据了");
                                refreshListView.onRefreshComplete();
                            }else{
                                // Reached when initData produced no adapter, for example because
                                // the first page was empty.
                                if(hongbaoKsyAdapter == null){
                                    // The first page failed: this page starts the list.
                                    data = data2;
                                    hongbaoKsyAdapter = new HongbaoKsyAdapter(data,getActivity());
                                    refreshListView.setAdapter(hongbaoKsyAdapter);
                                    refreshListView.onRefreshComplete();
                                }else{
                                    // Appends in place to the list the adapter already holds, then
                                    // tells it to redraw.
                                    data.addAll(data2);
                                    hongbaoKsyAdapter.notifyDataSetChanged();
                                    refreshListView.onRefreshComplete();
                                }
                                // Runs in both branches, so a no-data panel left by an empty or
                                // failed first load gives way to the list.
                                rl_nodata.setVisibility(View.GONE);
                                refreshListView.setVisibility(View.VISIBLE);
                            }

                        }
                    });

                }else {
                    // Handles error bodies the same way as initData's parseNetworkResponse.
                    try {
                        JSONObject object = new JSONObject(string);
                        JSONArray errors = object.getJSONArray("errors");
                        for (int i = 0; i < errors.length(); i++) {
                            JSONObject jsonObject = errors.getJSONObject(i);
                            String message = jsonObject.getString("message");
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
                // The failed page is asked for again on the next pull-up.
                count = count -20;
                // For example, a failed request for offset 20 has count at 30; it drops back to
                // 10, so the next pull-up again computes 30 and resends offset 20.
                try {
                    JSONObject object = new JSONObject(e.getMessage().toString());
                    JSONArray errors = object.getJSONArray("errors");
                    for (int i = 0; i < errors.length(); i++) {
                        JSONObject jsonObject = errors.getJSONObject(i);
                        String message = jsonObject.getString("message");
                        ToastUtil.showToast(message);
                    }
                    refreshListView.onRefreshComplete();
                } catch (JSONException e1) {
                    // Items already on screen stay visible after a failed pull-up; the failure
                    // panel replaces the list only when nothing has been loaded.
                    if (data == null || data.isEmpty()) {
                        iv_nodata.setImageResource(R.drawable.nonet);
                        tv_nodata.setText("诶呀，网络不太稳定，请查看网络连接");
                        rl_nodata.setVisibility(View.VISIBLE);
                        refreshListView.setVisibility(View.GONE);
                    } else {
                        refreshListView.onRefreshComplete();
                    }
                    // Dismisses the HUD that the last initData call created, because this path
                    // never shows one.
                    progressHUD2.dismissWithFailure("加载失败");
                    e1.printStackTrace();
                }
            }

            // Left empty because parseNetworkResponse does all the work and returns null.
            @Override
            public void onResponse(String response) {

            }
        });
    }



}
