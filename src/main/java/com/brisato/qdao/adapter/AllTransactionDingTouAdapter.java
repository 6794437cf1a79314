/*
 * Shows InvestmentTransactionRecordBean.data rows in a ListView, using the shared
 * transaction-record row layout and a fixed type badge. The list view asks getCount for the size
 * and then calls getView for each visible position. getView reuses a recycled row through its
 * ViewHolder tag and fills in fund name, amount, status label and date from the row at that
 * position. The caller's list is kept by reference, so the rows shown follow whatever that list
 * holds when the view asks.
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

public class AllTransactionDingTouAdapter extends BaseAdapter implements ListAdapter {
    /**
     * Kept by reference, not copied; a null list makes getCount throw.
     */
    private List<InvestmentTransactionRecordBean.data> list;
    /**
     * Overwritten by each getView call with the row being bound; it only carries that row between
     * steps of the same call.
     */
    private InvestmentTransactionRecordBean.data data;
    Context context;

    public AllTransactionDingTouAdapter(List<InvestmentTransactionRecordBean.data> list, Context context) {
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
        // The position doubles as the id, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // five TextViews are cached in a ViewHolder stored as the tag. A recycled row already
        // carries that holder, which skips the findViewById lookups.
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
        holder.tv_type.setText("定投");
        holder.tv_type.setTextColor(Color.parseColor("#ffaa77"));
        holder.tv_type.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_dingtou_transaction));
        holder.name.setText(data.fundName);
        // Rounds to two places with US symbols so the dot decimal parses back, then prints again
        // with two places in the default locale. For example, balance "1234.567" becomes "1234.57"
        // before the currency suffix. A null or non-numeric balance throws from Double.valueOf.
        DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
        String share = df.format(Double.valueOf(data.balance));
        holder.desc.setText(String.format("%.2f", Double.parseDouble(share)) + "元");
        // Flags 1, 2, 3 and 5 share one success label, while 0, 4 and 9 each get their own. Any
        // other flag leaves whatever status text the recycled row last showed.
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
        // Expects "yyyy-MM-dd HH:mm:ss" or longer and shows "MM-dd  HH:mm:ss" with two spaces. A
        // shorter string throws, and null clears the date.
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
