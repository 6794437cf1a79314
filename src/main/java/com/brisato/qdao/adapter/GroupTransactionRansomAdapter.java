/*
 * Binds group redemption (卖出) rows from GroupTransactionRecordBean.data to the shared
 * transaction-record row layout. Each row shows a fixed type badge, the group name, the redeemed
 * percent, and the apply time without its year. It also shows a status text from taConfirmFlag,
 * which for confirmed flags also reflects the row's own moneyOk value.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.GroupTransactionRecordBean;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class GroupTransactionRansomAdapter extends BaseAdapter {

	private List<GroupTransactionRecordBean.data> list;
	Context context;
	/**
	 * Holds only the row being bound right now and is reassigned on every getView call.
	 */
	private GroupTransactionRecordBean.data data;

	public GroupTransactionRansomAdapter(List<GroupTransactionRecordBean.data> data,
			Context context) {
		this.context = context;
		this.list = data;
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
	public long getItemId(int position) {
		return position;
	}

	 @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// New rows are inflated with their text views cached in a ViewHolder tag, and recycled
			// rows reuse that holder.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_transactionrecord_listview, null);

				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.tv_type=(TextView) convertView.findViewById(R.id.tv_type);
				holder.desc = (TextView) convertView.findViewById(R.id.desc);
				holder.okorno = (TextView) convertView.findViewById(R.id.okorno);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			data = list.get(position);
			holder.tv_type.setText("卖出");
			holder.tv_type.setTextColor(Color.parseColor("#108ee9"));
			holder.tv_type.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_ransom_transaction));
			holder.name.setText(data.groupName);
			
				// The amount column shows data.percent rather than a balance. For example, "50"
				// becomes "50.00" and shows as "50.00%". A non-numeric percent throws
				// NumberFormatException.
				DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
				String percent = df.format(Double.valueOf(data.percent));
				holder.desc.setText(String.format("%.2f", Double.parseDouble(percent))+ "%");
				holder.desc.setTextColor(Color.parseColor("#1d1d1d"));
			
			
			// Flags 1, 2, 3 and 5 each check moneyOk: exactly "0" reads as confirmed and pending
			// receipt, and any other value as confirmed and received. moneyOk must be non-null for
			// these flags.
			if(data.taConfirmFlag==0){
				holder.okorno.setText("交易失败");
			}else if(data.taConfirmFlag==1){
				if(data.moneyOk.equals("0")){
				holder.okorno.setText("确认成功,待到账");
				}else{
				holder.okorno.setText("确认成功,已到账");
				}
			}else if(data.taConfirmFlag==2){
				if(data.moneyOk.equals("0")){
					holder.okorno.setText("确认成功,待到账");
					}else{
					holder.okorno.setText("确认成功,已到账");
					}
			}else if(data.taConfirmFlag==3){
				if(data.moneyOk.equals("0")){
					holder.okorno.setText("确认成功,待到账");
					}else{
					holder.okorno.setText("确认成功,已到账");
					}
			}else if(data.taConfirmFlag==4){
				// The cancelled (4), failed (0) and accepted (9) flags do not look at moneyOk.
				holder.okorno.setText("已撤单");	
			}else if(data.taConfirmFlag==5){
				if(data.moneyOk.equals("0")){
					holder.okorno.setText("确认成功,待到账");
					}else{
					holder.okorno.setText("确认成功,已到账");
					}
			}else if(data.taConfirmFlag==9){
				holder.okorno.setText("申请已受理");
			}
			
			
			String applyDatetime=data.applyDatetime;
			//去除 年份
			if(data.applyDatetime!=null){
			// Takes "MM-dd" and "HH:mm:ss" out of a "yyyy-MM-dd HH:mm:ss" time. A string shorter
			// than 19 characters throws StringIndexOutOfBoundsException.
			holder.date.setText(applyDatetime.substring(5, 10)+"  "+applyDatetime.substring(11, 19));
			}
			return convertView;

		 }
		 
		 static class ViewHolder {
			TextView tv_type;
			TextView name;
			TextView desc;
			TextView okorno;
			TextView date;
		}

}
