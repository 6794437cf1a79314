/*
 * Keeps a map from page position to page root; onMeasure fixes the pager's height to that root's
 * natural height, and onPageScrolled asks for a new measure when a different page rests.
 */
package com.brisato.qdao.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewPager inside a scrolling page whose height is that of its current page. Each page
 * registers its root view with setObjectForPosition; when another page comes to rest the
 * pager measures again.
 */
public class WrapContentHeightViewPager extends ViewPager {

    private final Map<Integer, View> pages = new HashMap<Integer, View>();
    /**
     * Page used by the last measure; -1 so the first resting page counts as new.
     */
    private int measuredPosition = -1;

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObjectForPosition(View view, int position) {
        // A second view for the same position replaces the first.
        pages.put(position, view);
        if (position == getCurrentItem()) {
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredPosition = getCurrentItem();
        View page = pages.get(measuredPosition);
        if (page != null) {
            // UNSPECIFIED height lets the page report its full height, and the pager is then
            // measured EXACTLY at it; without a registered page the parent's spec is used
            // unchanged.
            page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(page.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        // An offset of 0 means a page is at rest; layout is requested only when it isn't the page
        // last measured, not on every scroll frame.
        if (offset == 0 && position != measuredPosition) {
            requestLayout();
        }
    }
}
