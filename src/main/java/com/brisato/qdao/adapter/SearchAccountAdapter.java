/*
 * Feeds a ListView with one text row per string of the given list, reusing recycled rows. The
 * adapter keeps the caller's list by reference, so changes to that list show after
 * notifyDataSetChanged.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisato.qdao.R;

import java.util.List;

/**
 * 支行搜索结果：每行一个支行名称。
 */
public class SearchAccountAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;

	public SearchAccountAdapter(Context context, List<String> list) {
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
		// The id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_searchaccount_listview, null);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position));
		return convertView;
	}
}
