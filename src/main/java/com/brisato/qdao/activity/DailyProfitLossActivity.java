/*
 * Shows per-day profit and loss grouped by date, loading pages from the dayIncomes endpoint with
 * the stored access token. initData fetches offset 0, splits the records into runs that share the
 * same belongDate, wraps each run in a DailyProfitLossListBean and builds the adapter over
 * mListBeans. Each pull-up advances count by 20 and calls initMoreData, which groups the new page
 * the same way, appends to the same list and notifies the adapter. A failed extra load subtracts
 * 20 again. Error bodies are read as JSON; one error code turns off a stored toggle and offers a
 * return to the main screen or to login.
 */
package com.brisato.qdao.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brisato.qdao.R;
import com.brisato.qdao.adapter.DailyProfitLossAdapter;
import com.brisato.qdao.bean.DailyProfitLossItemBean;
import com.brisato.qdao.bean.DailyProfitLossListBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.brisato.qdao.view.ZProgressHUD;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyProfitLossActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2{

    private ImageView iv_back;
    private PullToRefreshListView lv;
    /**
     * One entry per date group, in server order. Both load methods append to it and it is never
     * cleared; the adapter shows this same list.
     */
    private ArrayList<DailyProfitLossListBean> mListBeans = new ArrayList<>();
    /**
     * Reassigned for each group while parsing; after a load it holds only the last group's items.
     */
    private ArrayList<DailyProfitLossItemBean> childListBeans;
    // 网络请求所需的token
    private String accessToken;
    private ZProgressHUD progressHUD2;
    private DailyProfitLossAdapter adapter;
    /**
     * Offset of the most recent extra page. The first pull-up moves it from 0 to 20, and a failed
     * load moves it back.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dailyprofitloss);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    DailyProfitLossActivity.this.finish();
                }
            }
        });

        // 获取accessToken
        accessToken = SharedPreferencesUitl.getConfigData(getApplicationContext(),
                "accessToken", "");

        // The request is sent before lv is found, and the success callback calls lv.setAdapter, so
        // lv must be assigned by the time that callback runs.
        initData();

        // 找控件
        lv = (PullToRefreshListView) findViewById(R.id.lv);
        // Only pull-up is enabled, so onPullUpToRefresh is the callback that drives paging.
        lv.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);//该模式下只能上拉加载
        //刷新监听
        lv.setOnRefreshListener(this);


    }

    private void initProgress() {
        progressHUD2 = ZProgressHUD.getInstance(this);
        progressHUD2.setMessage("加载中");
        progressHUD2.setSpinnerType(2);
        progressHUD2.show();
    }

    // 请求第一页数据
    public void initData() {
        // The HUD shown here is dismissed with success or failure by each branch of the callback.
        initProgress();
        OkHttpUtils
                .get()
                .url("https://api.fundapp.example/apiv3/details/dayIncomes?accessToken=" + accessToken + "&offset=0")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                try {
                    // The exception message is expected to be a JSON body with an errors array;
                    // any other text throws JSONException and ends in the toast branch.
                    JSONObject jsonObject=new JSONObject(String.valueOf(e.getMessage()));
                    JSONArray jsonArray=jsonObject.getJSONArray("errors");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject2=jsonArray.getJSONObject(i);
                        JSONObject jsonObject3=jsonObject2;
                        String code = jsonObject3.getString("code");
                        // Each entry with code 403017 sets the sspwd Toggle to off and opens the
                        // dialog, so several matching entries open several dialogs.
                        if (code.equals("403017")) {
                            //登录失效，关闭sspwd中的Toggle开关
                            DailyProfitLossActivity.this.getSharedPreferences("sspwd", Context.MODE_PRIVATE).edit().putString("Toggle", "off").commit();
                            WindowUtils.OkandCancleDialog(DailyProfitLossActivity.this,"账号已退出", "         已退出,请重新登录               ","取消","确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // First listener: brings MainActivity forward with
                                            // main=0 and clears the activities above it; this
                                            // screen is not finished directly.
                                            Intent intent = new Intent(DailyProfitLossActivity.this, MainActivity.class);//跳转到主页面
                                            intent.putExtra("main",0);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除其上的页面
                                            startActivity(intent);
                                        }
                                    },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Second listener: dismisses the dialog, opens
                                            // LoginActivity and finishes this screen.
                                            Intent intent = new Intent();
                                            intent.setClass(getApplicationContext(), LoginActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                        }}
                    // The failure HUD is shown even when the logout dialog was opened.
                    progressHUD2.dismissWithFailure("加载失败");

                } catch (JSONException e1) {
                    e1.printStackTrace();
                    progressHUD2.dismissWithFailure("加载失败");
                    ToastUtil.showToast("网络异常，请重试！");
                }
            }

            @Override
            public void onResponse(String response) {

                try {
                    //获得返回数据的总json对象的json数组
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray data = jsonObject.getJSONArray("data");

                    // Groups only consecutive records with an equal belongDate. For example, dates
                    // A, A, B, A give three groups: [A, A], [B], [A].
                    JSONArray dataNew = new JSONArray();//按日期分组后的json数组
                    JSONArray row = new JSONArray();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject lineJsonaObject = data.getJSONObject(i);
                        // The first record starts the first group, and that group is added to
                        // dataNew at once.
                        if (row.length() == 0) {
                            row.put(lineJsonaObject);//当前分组为空，直接放入
                            dataNew.put(row);//把当前分组加入dataNew
                        } else {
                            // Each record is compared with the first record of the current group,
                            // not the previous one; the result is the same because all records in
                            // a group share one date.
                            if (row.getJSONObject(0).getString("belongDate").equals(lineJsonaObject.getString("belongDate"))) {
                                row.put(lineJsonaObject);//日期相同，放入当前分组
                            } else {
                                row = new JSONArray();//日期不同，新建分组
                                row.put(lineJsonaObject);//放入新分组
                                // dataNew keeps a reference to row, so records put into row later
                                // also appear in dataNew.
                                dataNew.put(row);//把新分组加入dataNew
                            }
                        }
                    }

                    // Serializing and parsing again gives a separate copy of the grouped arrays,
                    // which is then read group by group.
                    JSONArray jsonArray = new JSONArray(dataNew.toString());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        childListBeans = new ArrayList<DailyProfitLossItemBean>();
                        for (int j = 0; j < jsonArray.getJSONArray(i).length(); j++) {
                            // getString throws JSONException when a record lacks one of the three
                            // keys; the catch below turns that into the failure HUD and toast.
                            String fundName=jsonArray.getJSONArray(i).getJSONObject(j).getString("fundName");
                            String dayIncome=jsonArray.getJSONArray(i).getJSONObject(j).getString("dayIncome");
                            String belongDate=jsonArray.getJSONArray(i).getJSONObject(j).getString("belongDate");
                            DailyProfitLossItemBean itemBean = new DailyProfitLossItemBean(fundName,dayIncome,belongDate);
                            childListBeans.add(itemBean);
                        }
                        // Each date group becomes one list bean holding its item beans.
                        DailyProfitLossListBean bean = new DailyProfitLossListBean(childListBeans);
                        mListBeans.add(bean);
                    }
                    // A new adapter is made over mListBeans only here, and initMoreData's
                    // notifyDataSetChanged relies on it.
                    adapter = new DailyProfitLossAdapter(DailyProfitLossActivity.this, mListBeans);
                    lv.setAdapter(adapter);
                    progressHUD2.dismissWithSuccess("加载成功");
                } catch (Exception e) {
                    progressHUD2.dismissWithFailure("加载失败");
                    ToastUtil.showToast("网络异常，请重试！");
                }

            }
        });
    }

    // 请求更多数据
    public void initMoreData(String offset) {
        OkHttpUtils
                .get()
                .url("https://api.fundapp.example/apiv3/details/dayIncomes?accessToken=" + accessToken + "&offset="
                        + count).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Undoing the advance lets the next pull-up ask for the same page again;
                        // for example count 20 becomes 0, and the retry requests offset 20. The
                        // refresh indicator is also stopped here.
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                count -= 20;
                                lv.onRefreshComplete();
                            }
                        });
                        try {
                            JSONObject jsonObject=new JSONObject(String.valueOf(e.getMessage()));
                            JSONArray jsonArray=jsonObject.getJSONArray("errors");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2=jsonArray.getJSONObject(i);
                                JSONObject jsonObject3=jsonObject2;
                                // Declared final so the Runnable below can capture it; each error
                                // entry gets its own toast.
                                final String message = jsonObject3.getString("message");
                                CommonUtil.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast(message);
                                    }
                                });
                            }
                        } catch (JSONException e1) {
                            CommonUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast("网络异常，请重试！");
                                }
                            });
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            //获得返回数据的总json对象的json数组
                            JSONObject jsonObject = new JSONObject(response.toString());
                            JSONArray data = jsonObject.getJSONArray("data");

                            JSONArray dataNew = new JSONArray();//按日期分组后的json数组
                            JSONArray row = new JSONArray();
                            // An empty page shows a toast and stops the indicator, but count stays
                            // advanced; for example, after an empty page at 40, the next pull-up
                            // asks for 60.
                            if (data.length() == 0) {
                                ToastUtil.showToast("没有更多数据了");
                                lv.onRefreshComplete();

                            } else {
                                // Grouping restarts for each response, so a date that spans two
                                // pages ends up as two separate groups in mListBeans.
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject lineJsonaObject = data.getJSONObject(i);
                                    if (row.length() == 0) {
                                        row.put(lineJsonaObject);//当前分组为空，直接放入
                                        dataNew.put(row);//把当前分组加入dataNew
                                    } else {
                                        if (row.getJSONObject(0).getString("belongDate").equals(lineJsonaObject.getString("belongDate"))) {
                                            row.put(lineJsonaObject);//日期相同，放入当前分组
                                        } else {
                                            row = new JSONArray();//日期不同，新建分组
                                            row.put(lineJsonaObject);//放入新分组
                                            dataNew.put(row);//把新分组加入dataNew
                                        }
                                    }
                                }

                                JSONArray jsonArray = new JSONArray(dataNew.toString());
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    childListBeans = new ArrayList<DailyProfitLossItemBean>();
                                    for (int j = 0; j < jsonArray.getJSONArray(i).length(); j++) {
                                        String fundName=jsonArray.getJSONArray(i).getJSONObject(j).getString("fundName");
                                        String dayIncome=jsonArray.getJSONArray(i).getJSONObject(j).getString("dayIncome");
                                        String belongDate=jsonArray.getJSONArray(i).getJSONObject(j).getString("belongDate");
                                        DailyProfitLossItemBean itemBean = new DailyProfitLossItemBean(fundName,dayIncome,belongDate);
                                        childListBeans.add(itemBean);
                                    }
                                    DailyProfitLossListBean bean = new DailyProfitLossListBean(childListBeans);
                                    mListBeans.add(bean);
                                }
                                // Notifies the adapter built in initData, because the new groups
                                // were added to the list it already holds.
                                adapter.notifyDataSetChanged();
                                lv.onRefreshComplete();
                            }

                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Left empty; with the mode set to PULL_UP_TO_REFRESH, pull-down refreshes are not offered.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Advances the offset before the request, for example 0 → 20 on the first pull-up and 20 →
        // 40 on the second.
        count += 20;
        initMoreData(String.valueOf(count));
    }
}
