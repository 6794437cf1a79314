/*
 * Shows a paged list of MyPeasBean.DataBean rows, fetched from the qiandou accounts endpoint with
 * the saved accessToken, inside a list that can be pulled down and up. Opening the screen and
 * pulling down both call initData, which fetches offset 0 and replaces both the list and its
 * adapter. Pulling up raises count by 20 and calls initMoreData1, which appends the next page to
 * the shared data list. Both requests show the progress HUD first, and their callbacks dismiss it
 * and call onRefreshComplete. Server errors are read as a JSON object whose "errors" array holds
 * entries with code and message.
 */
package com.brisato.qdao.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brisato.qdao.R;
import com.brisato.qdao.adapter.MyPeasAdapter;
import com.brisato.qdao.bean.MyPeasBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.JsonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.util.WindowUtils;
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
 * Implements OnRefreshListener2 so that pull-down and pull-up arrive as separate callbacks;
 * onCreate registers this activity as the listener.
 */
public class PeasDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshListView mRefreshListview;
    private ListView lv;
    private ImageView iv_back;
    /**
     * Rows the adapter shows. initData replaces the list with each first page, while initMoreData1
     * appends to it in place, so notifyDataSetChanged is enough for the adapter to show the added
     * rows.
     */
    private List<MyPeasBean.DataBean> data;
    private MyPeasAdapter myPeasAdapter;
    private ZProgressHUD progressHUD;
    private boolean isBottom;
    /**
     * Offset of the last page requested. Starts at 0 and is reset to 0 by pull-down. Each pull-up
     * adds 20, and initMoreData1's onError subtracts 20.
     */
    private int count = 0;
    /**
     * Read in initData and reused by initMoreData1, so initData must run first; onCreate calls it
     * before the refresh listener is set.
     */
    private String accessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peasdetail);
        mRefreshListview = (PullToRefreshListView) findViewById(R.id.refresh_listView);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // Runs before the refresh listener is attached, so the first page loads on open and
        // accessToken is stored before any pull-up can use it.
        initData();
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                // Adds CommonUtil.isFastDoubleClick on top of NoDoubleClickListener; finish runs
                // only when that check returns false.
                if (!CommonUtil.isFastDoubleClick()){
                    finish();
                }

            }
        });
        // 包括上拉和下拉
        mRefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshListview.setOnRefreshListener(this);


    }

    /**
     * Shows the HUD on each call. The request callbacks later close it with dismissWithSuccess or
     * dismissWithFailure.
     */
    private void initProgress() {
        progressHUD = ZProgressHUD.getInstance(this);
        progressHUD.setMessage("加载中");
        progressHUD.setSpinnerType(2);
        progressHUD.show();
    }

    public void initData() {
        initProgress();
        // Falls back to an empty string when no token has been saved.
        accessToken = SharedPreferencesUitl.getConfigData(this, "accessToken", "");
        // Always requests the first 20 rows at offset 0, whatever count currently holds.
        OkHttpUtils.get()
                .url("https://api.peasapp.example/apiv3/accounts/qiandou?accessToken=" + accessToken + "&limit=20&offset=" + 0)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {

                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // Closes the HUD and the refresh state before the error text is examined,
                        // so the list leaves its refreshing state even if parsing fails.
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                progressHUD.dismissWithFailure("加载失败");
                                mRefreshListview.onRefreshComplete();
                            }
                        });
                        // The exception message is parsed as JSON. A message that is not JSON,
                        // including "null" produced by String.valueOf on a null message, ends in
                        // the JSONException branch, which only prints the stack trace.
                        try {
                            JSONObject jsonObject = new JSONObject(String.valueOf(e.getMessage()));
                            JSONArray jsonArray = jsonObject.getJSONArray("errors");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // For each error entry whose code equals 403017, sets Toggle to
                                // off in the sspwd preferences and opens a two-button dialog, one
                                // dialog per matching entry.
                                if (jsonArray.getJSONObject(i).getString("code").equals("403017")) {
                                    getSharedPreferences("sspwd", MODE_PRIVATE).edit().putString("Toggle", "off").commit();
                                    WindowUtils.OkandCancleDialog(PeasDetailActivity.this, "账号已退出", "         已退出,请重新登录               ",
                                            "取消", "确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    // This button returns to MainActivity with extra
                                                    // main=0. FLAG_ACTIVITY_CLEAR_TOP clears activities
                                                    // above an existing MainActivity in the task, and
                                                    // this activity is not finished here.
                                                    Intent intent = new Intent(PeasDetailActivity.this, MainActivity.class);
                                                    intent.putExtra("main", 0);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(intent);
                                                }
                                            }, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    // The other button dismisses the dialog, opens
                                                    // LoginActivity with FLAG_ACTIVITY_CLEAR_TOP and
                                                    // finishes this activity.
                                                    Intent intent = new Intent();
                                                    intent.setClass(PeasDetailActivity.this.getApplicationContext(), LoginActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            });
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    }

                    @Override
                    public String parseNetworkResponse(Response response) throws IOException {
                        // Reads the body here and keeps it final so the posted Runnable can
                        // capture it. Parsing and adapter work happen inside that Runnable.
                        final String body = response.body().string();
                        LogUtil.e("body", body);
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                progressHUD.dismissWithSuccess("加载成功");
                                MyPeasBean peasBean = JsonUtil.parseJsonToBean(body, MyPeasBean.class);
                                // Replaces data and builds a new adapter instead of appending. A
                                // pull-down therefore drops pages added by earlier pull-ups, and
                                // the list falls back to the first 20 rows.
                                data = peasBean.getData();
                                myPeasAdapter = new MyPeasAdapter(data, PeasDetailActivity.this);
                                mRefreshListview.setAdapter(myPeasAdapter);
                                mRefreshListview.onRefreshComplete();

                            }
                        });
                        return null;
                    }
                });
    }

    /**
     * Fetches 20 rows at the given offset and appends them to data. onPullUpToRefresh passes
     * String.valueOf(count) and has already shown the HUD.
     */
    public void initMoreData1(final String offset) {

        OkHttpUtils.get()
                .url("https://api.peasapp.example/apiv3/accounts/qiandou?accessToken=" + accessToken + "&limit=20&offset=" + offset)
                .build()
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response) throws IOException {

                        final int code = response.code();
                        ResponseBody body = response.body();
                        final String bodyString = body.string();
                        LogUtil.e("code", code + "");
                        LogUtil.e("body", bodyString + "");
                        // Only status 200 is parsed as a page. Any other status treats the body as
                        // an errors object.
                        if (code == 200) {
                            MyPeasBean peasBean = JsonUtil.parseJsonToBean(bodyString, MyPeasBean.class);
                            LogUtil.e("HoldBean", peasBean.toString());
                            final List<MyPeasBean.DataBean> newData = peasBean.getData();
                            LogUtil.e("data2", String.valueOf(data));
                            CommonUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressHUD.dismissWithSuccess("加载成功");
                                    // An empty page shows a "no more data" toast and ends the
                                    // refresh, leaving data and the adapter untouched.
                                    if (newData.size() == 0) {
                                        ToastUtil.showToast("没有更多数据了");
                                        mRefreshListview.onRefreshComplete();
                                    } else {
                                        // data is still null when no first page has been stored. A
                                        // fresh list is made and the adapter is dropped so that
                                        // the branch below builds one on that list.
                                        if (data == null) {
                                            data = new ArrayList<>();
                                            myPeasAdapter = null;
                                        }
                                        // The adapter is created here if none is kept yet. Later
                                        // ones only notify, since addAll changes
                                        // the list the adapter already holds.
                                        if (myPeasAdapter == null) {

                                            data.addAll(newData);
                                            myPeasAdapter = new MyPeasAdapter(data, PeasDetailActivity.this);
                                            mRefreshListview.setAdapter(myPeasAdapter);
                                            mRefreshListview.onRefreshComplete();
                                        } else {
                                            data.addAll(newData);
                                            myPeasAdapter.notifyDataSetChanged();
                                            mRefreshListview.onRefreshComplete();
                                        }
                                    }
                                }


                            });
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(bodyString);
                                JSONArray jsonArray = jsonObject.getJSONArray("errors");
                                // Posts one toast per error entry, and each posted Runnable also
                                // dismisses the HUD and completes the refresh.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    final String message = jsonArray.getJSONObject(i).getString("message");
                                    CommonUtil.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressHUD.dismissWithFailure("加载失败");
                                            ToastUtil.showToast(message);
                                            mRefreshListview.onRefreshComplete();
                                        }
                                    });
                                }
                            } catch (JSONException e1) {
                                // A body that is not JSON, or that lacks errors or message, shows
                                // a generic retry toast instead.
                                CommonUtil.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast("网络异常，请重试！");
                                        progressHUD.dismissWithFailure("加载失败");
                                        mRefreshListview.onRefreshComplete();
                                    }
                                });
                                e1.printStackTrace();
                            }
                        }
                        return null;
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // Undoes the +20 from onPullUpToRefresh so the next pull-up asks for the
                        // same offset again: count 0 becomes 20, the request fails, count returns
                        // to 0, and the next pull-up requests 20 again.
                        count = count - 20;
                        try {
                            // Parses the exception message the same way as initData's onError.
                            // Here each message becomes a toast, and code 403017 gets no special
                            // handling.
                            JSONObject jsonObject = new JSONObject(String.valueOf(e.getMessage()));
                            LogUtil.e("onError", jsonObject + "");
                            JSONArray jsonArray = jsonObject.getJSONArray("errors");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                final String message = jsonArray.getJSONObject(i).getString("message");
                                CommonUtil.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressHUD.dismissWithFailure("加载失败");
                                        ToastUtil.showToast(message);
                                        mRefreshListview.onRefreshComplete();
                                    }
                                });


                            }
                        } catch (JSONException e1) {
                            CommonUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast("网络异常，请重试！");
                                    progressHUD.dismissWithFailure("加载失败");
                                    mRefreshListview.onRefreshComplete();
                                }
                            });
                            e1.printStackTrace();
                        }


                    }

                    @Override
                    public void onResponse(String response) {

                    }
                });


    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resets the offset before reloading so the first pull-up after a refresh requests offset
        // 20.
        count = 0;
        // initData is posted through CommonUtil.runOnUIThread rather than called directly.
        CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        });


    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Advances the offset before the request: after a fresh load the first pull-up asks for
        // offset 20, the next for 40.
        count = count + 20;
        // The HUD is shown here because initMoreData1 does not show it itself.
        initProgress();
        initMoreData1(String.valueOf(count));
    }
}
