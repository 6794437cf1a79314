/*
 * Binds transaction records into save_list_item rows with the same steps as
 * TransactionSaveAdapter. Each row shows the fund name, application time as MM-dd HH:mm:ss, the
 * balance in 元 and a deposit status from taConfirmFlag. Rows are recycled through a ViewHolder
 * tag, and the list is held by reference, so its size is read at each call.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.TransactionRecordBean;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * 交易记录
 */
public class TransactionSaveSalaryAdapter extends BaseAdapter {
	private TransactionRecordBean.data data;
	private List<TransactionRecordBean.data> list;

	Context context;

	public TransactionSaveSalaryAdapter(List<TransactionRecordBean.data> data,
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
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.save_list_item, null);
			holder = new ViewHolder();
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
			holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Holds only the record bound by the latest getView call.
		data = list.get(position);
		// The balance is rounded with US symbols, then printed again with %.2f, so "7" shows as
		// "7.00元". balance must be a parsable number.
		DecimalFormat df1 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
		String format1 = df1.format(Double.valueOf(data.balance));
		holder.tv3.setText(String.format("%.2f", Double.parseDouble(format1))
				+ "元");

		String dateTime = data.applyDatetime;
		if (data.applyDatetime != null) {
			int i = dateTime.indexOf("T");
			// Characters 5 up to "T" give MM-dd, and 11 to 19 give HH:mm:ss. This assumes the
			// yyyy-MM-ddTHH:mm:ss shape.
			String substring = dateTime.substring(5, i);
			String substring2 = dateTime.substring(11, 19);
			holder.tv2.setText(substring + " " + substring2);
		} else {
			holder.tv2.setText("");
		}
		// Set on every bind, so the fixed label written for flag 0 does not remain on a recycled
		// row.
		holder.tv1.setText(data.fundName);
		// Flags other than 0, 1, 2, 3, 4, 5 and 9 set no status, and tv4 keeps its earlier text.
		if (data.taConfirmFlag == 0) {

			holder.tv4.setText("存入失败");
			holder.tv1.setText("乾道乾包");
		} else if (data.taConfirmFlag == 1) {
			holder.tv4.setText("存入成功");
		} else if (data.taConfirmFlag == 2 || data.taConfirmFlag == 3
				|| data.taConfirmFlag == 5) {
			holder.tv4.setText("存入成功");
		} else if (data.taConfirmFlag == 4) {
			holder.tv4.setText("撤单");
		} else if (data.taConfirmFlag == 9) {
			holder.tv4.setText("确认中");
		}

		return convertView;
	}

	/**
	 * 声明控件
	 */
	static class ViewHolder {
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv4;
	}

}
