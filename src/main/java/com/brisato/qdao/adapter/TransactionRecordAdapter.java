/*
 * Turns a list of transaction records into list rows. getView reuses a recycled row through its
 * ViewHolder tag, then branches on the record's fundBusinCode to choose the row label, the amount
 * text and colour, and the status text from taConfirmFlag. Amounts are rounded to two places and
 * shown as 元 (from balance) or 份 (from shares), depending on the branch. Last, it cuts
 * applyDatetime down to its date part. The list is held by reference, so its size and items are
 * read at each call.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.TransactionRecordBean;
import com.brisato.qdao.util.LogUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class TransactionRecordAdapter extends BaseAdapter implements
		android.widget.ListAdapter {

	/**
	 * Holds only the record bound by the latest getView call; it is overwritten on every call.
	 */
	private TransactionRecordBean.data data;
	private List<TransactionRecordBean.data> list;

	Context context;

	public TransactionRecordAdapter(List<TransactionRecordBean.data> data,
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
		// A recycled row must have come from this method, since its tag is cast to ViewHolder
		// below.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_transactionrecord_listview, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			holder.okorno = (TextView) convertView.findViewById(R.id.okorno);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		data = list.get(position);
		String fundBusinCode = data.fundBusinCode;
		// Hidden on every bind, so no row ever shows tv_type, recycled or not.
		holder.tv_type.setVisibility(View.GONE);
		// 卖出以份显示
		if (("024").equals(fundBusinCode)) {
			LogUtil.e("卖", "卖");
			holder.name.setText("卖出");
			// The value is first rounded with US symbols so the decimal point is always a dot,
			// then parsed back and printed with %.2f, which uses the default locale. For example,
			// shares "3.14159" becomes "3.14" and shows as "3.14(份)". shares must hold a parsable
			// number or Double.valueOf throws.
			DecimalFormat df1 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
			String format1 = df1.format(Double.valueOf(data.shares));
			holder.desc.setText(String.format("%.2f",
					Double.parseDouble(format1)) + "(份)");

			// Sell rows use a different colour; every other branch that sets a colour uses
			// #fe4546.
			holder.desc.setTextColor(Color.parseColor("#199c28"));

			// Flags other than 0, 1, 2, 3, 4, 5 and 9 set no status, so a recycled row keeps the
			// status text of the record it showed before. The same holds in every branch below.
			if (data.taConfirmFlag == 0) {
				holder.okorno.setText("交易失败");
			} else if (data.taConfirmFlag == 1) {
				// For sells, confirmed flags also check moneyOk: exactly "0" shows 待到账, and any
				// other value shows 已到账.
				if (data.moneyOk.equals("0")) {
					holder.okorno.setText("确认成功,待到账");
				} else {
					holder.okorno.setText("确认成功,已到账");
				}
			} else if (data.taConfirmFlag == 2 || data.taConfirmFlag == 3
					|| data.taConfirmFlag == 5) {
				if (data.moneyOk.equals("0")) {
					holder.okorno.setText("确认成功,待到账");
				} else {
					holder.okorno.setText("确认成功,已到账");
				}

			} else if (data.taConfirmFlag == 4) {
				holder.okorno.setText("已撤单");
			} else if (data.taConfirmFlag == 9) {
				holder.okorno.setText("申请已受理");
			}
		} else if (fundBusinCode.equals("143")) {
			LogUtil.e("分红", "分红");
			// A non-empty balance is a cash dividend shown from balance in 元; an empty balance is
			// a reinvestment shown from shares in 份.
			if (!data.balance.equals("")) {

				holder.name.setText("现金分红");
				DecimalFormat df1 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
				String format1 = df1.format(Double.valueOf(data.balance));
				holder.desc.setText(String.format("%.2f",
						Double.parseDouble(format1)) + "(元)");
			} else {
				holder.name.setText("红利再投");
				DecimalFormat df1 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
				String format1 = df1.format(Double.valueOf(data.shares));
				holder.desc.setText(String.format("%.2f",
						Double.parseDouble(format1)) + "(份)");
			}
			holder.desc.setTextColor(Color.parseColor("#fe4546"));
			if (data.taConfirmFlag == 0) {
				holder.okorno.setText("交易失败");
			} else if (data.taConfirmFlag == 1) {
				holder.okorno.setText("确认成功");
			} else if (data.taConfirmFlag == 2 || data.taConfirmFlag == 3
					|| data.taConfirmFlag == 5) {
				holder.okorno.setText("确认成功");
			} else if (data.taConfirmFlag == 4) {
				holder.okorno.setText("已撤单");
			} else if (data.taConfirmFlag == 9) {
				holder.okorno.setText("申请已受理");
			}
		} else if (fundBusinCode.equals("022")) {
			LogUtil.e("买入", "买入");
			holder.name.setText("买入");
			DecimalFormat df1 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
			String format1 = df1.format(Double.valueOf(data.balance));
			holder.desc.setText(String.format("%.2f",
					Double.parseDouble(format1))
					+ "(元)");
			holder.desc.setTextColor(Color.parseColor("#fe4546"));
			if (data.taConfirmFlag == 0) {
				holder.okorno.setText("交易失败");
			} else if (data.taConfirmFlag == 1) {
				holder.okorno.setText("确认成功");
			} else if (data.taConfirmFlag == 2 || data.taConfirmFlag == 3
					|| data.taConfirmFlag == 5) {
				holder.okorno.setText("确认成功");
			} else if (data.taConfirmFlag == 4) {
				holder.okorno.setText("已撤单");
			} else if (data.taConfirmFlag == 9) {
				holder.okorno.setText("申请已受理");
			}
		} else if (fundBusinCode.equals("029")) {
			// This branch shows no amount; desc is set further down from the balance and shares
			// strings.
			holder.name.setText("修改分红方式");
			holder.desc.setTextColor(Color.parseColor("#fe4546"));
			if (data.taConfirmFlag == 0) {
				holder.okorno.setText("交易失败");
			} else if (data.taConfirmFlag == 1) {
				holder.okorno.setText("确认成功");
			} else if (data.taConfirmFlag == 2 || data.taConfirmFlag == 3
					|| data.taConfirmFlag == 5) {
				holder.okorno.setText("确认成功");
			} else if (data.taConfirmFlag == 4) {
				holder.okorno.setText("已撤单");
			} else if (data.taConfirmFlag == 9) {
				holder.okorno.setText("申请已受理");
			}
			// Any balance other than "0" shows 现金分红. Balance "0" with shares other than "0" shows
			// 份额分红. When both are "0", it shows 现金分红.
			if (!data.balance.equals("0")) {
				holder.desc.setText("改为   现金分红");
			} else if (!data.shares.equals("0")) {
				holder.desc.setText("改为   份额分红");
			} else if (data.balance.equals("0") & data.shares.equals("0")) {
				holder.desc.setText("改为   现金分红");
			} else if (!data.balance.equals("0") & !data.shares.equals("0")) {
				holder.desc.setText("改为   现金分红");
			}

		} else if (fundBusinCode.equals("020")) {
			// The subscription amount is read from balance, while its text carries the 份 unit.
			DecimalFormat df1 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
			String format1 = df1.format(Double.valueOf(data.balance));
			holder.name.setText("认购");
			holder.desc.setText(String.format("%.2f",
					Double.parseDouble(format1))
					+ "(份)");
			holder.desc.setTextColor(Color.parseColor("#fe4546"));
			if (data.taConfirmFlag == 0) {
				holder.okorno.setText("交易失败");
			} else if (data.taConfirmFlag == 1) {
				holder.okorno.setText("确认成功");
			} else if (data.taConfirmFlag == 2 || data.taConfirmFlag == 3
					|| data.taConfirmFlag == 5) {
				holder.okorno.setText("确认成功");
			} else if (data.taConfirmFlag == 4) {
				holder.okorno.setText("已撤单");
			} else if (data.taConfirmFlag == 9) {
				holder.okorno.setText("申请已受理");
			}
		} else if (fundBusinCode.equals("039")) {
			holder.name.setText("定投");
			DecimalFormat df1 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
			String format1 = df1.format(Double.valueOf(data.balance));
			holder.desc.setText(String.format("%.2f",
					Double.parseDouble(format1))
					+ "(元)");
			holder.desc.setTextColor(Color.parseColor("#fe4546"));
			if (data.taConfirmFlag == 0) {
				holder.okorno.setText("交易失败");
			} else if (data.taConfirmFlag == 1) {
				holder.okorno.setText("确认成功");
			} else if (data.taConfirmFlag == 2 || data.taConfirmFlag == 3
					|| data.taConfirmFlag == 5) {
				holder.okorno.setText("确认成功");
			} else if (data.taConfirmFlag == 4) {
				holder.okorno.setText("已撤单");
			} else if (data.taConfirmFlag == 9) {
				holder.okorno.setText("申请已受理");
			}
		}

		else {
			// Any code not matched above, unknown codes included, is shown as 其它交易 with balance in
			// 元.
			LogUtil.e("其它交易", "其它交易");
			holder.name.setText("其它交易");
			DecimalFormat df1 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
			String format1 = df1.format(Double.valueOf(data.balance));
			holder.desc.setText(String.format("%.2f",
					Double.parseDouble(format1)) + "(元)");
			holder.desc.setTextColor(Color.parseColor("#fe4546"));
			if (data.taConfirmFlag == 0) {
				holder.okorno.setText("交易失败");
			} else if (data.taConfirmFlag == 1) {
				holder.okorno.setText("确认成功");
			} else if (data.taConfirmFlag == 2 || data.taConfirmFlag == 3
					|| data.taConfirmFlag == 5) {
				holder.okorno.setText("确认成功");
			} else if (data.taConfirmFlag == 4) {
				holder.okorno.setText("已撤单");
			} else if (data.taConfirmFlag == 9) {
				holder.okorno.setText("申请已受理");
			}
		}
		String dateTime = data.applyDatetime;
		if (data.applyDatetime != null) {
			// Keeps the text before the first "T", so yyyy-MM-ddTHH:mm:ss shows as yyyy-MM-dd. A
			// null value clears the date.
			int i = dateTime.indexOf("T");
			String substring = dateTime.substring(0, i);
			holder.date.setText(substring);
		} else {
			holder.date.setText("");
		}
		// Logs once for every row bound.
		LogUtil.e("convertView", "convertView");
		return convertView;
	}

	/**
	 * 声明控件
	 */
	static class ViewHolder {
		TextView date;
		TextView name;
		TextView desc;
		TextView okorno;
		TextView tv_type;
	}

}
