/*
 * Lists fund conversion records, one row per GroupHoldRecordbean.data entry. Each row shows the
 * source and target fund names and shares, the group name, the bank card and bank name, the apply
 * time, and a status whose text and colour come from the TA confirm flag. Rows are recycled
 * through a ViewHolder kept in the view's tag, so a view that a bind does not set keeps the text
 * of the earlier item.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.GroupHoldRecordbean;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class GroupHoldRecordAdapter extends BaseAdapter implements ListAdapter {
    Context context;
    /**
     * Overwritten on each getView call with the item being bound.
     */
    private GroupHoldRecordbean.data data;
    private List<GroupHoldRecordbean.data> list;


    public GroupHoldRecordAdapter(List<GroupHoldRecordbean.data>list,Context context){
        this.context = context;
        // Held by reference and read by getCount and getItem, so it must be non-null.
        this.list = list;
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
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            convertView = View.inflate(context, R.layout.item_tiaocang_listview, null);
            holder = new ViewHolder();

            holder.tv_prename = (TextView) convertView.findViewById(R.id.tv_prename);
            holder.tv_nowname = (TextView) convertView.findViewById(R.id.tv_nowname);
            holder.shares = (TextView) convertView.findViewById(R.id.tv_preshare);
            holder.targetShares = (TextView) convertView.findViewById(R.id.tv_nowshare);
            holder.applyTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.groupname = (TextView) convertView.findViewById(R.id.tv_groupname);
            holder.bankcard = (TextView) convertView.findViewById(R.id.tv_bankcard);
            holder.bankname = (TextView) convertView.findViewById(R.id.tv_bankname);
            // Storing the holder lets recycled rows skip the nine findViewById calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //设置数据
        data = list.get(position);
        DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
        // Shares are rounded to two decimals with US symbols and then formatted again in the
        // default locale; for example, 100 becomes "100.00" and is shown as "100.00份".
        String share = df.format(Double.valueOf(data.shares));
        holder.shares.setText(String.format("%.2f", Double.parseDouble(share)) + "份");
        boolean empty = TextUtils.isEmpty(data.targetShares);
        // TextUtils.isEmpty is already true for null, so this branch covers both a missing and an
        // empty target and shows "--份".
        if (data.targetShares == null | empty) {
            holder.targetShares.setText("--" + "份");
        } else {
            DecimalFormat df1 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
            String share1 = df1.format(Double.valueOf(data.targetShares));
            holder.targetShares.setText(String.format("%.2f", Double.parseDouble(share1)) + "份");
        }

        holder.groupname.setText(data.groupName);
        holder.bankcard.setText(data.bankCard);
        // The concatenation turns a null bankName into the text "null", which is not empty, so the
        // else branch runs only when bankName is an empty string.
        if (!TextUtils.isEmpty("" + data.bankName)) {
            holder.bankname.setText(data.bankName);
        } else {
            holder.bankname.setText("null");
        }
        holder.tv_prename.setText(data.fundName);
        holder.tv_nowname.setText(data.targtFundname);

        String applyDatetime = data.applyDatetime;
        // Expects text shaped like "yyyy-MM-ddTHH:mm:ss": the date is the part before "T" and the
        // time is characters 11 to 15, giving "yyyy-MM-dd HH:mm". Text without "T" or shorter than
        // 16 characters makes substring throw, and a null value leaves the recycled row's time
        // unchanged.
        if (data.applyDatetime != null) {
            int indexOf = applyDatetime.indexOf("T");
            String date1 = applyDatetime.substring(0, indexOf);
            String time1 = applyDatetime.substring(11, 16);
            holder.applyTime.setText(date1 + " " + time1);
        }

        // Flags 1, 2, 3 and 5 mean the conversion is done and 9 that it is in progress, both in
        // green; 0 means failed and 4 cancelled, both in red. Any other flag leaves the state view
        // as it was.
        if (data.taConfirmFlag == 0) {
            holder.state.setText("转换失败");
            holder.state.setTextColor(Color.parseColor("#fe4546"));
        } else if (data.taConfirmFlag == 1) {

            holder.state.setText("转换完成");
            holder.state.setTextColor(Color.parseColor("#1a9c2c"));
        } else if (data.taConfirmFlag == 2) {
            holder.state.setText("转换完成");
            holder.state.setTextColor(Color.parseColor("#1a9c2c"));
        } else if (data.taConfirmFlag == 3) {
            holder.state.setText("转换完成");
            holder.state.setTextColor(Color.parseColor("#1a9c2c"));
        } else if (data.taConfirmFlag == 4) {

            holder.state.setText("撤单");
            holder.state.setTextColor(Color.parseColor("#fe4546"));
        } else if (data.taConfirmFlag == 5) {
            holder.state.setText("转换完成");
            holder.state.setTextColor(Color.parseColor("#1a9c2c"));
        } else if (data.taConfirmFlag == 9) {
            holder.state.setText("转换中");
            holder.state.setTextColor(Color.parseColor("#1a9c2c"));
        }

        return convertView;
    }
    /**
     * One instance is stored in the tag of each inflated row.
     */
    static class ViewHolder{
        TextView tv_prename;
        TextView fundName;
        TextView fundCode;
        TextView tv_nowname;
        TextView targetFundName;
        TextView targetFundCode;
        TextView shares;
        TextView targetShares;
        TextView applyTime;
        TextView state;
        TextView groupname;
        TextView bankcard;
        TextView bankname;
    }

}
