/*
 * Sets up a daily-income screen with a back button and a pull-to-refresh list that can be pulled
 * from either end. The access token and views are looked up in initId, and listeners are attached
 * in initView. Pulling from the start only ends the refresh animation. Pulling from the end raises
 * count by 10 and then ends it.
 */
package com.brisato.qdao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brisato.qdao.R;
import com.brisato.qdao.bean.DailyIncomeBean;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.view.NoDoubleClickListener;

import java.util.List;

public class DailyIncomeActivity extends BaseActivity {


    private LinearLayout ll_back,ll;

    // 网络请求所需的token
    private String accessToken;
    private int fundId;

    private PullToRefreshListView refreshListView;
    private ListView mListView;
    private List<DailyIncomeBean> list;
    /**
     * Starts at 10 and grows by 10 for each pull from the end, for example 10 → 20 → 30.
     */
    private int count = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dailyincome);
        fundId = 2613;
        // initId must run before initView, because initView attaches listeners to the views that
        // initId finds.
        initId();
        initView();
    }

    //初始化组件
    private void initView() {

        //返回按钮点击事件
        ll_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    finish();
                }
            }
        });

        // BOTH allows pulling from either end; onRefresh tells the two apart through
        // getCurrentMode.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            private String refresh;


            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // A pull from the start changes no state and only stops the refresh indicator.
                if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {

                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // 下拉刷新
                            refreshListView.onRefreshComplete();
                        }
                    });

                } else {
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            count += 10;
                            refreshListView.onRefreshComplete();
                        }
                    });

                }

            }
        });
        // The plain ListView inside the pull-to-refresh wrapper.
        mListView = refreshListView.getRefreshableView();
    }

    private void initId() {
        accessToken = SharedPreferencesUitl.getConfigData(getBaseContext(),
                "accessToken", "");
        refreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        ll = (LinearLayout) findViewById(R.id.ll);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);

    }
}
