/*
 * Lists a money-fund's history, one row per HuoBiNetValueBean: a shortened end date, the seven-day
 * annualized yield as a percentage, and the income per ten thousand units. The two numbers are
 * stored as strings; the text "null" shows as "--", other values are parsed, formatted to four
 * decimals and coloured by whether the raw string starts with "-". setList swaps in a new list,
 * and the rows change once the list view re-queries the adapter.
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
import com.brisato.qdao.bean.HuoBiNetValueBean;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class HuoBiNetValueItemAdapter extends BaseAdapter implements ListAdapter {
    /**
     * Source for getCount and getView; replaced wholesale by setList.
     */
    private ArrayList<HuoBiNetValueBean> list;
    private Context context;
    private ArrayList<HuoBiNetValueBean> mListBeans;

    public HuoBiNetValueItemAdapter(Context context, ArrayList<HuoBiNetValueBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Only swaps references; it does not notify the list view, so the caller must call
     * notifyDataSetChanged() for the rows to redraw.
     */
    public void setList(ArrayList<HuoBiNetValueBean> listBeans) {
        this.mListBeans = listBeans;
        this.list = listBeans;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated and their three TextViews cached in a ViewHolder tag; recycled
        // rows reuse it.
        if (view == null) {
            view = View.inflate(context, R.layout.item_listview_huobinetvalue, null);
            holder = new ViewHolder();
            holder.endDate = (TextView) view.findViewById(R.id.endDate);
            holder.unitNet = (TextView) view.findViewById(R.id.unitNet);
            holder.accumulatedUnitNet = (TextView) view.findViewById(R.id.accumulatedUnitNet);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();

        }
        if (list.get(position) != null) {
            String endDate=list.get(position).endDate;
            // Takes characters 2 to 9, so an endDate in the form yyyy-MM-dd... becomes yy-MM-dd;
            // the string needs at least ten characters.
            String date = endDate.substring(2, 10);//时间
            holder.endDate.setText(date);
        }

        DecimalFormat df = new DecimalFormat("#0.0000", new DecimalFormatSymbols(Locale.US));
        String annualizedYield7day = list.get(position).annualizedYield7day;
        // The literal text "null" marks a missing yield, which shows as "--".
        if (!annualizedYield7day.equals("null")) {
            Double aDouble = Double.parseDouble(annualizedYield7day);
            DecimalFormat df2 = new DecimalFormat("#0.0000", new DecimalFormatSymbols(Locale.US));
            // The stored yield is a fraction: "0.0235" times 100 formats as "2.3500", shown as
            // "2.3500%". Locale.US keeps the dot as decimal separator.
            String aDouble1 = df2.format(aDouble * 100);
            // The sign is read from the raw string's first character, not from the parsed number,
            // so "-0.0012" takes the negative colour.
            if (annualizedYield7day.substring(0, 1).equals("-")) {
                holder.unitNet.setText(aDouble1 + "%");//七日年化收益
                holder.unitNet.setTextColor(Color.parseColor("#199c28"));
            } else {
                holder.unitNet.setText(aDouble1 + "%");
                holder.unitNet.setTextColor(Color.parseColor("#fe4546"));
            }
        } else {
            holder.unitNet.setText("--");
            holder.unitNet.setTextColor(Color.parseColor("#fe4546"));
        }
        // Income per ten thousand units is shown unscaled, e.g. "0.5" becomes "0.5000"; "null"
        // again shows "--".
        String tenThousandIncome = list.get(position).tenThousandIncome;
        if (!tenThousandIncome.equals("null")) {
            Double aDouble = Double.parseDouble(tenThousandIncome);
            DecimalFormat df1 = new DecimalFormat("#0.0000", new DecimalFormatSymbols(Locale.US));
            String aDouble2 = df1.format(aDouble);
            if (tenThousandIncome.substring(0, 1).equals("-")) {
                holder.accumulatedUnitNet.setText(aDouble2);//万份收益
                holder.accumulatedUnitNet.setTextColor(Color.parseColor("#199c28"));
            } else {
                holder.accumulatedUnitNet.setText(aDouble2);//万份收益
                holder.accumulatedUnitNet.setTextColor(Color.parseColor("#fe4546"));
            }
        } else {
            holder.accumulatedUnitNet.setText("--");
            holder.accumulatedUnitNet.setTextColor(Color.parseColor("#fe4546"));
        }


        return view;
    }

    class ViewHolder {
        TextView endDate, unitNet, accumulatedUnitNet;
    }
}
