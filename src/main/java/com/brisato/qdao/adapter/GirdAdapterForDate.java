/*
 * Backs a GridView of day choices with a plain String array. Each cell shows the entry at its
 * position, and getItem returns that same string, so a click handler can read the chosen day.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisato.qdao.R;

/**
 * 选择每月扣款日的网格：每格显示一个日期，空字符串的格子留白。
 */
public class GirdAdapterForDate extends BaseAdapter {

	private Context context;
	private String[] list;

	public GirdAdapterForDate(Context context, String[] list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused without a holder, so the text view is found again on each
		// bind.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_gridview_date, null);
		}
		TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
		tv_date.setText(list[position]);
		return convertView;
	}
}
