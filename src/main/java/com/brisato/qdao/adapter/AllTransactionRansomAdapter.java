/*
 * Shows TransactionRecordBean.data redemption rows in a ListView, reusing rows through a
 * ViewHolder tag. Each row shows the fund name and a share count. A status label comes from
 * taConfirmFlag, refined by moneyOk for confirmed flags. A shortened timestamp completes the row.
 * The list is kept by reference and read on each getCount and getView call.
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class AllTransactionRansomAdapter extends BaseAdapter {
    private List<TransactionRecordBean.data> list;
    /**
     * Holds only the row bound by the current getView call.
     */
    private TransactionRecordBean.data data;
    Context context;

    public AllTransactionRansomAdapter(List<TransactionRecordBean.data> list, Context context) {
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
        // Ids equal positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_transactionrecord_listview, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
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
        holder.name.setText(data.fundName);
        // Shares, not balance, are shown here with the share suffix. getInstance with Locale.US
        // gives the same dot decimal as building the symbols directly. For example, shares
        // "10.005" formats through "#0.00" and prints with two places. A null or non-numeric
        // shares value throws.
        DecimalFormat df = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
        String share = df.format(Double.valueOf(data.shares));
        holder.desc.setText(String.format("%.2f", Double.parseDouble(share)) + "份");
        // Flag 0 means failure, 4 means cancelled and 9 means application received. Any other
        // unlisted flag keeps the recycled row's text.
        if (data.taConfirmFlag == 0) {
            holder.okorno.setText("交易失败");
        } else if (data.taConfirmFlag == 1) {
            // For confirmed flags 1, 2, 3 and 5, moneyOk exactly "0" gives the pending-arrival
            // label, and any other string gives the arrived label. A null moneyOk throws here.
            if (data.moneyOk.equals("0")) {
                holder.okorno.setText("确认成功,待到账");
            } else {
                holder.okorno.setText("确认成功,已到账");
            }
        } else if (data.taConfirmFlag == 2) {
            if (data.moneyOk.equals("0")) {
                holder.okorno.setText("确认成功,待到账");
            } else {
                holder.okorno.setText("确认成功,已到账");
            }
        } else if (data.taConfirmFlag == 3) {
            if (data.moneyOk.equals("0")) {
                holder.okorno.setText("确认成功,待到账");
            } else {
                holder.okorno.setText("确认成功,已到账");
            }
        } else if (data.taConfirmFlag == 4) {
            holder.okorno.setText("已撤单");
        } else if (data.taConfirmFlag == 5) {
            if (data.moneyOk.equals("0")) {
                holder.okorno.setText("确认成功,待到账");
            } else {
                holder.okorno.setText("确认成功,已到账");
            }
        } else if (data.taConfirmFlag == 9) {
            holder.okorno.setText("申请已受理");
        }
        // Characters 5 to 10 and 11 to 19 of the timestamp are shown. A string shorter than 19
        // throws, and null clears the date.
        String applyDatetime = data.applyDatetime;
        if (data.applyDatetime != null)
            holder.date.setText(applyDatetime.substring(5, 10) + " " + " " + applyDatetime.substring(11, 19));
        else
            holder.date.setText("");
        return convertView;
    }

    static class ViewHolder {
        TextView okorno;
        TextView name;
        TextView desc;
        TextView date;
        TextView tv_type;

    }

}
