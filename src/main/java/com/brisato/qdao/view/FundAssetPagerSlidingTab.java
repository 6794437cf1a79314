/*
 * Passes both constructors straight to PagerSlidingTab and adds nothing else, so its tabs,
 * colours, tab taps and sliding line all come from the base strip once setViewPager is called.
 */
package com.brisato.qdao.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip of the fund assets screen. FundAssetActivity moves it between a holder in the
 * scrolling page and one pinned at the top as the page scrolls; it looks and works like
 * PagerSlidingTab.
 */
public class FundAssetPagerSlidingTab extends PagerSlidingTab {

    public FundAssetPagerSlidingTab(Context context) {
        super(context);
    }

    public FundAssetPagerSlidingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
