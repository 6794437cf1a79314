/*
 * Shows the account's coupons of type 3 in a pull-to-refresh list, with an empty-state panel that
 * takes the list's place when there is nothing to show or a request fails. initView builds the
 * views and wires a pull from the top to initData, which reloads the first page of 20 under a
 * progress HUD, and a pull from the bottom to initMoreData, which fetches a later page by offset.
 * Both requests send the stored access token and handle replies in parseNetworkResponse and
 * onError, posting success-path view changes through runOnUIThread. The data list and the adapter
 * field are shared between the two loaders, so later pages are appended to the list the adapter
 * was built on.
 */
package com.brisato.qdao.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brisato.qdao.R;
import com.brisato.qdao.adapter.HongbaoYgqAdapter;
import com.brisato.qdao.bean.MyHongbaoBean;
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

//我的红包
public class HongbaoYgqFragment extends BaseFragment {
    private View inflate;
    private ListView listview;
    private HongbaoYgqAdapter HongbaoYgqAdapter;
    /**
     * Holds the rows from the latest first-page load; initData replaces it, and initMoreData
     * appends each later page to it.
     */
    private List<MyHongbaoBean.data> data;
    private ImageView iv_nodata;
    private TextView tv_nodata;
    private RelativeLayout rl_nodata;
    /**
     * Assigned only by initProgress1, which initData calls, so the failure paths in initMoreData
     * expect initData to have run at least once.
     */
    private ZProgressHUD progressHUD2;
    private PullToRefreshListView refreshListView;
    /**
     * Paging counter; the offset sent for more data is always count - 10.
     */
    private int count=10;

