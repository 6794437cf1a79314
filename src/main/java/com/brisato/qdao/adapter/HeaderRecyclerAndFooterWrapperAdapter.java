/*
 * Wraps another RecyclerView.Adapter and shifts its rows down by the number of headers. Headers
 * live in two parallel lists, indexed by header position. Each callback checks whether a position
 * falls in the header range and otherwise forwards to the inner adapter with the header count
 * subtracted.
 */
package com.brisato.qdao.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 给RecyclerView的适配器加上若干头部行：头部按位置排在内层数据之前，每个头部有自己的布局和
 * 数据，由子类在onBindHeaderHolder里填充；其余位置交给内层适配器。头部的viewType就是它的布局id。
 */
public abstract class HeaderRecyclerAndFooterWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Sees only shifted positions, so its own rows start at zero right after the headers.
     */
    private RecyclerView.Adapter mInnerAdapter;
    /** 头部的布局id与数据，下标即头部位置 */
    private List<Integer> mHeaderLayouts = new ArrayList<Integer>();
    private List<Object> mHeaderDatas = new ArrayList<Object>();

    public HeaderRecyclerAndFooterWrapperAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
    }

    /**
     * The subclass fills a header holder here. headerPos is the header index, and o is the data
     * given to setHeaderView.
     */
    protected abstract void onBindHeaderHolder(ViewHolder holder, int headerPos, int layoutId, Object o);

    /**
     * 在pos处放（或替换）一个头部。
     */
    public void setHeaderView(int pos, int layoutId, Object data) {
        // A pos past the end appends instead of inserting, so with one header, pos 5 lands at
        // index 1. Nothing is notified, so call notifyDataSetChanged afterwards.
        if (pos < mHeaderLayouts.size()) {
            mHeaderLayouts.set(pos, layoutId);
            mHeaderDatas.set(pos, data);
        } else {
            mHeaderLayouts.add(layoutId);
            mHeaderDatas.add(data);
        }
    }

    public int getHeaderViewCount() {
        return mHeaderLayouts.size();
    }

    private boolean isHeader(int position) {
        return position < getHeaderViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return mHeaderLayouts.get(position);
        }
        // Example: with two headers, position 5 asks the inner adapter about its row 3.
        return mInnerAdapter.getItemViewType(position - getHeaderViewCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inner view types must differ from every header layout id, because any matching type is
        // built as a header holder through ViewHolder.createViewHolder.
        if (mHeaderLayouts.contains(viewType)) {
            return ViewHolder.createViewHolder(parent.getContext(), parent, viewType);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeader(position)) {
            onBindHeaderHolder((ViewHolder) holder, position, mHeaderLayouts.get(position), mHeaderDatas.get(position));
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position - getHeaderViewCount());
    }

    @Override
    public int getItemCount() {
        return getHeaderViewCount() + mInnerAdapter.getItemCount();
    }
}
