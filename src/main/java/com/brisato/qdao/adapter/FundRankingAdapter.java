/*
 * Backs a ListView whose row count follows the FundRanking list passed in. Each new row is
 * inflated from the layout id given to the constructor, and a ViewHolder kept in the view's tag
 * spares repeated findViewById calls when rows are recycled. An inner listener copies one
 * MyHScrollView's scroll offset onto another view.
 */
package com.brisato.qdao.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.activity.FundRankingActivity;
import com.brisato.qdao.bean.FundRanking;
import com.brisato.qdao.view.MyHScrollView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FundRankingAdapter extends BaseAdapter {
    Context context;
    private List<FundRanking>list;
    private LayoutInflater mInflater;
    private FundRankingActivity fundRankingActivity;
    private Activity mHead;
    /**
     * Layout inflated for every new row; it must contain each id looked up in getView, since a
     * missing one leaves a null holder field that the setText calls would hit.
     */
    private int id_row_layout;
/**
时间记录器
 */
    private int time = 60;
    private Timer timer = new Timer();
    private TimerTask task;


    public FundRankingAdapter(List<FundRanking> list, Context context, int id_row_layout){
        this.context=context;
        this.id_row_layout=id_row_layout;
          mInflater=LayoutInflater.from(context);
        this.list=list;
    }

    @Override
    public int getCount() {
        // The list must be non-null; changes to it appear only after the ListView is told the data
        // changed.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when items are added or removed.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
//优化listview
        ViewHolder holder=null;
        if(convertView==null){
           //布局填充器
            //这里有判断  用一个子条目对象存放convertView  如果为空才会让转化
            convertView = mInflater.inflate(id_row_layout, null);
            holder = new ViewHolder();
            MyHScrollView scrollView1 = (MyHScrollView) convertView
                    .findViewById(R.id.horizontalScrollView1);
            holder.scrollView = scrollView1;
            holder.txt1 = (CheckBox) convertView.findViewById(R.id.textView1);
            holder.tv_riskcoef= (TextView) convertView.findViewById(R.id.tv_riskcoef);
            holder.tv_year=(TextView) convertView.findViewById(R.id.tv_year);
            holder.tv_6month = (TextView) convertView.findViewById(R.id.tv_6month);
            holder.tv_3month=(TextView) convertView.findViewById(R.id.tv_3month);
            holder.tv_month=(TextView) convertView.findViewById(R.id.tv_month);
            holder.tv_tyear = (TextView) convertView.findViewById(R.id.tv_tyear);
            holder.tv_fundsname = (TextView) convertView.findViewById(R.id.tv_fundsname);
            holder.tv_fundcode = (TextView) convertView.findViewById(R.id.tv_fundcode);

            // Storing the holder lets a recycled convertView take the else branch and skip every
            // lookup.
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Cleared on every bind, so a recycled row does not keep an earlier checkbox label.
        holder.txt1.setText("");
        for (int i =-10;i<10;i++ ){
            if (i>0){
                holder.tv_year.setText(i+"%");
                holder.tv_year.setTextColor(Color.RED);
            }
            holder.tv_3month.setText(i+"%");
            holder.tv_3month.setTextColor(Color.GREEN);
        }
        holder.tv_6month.setText(position+"4");
        holder.tv_month.setText("老虎不在家");
        holder.tv_tyear.setText("下地吃老虎");
        holder.tv_fundsname.setText("天王盖地虎");

        return convertView;
    }

    /**
     * Caches one row's child views; one instance lives in the tag of each inflated row.
     */
    static class ViewHolder {
        CheckBox txt1;
        TextView tv_riskcoef;
        TextView tv_year;
        TextView tv_6month;
        TextView tv_3month;
        TextView tv_month;
        TextView tv_tyear;
        TextView tv_fundsname;
        TextView tv_fundcode;
        HorizontalScrollView scrollView;

    };
    /**
     * Registered on a source MyHScrollView so that the target view given to the constructor
     * follows its horizontal and vertical scrolling.
     */
    class OnScrollChangedListenerImp implements
            MyHScrollView.OnScrollChangedListener {
        MyHScrollView mScrollViewArg;

        public OnScrollChangedListenerImp(MyHScrollView scrollViewar) {
            mScrollViewArg = scrollViewar;
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            // Both offsets are copied, and smoothScrollTo animates the move rather than jumping.
            mScrollViewArg.smoothScrollTo(l, t);
        }
    }
}
