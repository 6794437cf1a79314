/*
 * Lists CheapBean coupons in a ListView and lets the user pick one for a payment of a given
 * amount. getView greys out and disables any coupon whose minimum exceeds that amount and marks
 * the row at couponIndex as selected. Tapping an enabled row either clears or stores the selection
 * in shared preferences, then closes MyhongbaoActivity so the caller can read the saved keys. The
 * instructions text opens a dialog showing the coupon's memo.
 */
package com.brisato.qdao.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.activity.MyhongbaoActivity;
import com.brisato.qdao.bean.CheapBean;
import com.brisato.qdao.bean.TransactionRecordBean;
import com.brisato.qdao.util.CacheActivity;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.view.NoDoubleClickListener;

import java.util.List;

public class CheapSelectAdapter extends BaseAdapter implements ListAdapter {
    private List<CheapBean> list;
    private TransactionRecordBean.data data;
    Context context;
    /**
     * The payment amount as a string, parsed on every bind for the minimum check, so it must be
     * numeric or getView throws.
     */
    private String money;
    /**
     * Position of the selected coupon. The value -1, which the clear branch saves, matches no row.
     */
    private int couponIndex;

    public CheapSelectAdapter(List<CheapBean> list, Context context, String totalLimit, int index) {
        this.context = context;
        this.list = list;
        this.money = totalLimit;
        this.couponIndex = index;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_cheapuse_listview, null);
            holder = new ViewHolder();
            holder.tv_deadline = (TextView) convertView.findViewById(R.id.tv_deadline);
            holder.money = (TextView) convertView.findViewById(R.id.money);
            holder.tv_condition = (TextView) convertView.findViewById(R.id.tv_condition);
            holder.tv_instructions = (TextView) convertView.findViewById(R.id.tv_instructions);
            holder.tv_moneyback = (TextView) convertView.findViewById(R.id.tv_moneyback);
            holder.ll_total = (LinearLayout) convertView.findViewById(R.id.ll_total);
            holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_moneyback.setText("满" + list.get(position).minValue + "元返");
        holder.tv_condition.setText(list.get(position).name);
        holder.tv_deadline.setText("有效期:" + list.get(position).validityBeginDate + "至" + list.get(position).validityEndDate);
        holder.money.setText(list.get(position).rewardValue);
        // The listener captures the final position, and each bind replaces the one left on a
        // recycled row, so it always shows the memo of the row currently drawn.
        holder.tv_instructions.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                initDia(list.get(position).memo);
            }
        });
        // The selected mark is set first but is overridden to INVISIBLE below when the coupon does
        // not qualify.
        if (position == couponIndex) {
            holder.iv_check.setVisibility(View.VISIBLE);
        } else {
            holder.iv_check.setVisibility(View.INVISIBLE);
        }
        String minValue = list.get(position).minValue;
        // Compares as doubles. With money "100", a minValue of "200" disables the row, while a
        // minValue of "50" or "100" enables it, since equality qualifies. setClickable(false)
        // stops taps on a disabled row.
        if (Double.valueOf(money) < Double.valueOf(minValue)) {
            holder.ll_total.setBackgroundResource(R.drawable.mycoupon_no);
            holder.iv_check.setVisibility(View.INVISIBLE);
            holder.ll_total.setClickable(false);
        } else {
            holder.ll_total.setBackgroundResource(R.drawable.mycoupon_yes);
            holder.ll_total.setClickable(true);
            // A new listener is set on each bind, replacing any left by the previous row that used
            // this view.
            holder.ll_total.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    String couponId = list.get(position).couponId;
                    String name = list.get(position).name;
                    String rewardValue = list.get(position).rewardValue;
                    // Tapping the selected coupon again clears the selection
                    if (position == couponIndex) {
                        SharedPreferencesUitl.saveIntData(context, "couponIndex", -1);
                        SharedPreferencesUitl.saveStringData(context, "couponId", "0");
                        SharedPreferencesUitl.saveStringData(context, "name", "");
                        SharedPreferencesUitl.saveStringData(context, "rewardValue", "");

                    } else {

                        // The field is updated before saving so the stored index matches the
                        // selection.
                        couponIndex = position;
                        SharedPreferencesUitl.saveIntData(context, "couponIndex", couponIndex);
                        SharedPreferencesUitl.saveStringData(context, "couponId", couponId);
                        SharedPreferencesUitl.saveStringData(context, "name", name);
                        SharedPreferencesUitl.saveStringData(context, "rewardValue", rewardValue);

                    }
                    // Both branches close the coupon screen after saving, so the result is
                    // delivered only through the shared-preference keys.
                    CacheActivity.finishSingleActivityByClass(MyhongbaoActivity.class);
                }
            });
        }

        return convertView;
    }

    static class ViewHolder {
        TextView tv_deadline;
        TextView money;
        TextView tv_condition;
        TextView tv_instructions;
        TextView tv_moneyback;
        LinearLayout ll_total;
        ImageView iv_check;

    }

    /**
     * Builds a one-off dialog holding the hongbao_instructions layout with the given memo and a
     * close icon.
     */
    private void initDia(String memo) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.hongbao_instructions, null);
        final Dialog dialog = new AlertDialog.Builder(context).create();
        // show() runs before getWindow().setContentView because the AlertDialog installs its own
        // content when first shown, which would replace a layout set earlier.
        dialog.show();
        dialog.getWindow().setContentView(layout);
        // Touches outside do not dismiss the dialog; the close icon's listener dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        ImageView tv = (ImageView) layout.findViewById(R.id.iv_hongbaosysmcancle);
        TextView tv_memo = (TextView) layout.findViewById(R.id.tv_memo);
        tv_memo.setText(memo);
        tv.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

}
