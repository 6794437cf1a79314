/*
 * onScrollChanged passes every change of scroll position to the single listener set through
 * setScrollListener, after the ScrollView has handled it. Without a listener the view scrolls like
 * a plain ScrollView.
 */
package com.brisato.qdao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view of the detail screens (fund, subscription fund, group). It holds the
 * SVRootLinearLayout and reports every scroll to a ScrollListener, which the screens use to
 * show their sticky head and bottom bars past a certain offset.
 */
public class DetailScrollView extends ScrollView {

    /**
     * Holds one listener only: a later setScrollListener replaces the earlier one, and null stops
     * the reports.
     */
    private ScrollListener scrollListener;

    public DetailScrollView(Context context) {
        super(context);
    }

    public DetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, so the view's own scroll handling is finished before the
        // listener reacts.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // t is the new vertical offset in pixels and oldt the previous one, so t greater than
            // oldt means the content moved up.
            scrollListener.scrollOritention(l, t, oldl, oldt);
        }
    }

    /**
     * Told the new and the old scroll position.
     */
    public interface ScrollListener {
        void scrollOritention(int l, int t, int oldl, int oldt);
    }
}
