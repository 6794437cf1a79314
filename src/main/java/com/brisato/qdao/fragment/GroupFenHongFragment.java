/*
 * Shows a pull-to-refresh list of group dividend records fetched over HTTP, with a panel for empty
 * results or network problems shown in the list's place. Becoming visible or pulling down calls
 * initData, which shows a progress HUD, fetches the first page and replaces the shared list and
 * its adapter. Pulling up calls initMoreData with the paging offset and appends the returned page
 * to that same list. The fields data, allTransactionFenHongAdapter, count and progressHUD2 are
 * shared by these paths, and parseNetworkResponse posts every view change through
 * CommonUtil.runOnUIThread. Both loaders use views that onCreateView looks up.
 */
package com.brisato.qdao.fragment;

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
import com.brisato.qdao.adapter.GroupTransactionFenHongAdapter;
import com.brisato.qdao.bean.FenhongBean;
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

public class GroupFenHongFragment extends Fragment {
    /**
     * Set to pull in both directions; its current mode at refresh time decides between a full
     * reload and loading more.
     */
    private PullToRefreshListView refreshListView;
    private View inflate;
    /**
     * Created and shown only by initProgress1, which only initData calls; the error paths of
     * initMoreData that dismiss it depend on an earlier initData having set it.
     */
    private ZProgressHUD progressHUD2;
    /**
     * Panel shown in place of the list; the image and text views below switch it between the
     * empty-records picture and the network-problem picture.
     */
    private RelativeLayout rl_nodata;
    private ImageView iv_nodata;
    private TextView tv_nodata;
    /**
     * Records behind the adapter. initData replaces the list with each parsed first page, and
     * initMoreData appends later pages to it, so the adapter shows appended rows once notified.
     */
    private List<FenhongBean.data> data;
    /**
     * Rebuilt on each successful non-empty reload, so any rows appended to the previous list are
     * dropped.
     */
    private GroupTransactionFenHongAdapter allTransactionFenHongAdapter;
    /**
     * Paging counter. Every full reload resets it to 0, and every pull-up raises it by 20 before
     * sending it as the offset. So the first pull-up after a reload sends offset=20 and the next
     * sends offset=40.
     */
    private int count = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no layout params from the container are applied; the
        // root is kept in a field and returned to the framework.
        inflate = View.inflate(getActivity(), R.layout.frag_fenhong, null);
        refreshListView = ((PullToRefreshListView) inflate.findViewById(R.id.listview));
        rl_nodata = (RelativeLayout) inflate.findViewById(R.id.rl_nodata);
        iv_nodata = (ImageView) inflate.findViewById(R.id.iv_nodata);
        tv_nodata = (TextView) inflate.findViewById(R.id.tv_nodata);
        // BOTH lets the user pull down at the top and pull up at the bottom; onRefresh tells the
        // two apart by getCurrentMode.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            private String refresh;

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    // pull down: reload from the start
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // Resetting before the reload keeps the next pull-up at offset 20
                            // rather than continuing from an older page.
                            count = 0;
                            initData();
                        }
                    });
                } else {
                    // pull up: load the next page
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // The raise is not undone when a page comes back empty or fails, so
                            // the next pull-up moves on by another 20.
                            count += 20;
                            initMoreData(String.valueOf(count));
                        }
                    });
                }
            }
        });
        return inflate;
    }

    /**
     * Gets the HUD for this activity, sets its message and spinner type 2 and shows it; the
     * callbacks of initData later dismiss it with success or failure.
     */
    private void initProgress1() {
        progressHUD2 = ZProgressHUD.getInstance(getActivity());
        progressHUD2.setMessage("加载中");
        progressHUD2.setSpinnerType(2);
        progressHUD2.show();
    }

    /**
     * Requests the first page without limit or offset; the access token comes from shared
     * preferences and is an empty string when none is stored.
     */
    public void initData() {
        initProgress1();
        String accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");
        OkHttpUtils.get().url("https://api.lender.example/apiv3/details/groupDividends?accessToken=" + accessToken).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response) throws IOException {
                int code = response.code();
                ResponseBody body = response.body();
                // The body is read once into a string and reused for logging and parsing, since an
                // OkHttp response body can be consumed only once.
                String string = body.string();
                LogUtil.e("code", "" + code);
                LogUtil.e("body", "" + string);
                if (code == 200) {
                    // On 200 the whole body is mapped to FenhongBean and its data list becomes the
                    // shared list, discarding any pages appended earlier.
                    FenhongBean parseJsonToBean = JsonUtil.parseJsonToBean(string, FenhongBean.class);
                    LogUtil.e("parseJsonToBean", "" + parseJsonToBean.toString());
                    data = parseJsonToBean.data;
                    LogUtil.e("data", "" + data.toString());
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {

                            // Both branches dismiss the HUD as success and end the pull; only the
                            // visible view differs, the empty-records panel for zero rows or a
                            // fresh adapter otherwise.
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

                                allTransactionFenHongAdapter = new GroupTransactionFenHongAdapter(data, getActivity());
                                refreshListView.setAdapter(allTransactionFenHongAdapter);
                                refreshListView.onRefreshComplete();
                            }
                        }
                    });
                } else {
                    // If a non-200 body parses as JSON with an "errors" array of objects that each
                    // have "message", the list stays as it was. Only a body that fails those
                    // reads shows the network-problem view.
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        JSONArray jsonArray = jsonObject.getJSONArray("errors");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            String message = jsonObject1.getString("message");
                        }
                        // Only the HUD and the pull indicator are reset here; panel and list
                        // visibility keep their earlier state.
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                progressHUD2.dismissWithFailure("加载失败");
                                refreshListView.onRefreshComplete();
                            }
                        });
                    } catch (JSONException e1) {
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any non-200 body that is not the expected error JSON ends up
                                // here and is shown like a network problem.
                                iv_nodata.setImageResource(R.drawable.nonet);
                                tv_nodata.setText("诶呀，网络不太稳定，请查看网络连接");
                                rl_nodata.setVisibility(View.VISIBLE);
                                refreshListView.setVisibility(View.GONE);
                                progressHUD2.dismissWithFailure("加载失败");
                            }
                        });
                        e1.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            public void onError(Request request, Exception e) {
                try {
                    // The exception message is parsed as the server's error JSON; String.valueOf
                    // turns a null message into the text null, which fails to parse and goes to
                    // the catch.
                    JSONObject jsonObject = new JSONObject(String.valueOf(e.getMessage()));
                    JSONArray jsonArray = jsonObject.getJSONArray("errors");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        String message = jsonObject1.getString("message");
                        // One toast per error object, so an errors array with two entries gives
                        // two toasts.
                        ToastUtil.showToast(message);
                    }
                    // After the toasts the HUD is dismissed as success and the empty-records panel
                    // is shown, so a parsed error looks like an empty result.
                    progressHUD2.dismissWithSuccess("加载成功");
                    rl_nodata.setVisibility(View.VISIBLE);
                    iv_nodata.setImageResource(R.drawable.nodata);
                    tv_nodata.setText("暂无交易记录");
                    refreshListView.setVisibility(View.GONE);
                    refreshListView.onRefreshComplete();
                } catch (JSONException e1) {
                    // A message that is not error JSON shows the network-problem panel instead of
                    // the list.
                    iv_nodata.setImageResource(R.drawable.nonet);
                    tv_nodata.setText("诶呀，网络不太稳定，请查看网络连接");
                    rl_nodata.setVisibility(View.VISIBLE);
                    refreshListView.setVisibility(View.GONE);
                    progressHUD2.dismissWithFailure("加载失败");
                    e1.printStackTrace();
                }
            }

            // Left empty because parseNetworkResponse has already handled the response and returns
            // null.
            @Override
            public void onResponse(String response) {
            }
        });
    }


    /**
     * Fetches 20 records starting at offset and appends them to the shared list; unlike initData
     * it shows no HUD of its own.
     */
    public void initMoreData(String offset) {
        String accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");
        OkHttpUtils.get().url("https://api.lender.example/apiv3/details/groupDividends?accessToken=" + accessToken + "&limit=20&offset=" + offset).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response) throws IOException {
                int code = response.code();
                ResponseBody body = response.body();
                String string = body.string();
                LogUtil.e("code", "" + code);
                LogUtil.e("body", "" + string);
                if (code == 200) {
                    FenhongBean parseJsonToBean = JsonUtil.parseJsonToBean(string, FenhongBean.class);
                    LogUtil.e("parseJsonToBean", "" + parseJsonToBean.toString());
                    // Kept local and final so the posted Runnable reads this page without touching
                    // the shared list until it appends.
                    final List<FenhongBean.data> data2 = parseJsonToBean.data;
                    LogUtil.e("data2", "" + data2.toString());

                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty page is taken as the end of the records: a toast is shown
                            // and the list stays as it is.
                            if (data2.size() == 0) {
                                ToastUtil.showToast("没有更多数据了");
                                refreshListView.onRefreshComplete();
                            } else {
                                if (allTransactionFenHongAdapter == null) {
                                    allTransactionFenHongAdapter = new GroupTransactionFenHongAdapter(data, getActivity());
                                    refreshListView.setAdapter(allTransactionFenHongAdapter);
                                    refreshListView.onRefreshComplete();
                                } else {
                                    // Appending to the list the adapter already wraps and then
                                    // notifying it adds the new rows below the old ones; for
                                    // example 20 loaded rows plus a returned page of 20 give 40
                                    // rows.
                                    data.addAll(data2);

                                    allTransactionFenHongAdapter.notifyDataSetChanged();
                                    refreshListView.onRefreshComplete();
                                }
                                // Makes the list visible again in case an earlier error had
                                // swapped in the panel.
                                rl_nodata.setVisibility(View.GONE);
                                refreshListView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } else {
                    // For a non-200 body that is the expected error JSON, only the pull indicator
                    // is reset, leaving the rows and the counter as they were.
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        JSONArray jsonArray = jsonObject.getJSONArray("errors");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            String message = jsonObject1.getString("message");
                        }
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshListView.onRefreshComplete();
                            }
                        });
                    } catch (JSONException e1) {
                        // Same network-problem display as in initData, which hides rows loaded so
                        // far.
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
                        e1.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            public void onError(Request request, Exception e) {
                try {
                    // Same parsing of the exception message as in initData's onError, but on
                    // success only the pull indicator is reset, so the loaded rows stay visible.
                    JSONObject jsonObject = new JSONObject(String.valueOf(e.getMessage()));
                    JSONArray jsonArray = jsonObject.getJSONArray("errors");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        String message = jsonObject1.getString("message");
                        ToastUtil.showToast(message);
                    }
                    refreshListView.onRefreshComplete();
                } catch (JSONException e1) {
                    // A message that is not error JSON hides the list behind the network-problem
                    // panel even when rows were already loaded.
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The super call runs first so the fragment's own visibility flag is updated before the
        // reload starts.
        super.setUserVisibleHint(isVisibleToUser);
        // Every time the fragment becomes visible, the list is reloaded from the first page and
        // the paging counter goes back to 0.
        if (isVisibleToUser) {
            count = 0;
            initData();
        }
    }
}
