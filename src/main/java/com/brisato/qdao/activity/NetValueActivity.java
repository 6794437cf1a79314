/*
 * Shows the net-value history of one fund, whose id comes from the intent, in a pull-to-refresh
 * list where entries are grouped into one row per year of endDate. A pull from the top calls
 * initData, which fetches offset 0, rebuilds mListBeans, resets count and installs a new adapter.
 * A pull from the bottom advances count by 20 and calls initMoreData, which groups only that page
 * and appends its rows, then notifies the adapter. The two paths share mListBeans, count and
 * mAdapter, and initId must run before initView because initView uses the views that initId finds.
 */
package com.brisato.qdao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brisato.qdao.R;
import com.brisato.qdao.adapter.NetValueListAdapter;
import com.brisato.qdao.bean.NetValueBean;
import com.brisato.qdao.bean.NetValueListBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetValueActivity extends BaseActivity {

    private LinearLayout ll_back;
    /**
     * Offset of the most recent load-more page. initData sets it back to 0 after a first page is
     * grouped.
     */
    private int count = 0;

    /**
     * A top refresh replaces the contents of mListBeans; a load-more appends to it.
     */
    private ArrayList<NetValueBean> childListBeans;
    /**
     * One NetValueListBean per year group, in response order. The same list object is handed to
     * the adapter.
     */
    private ArrayList<NetValueListBean> mListBeans = new ArrayList<>();
    private List<NetValueBean> list;
    private NetValueListAdapter mAdapter;

    private PullToRefreshListView refreshListView;
    private ListView mListView;

    private String fundId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netvalue);

        fundId = getIntent().getStringExtra("fundId");

        // Order matters here: initId finds the views, initView attaches listeners to them, and
        // initData then fills the list.
        initId();
        initView();
        initData();
    }

    private void initView() {
        ll_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View arg0) {
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                } else {
                    finish();
                }
            }
        });

        // BOTH allows pull-down for refresh and pull-up for load-more. The current mode below
        // tells the two apart.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            private String refresh;

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshListView.getCurrentMode() ==
                        PullToRefreshBase.Mode.PULL_FROM_START) {
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            initData();
                            // The indicator is closed as soon as the request has been sent, not
                            // when it returns. initData itself never closes it.
                            refreshListView.onRefreshComplete();
                        }
                    });
                } else {
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // The offset is advanced before the request, so the first load-more
                            // asks for offset 20 and the next for 40. A failed request rolls it
                            // back; an empty page does not.
                            count = count + 20;

                            initMoreData(String.valueOf(count));
                        }
                    });

                }
            }
        });

        mListView = refreshListView.getRefreshableView();
    }

    public void initData() {

        // Fetches the first 20 entries over the yearAll span for the fund.
        OkHttpUtils.get()
                .url("https://api.fundapp.example/apiv3//funds/" + fundId + "/net?span=yearAll&offset=0&limit=20")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        try {
                            // The exception message is read as an {"errors":[...]} body. Messages
                            // are read but not shown, and a toast appears only when this parse
                            // fails.
                            JSONArray jsonArray = new JSONObject(e.getMessage().toString()).getJSONArray("errors");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                String message = jsonArray.getJSONObject(i).getString("message");

                            }

                        } catch (JSONException e1) {
                            ToastUtil.showToast("网络异常，请重试！");
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            // A response without a data array throws, and the catch-all below
                            // swallows the error, leaving the list unchanged.
                            JSONArray data = new JSONObject(response.toString()).getJSONArray("data");
                            JSONArray dataNew = new JSONArray();
                            JSONArray row = new JSONArray();
                            // group the entries into rows by the year of endDate
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject lineJsonaObject = data.getJSONObject(i);
                                if (row.length() == 0) {
                                    row.put(lineJsonaObject);
                                    dataNew.put(row);
                                } else {
                                    // The first four characters of endDate, the year, are compared
                                    // with the first entry of the current row only. Years A, A, B
                                    // give two rows, while years A, B, A give three, because a
                                    // year that comes back after another starts a new row.
                                    if (row.getJSONObject(0).getString("endDate").substring(0, 4).equals(lineJsonaObject.getString("endDate").substring(0, 4))) {
                                        row.put(lineJsonaObject);
                                    } else {
                                        row = new JSONArray();
                                        row.put(lineJsonaObject);
                                        dataNew.put(row);
                                    }
                                }
                            }
                            // The list is cleared only after the whole page has been grouped, so a
                            // failure while grouping keeps the old rows and offset.
                            mListBeans.clear();
                            count = 0;
                            JSONArray jsonArray = new JSONArray(dataNew.toString());
                            for (int i = 0; i < jsonArray.length(); i++) {

                                // A new list per group, so each NetValueListBean owns its own
                                // entries.
                                childListBeans = new ArrayList<NetValueBean>();
                                for (int j = 0; j < jsonArray.getJSONArray(i).length(); j++) {
                                    String endDate = jsonArray.getJSONArray(i).getJSONObject(j).getString("endDate");
                                    String unitNet = jsonArray.getJSONArray(i).getJSONObject(j).getString("unitNet");
                                    String dayGrowthRate = jsonArray.getJSONArray(i).getJSONObject(j).getString("dayGrowthRate");
                                    String accumulatedUnitNet = jsonArray.getJSONArray(i).getJSONObject(j).getString("accumulatedUnitNet");
                                    // The constructor takes the values in a different order from
                                    // the one they are read in: accumulatedUnitNet, dayGrowthRate,
                                    // endDate, unitNet.
                                    childListBeans.add(new NetValueBean(accumulatedUnitNet, dayGrowthRate, endDate, unitNet));
                                }

                                NetValueListBean listBean = new NetValueListBean(childListBeans);
                                mListBeans.add(listBean);
                            }
                            // A fresh adapter is created each time, over the items in mListBeans.
                            mAdapter = new NetValueListAdapter(NetValueActivity.this, mListBeans);
                            refreshListView.setAdapter(mAdapter);


                        } catch (Exception e) {

                        }
                    }
                });
    }

    /**
     * Fetches up to 20 entries starting at the given offset and appends their year groups to
     * mListBeans. Groups are built per page, so a year split across two pages ends up as two rows.
     */
    public void initMoreData(String offset) {

        OkHttpUtils.get()
                .url("https://api.fundapp.example/apiv3//funds/" + fundId + "/net?span=yearAll&limit=20&offset=" + offset)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A failed request undoes the advance made before it, so the next pull-up
                        // asks for the same page again.
                        count = count - 20;
                        refreshListView.onRefreshComplete();
                        try {
                            JSONArray jsonArray = new JSONObject(e.getMessage().toString()).getJSONArray("errors");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                String message = jsonArray.getJSONObject(i).getString("message");

                            }

                        } catch (JSONException e1) {
                            ToastUtil.showToast("网络异常，请重试！");
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response) {


                        try {
                            JSONArray data = new JSONObject(response.toString()).getJSONArray("data");
                            JSONArray dataNew = new JSONArray();
                            JSONArray row = new JSONArray();
                            // An empty page shows a "no more data" toast and closes the indicator.
                            if (data.length() != 0) {
                                // group the entries into rows by the year of endDate
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject lineJsonaObject = data.getJSONObject(i);
                                    if (row.length() == 0) {
                                        row.put(lineJsonaObject);
                                        dataNew.put(row);
                                    } else {
                                        if (row.getJSONObject(0).getString("endDate").substring(0, 4).equals(lineJsonaObject.getString("endDate").substring(0, 4))) {
                                            row.put(lineJsonaObject);
                                        } else {
                                            row = new JSONArray();
                                            row.put(lineJsonaObject);
                                            dataNew.put(row);
                                        }
                                    }
                                }

                                // Groups are appended after any rows already in the list, never
                                // merged with the last one.
                                JSONArray jsonArray = new JSONArray(dataNew.toString());
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    childListBeans = new ArrayList<NetValueBean>();
                                    for (int j = 0; j < jsonArray.getJSONArray(i).length(); j++) {
                                        String endDate = jsonArray.getJSONArray(i).getJSONObject(j).getString("endDate");
                                        String unitNet = jsonArray.getJSONArray(i).getJSONObject(j).getString("unitNet");
                                        String dayGrowthRate = jsonArray.getJSONArray(i).getJSONObject(j).getString("dayGrowthRate");
                                        String accumulatedUnitNet = jsonArray.getJSONArray(i).getJSONObject(j).getString("accumulatedUnitNet");
                                        // a blank date marks the end of the data
                                        if (endDate.equals("    -  -  ")) {
                                            refreshListView.onRefreshComplete();
                                            return;
                                        }
                                        childListBeans.add(new NetValueBean(accumulatedUnitNet, dayGrowthRate, endDate, unitNet));
                                    }
                                    NetValueListBean listBean = new NetValueListBean(childListBeans);
                                    mListBeans.add(listBean);
                                }
                                // mAdapter is still null if initData never finished. Otherwise the
                                // existing adapter is told that the shared list has grown.
                                if (mAdapter == null) {
                                    mAdapter = new NetValueListAdapter(NetValueActivity.this, mListBeans);
                                    refreshListView.setAdapter(mAdapter);
                                } else {
                                    mAdapter.notifyDataSetChanged();
                                }
                                refreshListView.onRefreshComplete();
                            } else {
                                ToastUtil.showToast("没有更多数据了");
                                refreshListView.onRefreshComplete();
                            }

                        } catch (Exception e) {
                            // Any other failure, such as a missing field, also rolls the offset
                            // back. The indicator is left open here.
                            count = count - 20;
                        }
                    }
                });

    }

    /**
     * Must run before initView, which sets listeners on both of these views.
     */
    private void initId() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
    }
}
