/*
 * Binds group purchase (买入) rows from GroupTransactionRecordBean.data to the shared
 * transaction-record row layout. Each getView call shows a fixed type badge, the group name, the
 * balance in yuan to two decimals, a status text chosen from taConfirmFlag, and the apply time
 * without its year.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.GroupTransactionRecordBean;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class GroupTransactionPurchaseAdapter extends BaseAdapter  implements ListAdapter{
	 
		private List<GroupTransactionRecordBean.data> list;
		Context context;
		/**
		 * Holds the row currently being bound, and getView replaces it on every call.
		 */
		private GroupTransactionRecordBean.data data;
	 
		public GroupTransactionPurchaseAdapter(List<GroupTransactionRecordBean.data> data,Context context) {
			this.context=context;
			this.list=data;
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

			// Only new rows are inflated. Their text views are looked up once and kept in a
			// ViewHolder stored as the view tag.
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
			holder.tv_type.setText("买入");
			holder.tv_type.setTextColor(Color.parseColor("#dc0003"));
			holder.tv_type.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_purchase_transaction));
			holder.name.setText(data.groupName);
			// Locale.US fixes the dot separator for the first rounding. For example, a balance of
			// "200" becomes "200.00" and shows as "200.00元". A balance that is not a number throws
			// NumberFormatException.
			DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
			String share = df.format(Double.valueOf(data.balance));
			holder.desc.setText(String.format("%.2f", Double.parseDouble(share))+ "元");
			// Flags 1, 2, 3 and 5 share the same confirmed text. The amount colour is never set
			// here, so it keeps the layout's colour.
			if(data.taConfirmFlag==0){
				holder.okorno.setText("交易失败");
			}else if(data.taConfirmFlag==1){
				holder.okorno.setText("确认成功");
			}else if(data.taConfirmFlag==2){
				holder.okorno.setText("确认成功");
			}else if(data.taConfirmFlag==3){
				holder.okorno.setText("确认成功");
			}else if(data.taConfirmFlag==4){
				holder.okorno.setText("已撤单");	
			}else if(data.taConfirmFlag==5){
				holder.okorno.setText("确认成功");
			}else if(data.taConfirmFlag==9){
				holder.okorno.setText("申请已受理");
			}
			String applyDatetime=data.applyDatetime;
			//去除 年份
			if(data.applyDatetime!=null){
			// Expects "yyyy-MM-dd HH:mm:ss". The two substrings give "MM-dd" and "HH:mm:ss", and a
			// shorter string throws StringIndexOutOfBoundsException.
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
