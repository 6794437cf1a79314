/*
 * Binds redemption detail rows, one per GroupRansomXqBean, to a list layout that shows the fund
 * name and a status text. The status comes from the row's own taConfirmFlag string. Only when that
 * flag is none of "0", "4" or "9" does the adapter-wide moneyOk value, fixed at construction,
 * choose between the two confirmed texts.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.GroupRansomXqBean;

import java.util.ArrayList;

public class GroupRansomTransactionXqAdapter extends BaseAdapter {

	private ArrayList<GroupRansomXqBean> list;
	Context context;
	/**
	 * One value is shared by every row: "0" shows the confirmed-but-not-yet-received text and "1"
	 * the confirmed-and-received text.
	 */
	private String moneyOk;
	

	public GroupRansomTransactionXqAdapter(Context context,ArrayList<GroupRansomXqBean> data,String moneyOk) {
		this.context = context;
		this.list=data;
		this.moneyOk=moneyOk;
		
	}
	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// A new row is inflated and its two text views are cached in a ViewHolder. Recycled rows
		// read the holder back from the view's tag and skip the findViewById lookups.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_groupransomtransactionxq, null);

			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);// 基金名称
			holder.tv_rate=(TextView)convertView.findViewById(R.id.tv_rate);// 交易状态
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupRansomXqBean data = list.get(position);
		
		holder.tv_name.setText(data.fundName);
		if(data.taConfirmFlag.equals("0")){
			holder.tv_rate.setText("交易失败");
			holder.tv_rate.setTextColor(Color.parseColor("#7c7c7c"));	
		}else if(data.taConfirmFlag.equals("4")){
			holder.tv_rate.setText("已撤单");
			holder.tv_rate.setTextColor(Color.parseColor("#7c7c7c"));
		}else if(data.taConfirmFlag.equals("9")){
			holder.tv_rate.setText("申请已受理");
			holder.tv_rate.setTextColor(Color.parseColor("#7c7c7c"));
		}else {
			// If moneyOk is null, or is any value other than "0" or "1", no status text is set for
			// a confirmed row.
			if(moneyOk!=null){
				if(moneyOk.equals("0")){
				holder.tv_rate.setText("确认成功,待到账");
				holder.tv_rate.setTextColor(Color.parseColor("#7c7c7c"));
				}else if(moneyOk.equals("1")){
				holder.tv_rate.setText("确认成功,已到账");
				holder.tv_rate.setTextColor(Color.parseColor("#7c7c7c"));
				}
			}
		}
		return convertView;
	}
	
	static class ViewHolder {
		TextView tv_name;
		TextView tv_rate;
	}

}
