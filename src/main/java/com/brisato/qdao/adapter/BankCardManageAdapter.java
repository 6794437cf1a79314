/*
 * Shows BankCardBean entries in a ListView with name, card text and an icon loaded by the
 * Universal Image Loader. Rows are recycled through a ViewHolder tag. Each bind also writes the
 * first card's name into shared preferences. Only the first row shows its extra LinearLayout.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.apps.ImageLoaderOptions;
import com.brisato.qdao.bean.BankCardBean;
import com.brisato.qdao.bean.TransactionRecordBean;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BankCardManageAdapter extends BaseAdapter implements ListAdapter {
    private List<BankCardBean> list;
    /**
     * Not read by any code in this adapter.
     */
    private TransactionRecordBean.data data;
    Context context;

    public BankCardManageAdapter(List<BankCardBean> list, Context context) {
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
        // Ids are positions, so they shift when cards are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_listview_bankcardmanage, null);
            holder = new ViewHolder();
            holder.bankname = (TextView) convertView.findViewById(R.id.bankname);
            holder.bankcard = (TextView) convertView.findViewById(R.id.bankcard);
            holder.bankicon = (ImageView) convertView.findViewById(R.id.iv_bankicon);
            holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BankCardBean bankCardBean = list.get(position);
        holder.bankname.setText(bankCardBean.BankName);
        holder.bankcard.setText(bankCardBean.BankCard);
        // Writes the name at index 0 on every bind, whatever position is being drawn, so the
        // stored value tracks the list's first card. getView is not called for an empty list, so
        // list.get(0) is reached only when there is at least one card.
        SharedPreferencesUitl.saveStringData(context, "BankName", list.get(0).BankName);
        // Both branches set visibility, so a recycled row never carries the first row's visible
        // state. INVISIBLE keeps the space in the layout, unlike GONE.
        if (position == 0) {
            holder.ll.setVisibility(View.VISIBLE);
        } else {
            holder.ll.setVisibility(View.INVISIBLE);
        }
        // Loads the icon from iconUrl into the recycled ImageView with the shared list options.
        ImageLoader.getInstance().displayImage(list.get(position).iconUrl, holder.bankicon,
                ImageLoaderOptions.list_options);
        return convertView;
    }

    static class ViewHolder {
        ImageView bankicon;
        TextView bankname;
        TextView bankcard, switchcard;
        LinearLayout ll;
    }

}
