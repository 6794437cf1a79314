/*
 * Shows TransactionRecordBean.data purchase rows in a ListView with a fixed type badge. getView
 * recycles rows through a ViewHolder tag and fills in the fund name and money amount. It then
 * picks a status label from taConfirmFlag and a trimmed timestamp. The list is kept by reference
 * and re-read on each call.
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
import com.brisato.qdao.bean.TransactionRecordBean;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class AllTransactionPurchaseAdapter extends BaseAdapter implements ListAdapter {
    private List<TransactionRecordBean.data> list;
    /**
     * Overwritten on every getView call with the row being bound.
     */
    private TransactionRecordBean.data data;
    Context context;

    public AllTransactionPurchaseAdapter(List<TransactionRecordBean.data> list, Context context) {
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
        // Position-based ids change whenever rows shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates and caches the views only when no recycled row is offered; otherwise it reads
        // them back from the tag.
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
        holder.tv_type.setText("买入");
        holder.tv_type.setTextColor(Color.parseColor("#dc0003"));
        holder.tv_type.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_purchase_transaction));
        holder.name.setText(data.fundName);
        // Two-step formatting: DecimalFormat with US symbols rounds, for example balance "99.999"
        // to "100.00". String.format then prints it again under the default locale. A null or
        // non-numeric balance throws.
        DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
        String share = df.format(Double.valueOf(data.balance));
        holder.desc.setText(String.format("%.2f", Double.parseDouble(share)) + "元");
        // Unlike the other transaction adapters, this one sets the amount text color on every
        // bind.
        holder.desc.setTextColor(Color.parseColor("#414141"));
        // Flags 1, 2, 3 and 5 map to the same success label, while 0, 4 and 9 are distinct. Any
        // other value leaves the recycled row's previous status.
        if (data.taConfirmFlag == 0) {
            holder.okorno.setText("交易失败");
        } else if (data.taConfirmFlag == 1) {
            holder.okorno.setText("确认成功");
        } else if (data.taConfirmFlag == 2) {
            holder.okorno.setText("确认成功");
        } else if (data.taConfirmFlag == 3) {
            holder.okorno.setText("确认成功");
        } else if (data.taConfirmFlag == 4) {
            holder.okorno.setText("已撤单");
        } else if (data.taConfirmFlag == 5) {
            holder.okorno.setText("确认成功");
        } else if (data.taConfirmFlag == 9) {
            holder.okorno.setText("申请已受理");
        }
        String applyDatetime = data.applyDatetime;
        // Keeps "MM-dd" and "HH:mm:ss" from a "yyyy-MM-dd HH:mm:ss" string with two spaces
        // between. A shorter string throws, and null empties the date.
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
