/*
 * Shows each deduction record of a fixed-investment plan: the date cut to its day, the amount with
 * two decimals and "元", and a status text. A ViewHolder kept in the tag spares view lookups on
 * recycled rows.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.ContractManagementBean;

import java.util.List;

/**
 * 定投协议的扣款记录：扣款日期、金额与状态（0 失败，1 成功，9 已受理）。
 */
public class ContractManagementAdapter extends BaseAdapter {

	private List<ContractManagementBean> list;
	private Context context;

	public ContractManagementAdapter(List<ContractManagementBean> list, Context context) {
		this.list = list;
		this.context = context;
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
			convertView = View.inflate(context, R.layout.item_contractmanagement, null);
			holder = new ViewHolder();
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_balance = (TextView) convertView.findViewById(R.id.tv_balance);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ContractManagementBean bean = list.get(position);
		String date = bean.applyDatetime;
		// A longer timestamp is cut to its date part, e.g. "2017-03-08 09:00:00" becomes
		// "2017-03-08"; null or short values show unchanged.
		if (date != null && date.length() > 10) {
			date = date.substring(0, 10);
		}
		holder.tv_date.setText(date);
		holder.tv_balance.setText(String.format("%.2f", bean.balance) + "元");
		// The literal is compared first so a null flag does not throw. Any value other than "0" or
		// "1", including null, shows as accepted.
		if ("0".equals(bean.taConfirmFlag)) {
			holder.tv_state.setText("扣款失败");
		} else if ("1".equals(bean.taConfirmFlag)) {
			holder.tv_state.setText("扣款成功");
		} else {
			holder.tv_state.setText("申请已受理");
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tv_date;
		TextView tv_balance;
		TextView tv_state;
	}
}
