/*
 * Recolours PagerSlidingTab for a coloured bar. The constructor overwrites the base strip's
 * protected colours and text size, and they take effect when setViewPager styles the tabs.
 * Building the tabs and drawing the sliding line stay with the base class.
 */
package com.brisato.qdao.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * The tab strip of the fund tab's title bar (公募基金 / 私募基金): a PagerSlidingTab in white on
 * the coloured bar, with larger titles.
 */
public class FundPagerSlidingTab extends PagerSlidingTab {

    public FundPagerSlidingTab(Context context) {
        // Goes through the two-argument constructor, so the colours are set whichever constructor
        // a caller or layout uses.
        this(context, null);
    }

    public FundPagerSlidingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These run after the base constructor has set its defaults, and nothing is styled until
        // setViewPager calls updateTabStyles, so these values are the ones applied.
        selectedTextColor = Color.WHITE;
        textColor = Color.parseColor("#FFE0C2");
        indicatorColor = Color.WHITE;
        // Transparent hides the full-width line the base strip draws along the bottom; the white
        // indicator is still drawn.
        underlineColor = Color.TRANSPARENT;
        textSizeSp = 16;
    }
}
