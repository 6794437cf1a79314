/*
 * Lists Item names as check boxes and checks only the row whose index matches selectedPosition, so
 * at most one row is checked.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.Item;

import java.util.List;

/**
 * 区县列表（登记地址）：每行一个带勾选框的名称，只勾选当前选中的一行。
 */
public class ListCheckBoxAdapter extends BaseAdapter {

	private Context context;
	private List<Item> list;
	/**
	 * -1 matches no row, so nothing is checked until setSelectedPosition is called.
	 */
	private int selectedPosition = -1;

	public ListCheckBoxAdapter(Context context, List<Item> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Does not redraw, so follow it with notifyDataSetChanged.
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
			convertView = View.inflate(context, R.layout.item_area_checkbox, null);
		}
		CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb);
		cb.setText(list.get(position).getName());
		// Setting the state on every bind clears any check a recycled row still carries.
		cb.setChecked(position == selectedPosition);
		return convertView;
	}
}
