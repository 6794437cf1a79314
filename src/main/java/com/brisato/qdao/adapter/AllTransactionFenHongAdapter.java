/*
 * Shows FenhongBean.data rows in a ListView, using the same row layout and ViewHolder reuse as the
 * other transaction adapters. Each row gets a fixed type badge and the fund name. The amount is
 * shown in shares or money depending on which of the two string fields is non-zero. A status label
 * comes from taConfirmFlag, and the date is cut from the apply timestamp. The caller's list is
 * kept by reference and read again on each getCount and getView.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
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

public class AllTransactionFenHongAdapter extends BaseAdapter {
    private List<FenhongBean.data> list;
    /**
     * Overwritten by each getView call with the row being bound.
     */
    private FenhongBean.data data;
    Context context;

    public AllTransactionFenHongAdapter(List<FenhongBean.data> list, Context context) {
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
        // The position is the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_transactionrecord_listview, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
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
        // Compares the raw strings with "0", so "0.00" or "0.0" count as non-zero and go to the
        // branches below. A null shares value throws here. When both are exactly "0", the row
        // shows "0.00" with the money suffix.
        if (data.shares.equals("0") && data.balance.equals("0")) {
            DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
            String share = df.format(Double.valueOf(0));
            holder.desc.setText(String.format("%.2f", Double.parseDouble(share)) + "元");
        } else {
            // Shares take priority over balance. For example, shares "12.345" with balance "100"
            // shows "12.35" plus the share suffix, and balance is ignored.
            if (!data.shares.equals("0")) {
                DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                String share = df.format(Double.valueOf(data.shares));
                holder.desc.setText(String.format("%.2f", Double.parseDouble(share)) + "份");
            } else if (!data.balance.equals("0")) {
                DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                String share = df.format(Double.valueOf(data.balance));
                holder.desc.setText(String.format("%.2f", Double.parseDouble(share)) + "元");
            }

        }
        // The labels here differ from the purchase and redemption adapters, although the flag
        // groups match: 1, 2, 3 and 5 share one label, and 0, 4 and 9 are separate. Any other flag
        // keeps the recycled row's old text.
        if (data.taConfirmFlag == 0) {
            holder.okorno.setText("确认失败");
        } else if (data.taConfirmFlag == 1) {
            holder.okorno.setText("已完成");
        } else if (data.taConfirmFlag == 2) {
            holder.okorno.setText("已完成");
        } else if (data.taConfirmFlag == 3) {
            holder.okorno.setText("已完成");
        } else if (data.taConfirmFlag == 4) {
            holder.okorno.setText("撤单");
        } else if (data.taConfirmFlag == 5) {
            holder.okorno.setText("已完成");
        } else if (data.taConfirmFlag == 9) {
            holder.okorno.setText("未确认");
        }
        // Reads applyDatetime even though the local is named for the trade time, and logs it
        // before the null check, so a null logs as "null".
        String tradeDatetime = data.applyDatetime;
        Log.d("fenhongtime", String.valueOf(tradeDatetime));
        // Shows characters 5–10 and 11–19, joined by two spaces; a string shorter than 19
        // characters throws.
        if (tradeDatetime != null)
            holder.date.setText(tradeDatetime.substring(5, 10) + " " + " " + tradeDatetime.substring(11, 19));
        else
            holder.date.setText("");
        return convertView;
    }

    static class ViewHolder {
        TextView okorno;
        TextView name;
        TextView desc;
        TextView date;
        ImageView arrow_1;
        TextView tv_type;
    }

}
