/*
 * Shows rebalance history. Each HistoryChangeListBean becomes one group row titled with a transfer
 * date, and its body holds one inflated child row per HistoryChangeItemBean, showing name[code]
 * and the target percent.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.HistoryChangeItemBean;
import com.brisato.qdao.bean.HistoryChangeListBean;

import java.util.ArrayList;

/**
 * 历史调仓：每行是一次调仓，标题为调仓日期，下面列出调仓后各基金的目标占比。
 */
public class HistoryChangeAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HistoryChangeListBean> list;

	public HistoryChangeAdapter(Context context, ArrayList<HistoryChangeListBean> list) {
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
		ArrayList<HistoryChangeItemBean> children = list.get(position).childListBeans;
		// The title comes from the first child's transferDate. A group with no children gets an
		// empty title and no rows.
		tv_group.setText(children.isEmpty() ? "" : children.get(0).transferDate);
		// Clearing first is required because a recycled row still holds the previous group's
		// children, which would otherwise stack up.
		ll_child.removeAllViews();
		for (HistoryChangeItemBean bean : children) {
			// Child rows are inflated anew on every bind and never recycled.
			View child = View.inflate(context, R.layout.item_historychange_child, null);
			((TextView) child.findViewById(R.id.tv_name)).setText(bean.fundName + "[" + bean.fundCode + "]");
			((TextView) child.findViewById(R.id.tv_percent)).setText(bean.targetPercent + "%");
			ll_child.addView(child);
		}
		return convertView;
	}
}
