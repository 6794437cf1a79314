/*
 * Gates both touch entry points on one flag, so while it is set the pager neither drags nor takes
 * touches from its pages.
 */
package com.brisato.qdao.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that ignores swipes while the static noScroll is set; the home screen sets it when
 * its advert pager holds a single picture.
 */
public class NoScrollViewPager extends ViewPager {

    /**
     * Static, so setting it affects every instance at once, and it stays set until changed.
     */
    public static boolean noScroll = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When noScroll is true, the super call is skipped and false is returned.
        return !noScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noScroll && super.onInterceptTouchEvent(ev);
    }
}
