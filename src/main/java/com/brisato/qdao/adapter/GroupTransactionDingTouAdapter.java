/*
 * Binds regular-investment (定投) transaction rows to the shared transaction-record row layout. Each
 * getView call loads one InvestmentTransactionRecordBean.data into the data field. It then fills a
 * fixed type badge, the fund name, the amount in yuan, a status text and colour chosen from the
 * integer taConfirmFlag, and the apply time with the year removed.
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
import com.brisato.qdao.bean.InvestmentTransactionRecordBean;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class GroupTransactionDingTouAdapter extends BaseAdapter implements
		ListAdapter {

	private List<InvestmentTransactionRecordBean.data> list;
	Context context;
	/**
	 * Holds only the row currently being bound. getView overwrites it on every call, so it carries
	 * nothing between rows.
	 */
	private InvestmentTransactionRecordBean.data data;

	public GroupTransactionDingTouAdapter(
			List<InvestmentTransactionRecordBean.data> data, Context context) {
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

		// Row views are inflated once, and their five text views are cached in a ViewHolder tag so
		// recycled views skip the lookups.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_transactionrecord_listview, null);

			holder = new ViewHolder();
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			holder.okorno = (TextView) convertView.findViewById(R.id.okorno);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		data = list.get(position);
		holder.tv_type.setText("定投");
		holder.tv_type.setTextColor(Color.parseColor("#ffaa77"));
		holder.tv_type
				.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.shape_dingtou_transaction));
		holder.name.setText(data.fundName);
		// Locale.US keeps a dot as the decimal separator. The balance is parsed, rounded to two
		// places, parsed again and formatted with %.2f; for example, "1500" becomes "1500.00" and
		// shows as "1500.00元". A non-numeric balance throws NumberFormatException.
		DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
		String share = df.format(Double.valueOf(data.balance));
		holder.desc.setText(String.format("%.2f", Double.parseDouble(share))+ "元");
		// Flags 1, 2, 3 and 5 all read as confirmed and colour the amount #1a9928, while 0, 4 and
		// 9 colour it #fe4546. Any other value matches no branch.
		if (data.taConfirmFlag == 0) {
			holder.okorno.setText("交易失败");
			holder.desc.setTextColor(Color.parseColor("#fe4546"));
		} else if (data.taConfirmFlag == 1) {
			holder.okorno.setText("确认成功");
			holder.desc.setTextColor(Color.parseColor("#1a9928"));
		} else if (data.taConfirmFlag == 2) {
			holder.okorno.setText("确认成功");
			holder.desc.setTextColor(Color.parseColor("#1a9928"));
		} else if (data.taConfirmFlag == 3) {
			holder.okorno.setText("确认成功");
			holder.desc.setTextColor(Color.parseColor("#1a9928"));
		} else if (data.taConfirmFlag == 4) {
			holder.okorno.setText("已撤单");
			holder.desc.setTextColor(Color.parseColor("#fe4546"));
		} else if (data.taConfirmFlag == 5) {
			holder.okorno.setText("确认成功");
			holder.desc.setTextColor(Color.parseColor("#1a9928"));
		} else if (data.taConfirmFlag == 9) {
			holder.okorno.setText("申请已受理");
			holder.desc.setTextColor(Color.parseColor("#fe4546"));
		}
		String applyDatetime = data.applyDatetime;
		// 去除 年份
		if (data.applyDatetime != null) {
			// Assumes a "yyyy-MM-dd HH:mm:ss" layout. Characters 5–9 give "MM-dd" and 11–18 give
			// "HH:mm:ss", joined by two spaces. A shorter string throws
			// StringIndexOutOfBoundsException.
			holder.date.setText(applyDatetime.substring(5, 10) + "  "
					+ applyDatetime.substring(11, 19));
		} else {
			// Blanks the date so a recycled row shows nothing when the apply time is missing.
			holder.date.setText("");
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
