/*
 * Lists a fund's announcements in a pull-to-refresh list that pages 20 items at a time, and opens
 * a detail screen for a tapped item. onResume loads the first page through initData, which
 * replaces the data list and installs a new adapter. Pulling up calls initMoreData with the next
 * offset, which appends to the same list and notifies the adapter. Both requests do their work in
 * parseNetworkResponse and post view updates through CommonUtil.runOnUIThread. The count field
 * carries the offset between pull-ups.
 */
package com.brisato.qdao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brisato.qdao.R;
import com.brisato.qdao.adapter.FundNoticeAdapter;
import com.brisato.qdao.adapter.InvestmentContractsAdapter;
import com.brisato.qdao.bean.FundNoticebean;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundNoticeActivity extends BaseActivity {

    private PullToRefreshListView refreshListView;
    /**
     * The list that backs fundNoticeAdapter: initData replaces it with the first page, and
     * initMoreData grows it in place.
     */
    public List<FundNoticebean.data> data=new ArrayList<>();
    private FundNoticeAdapter fundNoticeAdapter;
    private InvestmentContractsAdapter investmentContractsAdapter;
    /**
     * Offset of the last requested page. It is reset to 0 on pull-down and in onResume, and raised
     * by 20 on each pull-up, so successive pull-ups ask for offsets 20, 40, 60.
     */
    private int count=0;

    private String accessToken;
    private String fundId;
    private ImageView iv_back;
    private ListView listView;
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;
    private TextView tv_investmentmanager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dingtou);
        tv_investmentmanager = (TextView) findViewById(R.id.tv_investmentmanager);
        tv_investmentmanager.setText("基金公告");

        context=this;
        fundId = getIntent().getStringExtra("fundId");
        accessToken = SharedPreferencesUitl.getConfigData(this, "accessToken", "");

        refreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        // BOTH enables pull-down and pull-up, which map to onPullDownToRefresh and
        // onPullUpToRefresh below.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                CommonUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The offset is reset before reloading so the next pull-up asks for offset
                        // 20 again.
                        count = 0;
                        initData();
                        LogUtil.e("initData1","initData");
                    }
                });
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                CommonUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // count is advanced before the request, so the string passed on is the
                        // offset of the page being fetched.
                        count += 20;
                        initMoreData(String.valueOf(count));
                        LogUtil.e("initMoreData","initMoreData");
                    }
                });
            }
        });
        // 获取ListView对象
        listView = refreshListView.getRefreshableView();

        /**
         * 给ListView设置点击监听事件
         */
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    final View view, int position, long id) {
                // The item is looked up through the inner ListView, and only its infoId is handed
                // to the detail screen.
                FundNoticebean.data data = (FundNoticebean.data)listView.getItemAtPosition(position);
                String infoId = data.infoId;
                Intent intent=new Intent();
                intent.setClass(FundNoticeActivity.this,FundNoticeXqActivity.class);
                intent.putExtra("infoId",infoId);
                startActivity(intent);
            }
        });

        iv_back = (ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!CommonUtil.isFastDoubleClick()) {
                    finish();
                }

            }
        });

    }
    private Context context;
    /**
     * The HUD is created and shown only by initData, but both loaders dismiss it. onResume runs
     * initData before any pull-up is possible, so this field is set by the time initMoreData
     * touches it.
     */
    private ZProgressHUD progressHUD1;

    /**
     * Shows a loading spinner; the request callbacks later dismiss it with a success or failure
     * message.
     */
    private void initProgress1() {
        progressHUD1 = ZProgressHUD.getInstance(this);
        progressHUD1.setMessage("加载中");
        progressHUD1.setSpinnerType(2);
        progressHUD1.show();
    }
    /**
     * Reloads the first 20 announcements and rebuilds the adapter from scratch, which drops any
     * pages appended by initMoreData.
     */
    public void initData(){
        initProgress1();
        SharedPreferencesUitl.getConfigData(this, "accessToken", "");

        OkHttpUtils.get().url("https://api.fundapp.example/apiv3//funds/"+fundId+"/announcements?limit=20&offset=0").build().execute(new Callback<String>(){


            @Override
            public String parseNetworkResponse(Response response) throws IOException {
                int code = response.code();
                ResponseBody body = response.body();
                String string1 = body.string();
                LogUtil.e("code", code + "");
                LogUtil.e("body公告", string1 + "");
                // Only status 200 counts as success; every other code falls through to the
                // errors-body branch.
                if(code==200) {
                    FundNoticebean fundNoticebean = JsonUtil.parseJsonToBean(string1,FundNoticebean.class);
                    // The field is replaced rather than appended to, so the new adapter below
                    // starts from exactly this page.
                    data = fundNoticebean.data;
                    LogUtil.e("data", data.toString());

                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            progressHUD1.dismissWithSuccess("加载成功");
                            // A null list leaves the current adapter and rows in place.
                            if (data != null) {
                                fundNoticeAdapter = new FundNoticeAdapter(data, FundNoticeActivity.this,"");
                                refreshListView.setAdapter(fundNoticeAdapter);
                                refreshListView.onRefreshComplete();
                            }
                        }
                    });

                }else{
                    JSONArray jsonArray;
                    try {
                        // A non-200 body is expected as {"errors":[{"message":...}]}. Each message
                        // is toasted and the HUD is marked as failed; a body that fails to parse
                        // shows a generic toast instead.
                        jsonArray = new JSONObject(string1).getJSONArray("errors");
                        for(int i=0;i<jsonArray.length();i++){
                            final String message = jsonArray.getJSONObject(i).getString("message");
                            CommonUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(message); }
                            });
                        }
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                progressHUD1.dismissWithFailure("加载失败");
                                refreshListView.onRefreshComplete();
                            }
                        });

                    } catch (JSONException e) {
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast("网络异常，请重试！");
                                progressHUD1.dismissWithFailure("加载失败");
                            }
                        });
                        e.printStackTrace();
                    }

                }

                // Everything is handled above, and null is returned, so onResponse receives
                // nothing to act on.
                return null;
            }

            // The exception message is parsed as an errors body, with each message toasted. A
            // message that is not that JSON gives a generic toast instead.
            @Override
            public void onError(Request request, Exception e) {
                JSONArray jsonArray;
                try {
                    jsonArray = new JSONObject(e.getMessage().toString()).getJSONArray("errors");
                    for(int i=0;i<jsonArray.length();i++){
                        ToastUtil.showToast(jsonArray.getJSONObject(i).getString("message"));
                    }
                    progressHUD1.dismissWithFailure("加载失败");
                    refreshListView.onRefreshComplete();

                } catch (JSONException e1) {
                    ToastUtil.showToast("网络异常，请重试！");
                    progressHUD1.dismissWithFailure("加载失败");
                    e1.printStackTrace();
                }

            }

            @Override
            public void onResponse(String response) {

            }
        });

    }
    /**
     * Fetches 20 announcements starting at offSet and appends them to data. It does not show the
     * HUD, but it dismisses whatever initData last showed.
     */
    public void initMoreData(String offSet){
        SharedPreferencesUitl.getConfigData(this, "accessToken", "");
        OkHttpUtils.get().url("https://api.fundapp.example/apiv3//funds/"+fundId+"/announcements"+"?limit=20&offset="+offSet).build().execute(new Callback<String>(){


            @Override
            public String parseNetworkResponse(Response response) throws IOException {
                int code = response.code();
                ResponseBody body = response.body();
                final String string1 = body.string();
                LogUtil.e("code", code + "");
                LogUtil.e("body1", string1 + "");
                if(code==200) {
                    FundNoticebean fundNoticebean = JsonUtil.parseJsonToBean(string1,FundNoticebean.class);
                    // The new page is kept in a local list so the runnable appends only these
                    // rows, not the whole response.
                    final List<FundNoticebean.data>data2 = fundNoticebean.data;
                    LogUtil.e("data2", data.toString());

                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            progressHUD1.dismissWithSuccess("加载成功");
                            // An empty page marks the end of the list: a no-more-data toast is
                            // shown and nothing is appended.
                            if(data2.size()==0){
                                ToastUtil.showToast("没有更多数据了");
                                refreshListView.onRefreshComplete();
                            }else{
                                // With no adapter yet, one is created over data. Otherwise the
                                // page is appended; for example, 20 existing rows plus a 20-row
                                // page gives 40 rows after notifyDataSetChanged.
                                if(fundNoticeAdapter==null){
                                    fundNoticeAdapter=new FundNoticeAdapter(data,FundNoticeActivity.this,"");
                                    refreshListView.setAdapter(fundNoticeAdapter);
                                    refreshListView.onRefreshComplete();
                                }else{
                                    data.addAll(data2);
                                    fundNoticeAdapter.notifyDataSetChanged();
                                    refreshListView.onRefreshComplete();
                                }

                            }

                        }
                    });
                }else{
                    JSONArray jsonArray;
                    try {
                        // Non-200 bodies are read as {"errors":[{"message":...}]}, and each
                        // message is toasted on the UI thread.
                        jsonArray = new JSONObject(string1).getJSONArray("errors");
                        for(int i=0;i<jsonArray.length();i++){
                            final String message = jsonArray.getJSONObject(i).getString("message");
                            CommonUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(message); }
                            });

                        }

                    } catch (JSONException e) {
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast("网络异常，请重试！");
                                progressHUD1.dismissWithFailure("加载失败");
                            }
                        });
                        e.printStackTrace();
                    }


                }

                return null;
            }

            @Override
            public void onError(Request request, Exception e) {
                JSONArray jsonArray;
                try {
                    // Same errors-body parsing as initData's onError, except that each toast is
                    // posted through runOnUIThread.
                    JSONObject jsonObject = new JSONObject(e.getMessage().toString());
                    LogUtil.e("onError",""+jsonObject);
                    jsonArray = jsonObject.getJSONArray("errors");
                    for(int i=0;i<jsonArray.length();i++){
                        String message = jsonArray.getJSONObject(i).getString("message");
                        final String str=message;
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(str); }
                        });

                    }
                    // Ends the pull-up animation once every message has been queued.
                    refreshListView.onRefreshComplete();

                } catch (JSONException e1) {
                    ToastUtil.showToast("网络异常，请重试！");
                    progressHUD1.dismissWithFailure("加载失败");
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
        // Runs on every resume, including a return from the detail screen, so the list is reloaded
        // from offset 0. count is then reset to match that first page.
        initData();
        count = 0;
        super.onResume();
    }
}
