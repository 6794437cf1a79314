package com.brisato.qdao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.StationImage1;

/**
 * Row adapter for StationImage1 items in a ListView, built on BaseFootviewAdapter, which supplies
 * getItem and the inflater used here. Each row shows a fund name, a share value and a rate taken
 * straight from the item's getters.
 */
public class FootviewAdapter1 extends BaseFootviewAdapter<StationImage1> {

	/**
	 * Holds the holder of whichever row getView handled last; getView reassigns it on every call,
	 * so it means nothing outside that call.
	 */
	private ListItemView listItemView = null;

	public FootviewAdapter1(Context mContext, ListView mListView) {
		super(mContext, mListView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StationImage1 object = getItem(position);
		// 自定义视图
		if (convertView == null) {
			// attachToRoot false keeps the layout's own LayoutParams from parent without attaching
			// the row, because the ListView attaches rows itself.
			convertView = inflater.inflate(R.layout.lv_gas_station_detail_groupon1,
					parent, false);
			listItemView = new ListItemView();
			// 获取控件对象
			this.creatView(convertView, listItemView);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// 设置数据
		listItemView.tv_fundName.setText(object.getImg_name());
		listItemView.tv_share.setText(object.getImg_share());
		listItemView.tv_rate.setText(object.getImg_rate());
		return convertView;
	}

	/**
	 * 获取控件对象
	 */
	private void creatView(View rowView,ListItemView listItemView) {
		// Each child is looked up once per newly inflated row; later binds reach it through the
		// tag.
		listItemView.gas_station_groupon_ll1 = (LinearLayout) rowView
				.findViewById(R.id.gas_station_groupon_ll1);
		listItemView.tv_fundName = (TextView) rowView
				.findViewById(R.id.tv_fundName);
		listItemView.tv_share = (TextView) rowView
				.findViewById(R.id.tv_share);
		listItemView.tv_rate = (TextView) rowView
				.findViewById(R.id.tv_rate);
	}

	public final class ListItemView {
		public LinearLayout gas_station_groupon_ll1;
		public TextView tv_fundName;
		public TextView tv_share;
		public TextView tv_rate;

	}
}
