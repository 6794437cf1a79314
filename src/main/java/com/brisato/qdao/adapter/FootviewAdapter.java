/*
 * Binds each StationImage to one row of the component fund list, putting getImg_name in the name
 * field and getImg_code in the code field. Item storage, getItem and the inflater come from
 * BaseFootviewAdapter, which receives the context and ListView.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.StationImage;

/**
 * 组合购买页底部的成分基金列表：基金名称与基金代码（FootviewAdapter1是带份额与占比的持仓版本）。
 */
public class FootviewAdapter extends BaseFootviewAdapter<StationImage> {

	public FootviewAdapter(Context mContext, ListView mListView) {
		super(mContext, mListView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a row's first bind inflates the layout. A recycled row is rebound in place and
		// looks up its two text views again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_gas_station_detail_groupon, parent, false);
		}
		StationImage object = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_fundName)).setText(object.getImg_name());
		((TextView) convertView.findViewById(R.id.tv_fundCode)).setText(object.getImg_code());
		return convertView;
	}
}
