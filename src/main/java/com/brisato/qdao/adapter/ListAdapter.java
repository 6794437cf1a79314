/*
 * Shows Item names for picking a region. The row whose index equals selectedPosition gets a white
 * background and orange text, and every other row gets grey.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.Item;

import java.util.List;

/**
 * 省份或城市列表（登记地址）：每行一个名称，选中的一行高亮。
 */
public class ListAdapter extends BaseAdapter {

	private Context context;
	private List<Item> list;
	private int selectedPosition;

	/**
	 * selectedPosition：开始时高亮的行。
	 */
	public ListAdapter(Context context, List<Item> list, int selectedPosition) {
		this.context = context;
		this.list = list;
		this.selectedPosition = selectedPosition;
	}

	/**
	 * Only stores the index, so follow it with notifyDataSetChanged to redraw the visible rows.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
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
			convertView = View.inflate(context, R.layout.item_area_listview, null);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_name.setText(list.get(position).getName());
		// Both branches set colors because a recycled row keeps whatever colors its last position
		// gave it.
		if (position == selectedPosition) {
			convertView.setBackgroundColor(Color.WHITE);
			tv_name.setTextColor(Color.parseColor("#ff8502"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#f5f5f5"));
			tv_name.setTextColor(Color.parseColor("#333333"));
		}
		return convertView;
	}
}
