/*
 * After ScrollView applies each scroll change, it calls the scroll listener, if set, with the new
 * top offset, then the bottom listener, if set, with a fresh bottom test. Each listener is a
 * single slot: setting it again replaces the earlier one, and passing null turns it off.
 */
package com.brisato.qdao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll position to an OnScrollListener (used to pin a tab bar once
 * it scrolls past the top) and tells an OnScrollToBottomListener on every scroll whether the
 * bottom of the content is reached (used to load the next page).
 */
public class MyScrollView extends ScrollView {

    private OnScrollListener onScrollListener;
    private OnScrollToBottomListener onScrollToBottomListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
        this.onScrollToBottomListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(t);
        }
        // Without a child there is nothing to measure, so the bottom listener is not called.
        if (onScrollToBottomListener != null && getChildCount() > 0) {
            // Bottom means the visible area reaches the end of the first child: a 2000px child in
            // an 800px view is at the bottom from t = 1200. The test repeats on every scroll, so
            // the listener can be told true several times in a row.
            boolean isBottom = t + getHeight() >= getChildAt(0).getMeasuredHeight();
            onScrollToBottomListener.onScrollBottomListener(isBottom);
        }
    }

    /**
     * Told the new vertical scroll position.
     */
    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    /**
     * Told on each scroll whether the content's bottom is in view.
     */
    public interface OnScrollToBottomListener {
        void onScrollBottomListener(boolean isBottom);
    }
}
