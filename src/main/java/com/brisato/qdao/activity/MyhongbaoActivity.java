/*
 * Lists the red-envelope coupons passed in through the Intent for a trade amount and lets
 * CheapSelectAdapter mark the chosen one. The list, the amount and the current coupon index come
 * from the extras. The index is also saved to preferences, and an empty list swaps the list for a
 * no-data view.
 */
package com.brisato.qdao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brisato.qdao.R;
import com.brisato.qdao.adapter.CheapSelectAdapter;
import com.brisato.qdao.bean.CheapBean;
import com.brisato.qdao.bean.MyHongbaoBean;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.view.NoDoubleClickListener;

import java.util.List;

public class MyhongbaoActivity extends BaseActivity {

    private ImageView iv_back;
    private LinearLayout ll_nodata;
    private ListView mListView;
    private List<MyHongbaoBean.data> data;
    private PullToRefreshListView refreshListView;
    private int count = 10;
    private Intent intent;
    private CheapSelectAdapter cheapSelectAdapter;
    private String money;//交易金额
    private int couponIndex;
    private LinearLayout ll1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myhongbao);

        // The coupon list is required; the empty check below calls size() on it directly.
        List<CheapBean> list = (List<CheapBean>) getIntent().getSerializableExtra("list");
        money = getIntent().getStringExtra("money");
        // Defaults to 0 when the caller sends no index, and is saved so other screens can read the
        // current choice.
        couponIndex = getIntent().getIntExtra("couponIndex",0);
        SharedPreferencesUitl.saveIntData(getApplicationContext(),"couponIndex",couponIndex);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        refreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);

        // With no coupons, only the empty-state view is shown.
        if(list.size() == 0) {
            ll_nodata.setVisibility(View.VISIBLE);
            refreshListView.setVisibility(View.GONE);
        }

        // Pull-to-refresh is off because the data comes only from the Intent.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    finish();
                }
            }
        });

        mListView = refreshListView.getRefreshableView();
        cheapSelectAdapter = new CheapSelectAdapter(list,this,money,couponIndex);
        mListView.setAdapter(cheapSelectAdapter);
        // A transparent selector and zero divider leave row highlighting and spacing to the
        // adapter's own layouts.
        mListView.setSelector(android.R.color.transparent);
        mListView.setDividerHeight(0);
    }

}
