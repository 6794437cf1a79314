/*
 * Binds one row per fund income entry into a StickyListHeaders list. getHeaderId turns each
 * entry's date into a numeric group id, and getHeaderView shows that date as the pinned header.
 * Income strings are parsed to doubles: negative values show green, and zero or positive values
 * show red with a plus sign.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.Entity;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;

import java.util.List;

/**
 * 当日收益列表：按收益日期分组，组头（悬停）显示日期，每行显示基金名称与当日收益（正红负绿）。
 * 列表与调用者共用同一个datas，调用者改动后通知刷新。
 */
public class DailyInAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	private Context context;
	private List<Entity.DataEntity> datas;

	public DailyInAdapter(Context context, List<Entity.DataEntity> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_dailyprofitloss_child, null);
		}
		Entity.DataEntity entity = datas.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(entity.getFundName());
		TextView tv_income = (TextView) convertView.findViewById(R.id.tv_income);
		// The value is parsed from a string on each bind. Zero takes the non-negative branch, so
		// "0" shows as "+0.00" in red.
		double income = Double.parseDouble(entity.getDayIncome());
		if (income < 0) {
			// A negative number already carries its minus sign, e.g. -1.234 shows as "-1.23".
			tv_income.setText(String.format("%.2f", income));
			tv_income.setTextColor(Color.parseColor("#199c28"));
		} else {
			tv_income.setText("+" + String.format("%.2f", income));
			tv_income.setTextColor(Color.parseColor("#fe4546"));
		}
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_sticky_header, null);
		}
		((TextView) convertView.findViewById(R.id.tv_group)).setText(datas.get(position).getBelongDate());
		return convertView;
	}

	/**
	 * 同一天的行共用一个组头：以日期里的数字作组号，如 2017-03-08 为 20170308。
	 */
	@Override
	public long getHeaderId(int position) {
		String date = datas.get(position).getBelongDate();
		String digits = date.replaceAll("[^0-9]", "");
		// Strips non-digits and keeps at most the first eight. "2017-03-08 10:00" gives
		// "201703081000", cut to 20170308, so timestamps on the same day share a header. A date
		// with no digits gives 0.
		return digits.isEmpty() ? 0 : Long.parseLong(digits.length() > 8 ? digits.substring(0, 8) : digits);
	}
}
