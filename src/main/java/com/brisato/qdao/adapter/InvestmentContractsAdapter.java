/*
 * Lists fixed-investment plans (投资合同), one row per InvestmentContractsBean.data: fund name and
 * code, the monthly debit day, the per-period amount and the plan state. fixState "A" shows as
 * active, "H" as terminated, and any other value as paused, each with its own text colour. The
 * arrow image is made visible in all three states.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.InvestmentContractsBean;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * 投资合同
 */
public class InvestmentContractsAdapter extends BaseAdapter implements ListAdapter {
    Context context;
    /**
     * Caller's list, read by reference in every adapter call.
     */
    private List<InvestmentContractsBean.data> list;
    /**
     * Holds the entry currently being bound; getView overwrites it on each call, so it only means
     * something during that call.
     */
    private InvestmentContractsBean.data data;

    public InvestmentContractsAdapter(List<InvestmentContractsBean.data> data, Context context) {
        this.context = context;
        this.list = data;

    }

    @Override
    public int getCount() {

        int count = list.size();

        return count;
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches views only when no recycled row is given.
        if (view == null) {
            view = View.inflate(context, R.layout.item_transactionrecord_listview2, null);
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.desc = (TextView) view.findViewById(R.id.desc);
            holder.okorno = (TextView) view.findViewById(R.id.okorno);
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.fundCode = (TextView) view.findViewById(R.id.fundcode);
            holder.mImageView = (ImageView) view.findViewById(R.id.arrow_1);


            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        data = list.get(position);
        holder.name.setText(data.fundName);//基金名称
        holder.fundCode.setText("(" + data.fundCode + ")");//基金代码
        // For fixDay 15 this reads "每月15日扣款".
        holder.desc.setText("每月" + data.fixDay + "日扣款");
        DecimalFormat df2 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
        // The amount is rounded to two places, parsed back and formatted again with "%.2f"; "500"
        // ends up as "每期金额：500.00".
        double dou2 = Double.valueOf(data.balance);
        String s1 = df2.format(dou2);
        double v = Double.parseDouble(s1);
        String format1 = String.format("%.2f", v);
        holder.okorno.setText("每期金额：" + format1);

        String state = data.fixState;
        // States are matched exactly and case-sensitively; anything besides "A" and "H", including
        // an empty string, falls to the paused branch.
        if (state.equals("A")) {
            holder.date.setText("生效中");
            holder.date.setTextColor(Color.parseColor("#1a9928"));
            holder.mImageView.setVisibility(View.VISIBLE);
        } else if (state.equals("H")) {
            holder.date.setText("已终止");
            holder.date.setTextColor(Color.parseColor("#686868"));
            holder.mImageView.setVisibility(View.VISIBLE);
        } else {
            holder.date.setText("暂停");
            holder.date.setTextColor(Color.parseColor("#686868"));
            holder.mImageView.setVisibility(View.VISIBLE);

        }


        return view;
    }

    /**
     * Row view cache; each field's comment names the value it shows.
     */
    static class ViewHolder {
        TextView name;//基金名称
        TextView desc;//每月扣款日
        TextView okorno;//每期金额
        TextView fundCode;//基金代码
        TextView date;//定投状态
        ImageView mImageView;


    }
}
