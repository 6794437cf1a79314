/*
 * Shows one city name per MeiTuanBean through the shared CommonAdapter and forwards taps on an
 * item to the listener passed in. The type parameter T only types that listener.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.view.View;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.MeiTuanBean;

import java.util.List;

public class MeituanAdapter<T> extends CommonAdapter<MeiTuanBean> {
    public Context context;
    public int id;
    private OnItemClickListener onItemClickListener;

    public MeituanAdapter(Context mContext, int mLayoutId, List<MeiTuanBean> mDatas,OnItemClickListener<T> onItemClickListeners) {
        super(mContext, mLayoutId, mDatas);
        this.id = mLayoutId;
        this.context = mContext;
        this.onItemClickListener = onItemClickListeners;
    }

    @Override
    public void convert(ViewHolder holder, MeiTuanBean cityBean) {
        holder.setText(R.id.tvCity, cityBean.getCity());
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The base class binds the row first, then the whole item view gets a click handler that
        // reports only the view and position, passing null for the other two arguments. The
        // listener must be non-null, since it is called without a check.
        super.onBindViewHolder(holder, position);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(null,v,null,position);
            }
        });
    }
}
