/*
 * Shows one row per day, each with a date title and a child row for every fund's income that day.
 * Child views are rebuilt on every bind. The date is taken from the first child; negative incomes
 * show green, and zero or positive ones show red with a plus sign.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.DailyProfitLossItemBean;
import com.brisato.qdao.bean.DailyProfitLossListBean;

import java.util.ArrayList;

/**
 * 每日盈亏：每行是一天，标题为收益日期，下面逐条列出当天各基金的收益（正红负绿）。
 */
public class DailyProfitLossAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<DailyProfitLossListBean> list;

	public DailyProfitLossAdapter(Context context, ArrayList<DailyProfitLossListBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_group_listview, null);
		}
		TextView tv_group = (TextView) convertView.findViewById(R.id.tv_group);
		LinearLayout ll_child = (LinearLayout) convertView.findViewById(R.id.ll_child);
		ArrayList<DailyProfitLossItemBean> children = list.get(position).childListBeans;
		// The day's title is taken from its first entry; a day with no entries shows a blank
		// title.
		tv_group.setText(children.isEmpty() ? "" : children.get(0).belongDate);
		// Recycled rows still hold the previous day's children, so they are cleared before this
		// day's are added.
		ll_child.removeAllViews();
		for (DailyProfitLossItemBean bean : children) {
			View child = View.inflate(context, R.layout.item_dailyprofitloss_child, null);
			((TextView) child.findViewById(R.id.tv_name)).setText(bean.fundName);
			TextView tv_income = (TextView) child.findViewById(R.id.tv_income);
			// Same sign rule as the single-row list: -1.234 shows "-1.23" in green, 0 shows
			// "+0.00" in red.
			double income = Double.parseDouble(bean.dayIncome);
			if (income < 0) {
				tv_income.setText(String.format("%.2f", income));
				tv_income.setTextColor(Color.parseColor("#199c28"));
			} else {
				tv_income.setText("+" + String.format("%.2f", income));
				tv_income.setTextColor(Color.parseColor("#fe4546"));
			}
			ll_child.addView(child);
		}
		return convertView;
	}
}
