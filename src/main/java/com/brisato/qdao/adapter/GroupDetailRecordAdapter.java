/*
 * Lists trade records, one row per GroupDetailRecordBean.data entry, each showing a type label, an
 * amount, a status and the apply date. The business code selects the label, which field is shown
 * as the amount, its unit and its colour; the TA confirm flag selects the status text, and for
 * sells moneyOk refines it. Rows are recycled through a ViewHolder in the view's tag, so a view
 * that a branch leaves unset keeps the text of the item bound there before.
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
import com.brisato.qdao.bean.GroupDetailRecordBean;
import com.brisato.qdao.util.LogUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * 交易记录adapter
 */
public class GroupDetailRecordAdapter extends BaseAdapter implements ListAdapter {
    Context context;
    /**
     * Overwritten by each getView call with the item being bound; nothing outside getView reads
     * it.
     */
    private GroupDetailRecordBean.data data;
    /**
     * The caller's list, held by reference; getCount and getItem read it directly, so it must be
     * non-null.
     */
    private List<GroupDetailRecordBean.data> list;

    public GroupDetailRecordAdapter(List<GroupDetailRecordBean.data>datas,Context context){
        this.context = context;
        this.list = datas;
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
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            // View.inflate with a null root drops the layout params of the row layout's root.
            convertView = View.inflate(context, R.layout.item_transactionrecord_listview, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.okorno = (TextView) convertView.findViewById(R.id.okorno);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            // Storing the holder in the tag lets recycled rows skip all five findViewById calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        data = list.get(position);
        // 交易类型：024=卖出，022=买入，039=定投，其余归为其它交易
        String fundBusinCode = data.fundBusinCode;
        // tv_type is hidden for every row, whichever branch runs below.
        holder.tv_type.setVisibility(View.GONE);
            if (fundBusinCode.equals("024")){
                LogUtil.e("卖", "卖");
                holder.name.setText("卖出");
                // The US-symbol DecimalFormat rounds to two decimals with a dot, and String.format
                // then renders the value again in the default locale; for example, a percent of
                // 3.5 gives "3.50" and is shown as "3.50%".
                DecimalFormat df1 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                String lastDayProfit1 = df1.format(Double.valueOf(data.percent));
                holder.desc.setText(String.format("%.2f",Double.parseDouble(lastDayProfit1))+"%");
                // Sells show a percentage in green, while the other three branches show an amount
                // in red.
                holder.desc.setTextColor(Color.parseColor("#199c28"));
                // Flags 1, 2, 3 and 5 all count as confirmed and then split on moneyOk, where "0"
                // means the money has not arrived yet and any other value means it has; 0 is
                // failure, 4 cancelled and 9 accepted. Any other flag leaves okorno untouched.
                if (data.taConfirmFlag == 0) {
                    holder.okorno.setText("交易失败");
                } else if (data.taConfirmFlag == 1) {
                    // moneyOk must be non-null here, because equals is called on it.
                    if (data.moneyOk.equals("0")){
                        holder.okorno.setText("确认成功,待到账");
                    }else {
                        holder.okorno.setText("确认成功,已到账");
                    }
                } else if (data.taConfirmFlag == 2) {
                    if (data.moneyOk.equals("0")){
                        holder.okorno.setText("确认成功,待到账");
                    }else {
                        holder.okorno.setText("确认成功,已到账");
                    }
                } else if (data.taConfirmFlag == 3) {
                    if (data.moneyOk.equals("0")){
                        holder.okorno.setText("确认成功,待到账");
                    }else {
                        holder.okorno.setText("确认成功,已到账");
                    }
                } else if (data.taConfirmFlag == 4) {
                    holder.okorno.setText("已撤单");
                } else if (data.taConfirmFlag == 5) {
                    if (data.moneyOk.equals("0")){
                        holder.okorno.setText("确认成功,待到账");
                    }else {
                        holder.okorno.setText("确认成功,已到账");
                    }
                } else if (data.taConfirmFlag == 9) {
                    holder.okorno.setText("申请已受理");
                }
        }else if (fundBusinCode.equals("022")){
                LogUtil.e("买入", "买入");
                holder.name.setText("买入");
                DecimalFormat df1 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                // Buys show balance rather than percent, with the unit 元.
                String lastDayProfit1 = df1.format(Double.valueOf(data.balance));
                holder.desc.setText(String.format("%.2f",Double.parseDouble(lastDayProfit1))+"(元)");
                holder.desc.setTextColor(Color.parseColor("#fe4546"));
                // Unlike sells, there is no moneyOk split: flags 1, 2, 3 and 5 all show plain
                // confirmation.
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
            }else if(fundBusinCode.equals("039")){
                holder.name.setText("定投");
                DecimalFormat df1 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                String lastDayProfit1 = df1.format(Double.valueOf(data.balance));
                holder.desc.setText(String.format("%.2f",Double.parseDouble(lastDayProfit1))+"(份)");
                holder.desc.setTextColor(Color.parseColor("#fe4546"));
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
            }else {
                LogUtil.e("其它交易", "其它交易");
                holder.name.setText("其它交易");
                DecimalFormat df1 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                String lastDayProfit1 = df1.format(Double.valueOf(data.balance));
                holder.desc.setText(String.format("%.2f",Double.parseDouble(lastDayProfit1))+"(元)");
                holder.desc.setTextColor(Color.parseColor("#fe4546"));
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
            }



        String applyDatetime = data.applyDatetime;
        if (data.applyDatetime != null) {
            // Keeps only the date part before "T", e.g. "yyyy-MM-ddTHH:mm:ss" becomes
            // "yyyy-MM-dd". A non-null value without "T" gives indexOf -1 and substring throws. A
            // null value clears the recycled row's date.
            int indexOf = applyDatetime.indexOf("T");
            String date1 = applyDatetime.substring(0, indexOf);
            holder.date.setText(date1);
        } else {
            holder.date.setText("");
        }
        LogUtil.e("convertView", "convertView");

        return convertView;
    }

    /**
     * Holds the five row views, looked up once per inflated row.
     */
    static class ViewHolder {
        TextView name;
        TextView desc;
        TextView okorno;
        TextView date;
        TextView tv_type;
    }
}
