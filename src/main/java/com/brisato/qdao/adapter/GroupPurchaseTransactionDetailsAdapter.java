/*
 * Shows the per-fund confirmation results of a portfolio purchase. Each
 * GroupPurchaseTransactionDetailsBean fills a row with fund name, confirmed shares and net value
 * date. The list is stored by reference, so changes made to that same list appear after
 * notifyDataSetChanged.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.GroupPurchaseTransactionDetailsBean;

import java.util.ArrayList;

/**
 * 组合买入详情中各基金的确认结果：基金名称、确认份额、净值日期。
 */
public class GroupPurchaseTransactionDetailsAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<GroupPurchaseTransactionDetailsBean> list;

	public GroupPurchaseTransactionDetailsAdapter(Context context, ArrayList<GroupPurchaseTransactionDetailsBean> list) {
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
		// A new row builds its holder once. A recycled row takes the holder from its tag and only
		// rebinds text.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_grouppurchasetransactiondetails, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_share = (TextView) convertView.findViewById(R.id.tv_share);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupPurchaseTransactionDetailsBean bean = list.get(position);
		holder.tv_name.setText(bean.fundName);
		// The 份 unit is appended to shares without any number formatting, so 100.5 shows as
		// 100.5份.
		holder.tv_share.setText(bean.shares + "份");
		holder.tv_date.setText(bean.netDate);
		return convertView;
	}

	static class ViewHolder {
		TextView tv_name;
		TextView tv_share;
		TextView tv_date;
	}
}