    @Override
    public View initView() {
        // The rl_nodata panel, with its image and text, is reused for both the empty state and the
        // no-network state, always shown in place of the list.
        inflate = View.inflate(getActivity(), R.layout.frag_hongbao, null);
        refreshListView = (PullToRefreshListView) inflate.findViewById(R.id.listview);
        rl_nodata = (RelativeLayout) inflate.findViewById(R.id.rl_nodata);
        iv_nodata = (ImageView) inflate.findViewById(R.id.iv_nodata);
        tv_nodata = (TextView) inflate.findViewById(R.id.tv_nodata);
        // BOTH lets the list be pulled from either end; onRefresh tells the two apart with
        // getCurrentMode.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            private String refresh;

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull from the top reloads from offset 0; any other mode is treated as a pull
                // from the bottom and loads the next page.
                if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // Resetting to 10 makes the next load-more start again at offset 20,
                            // right after the 20 rows initData fetches.
                            count=10;
                            initData();
                        }
                    });
                } else {
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // Starting from 10, the first pull from the bottom raises count to 30
                            // and asks for offset 20, the next to 50 and offset 40, matching the
                            // page size of 20.
                            count=count+20;
                         initMoreData(String.valueOf(count - 10));

                        }
                    });
                }

            }
        });

        return inflate;
    }
    //优惠券规则说明
    private void initDia() {
        // Builds a dialog from the hongbao_instructions layout; it is shown first and then the
        // layout is set as the window's content.
        final LinearLayout inflate = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.hongbao_instructions, null);
        final Dialog dialog =new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        dialog.getWindow().setContentView(inflate);
        // Touches outside the dialog do not close it; the close image found below dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        ImageView tv = (ImageView)inflate.findViewById(R.id. iv_hongbaosysmcancle);
        tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    @Override
    public void initData() {
        // The HUD is created and shown before the request so the response handlers can dismiss it.
        initProgress1();
        // Falls back to the given default when no token is stored; the token is appended to the
        // query string as read.
        final String accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");
        // Always requests the first page: offset 0, limit 20.
        OkHttpUtils
                .get()
                .url("https://api.coupons-service.example/apiv3/accounts/coupons?accessToken=" + accessToken + "&type=3&limit=20&offset=0")
                .build()
                .execute(new Callback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        try {
                            // The no-network view appears only when the exception message does not
                            // parse as a JSON object with an "errors" array. Messages read from
                            // that array are shown as toasts.
                            JSONArray jsonArray = new JSONObject(e.getMessage().toString()).getJSONArray("errors");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String message = jsonObject.getString("message");
                                ToastUtil.showToast(message);
                            }
                            // After the server's messages are toasted, the list is left as it was
                            // and only the spinner and the refresh indicator are ended.
                            progressHUD2.dismissWithFailure("加载失败");
                            refreshListView.onRefreshComplete();
                        } catch (JSONException ex) {
                            iv_nodata.setImageResource(R.drawable.nonet);
                            tv_nodata.setText("诶呀，网络不太稳定，请查看网络连接");
                            rl_nodata.setVisibility(View.VISIBLE);
                            refreshListView.setVisibility(View.GONE);
                            progressHUD2.dismissWithFailure("加载失败");
                            ex.printStackTrace();
                        }
                    }

                    // Left empty: parseNetworkResponse updates the views itself and returns null.
                    @Override
                    public void onResponse(String response) {

                    }

                    @Override
                    public String parseNetworkResponse(Response response) throws IOException {
                        int code = response.code();
                        ResponseBody body = response.body();
                        // The body is read into a string once and reused for both logging and
                        // parsing.
                        String string = body.string();
                        LogUtil.e("code", code + "");
                        LogUtil.e("HongbaoYgqFragment", string + "");
                        if (code == 200) {
                            MyHongbaoBean myHongbaoBean = JsonUtil.parseJsonToBean(string, MyHongbaoBean.class);
                            LogUtil.e("parseJsonToBean", myHongbaoBean.toString());
                            // Replacing the field here makes it the list the adapter below is
                            // built on and the one initMoreData later appends to.
                            data = myHongbaoBean.data;
                            LogUtil.e("data", data.toString());
                            CommonUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty first page shows the 暂无优惠券 ("no coupons") panel
                                    // instead of the list.
                                    if (data.size() == 0) {
                                        progressHUD2.dismissWithSuccess("加载成功");
                                        rl_nodata.setVisibility(View.VISIBLE);
                                        iv_nodata.setImageResource(R.drawable.nodata);
                                        tv_nodata.setText("暂无优惠券");
                                        refreshListView.setVisibility(View.GONE);
                                        refreshListView.onRefreshComplete();
                                    } else {
                                        progressHUD2.dismissWithSuccess("加载成功");
                                        refreshListView.setVisibility(View.VISIBLE);
                                        rl_nodata.setVisibility(View.GONE);
                                        // A fresh adapter is built on each first-page load, over
                                        // the new list, so rows appended by earlier load-more
                                        // calls are dropped.
                                        HongbaoYgqAdapter = new HongbaoYgqAdapter(data, getActivity());
                                        refreshListView.setAdapter(HongbaoYgqAdapter);
                                        refreshListView.onRefreshComplete();
                                    }
                                }
                            });
                        } else {
                            try {
                                // For non-200 replies the errors array is only read and its
                                // messages are not shown; a body that is not such JSON falls back
                                // to the no-network panel.
                                JSONArray jsonArray = new JSONObject(string).getJSONArray("errors");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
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
                        // The parsed result is not used; onResponse receives null.
                        return null;
                    }


                });
    }

    /**
     * offset is passed as a decimal string and placed directly in the query.
     */
    public void initMoreData(final String offset) {
        // Same endpoint, type and page size as initData, differing only in offset; no HUD is shown
        // for this request.
        final String accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");
        OkHttpUtils
                .get()
                .url("https://api.coupons-service.example/apiv3/accounts/coupons?accessToken=" + accessToken + "&type=3&limit=20&offset=" + offset)
                .build()
                .execute(new Callback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        try {
                            JSONArray jsonArray = new JSONObject(e.getMessage().toString()).getJSONArray("errors");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String message = jsonObject.getString("message");
                                ToastUtil.showToast(message);
                            }
                            refreshListView.onRefreshComplete();
                        } catch (JSONException ex) {
                            // A failed load-more keeps any rows already shown; the no-network
                            // panel appears only when nothing has been loaded.
                            if (data == null || data.isEmpty()) {
                                iv_nodata.setImageResource(R.drawable.nonet);
                                tv_nodata.setText("诶呀，网络不太稳定，请查看网络连接");
                                rl_nodata.setVisibility(View.VISIBLE);
                                refreshListView.setVisibility(View.GONE);
                            } else {
                                refreshListView.onRefreshComplete();
                            }
                            // Uses the HUD created by the last initData call.
                            progressHUD2.dismissWithFailure("加载失败");
                            ex.printStackTrace();
                        }
                    }


                    @Override
                    public void onResponse(String response) {

                    }

                    @Override
                    public String parseNetworkResponse(Response response) throws IOException {
                        int code = response.code();
                        ResponseBody body = response.body();
                        String string = body.string();
                        LogUtil.e("code", code + "");
                        LogUtil.e("body", string + "");
                        if (code == 200) {
                            MyHongbaoBean myHongbaoBean = JsonUtil.parseJsonToBean(string, MyHongbaoBean.class);
                            LogUtil.e("parseJsonToBean", myHongbaoBean.toString());
                            // The new page stays in a local until the posted Runnable appends it
                            // to the shared list.
                            List<MyHongbaoBean.data> data2 = myHongbaoBean.data;
                            LogUtil.e("data2", data2.toString());
                            CommonUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty page is taken as the end of the list: a toast says
                                    // there is no more data and the existing rows stay.
                                    if (data2.size() == 0) {
                                        ToastUtil.showToast( "没有更多数据了");
                                        refreshListView.onRefreshComplete();
                                    } else {
                                        if (HongbaoYgqAdapter == null) {
                                           HongbaoYgqAdapter=new HongbaoYgqAdapter(data,getActivity());
                                            refreshListView.setAdapter(HongbaoYgqAdapter);
                                            refreshListView.onRefreshComplete();

                                        } else {
                                            // Appends onto data, the list handed to the adapter in
                                            // initData, then notifies the adapter so the new rows
                                            // appear below the old ones.
                                            data.addAll(data2);
                                            HongbaoYgqAdapter.notifyDataSetChanged();
                                            refreshListView.onRefreshComplete();

                                        }
                                        // Any earlier empty-state panel is hidden once rows exist.
                                        rl_nodata.setVisibility(View.GONE);
                                        refreshListView.setVisibility(View.VISIBLE);

                                    }
                                }
                            });

                        } else {
                            try {
                                // As in initData, a non-200 body is only checked for an errors
                                // array; just an unparseable body changes the views.
                                JSONArray jsonArray = new JSONObject(string).getJSONArray("errors");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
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
                        // Returns null as in initData; onResponse ignores it.
                        return null;
                    }


                });

    }

    /**
     * Fetches the HUD through ZProgressHUD.getInstance, labels it 加载中 ("loading"), sets spinner
     * type 2 and shows it; initData calls this before each first-page request.
     */
    private void initProgress1() {
        progressHUD2 = ZProgressHUD.getInstance(getActivity());
        progressHUD2.setMessage("加载中");
        progressHUD2.setSpinnerType(2);
        progressHUD2.show();
    }
}
