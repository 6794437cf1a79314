/*
 * Shows place search results, each row giving the place title and its city followed by its
 * district. Rows are recycled without a holder, so the two text views are looked up again on each
 * bind.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.brisato.qdao.R;

import java.util.List;

/**
 * 联系地址页的地点列表（附近地点或关键字搜索结果）：地点名称与所在区县、城市。
 */
public class ContactAddressPoiSearchAdapter extends BaseAdapter {

	private List<PoiItem> list;
	private Context context;

	public ContactAddressPoiSearchAdapter(List<PoiItem> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Holds the caller's list itself; the caller changes it and notifies the adapter.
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
			convertView = View.inflate(context, R.layout.item_poisearch_listview, null);
		}
		PoiItem item = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.tv_address)).setText(item.getCityName() + item.getAdName());
		return convertView;
	}
}
