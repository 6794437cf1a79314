/*
 * Measures every child the pager holds at that moment with an unbounded height and sets its own
 * height to exactly the largest.
 */
package com.brisato.qdao.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager inside a scrolling page whose height is that of its tallest page.
 */
public class WrapContentHeightViewPager1 extends ViewPager {

    public WrapContentHeightViewPager1(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // Example: pages of 300 and 520 px make the pager 520 px; with no children, or all of them
        // 0 tall, the parent's spec is kept.
        if (height > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
