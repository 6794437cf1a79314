/*
 * Lists holdings whose orders are still awaiting confirmation (持有中), one row per
 * InPossessionBean.data. The business code fundBusinCode picks the row's labels and which amount
 * appears: "022" is a purchase showing balance, "024" is a redemption showing shares, "039" is a
 * fixed-investment order showing balance. Every row also shows the fund name with its code and the
 * apply date as month-day. The caller's list is read directly on every call.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.InPossessionBean;
import com.brisato.qdao.util.LogUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 *持有中
 *
 */
public class InPossessionFragAdapter extends BaseAdapter implements ListAdapter {

    /**
     * Caller-owned list; the adapter reads it at call time and never changes it.
     */
    private List<InPossessionBean.data> list;
    Context context;

    public InPossessionFragAdapter(List<InPossessionBean.data> list, Context context) {
        this.context = context;
        this.list = list;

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
        // With no recycled row a new one is inflated, its views cached in a ViewHolder tag, and it
        // becomes the returned view.
        if (view == null) {
            View inflate = View.inflate(context, R.layout.item_inpossession_listview, null);

            holder = new ViewHolder();
            holder.name = (TextView) inflate.findViewById(R.id.name);//基金名称
            holder.desc = (TextView) inflate.findViewById(R.id.desc);
            holder.num1 = (TextView) inflate.findViewById(R.id.num1);
            holder.num2 = (TextView) inflate.findViewById(R.id.num2);
            holder.num2name = (TextView) inflate.findViewById(R.id.num2name);
            holder.desc = (TextView) inflate.findViewById(R.id.desc);
            holder.desc2 = (TextView) inflate.findViewById(R.id.moneydesc);//金额
            holder.tv_investment = (TextView) inflate.findViewById(R.id.tv_investment);//定期定投

            inflate.setTag(holder);
            view=inflate;
        } else {
            holder = (ViewHolder) view.getTag();
        }
        InPossessionBean.data data = list.get(position);
        String fundBusinCode = data.fundBusinCode;
        // Compared as a string, so the code must match exactly, including leading zeros. For a
        // code outside these three the labels and num1 are not set here, and a recycled row keeps
        // the text from its last use.
        if (fundBusinCode.equals("022")) {
            holder.desc2.setText("买入总额(元)");
            holder.num2name.setText("买入日期");
            holder.desc.setText("买入确认中");
            // balance goes through two roundings: "#0.00" with HALF_EVEN rounding, then "%.2f".
            // For "99.999" the first gives "100.00", parsing gives 100.0, and the display is
            // "100.00".
            DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
            double dou = Double.valueOf(data.balance);
            String format = df.format(dou);
            double aDouble = Double.parseDouble(format);
            String form = String.format("%.2f", aDouble);
            holder.num1.setText(form);
            LogUtil.e("data.balance",data.balance);
        } else if (fundBusinCode.equals("024")) {
            holder.desc2.setText("卖出份额(份)");
            holder.num2name.setText("卖出日期");
            holder.desc.setText("卖出确认中");
            DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
            // Redemptions show the share count instead of money; "12.3" displays as "12.30".
            double dou = Double.valueOf(data.shares);
            String format = df.format(dou);
            double aDouble = Double.parseDouble(format);
            String form = String.format("%.2f", aDouble);
            holder.num1.setText(form);

        } else if (fundBusinCode.equals("039")) {
            holder.desc2.setText("定投金额(元)");
            holder.num2name.setText("定投日期");
            holder.desc.setText("定投确认中");
            DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
            // Fixed-investment orders format balance the same way as purchases.
            double dou = Double.valueOf(data.balance);
            String format = df.format(dou);
            double aDouble = Double.parseDouble(format);
            String form = String.format("%.2f", aDouble);
            holder.num1.setText(form);

        }
        int isfix = data.isFix;
        if (isfix == 0) {
            holder.tv_investment.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_investment.setVisibility(View.INVISIBLE);
        }
        // Shown as the fund name followed by its code in square brackets.
        holder.name.setText(data.fundName + "[" + data.fundCode + "]");
        String applyDate = data.applyDatetime;
        // Characters 5 to 9 of a yyyy-MM-dd... timestamp give "MM-dd"; applyDatetime must be at
        // least ten characters long.
        String date = applyDate.substring(5, 10);
        holder.num2.setText(date);//申请日期(月-日)


        return view;
    }

    /**
     * Cached views for a pending-order row: the name, the confirmation text, the amount and its
     * label, the date and its label, and the fixed-investment tag.
     */
    static class ViewHolder {
        TextView name;
        TextView desc;
        TextView num1;
        TextView num2;
        TextView num2name;
        TextView desc2;
        TextView tv_investment;

    }


}
