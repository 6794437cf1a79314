/*
 * Lists the fund mix of a portfolio's latest rebalance, one HistoryChangeItemBean per row. It
 * reuses the child row layout that HistoryChangeAdapter adds under each rebalance date, and a
 * ViewHolder kept in each row's tag avoids repeated lookups.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.HistoryChangeItemBean;

import java.util.ArrayList;

/**
 * 组合当前配置（最近一次调仓）：基金名称[代码]与目标占比。
 */
public class GroupProductFragmentAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HistoryChangeItemBean> list;

	public GroupProductFragmentAdapter(Context context, ArrayList<HistoryChangeItemBean> list) {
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_historychange_child, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_percent = (TextView) convertView.findViewById(R.id.tv_percent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HistoryChangeItemBean bean = list.get(position);
		// Example: fundName A with fundCode 000001 and targetPercent 30 shows as A[000001] and
		// 30%. The percent is appended as it is and is not rescaled.
		holder.tv_name.setText(bean.fundName + "[" + bean.fundCode + "]");
		holder.tv_percent.setText(bean.targetPercent + "%");
		return convertView;
	}

	static class ViewHolder {
		TextView tv_name;
		TextView tv_percent;
	}
}
