/*
 * Both constructors go straight to PagerSlidingTab and nothing is overridden, so the default
 * colours, tabs and indicator apply unchanged.
 */
package com.brisato.qdao.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip type of the peas (钱豆) screen; it looks and works like PagerSlidingTab.
 */
public class MyPeasPagerSlidingTab extends PagerSlidingTab {

    public MyPeasPagerSlidingTab(Context context) {
        super(context);
    }

    public MyPeasPagerSlidingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
