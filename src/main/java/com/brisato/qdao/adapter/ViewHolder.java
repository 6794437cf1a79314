/*
 * Wraps one RecyclerView row and memoizes child lookups in a SparseArray keyed by view id, so
 * findViewById walks the row's tree at most once for each id it finds. setText returns the holder,
 * so a bind method can fill several fields in one chained statement.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * RecyclerView的通用ViewHolder：包着一行的根视图，按id查找并缓存其中的子视图。
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> mViews = new SparseArray<View>();
    private View mConvertView;

    public ViewHolder(View itemView) {
        super(itemView);
        mConvertView = itemView;
    }

    /**
     * 用layoutId生成一行并包成ViewHolder。
     */
    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        // With attachToRoot false, the parent supplies layout params of its own type, but
        // RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(itemView);
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        // An id that is not in the row caches null, which reads as a miss, so it is searched for
        // again on the next call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public ViewHolder setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }
}
