/*
 * Binds home page hot funds, one HotFund.data per row, into the shared item_hotfund_listview
 * layout. It fills the same four text views, in the same way, as IsHotAdapter and
 * QiandaoTjAdapter.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.HotFund;

import java.util.List;

/**
 * 首页热门基金列表，行布局与基金页热门基金相同。
 */
public class HotFundAdapter extends BaseAdapter {

	private Context context;
	private List<HotFund.data> list;

	public HotFundAdapter(List<HotFund.data> list, Context context) {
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
		// Recycled rows skip inflation but still look up all four views on each bind.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_hotfund_listview, null);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tv_tagline = (TextView) convertView.findViewById(R.id.tv_tagline);
		TextView tv_value = (TextView) convertView.findViewById(R.id.tv_value);
		TextView tv_valuename = (TextView) convertView.findViewById(R.id.tv_valuename);
		// fundMarkValue3 fills the name line, tagline the line under it, fundMarkValue1 the value
		// and fundMarkName1 its caption. All are shown as received.
		tv_name.setText(list.get(position).fundMarkValue3);
		tv_tagline.setText(list.get(position).tagline);
		tv_value.setText(list.get(position).fundMarkValue1);
		tv_valuename.setText(list.get(position).fundMarkName1);
		return convertView;
	}
}
