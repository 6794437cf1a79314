/*
 * Shows a fund's income history as year-grouped lists in a pull-to-refresh list, paging through
 * the remote income endpoint twenty entries at a time. onCreate reads the fundId extra, binds
 * views in initId, wires listeners in initView and then loads the first page through initData.
 * Pulling down calls initData again, which rebuilds mListBeans from offset zero and installs a new
 * adapter. Pulling up raises count by 20 and calls initMoreData, which appends more year groups to
 * the same mListBeans and notifies the existing adapter. Both response handlers split the flat
 * data array into runs of consecutive entries that share the first four characters of endDate.
 */
package com.brisato.qdao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brisato.qdao.R;
import com.brisato.qdao.adapter.HuoBiNetValueListAdapter;
import com.brisato.qdao.bean.HuoBiNetValueBean;
import com.brisato.qdao.bean.HuoBiNetValueListBean;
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

public class HuoBiNetValueActivity extends BaseActivity {
    private LinearLayout ll_back;
    private ListView mListView;
    private PullToRefreshListView refreshListView;
    /**
     * Fund identifier from the launching intent's "fundId" extra; it is concatenated into both
     * request URLs, so a missing extra puts the text null into the path.
     */
    private String fundId;
    /**
     * Scratch list reassigned for each year group while parsing; every HuoBiNetValueListBean gets
     * its own fresh instance, so earlier groups are untouched when the field moves on.
     */
    private ArrayList<HuoBiNetValueBean> childListBeans;
    private List<HuoBiNetValueBean> list;
    /**
     * Offset of the last page asked for by a pull-up: each pull-up adds 20 before requesting, and
     * a successful initData resets it to 0, so two pull-ups go 0, 20, 40.
     */
    private int count = 0;
    /**
     * One entry per year group, in response order; shared by both loaders and handed to the
     * adapter, so initMoreData's appends show up after notifyDataSetChanged.
     */
    private ArrayList<HuoBiNetValueListBean> mListBeans = new ArrayList<HuoBiNetValueListBean>();
    /**
     * Created only by a successful initData response; it stays null until then, which is why
     * initMoreData checks it before notifying.
     */
    private HuoBiNetValueListAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huobinetvalue);
        fundId = getIntent().getStringExtra("fundId");
        // initId must run first, because initView and initData dereference refreshListView and
        // ll_back, which stay null until the views are looked up.
        initId();
        initView();
        initData();
    }

    private void initView() {
        ll_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                // The finish is skipped when CommonUtil.isFastDoubleClick reports a rapid repeat
                // tap.
                if(!CommonUtil.isFastDoubleClick()){
                    HuoBiNetValueActivity.this.finish();
                }
            }
        });
        // BOTH enables pull-down, which reloads from the start, and pull-up, which loads the next
        // page; onRefresh tells them apart through getCurrentMode.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            private String refresh;

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // PULL_FROM_START means a pull-down; any other current mode is handled as a
                // pull-up for the next page.
                if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            initData();
                            // initData only queues an asynchronous request, so the refresh
                            // indicator is dismissed here before the response arrives.
                            refreshListView.onRefreshComplete();
                        }
                    });
                } else {
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // The offset advances before the request and is not rolled back on
                            // error or on an empty page, so the next pull-up asks for the page
                            // after it.
                            count = count + 20;
                            initMoreData(String.valueOf(count));

                        }
                    });
                }
            }
        });
        mListView = refreshListView.getRefreshableView();

    }
    /**
     * Loads the first 20 entries and replaces the whole list: on success mListBeans is cleared,
     * count goes back to 0 and a new adapter is set.
     */
    public void initData() {
        OkHttpUtils
                .get()
                .url("https://api.fund-service.example/apiv3//funds/"+fundId+"/income?span=yearAll&offset=0&limit=20")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        try {
                            // The exception message is parsed as a JSON object holding an errors
                            // array; the toast appears only when that parse fails.
                            JSONArray jsonArray = new JSONObject(String.valueOf(e.getMessage())).getJSONArray("errors");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String message = jsonObject.getString("message");

                            }
                        } catch (JSONException e1) {
                            ToastUtil.showToast("网络异常，请重试！");
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            // Expects a top-level object whose data array holds entries with
                            // endDate, annualizedYield7day and tenThousandIncome strings; a parse
                            // failure, a missing field or an endDate shorter than four characters
                            // drops into the catch at the end and skips setAdapter.
                            JSONArray data = new JSONObject(response.toString()).getJSONArray("data");
                            JSONArray dataNew = new JSONArray();
                            JSONArray row = new JSONArray();
                            // Group entries by the year of their end date
                            for(int i=0;i<data.length();i++){
                                JSONObject lineJsonaObject = data.getJSONObject(i);
                                // row is the group being filled; a new row is put into dataNew
                                // before later entries are added, and because dataNew holds that
                                // same JSONArray object, those later puts show up inside dataNew
                                // too.
                                if(row.length()==0){
                                    row.put(lineJsonaObject);
                                    dataNew.put(row);
                                }else{
                                    // Compares with the first entry of the current row, so only
                                    // neighbouring entries merge: years Y1, Y1, Y2, Y1 give three
                                    // groups holding two, one and one entries.
                                    if(row.getJSONObject(0).getString("endDate").substring(0,4)
                                            .equals(lineJsonaObject.getString("endDate").substring(0,4))){
                                        row.put(lineJsonaObject);
                                    }else{
                                        row=new JSONArray();
                                        row.put(lineJsonaObject);
                                        dataNew.put(row);
                                    }
                                }
                            }

                            // dataNew is turned into text and parsed again; the nested loops then
                            // read each group as jsonArray.getJSONArray(i).
                            JSONArray jsonArray = new JSONArray(dataNew.toString());
                                // Cleared only after the grouping loop has succeeded, so a
                                // response that fails to parse leaves the previous list in place;
                                // count returns to 0 so the next pull-up asks for offset 20.
                                mListBeans.clear();
                                count = 0;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                     childListBeans = new ArrayList<>();
                                    for (int j = 0; j < jsonArray.getJSONArray(i).length(); j++) {
                                             String  endDate  = jsonArray.getJSONArray(i).getJSONObject(j).getString("endDate");
                                            String  annualizedYield7day = jsonArray.getJSONArray(i).getJSONObject(j).getString("annualizedYield7day");
                                        String tenThousandIncome = jsonArray.getJSONArray(i).getJSONObject(j).getString("tenThousandIncome");
                                        childListBeans.add(new HuoBiNetValueBean(annualizedYield7day, tenThousandIncome, endDate));
                                    }
                                    // Each group becomes one HuoBiNetValueListBean holding its
                                    // HuoBiNetValueBean rows in response order; the bean
                                    // constructor takes yield, income, then endDate.
                                    HuoBiNetValueListBean listBean = new HuoBiNetValueListBean(childListBeans);
                                    mListBeans.add(listBean);
                                }
                                // A new adapter is built on every successful reload and bound to
                                // the pull-to-refresh view, replacing any earlier one.
                                mAdapter = new HuoBiNetValueListAdapter(HuoBiNetValueActivity.this, mListBeans);
                                refreshListView.setAdapter(mAdapter);
                        } catch (Exception e) {

                        }
                    }
                });

    }
    /**
     * Fetches the 20 entries at the given offset and appends their year groups to mListBeans; it
     * ends the pull-up indicator itself on error, on an empty page and after appending.
     */
    public void initMoreData(String offset) {

        OkHttpUtils
                .get()
                .url("https://api.fund-service.example/apiv3//funds/"+fundId+"/income?span=yearAll&limit=20&offset=" + offset)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Ended first, before the error message is examined, so the footer stops
                        // whatever the message contains.
                        refreshListView.onRefreshComplete();
                        try {
                            JSONArray jsonArray = new JSONObject(String.valueOf(e.getMessage())).getJSONArray("errors");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String message = jsonObject.getString("message");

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
                            // An empty data array means the offset is past the last entry; the
                            // user is told there is nothing more, and count stays advanced.
                            if(data.length()==0){

                                ToastUtil.showToast("没有更多数据了");
                                refreshListView.onRefreshComplete();
                                return;
                            }
                            // Group entries by the year of their end date
                            for(int i=0;i<data.length();i++){
                                JSONObject lineJsonaObject = data.getJSONObject(i);
                                if(row.length()==0){
                                    row.put(lineJsonaObject);
                                    dataNew.put(row);
                                }else{
                                    if(row.getJSONObject(0).getString("endDate").substring(0,4)
                                            .equals(lineJsonaObject.getString("endDate").substring(0,4))){
                                        row.put(lineJsonaObject);
                                    }else{
                                        row=new JSONArray();
                                        row.put(lineJsonaObject);
                                        dataNew.put(row);
                                    }
                                }
                            }

                            // New groups are appended after the existing ones without merging, so
                            // a year that spans the page boundary appears as two consecutive
                            // groups.
                            JSONArray jsonArray = new JSONArray(dataNew.toString());
                                for (int i = 0; i < jsonArray.length(); i++) {
                                     childListBeans = new ArrayList<>();
                                    for (int j = 0; j < jsonArray.getJSONArray(i).length(); j++) {
                                        String wdsj = jsonArray.getJSONArray(i).getJSONObject(j).getString("endDate");
                                        String thpjn = jsonArray.getJSONArray(i).getJSONObject(j).getString("annualizedYield7day");
                                        String wfsy = jsonArray.getJSONArray(i).getJSONObject(j).getString("tenThousandIncome");
                                        // A blank placeholder endDate stops parsing: groups
                                        // already appended from this page stay in mListBeans, but
                                        // the rest of the page is skipped and the adapter is not
                                        // notified.
                                        if(wdsj.equals("    -  -  ")){
                                            refreshListView.onRefreshComplete();
                                            return;
                                        }
                                        childListBeans.add(new HuoBiNetValueBean(thpjn, wfsy, wdsj));
                                    }
                                    HuoBiNetValueListBean listBean = new HuoBiNetValueListBean(childListBeans);
                                    mListBeans.add(listBean);
                                }
                                // mAdapter is null when no initData response has succeeded yet;
                                // the appended groups are then kept but nothing redraws.
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                                refreshListView.onRefreshComplete();

                        } catch (Exception e) {

                        }
                    }
                });
    }

    /**
     * Looks up the two views the rest of the activity relies on; mListView is filled later in
     * initView from refreshListView.
     */
    private void initId() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
    }

}
