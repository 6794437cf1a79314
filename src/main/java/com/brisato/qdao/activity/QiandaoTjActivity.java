/*
 * Shows a list of recommended funds that it fetches from the adverts endpoint with spaceId=1005
 * and opens a fund's detail screen when a row is tapped. onCreate binds the views and calls
 * initData right away. The network callback parses the JSON "data" array into QiandaoTuijian
 * entries, stores them in the shared list field, and hands a new QiandaoTjAdapter to the list on
 * the UI thread through CommonUtil.runOnUIThread. The item-click handler reads the same list field
 * to find the tapped fund. The refresh mode is DISABLED, so the two pull callbacks run only if
 * that mode is changed.
 */
package com.brisato.qdao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brisato.qdao.R;
import com.brisato.qdao.adapter.QiandaoTjAdapter;
import com.brisato.qdao.bean.MyPeasBean;
import com.brisato.qdao.bean.QiandaoTuijian;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.brisato.qdao.view.ZProgressHUD;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: QiandaoTjActivity
 * @Description: 推荐基金列表界面
 */
public class QiandaoTjActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    private PullToRefreshListView mRefreshListview;
    private ListView lv;

    private ZProgressHUD progressHUD;

    private String accessToken;

    private boolean isBottom;
    /**
     * Offset that onPullUpToRefresh advances by 20 on each pull-up.
     */
    private int count = 0;
    /**
     * Replaced by a fresh list on every response in initData, and read by the item-click handler,
     * so it stays null until the first response arrives.
     */
    private ArrayList<QiandaoTuijian> list;
    private QiandaoTjAdapter qiandaoTjAdapter;
    private List<MyPeasBean.DataBean> data;

    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qiandaotj);
        mRefreshListview = (PullToRefreshListView) findViewById(R.id.refresh_listView);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        initData();
        //返回按钮点击事件
        iv_back.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!CommonUtil.isFastDoubleClick()) {
                    finish();
                }
            }
        });

        // With Mode.DISABLED neither pull gesture starts a refresh, though the listener below is
        // still registered.
        mRefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
        // 给ListView设置监听
        mRefreshListview.setOnRefreshListener(this);
        //点击条目事件

        mRefreshListview.setOnItemClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view, int i) {
                // The offset of one accounts for the header row that PullToRefreshListView places
                // at position 0. The first fund row arrives as i = 1 and maps to list index 0.
                QiandaoTuijian qiandaoTuijian = list.get(i - 1);
                String Id = Integer.toString(qiandaoTuijian.targetFundId);
                // The row's top plus the bar height dimension, less 110 px. A row at top 200 with
                // a 150 px bar gives 240.
                int viewMarginTop = view.getTop() + getResources().getDimensionPixelOffset(R.dimen.bar_view_height) - 110;
                Intent intent = new Intent(QiandaoTjActivity.this, FundDetailsActivity.class);
                intent.putExtra("fundId", Id);
                intent.putExtra("viewMarginTop", viewMarginTop);
                intent.putExtra("viewheight", "" + view.getMeasuredHeight());
                startActivity(intent);
                // Passing 0 for both animations turns off the default window transition.
                overridePendingTransition(0, 0);
                super.onNoDoubleClick(view, i);
            }
        });
    }

    /**
     * @Title: initProgress
     * @Description: 显示加载进度
     */
    private void initProgress() {
        // Gets the HUD through getInstance, sets the loading message and spinner type, and shows
        // it at once.
        progressHUD = ZProgressHUD.getInstance(this);
        progressHUD.setMessage("加载中");
        progressHUD.setSpinnerType(2);
        progressHUD.show();
    }


    //请求网络
    public void initData() {

        // A fixed request with no paging parameter, so each call returns the same full set of
        // recommended funds.
        String url = "https://api.fundshop.example/apiv3/configs/adverts?spaceId=1005";

        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new Callback() {

                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {

                        // The body is read once as a string here, so it cannot be read again
                        // further down.
                        final String result = response.body().string();
                        LogUtil.e("result", "result");
                        // A new list is built for every response, so an older result is replaced
                        // and never appended to.
                        list = new ArrayList<>();
                        // A JSONException from bad JSON or a missing key ends the loop. The
                        // adapter is then still built from the entries parsed so far, which may be
                        // none.
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray payload = jsonObject.getJSONArray("data");

                            for (int i = 0; i < payload.length(); i++) {
                                QiandaoTuijian qiandaoTuijian = new QiandaoTuijian();
                                JSONObject object = payload.getJSONObject(i);
                                // getString and getInt throw when a key is absent, so each element
                                // needs all six keys for the loop to continue.
                                String fundMarkValue2 = object.getString("fundMarkValue2");
                                String fundMarkValue1 = object.getString("fundMarkValue1");
                                String fundMarkValue3 = object.getString("fundMarkValue3");
                                String fundMarkName1 = object.getString("fundMarkName1");
                                String tagline = object.getString("tagline");
                                int targetFundId = object.getInt("targetFundId");
                                qiandaoTuijian.fundMarkName1 = fundMarkName1;
                                qiandaoTuijian.fundMarkValue2 = fundMarkValue2;
                                qiandaoTuijian.fundMarkValue3 = fundMarkValue3;
                                qiandaoTuijian.fundMarkValue1 = fundMarkValue1;
                                qiandaoTuijian.tagline = tagline;
                                qiandaoTuijian.targetFundId = targetFundId;

                                list.add(qiandaoTuijian);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        qiandaoTjAdapter = new QiandaoTjAdapter(list, QiandaoTjActivity.this);
                        // The adapter is created here but attached inside runOnUIThread, so the
                        // view change goes through the UI thread.
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                mRefreshListview.setAdapter(qiandaoTjAdapter);
                            }
                        });
                        // Returning null leaves onResponse nothing to handle, so all of the work
                        // happens in this method.
                        return null;
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast("请检查网络");
                            }
                        });
                    }

                    @Override
                    public void onResponse(Object response) {
                    }
                });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                initData();
                mRefreshListview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                        mRefreshListview.onRefreshComplete();
                    }
                }, 500);
            }
        });
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        count += 20;
        initProgress();
        mRefreshListview.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshListview.onRefreshComplete();
            }
        }, 1000);

    }
}
