/*
 * Everything is set up in onActivityCreated: it reads the fund code, adds the header spacer,
 * forwards scroll events to the shared holder and starts the request. Each response replaces the
 * list's adapter with one row per parsed entry. adjustScroll is how the holder calls back in,
 * lining this page up with the header when the tab changes.
 */
package com.brisato.qdao.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.brisato.qdao.R;
import com.brisato.qdao.adapter.DailyIncomeFragAdapter;
import com.brisato.qdao.adapter.PageAdapterTab2;
import com.brisato.qdao.bean.DailyIncomeBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 持有组合详情的第一页“每日收益”：按日列出该组合的收益。组合代码由SlidingPagerAdapter2以
 * "fundCode"参数传入。列表顶部留出与共用头部等高的空白，使头部在列表后面露出来。
 */
public class GroupDetailIncomeFragment extends ScrollTabHolderFragment {

    private PullToRefreshListView listView;
    private String fundCode;

    public GroupDetailIncomeFragment() {
        // The holder tells pages apart by this id, which onScroll passes along with each event.
        setFragmentId(PageAdapterTab2.PAGE_TAB1.fragmentId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.page_tab_fragment_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments is null when no arguments were set, so the fragment must be created with a
        // Bundle that holds fundCode.
        fundCode = getArguments().getString("fundCode");
        listView = (PullToRefreshListView) getView().findViewById(R.id.page_tab_listview);
        // 头部占位：与活动里的头部同高
        View placeHolderView = new View(getActivity());
        placeHolderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.max_header_height2)));
        // On ListView before Android 4.4, header views had to be added before setAdapter. Here the
        // adapter is set only later, in onResponse.
        listView.getRefreshableView().addHeaderView(placeHolderView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The holder may not be set yet, and scrolls that happen before setScrollTabHolder
                // are dropped.
                if (scrollTabHolder != null)
                    scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, getFragmentId());
            }
        });
        // Loads here rather than in onResume, so the request runs each time the activity is
        // created with this fragment.
        initData();
    }

    /**
     * 读取该组合的每日收益（details/dayIncomes/{组合代码}），每条一行。
     */
    private void initData() {
        String accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");
        OkHttpUtils.get().url("https://api.fundapp.example/apiv3/details/dayIncomes/" + fundCode
                + "?accessToken=" + accessToken).build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                // On failure only a toast is shown, and the list keeps whatever adapter it had.
                ToastUtil.showToast("网络异常，请稍候再试");
            }

            @Override
            public void onResponse(String response) {
                ArrayList<DailyIncomeBean> list = new ArrayList<DailyIncomeBean>();
                try {
                    // Expects an object whose data field is an array of objects, each holding
                    // belongDate and dayIncome.
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        DailyIncomeBean bean = new DailyIncomeBean();
                        bean.belongDate = jsonArray.getJSONObject(i).getString("belongDate");
                        bean.dayIncome = jsonArray.getJSONObject(i).getString("dayIncome");
                        list.add(bean);
                    }
                } catch (JSONException e) {
                    // A parse error stops the loop, and the rows read before it are still shown
                    // below.
                    e.printStackTrace();
                }
                listView.setAdapter(new DailyIncomeFragAdapter(list, getActivity()));
            }
        });
    }

    /**
     * 切换标签时让第一条数据行停在共用头部下方scrollHeight处。
     */
    @Override
    public void adjustScroll(int scrollHeight) {
        ListView list = listView.getRefreshableView();
        // At zero the header is collapsed. If the list already shows position 2 or later at its
        // top, it stays where the user scrolled it instead of jumping back.
        if (scrollHeight == 0 && list.getFirstVisiblePosition() >= 2) {
            return;
        }
        // For example, scrollHeight 120 puts position 2, the first data row, 120 px below the
        // list's top edge.
        list.setSelectionFromTop(2, scrollHeight);
    }
}
