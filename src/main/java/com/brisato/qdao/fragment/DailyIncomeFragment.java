/*
 * Lists one fund's daily income entries. initView reads the access token and the fundCode
 * argument. initData requests that fund's dayIncomes, turns each data item's belongDate and
 * dayIncome into a DailyIncomeBean, and shows them through DailyIncomeFragAdapter. The static
 * helper sets the ListView's height to the sum of its row heights plus the dividers.
 */
package com.brisato.qdao.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brisato.qdao.R;
import com.brisato.qdao.adapter.DailyIncomeFragAdapter;
import com.brisato.qdao.bean.DailyIncomeBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyIncomeFragment extends BaseFragment {

	private ListView listview;
	private String fundCode;
	private String accessToken;
	
	@Override
	public View initView() {
		
		View inflate = View.inflate(getActivity(), R.layout.frag_dailyincome, null);
		accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");
		listview = (ListView) inflate.findViewById(R.id.listview);
		Bundle arguments = getArguments();
		// The fragment must be created with arguments carrying fundCode; without arguments
		// getArguments returns null and this call throws.
		fundCode = arguments.getString("fundCode");
		return inflate;
	}

	@Override
	public void initData() {
		
		String url = "https://api.fundapp.example/apiv3/details/dayIncomes/" + fundCode + "?accessToken="
				+ accessToken;
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {

			private ArrayList<DailyIncomeBean> list;

			// Network errors are dropped silently and leave the list as it was.
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				LogUtil.e("DailyIncomeFragment", response.toString());
				try {
					JSONObject responseJson = new JSONObject(response);
					JSONArray jsonArray = responseJson.getJSONArray("data");
					list = new ArrayList<DailyIncomeBean>();
					for (int i = 0; i < jsonArray.length(); i++) {
						DailyIncomeBean dailyIncomeBean = new DailyIncomeBean();
						JSONObject itemJson = jsonArray.getJSONObject(i);
						String belongDate = itemJson.getString("belongDate");
						String dayIncome = itemJson.getString("dayIncome");
						dailyIncomeBean.belongDate=belongDate;
						dailyIncomeBean.dayIncome=dayIncome;
						list.add(dailyIncomeBean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Skips the view update if the fragment was detached before the response arrived.
				if (getActivity() == null) {
					return;
				}
				listview.setAdapter(new DailyIncomeFragAdapter(list, getActivity()));
				setListViewHeightBasedOnChildren(listview);
			}
		});
		
		// 动态计算listview的高度
		// 就是将listview中的item所占高度进行正确测量
		listview.setSelector(android.R.color.transparent);
		// These lines run right after the request is queued, before the response arrives; the
		// callback sets the height again with the local helper once rows exist.
		listview.setDividerHeight(0);
		CommonUtil.setListViewHeightBasedOnChildren(listview);
		
		
	}
	 /**
	  * Measures each row view with unspecified specs and sums the heights. A null list or a null
	  * adapter leaves the layout unchanged.
	  */
	 public static void setListViewHeightBasedOnChildren(ListView listView) {
	        if (listView == null)
	            return;

	        ListAdapter listAdapter = listView.getAdapter();
	        if (listAdapter == null) {
	            return;
	        }
	        int totalHeight = 0;
	        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
	            View listItem = listAdapter.getView(i, null, listView);
	            listItem.measure(0, 0);
	            totalHeight += listItem.getMeasuredHeight();
	        }

	        ViewGroup.LayoutParams params = listView.getLayoutParams();
	        // One divider sits between each pair of rows: 3 rows of 60 px with a 1 px divider give
	        // 180 + 2 = 182; with the divider height 0 set in initData they give 180.
	        params.height = totalHeight
	                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	        listView.setLayoutParams(params);
	    }
}
