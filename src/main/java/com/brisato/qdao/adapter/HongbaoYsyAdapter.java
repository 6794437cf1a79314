/*
 * Backs a list of used red packets (已使用红包), one row per MyHongbaoBean.data entry, rendered with
 * item_hongbaoysy_listview1. getView fills the name, minimum-spend condition, validity range and
 * amount, and makes the instructions text open initDia with that entry's memo. The adapter reads
 * the caller's list directly, keeping no copy of its own.
 */
package com.brisato.qdao.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.MyHongbaoBean;
import com.brisato.qdao.bean.TransactionRecordBean;
import com.brisato.qdao.view.NoDoubleClickListener;

import java.util.List;

/**
 * 已使用红包
 */
public class HongbaoYsyAdapter extends BaseAdapter implements ListAdapter {

    /**
     * Caller-owned list; count, items and rows all come from it at call time.
     */
    private List<MyHongbaoBean.data> list;
    /**
     * Used for row inflation and dialog creation, which needs a window-capable context such as an
     * Activity.
     */
    Context context;
    private TransactionRecordBean.data data;

    public HongbaoYsyAdapter(List<MyHongbaoBean.data> datas, Context context) {
        this.context = context;
        this.list = datas;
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
        // Returns the position itself, so an id only identifies a slot, not a particular entry.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and view lookup happen only when no recycled row is passed in; otherwise the
        // stored holder is reused.
        if (view == null) {
            view = View.inflate(context, R.layout.item_hongbaoysy_listview1, null);
            holder = new ViewHolder();
            holder.tv_deadline = (TextView) view.findViewById(R.id.tv_deadline);
            holder.money = (TextView) view.findViewById(R.id.money);
            holder.tv_condition = (TextView) view.findViewById(R.id.tv_condition);
            holder.tv_instructions = (TextView) view.findViewById(R.id.tv_instructions);
            holder.tv_moneyback = (TextView) view.findViewById(R.id.tv_moneyback);


            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_condition.setText(list.get(position).name);

        // For minValue 200 this reads "满200元可用"; begin and end validity dates are joined with "至".
        holder.tv_moneyback.setText("满" + list.get(position).minValue + "元可用");//使用条件
        holder.tv_deadline.setText("有效期:" + list.get(position).validityBeginDate + "至" + list.get(position).validityEndDate);//有效期
        holder.money.setText(list.get(position).rewardValue);//金额
        // Re-set on every bind so that a reused row's tap reads the memo at its current position.
        holder.tv_instructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String memo = list.get(position).memo;
                initDia(memo);
            }
        });


        return view;
    }

    /**
     * Each tap inflates hongbao_instructions again and builds a new dialog around it.
     */
    private void initDia(String memo) {
        LinearLayout dialog_issue_check1 = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.hongbao_instructions, null);
        final Dialog dialog = new AlertDialog.Builder(context).create();
        // The custom view is installed only after show(), because AlertDialog lays out its own
        // content when first shown and would replace an earlier one.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(dialog_issue_check1);
        // Tapping outside does nothing; the close icon is the on-screen way to dismiss.
        dialog.setCanceledOnTouchOutside(false);
        ImageView tv = (ImageView) dialog_issue_check1.findViewById(R.id.iv_hongbaosysmcancle);
        TextView tv_memo = (TextView) dialog_issue_check1.findViewById(R.id.tv_memo);
        tv_memo.setText(memo);
        tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Holds the five row views found when the row was inflated.
     */
    static class ViewHolder {
        TextView money;
        TextView tv_condition;
        TextView tv_deadline;
        TextView tv_instructions;
        TextView tv_moneyback;

    }

}
