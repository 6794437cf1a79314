/*
 * Groups historical net values by year. Each NetValueListBean becomes one group row titled with
 * the year from its first child's endDate. Its child rows come from a fresh NetValueItemAdapter
 * built over that group's children.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.NetValueBean;
import com.brisato.qdao.bean.NetValueListBean;

import java.util.ArrayList;

/**
 * 历史净值按年分组：每行标题为年份，下面的净值行由NetValueItemAdapter逐条生成。
 */
public class NetValueListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<NetValueListBean> list;

	public NetValueListAdapter(Context context, ArrayList<NetValueListBean> list) {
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
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_group_listview, null);
		}
		TextView tv_group = (TextView) convertView.findViewById(R.id.tv_group);
		LinearLayout ll_child = (LinearLayout) convertView.findViewById(R.id.ll_child);
		// An empty group leaves the title blank instead of calling get(0), and it adds no child
		// rows.
		ArrayList<NetValueBean> children = list.get(position).childListBeans;
		// endDate 形如 yyyy-MM-dd...，标题取年份
		tv_group.setText(children.isEmpty() ? "" : children.get(0).endDate.substring(0, 4) + "年");
		// Removing old children first keeps a recycled group row from showing another year's rows.
		ll_child.removeAllViews();
		NetValueItemAdapter itemAdapter = new NetValueItemAdapter(context, children);
		for (int i = 0; i < itemAdapter.getCount(); i++) {
			// Passing null as convertView makes the item adapter inflate a new view per entry, so
			// nested rows are never reused.
			ll_child.addView(itemAdapter.getView(i, null, ll_child));
		}
		return convertView;
	}
}
