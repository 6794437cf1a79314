/*
 * Lists dividend records from DividendsBean items, each row showing two dates and the per-unit
 * profit. getView reuses rows through a ViewHolder stored as the row's tag and rewrites every
 * field on each call, so no recycled text survives.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.DividendsBean;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 基金详情-查看分红记录-listview适配器
 */

public class FenhongAdapter extends BaseAdapter {
	private ArrayList<DividendsBean> list;
    Context context;

	public FenhongAdapter(ArrayList<DividendsBean> list, Context context) {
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_fenhong, null);
			viewHolder.tv_reDate=(TextView)convertView.findViewById(R.id.tv_reDate);
			viewHolder.tv_executeDate=(TextView)convertView.findViewById(R.id.tv_executeDate);
			viewHolder.tv_unitProfit=(TextView)convertView.findViewById(R.id.tv_unitProfit);
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// "##0.0000" prints four decimals and at least one integer digit, so "0.012" shows as
		// "0.0120"; it uses the default locale's symbols. A null unitProfit shows dashes instead,
		// while a non-numeric one makes Double.valueOf throw.
		DecimalFormat df2 = new  DecimalFormat("##0.0000");
		if (list.get(position).unitProfit!=null){
			final String unit = df2.format(Double.valueOf(list.get(position).unitProfit));
			viewHolder.tv_unitProfit.setText(unit);
		}else{
			viewHolder.tv_unitProfit.setText("-----");
		}

		// Both dates are shown exactly as received, without parsing.
		viewHolder.tv_reDate.setText(list.get(position).reDate);
		viewHolder.tv_executeDate.setText(list.get(position).executeDate);

		return convertView;
	}
	static class ViewHolder {
		TextView tv_reDate;
		TextView tv_executeDate;
		TextView tv_unitProfit;

	}
}
