/*
 * Binds dividend (分红) rows from FenhongBean.data to the shared transaction-record row layout.
 * getView stores the row in the data field, then sets the type badge and fund name. It uses the
 * shares and balance strings to choose whether the amount is shown in shares or in yuan, and shows
 * applyDate as it is given.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.FenhongBean;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class GroupTransactionFenHongAdapter extends BaseAdapter {

	private List<FenhongBean.data> list;
	Context context;
	/**
	 * Holds only the row currently being bound and is overwritten on every getView call.
	 */
	private FenhongBean.data data;

	public GroupTransactionFenHongAdapter(List<FenhongBean.data> data,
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

			// New rows are inflated and their text views are cached in a ViewHolder. Recycled rows
			// read the holder back from the tag.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_transactionrecord_listview, null);

				holder = new ViewHolder();
				holder.tv_type=(TextView) convertView.findViewById(R.id.tv_type);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.desc = (TextView) convertView.findViewById(R.id.desc);
				holder.okorno = (TextView) convertView.findViewById(R.id.okorno);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			data = list.get(position);
			holder.name.setText(data.fundName);
			holder.tv_type.setText("分红");
			holder.tv_type.setTextColor(Color.parseColor("#7772ef"));
			holder.tv_type.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_fenhong_transaction));
			// These tests compare strings, not numbers, so only the exact text "0" counts as zero
			// and "0.00" is treated as non-zero. When both fields are "0", the row shows "0.00元".
			if (data.shares.equals("0") && data.balance.equals("0")) {
				DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
				String share = df.format(Double.valueOf(0.0));
				holder.desc.setText(String.format("%.2f", Double.parseDouble(share))+ "元");
				holder.desc.setTextColor(Color.parseColor("#fe4546"));
			} else if (!data.shares.equals("0")) {
				DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
				String share = df.format(Double.valueOf(data.shares));
				holder.desc.setText(String.format("%.2f", Double.parseDouble(share))+ "份");
				holder.desc.setTextColor(Color.parseColor("#fe4546"));
			} else if (!data.balance.equals("0")) {
				DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
				String share = df.format(Double.valueOf(data.balance));
				holder.desc.setText(String.format("%.2f", Double.parseDouble(share))+ "元");
				holder.desc.setTextColor(Color.parseColor("#fe4546"));
			}
			// The date string is displayed unchanged, with no trimming of the year or time.
			String tradeDatetime = data.applyDate;
			holder.date.setText(tradeDatetime);

			return convertView;
		}

		static class ViewHolder {
			TextView tv_type;
			TextView name;
			TextView desc;
			TextView okorno;
			TextView date;
			ImageView arrow_1;
		}

}
