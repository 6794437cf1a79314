/*
 * Binds sold-fund records into the shared "in possession" row layout. Each bind rewrites the fixed
 * labels, so a recycled row never keeps another list's wording. A ViewHolder kept in the row's tag
 * avoids repeated view lookups.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.AlreadyRedeemedBean;

import java.util.List;

/**
 * 已卖出（已赎回）交易列表：基金名称[代码]、卖出份额与卖出日期，行布局与“确认中”列表相同。
 */
public class AlreadyRedeemedFragAdapter extends BaseAdapter {

	private List<AlreadyRedeemedBean.data> list;
	private Context context;

	public AlreadyRedeemedFragAdapter(List<AlreadyRedeemedBean.data> list, Context context) {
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
			// The holder is created only with a new row; recycled rows reuse it from the tag.
			convertView = View.inflate(context, R.layout.item_inpossession_listview, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			holder.num1 = (TextView) convertView.findViewById(R.id.num1);
			holder.num2 = (TextView) convertView.findViewById(R.id.num2);
			holder.num2name = (TextView) convertView.findViewById(R.id.num2name);
			holder.desc2 = (TextView) convertView.findViewById(R.id.moneydesc);
			holder.tv_investment = (TextView) convertView.findViewById(R.id.tv_investment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AlreadyRedeemedBean.data data = list.get(position);
		holder.name.setText(data.fundName + "[" + data.fundCode + "]");
		// The labels are fixed for this list but set on every bind, because the layout is shared
		// with other lists.
		holder.desc.setText("已卖出");
		holder.desc2.setText("卖出份额(份)");
		holder.num2name.setText("卖出日期");
		// Shares come as a string and show with two decimals, e.g. "100.5" becomes "100.50".
		holder.num1.setText(String.format("%.2f", Double.parseDouble(data.shares)));
		// 申请时间 yyyy-MM-dd...，显示 MM-dd
		holder.num2.setText(data.applyDatetime.substring(5, 10));
		// INVISIBLE rather than GONE keeps the column's space, so the rows line up like those of
		// the shared layout.
		holder.tv_investment.setVisibility(View.INVISIBLE);
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView desc;
		TextView num1;
		TextView num2;
		TextView num2name;
		TextView desc2;
		TextView tv_investment;
	}
}
