/*
 * Both constructors go straight to ViewPager and nothing is overridden, so the offscreen page
 * limit and the paging are ViewPager's defaults.
 */
package com.brisato.qdao.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager type of the second fund assets screen (FundAssetActivity3 declares one and does not
 * use it). It pages as ViewPager does, which keeps one page on each side ready.
 */
public class NoPreloadViewPager extends ViewPager {

    public NoPreloadViewPager(Context context) {
        super(context);
    }

    public NoPreloadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
