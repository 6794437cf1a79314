/*
 * Shows a list of DailyIncomeBean rows, one per day, each with its date and that day's income.
 * Rows whose dayIncome is the marker "1.1.1" get a separate layout and blank text. Other rows show
 * the income to two decimals, green when the text holds a minus sign and red otherwise.
 * getItemViewType and getView test the same marker, so a recycled view always has the layout its
 * row needs.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.DailyIncomeBean;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 我的-昨日收益-对应月份
 */

public class DailyIncomeFragAdapter extends BaseAdapter implements ListAdapter {
	Context context;
	/**
	 * Set from the current row at the start of each getView call and read only within that same
	 * call.
	 */
	private DailyIncomeBean dailyIncomeBean;
	private List<DailyIncomeBean> list;
	/**
	 * The list is kept by reference, so changes the caller makes to it appear after
	 * notifyDataSetChanged.
	 */
	public DailyIncomeFragAdapter(ArrayList<DailyIncomeBean> list, Context context) {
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
	public int getViewTypeCount() {
		// Two row types match the two layouts chosen in getView, and the ListView only hands back
		// a convertView of the same type.
		return 2;
	}
	@Override
	public int getItemViewType(int position) {
		return list.get(position).dayIncome.equals("1.1.1") ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder viewHolder;
		 dailyIncomeBean = list.get(position);
		final String desc = dailyIncomeBean.dayIncome;
		if (convertView == null) {
			if (desc.equals("1.1.1")){
				convertView = View.inflate(context, R.layout.item_dailyincome_listview1, null);

			}else{
				convertView = View.inflate(context, R.layout.item_dailyincome_listview, null);

			}
			 viewHolder = new ViewHolder();  
			 
             viewHolder.date = (TextView)convertView.findViewById(R.id.date);    
             viewHolder.desc = (TextView)convertView.findViewById(R.id.desc);
             convertView.setTag(viewHolder);  
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();  
		}
		if (desc.equals("1.1.1")){
			viewHolder.desc.setText("");
			viewHolder.date.setText("");

		}else{
			if (desc.contains("-")){
				viewHolder.desc.setTextColor(Color.parseColor("#1c9a27"));
			}else{
				viewHolder.desc.setTextColor(Color.parseColor("#ff4647"));
			}
			viewHolder.date.setText(dailyIncomeBean.belongDate);
			// Locale.US keeps a dot as the decimal separator so Double.parseDouble can read the
			// text back. For example, "-3.5" becomes "-3.50" and then -3.5, and prints again as
			// "-3.50". A dayIncome that is not a number makes Double.valueOf throw.
			DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
			String s = df.format(Double.valueOf(desc));
			Double V2 = Double.parseDouble(s);
			String s2=String.format("%.2f", V2);
			viewHolder.desc.setText(s2);

		}
		return convertView;  
	}
	static class ViewHolder
	{
		TextView date;
		TextView desc;
	}

}
