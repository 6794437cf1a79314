/*
 * Binds a list of MyPeasBean.DataBean records to list rows, each showing the memo, the balance
 * value and a trimmed balance timestamp. getView reuses recycled row views through a ViewHolder
 * stored in the view's tag, so the three TextView lookups run only when a row is first inflated.
 * The adapter keeps the very list reference it is given and reads it on every call, so the
 * caller's changes to that list show after the list is redrawn.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.MyPeasBean;

import java.util.List;

public class MyPeasAdapter extends BaseAdapter {

    Context context;
    private List<MyPeasBean.DataBean> list;

    public MyPeasAdapter(List<MyPeasBean.DataBean> data, Context context) {
        this.context = context;
        this.list = data;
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
        // A null convertView means there is no recycled row to reuse yet; otherwise the holder
        // saved with setTag is fetched instead of searching the view tree again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_mypeas, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_balanceValue = (TextView) convertView.findViewById(R.id.tv_balanceValue);
            holder.tv_balanceTime = (TextView) convertView.findViewById(R.id.tv_balanceTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The memo, the value and the time are read from the item at this position on every bind,
        // so a recycled row always shows the current item rather than the one it was built for.
        holder.tv_name.setText(list.get(position).getMemo().toString());
        holder.tv_balanceValue.setText(list.get(position).getBalanceValue() + "");

        // Show the timestamp as "date time", cut according to its length
        if (list.get(position).getBalanceTime().length() == 25) {
            // Length 25 keeps characters 0 to 9 and 11 to 18, dropping the separator at index 10
            // and everything after index 18, and joins the two parts with a space.
            holder.tv_balanceTime.setText(list.get(position).getBalanceTime().substring(0, 10) + " " + list.get(position).getBalanceTime().substring(11, 19));
        } else if (list.get(position).getBalanceTime().length() == 24) {

            // Length 24 shifts both cuts one place left (characters 0 to 8, then 10 to 17), and
            // length 23 shifts them two places; any other length sets nothing on tv_balanceTime.
            holder.tv_balanceTime.setText(list.get(position).getBalanceTime().substring(0, 9) + " " + list.get(position).getBalanceTime().substring(10, 18));
        } else if (list.get(position).getBalanceTime().length() == 23) {
            holder.tv_balanceTime.setText(list.get(position).getBalanceTime().substring(0, 8) + " " + list.get(position).getBalanceTime().substring(9, 17));
        }

        return convertView;
    }

    static class ViewHolder {
        TextView tv_name;
        TextView tv_balanceValue;
        TextView tv_balanceTime;
    }
}
