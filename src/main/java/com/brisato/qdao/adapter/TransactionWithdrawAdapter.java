/*
 * Binds a list of wallet withdrawal records to list rows and reuses inflated rows through a
 * ViewHolder stored as the view tag. For each row, getView shows the share amount with two
 * decimals and a 元 suffix, and cuts the apply datetime down to month-day plus time. It labels the
 * withdrawal as fast-arrival or ordinary by its business code, then maps the confirm flag to a
 * status text. The shared field data is overwritten on every getView call.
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

public class TransactionWithdrawAdapter extends BaseAdapter {
    Context context;
    private List<TransactionRecordBean.data> list;

    /**
     * Holds only the record most recently bound in getView, not one record per row.
     */
    private TransactionRecordBean.data data;
    public TransactionWithdrawAdapter(List<TransactionRecordBean.data> list, Context context) {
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.withdraw_list_item, null);
            holder = new ViewHolder();
            holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
            holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
            holder.tv5 = (TextView) convertView.findViewById(R.id.tv5);
            // Storing the holder in the tag lets recycled rows skip the five findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //当前位置
        data = list.get(position);
        // Locale.US forces a period as the decimal separator, so Double.parseDouble on the next
        // line can read the result back; for example 5 becomes "5.00", shown as 5.00元.
        DecimalFormat df1 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));

        String lastDayProfit1 = df1.format(Double.valueOf(data.shares));//保留两位小数点;
        holder.tv3.setText(String.format("%.2f", Double.parseDouble(lastDayProfit1)) + "元");
        String applyDatetime = data.applyDatetime;
        if (data.applyDatetime != null) {
            // Expects the form yyyy-MM-ddTHH:mm:ss: characters 5 up to the T give MM-dd, and
            // characters 11 to 19 give HH:mm:ss, so the string must contain a T and be at least 19
            // characters long.
            int indexOf = applyDatetime.indexOf("T");
            String substring = applyDatetime.substring(5, indexOf);
            holder.tv2.setText(substring + " " + applyDatetime.substring(11, 19));
        } else {
            holder.tv2.setText("");
        }
        // Business code "098" marks a fast-arrival withdrawal; fundBusinCode must be non-null
        // here.
        if(data.fundBusinCode.equals("098")){
            holder.tv5.setText("(快速到账)");
        }else{
            holder.tv5.setText("(普通转出)");
        }
        // This must run after the label above because flag 0 (failure) clears it. Flags 1, 2, 3
        // and 5 show success, 4 shows cancelled and 9 shows confirming. Any other value leaves tv4
        // with the text a recycled row already had.
        if (data.taConfirmFlag == 0) {
            holder.tv4.setText("取钱失败");
            holder.tv5.setText("");
        } else if (data.taConfirmFlag == 1) {
            holder.tv4.setText("取钱成功");
        } else if (data.taConfirmFlag == 2) {
            holder.tv4.setText("取钱成功");
        } else if (data.taConfirmFlag == 3) {
            holder.tv4.setText("取钱成功");
        } else if (data.taConfirmFlag == 4) {
            holder.tv4.setText("撤单");
        } else if (data.taConfirmFlag == 5) {
            holder.tv4.setText("取钱成功");
        } else if (data.taConfirmFlag == 9) {
            holder.tv4.setText("确认中");
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tv1, tv2, tv3, tv4, tv5;
    }
}
