/*
 * Lists invited friends, writing each InviteFriendBean's phone, rigister and date fields into the
 * three text views of a recycled row. getItem returns the bean itself.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.InviteFriendBean;

import java.util.List;

/**
 * 已邀请的好友：手机号、昵称与邀请时间。
 */
public class InviteFriendsAdapter extends BaseAdapter {

	private Context context;
	private List<InviteFriendBean> list;

	public InviteFriendsAdapter(List<InviteFriendBean> list, Context context) {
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
			// Without a holder, each bind repeats the three lookups. The strings are shown as
			// received, with no formatting.
			convertView = View.inflate(context, R.layout.item_invitefriends_listview, null);
		}
		((TextView) convertView.findViewById(R.id.tv_phone)).setText(list.get(position).phone);
		((TextView) convertView.findViewById(R.id.tv_register)).setText(list.get(position).rigister);
		((TextView) convertView.findViewById(R.id.tv_date)).setText(list.get(position).date);
		return convertView;
	}
}
