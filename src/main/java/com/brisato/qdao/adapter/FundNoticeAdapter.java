/*
 * Shows fund notices in a ListView, one row per FundNoticebean.data entry, and recycles rows
 * through a ViewHolder. The type string fixed at construction caps getCount, and getView shortens
 * each publish date before display.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.FundNoticebean;

import java.util.List;

/**
 * 基金公告列表：每行显示公告标题与发布日期。type为"1"时只显示前两条（详情页里的预览），
 * 其他值显示全部。
 */
public class FundNoticeAdapter extends BaseAdapter {

	private List<FundNoticebean.data> list;
	private Context context;
	private String type;

	public FundNoticeAdapter(List<FundNoticebean.data> list, Context context, String type) {
		this.list = list;
		this.context = context;
		this.type = type;
	}

	@Override
	public int getCount() {
		// Example: with type "1" and five notices the list shows two rows. With one notice it
		// shows one row, because the cap applies only above two.
		if ("1".equals(type) && list.size() > 2) {
			return 2;
		}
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
		ViewHolder holder;
		// The holder is stored as the view's tag, so recycled rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_fundnotice_listview, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FundNoticebean.data data = list.get(position);
		holder.tv_title.setText(data.infoTitle);
		// 只显示日期部分 yyyy-MM-dd
		String date = data.publicDate;
		// Null values and strings of ten characters or fewer are shown unchanged, so a bare
		// yyyy-MM-dd passes through as is.
		if (date != null && date.length() > 10) {
			date = date.substring(0, 10);
		}
		holder.tv_date.setText(date);
		return convertView;
	}

	static class ViewHolder {
		TextView tv_title;
		TextView tv_date;
	}
}
