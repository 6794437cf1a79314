/*
 * Lists messages, binding each MessageBean's typeName, title and shortened addDatatime into a row
 * that is recycled without a holder.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.MessageBean;

import java.util.List;

/**
 * 消息公告列表：类型、标题与发布日期。
 */
public class MessageInFormAdapter extends BaseAdapter {

	private Context context;
	private List<MessageBean> list;

	public MessageInFormAdapter(List<MessageBean> list, Context context) {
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
			convertView = View.inflate(context, R.layout.item_message_listview, null);
		}
		// Views are looked up on every bind. A time that is null or at most ten characters passes
		// through untouched; a longer time is cut to its first ten.
		MessageBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_type)).setText(bean.typeName);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(bean.title);
		// addDatatime 形如 yyyy-MM-dd HH:mm:ss，列表只显示日期
		String time = bean.addDatatime;
		((TextView) convertView.findViewById(R.id.tv_time)).setText(time != null && time.length() > 10 ? time.substring(0, 10) : time);
		return convertView;
	}
}
