/*
 * Lists how many shares of each fund a portfolio sale will redeem at the chosen ratio. It reads
 * fundName and share from each GroupRansomLimitBean into a recycled row.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.GroupRansomLimitBean;

import java.util.List;

/**
 * 组合卖出时按所选比例各基金将卖出的份额：基金名称与份额。
 */
public class GroupRansomAdapter extends BaseAdapter {

	private Context context;
	private List<GroupRansomLimitBean> list;

	public GroupRansomAdapter(Context context, List<GroupRansomLimitBean> list) {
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
		// No holder is kept, so both text views are looked up on every bind. The share gets the 份
		// unit appended as is; for instance, 200 shows as 200份.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_groupransom_listview, null);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).fundName);
		((TextView) convertView.findViewById(R.id.tv_share)).setText(list.get(position).share + "份");
		return convertView;
	}
}
