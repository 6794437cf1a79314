/*
 * Base for single-layout RecyclerView adapters. Every row is created from mLayoutId through
 * ViewHolder.createViewHolder and bound by the subclass's convert with the item at its position.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView的通用单布局适配器：每行用同一个布局，子类在convert里把一条数据填进ViewHolder。
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDatas;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    public abstract void convert(ViewHolder holder, T t);

    /**
     * 换上新数据；调用者随后自行通知刷新。
     */
    public void setDatas(List<T> datas) {
        // Only swaps the reference; the rows do not change until the caller notifies the adapter.
        mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolder.createViewHolder(mContext, parent, mLayoutId);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Relies on getItemCount having reported a size that fits the current mDatas.
        convert(holder, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before the data arrives.
        return mDatas == null ? 0 : mDatas.size();
    }
}
