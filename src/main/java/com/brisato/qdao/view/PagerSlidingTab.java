/*
 * Builds one equal-width TextView per adapter page inside a horizontal LinearLayout, and draws the
 * underline and the indicator itself in onDraw. The inner PageListener feeds pager scroll
 * positions into currentPosition and currentPositionOffset for the indicator, and into
 * selectedPosition for the text colours; tab clicks go the other way, through
 * pager.setCurrentItem. Colours and text size are read when tabs are styled and on every draw, so
 * subclasses set them in their constructor, before setViewPager is called.
 */
package com.brisato.qdao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip over a ViewPager: one tab per page, titled by the adapter's getPageTitle, sharing
 * the width equally. A line under the tabs follows the pager while it scrolls, the current tab's
 * title is coloured, and tapping a tab turns to its page. setViewPager makes the strip the
 * pager's OnPageChangeListener; calling it again (new adapter) rebuilds the tabs.
 */
public class PagerSlidingTab extends HorizontalScrollView {

    /** Colours and sizes; the variants of this strip set their own. */
    protected int selectedTextColor = Color.parseColor("#FF8502");
    protected int textColor = Color.parseColor("#333333");
    protected int indicatorColor = Color.parseColor("#FF8502");
    protected int underlineColor = Color.parseColor("#E5E5E5");
    protected float textSizeSp = 14;
    /**
     * Pixel heights set from dp in the constructor; the indicator is drawn over the bottom part of
     * the underline.
     */
    protected int indicatorHeight;
    protected int underlineHeight;

    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    /**
     * The page at the left edge during a scroll, and how far (0 to 1) the pager has moved toward
     * the next page; these two drive only the indicator.
     */
    private int currentPosition;
    private float currentPositionOffset;
    /**
     * The page whose title is coloured; it can differ from currentPosition in the middle of a
     * swipe.
     */
    private int selectedPosition;

    public PagerSlidingTab(Context context) {
        this(context, null);
    }

    public PagerSlidingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        // fillViewport stretches the container to the strip's width, so the weight-1 tabs share
        // that width.
        setFillViewport(true);
        // HorizontalScrollView is a ViewGroup, which skips onDraw unless this flag is cleared, and
        // the lines are drawn in onDraw.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        // dp truncates: at density 1.5, 2dp is 3px and 1dp is 1px.
        indicatorHeight = dp(2);
        underlineHeight = dp(1);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Replaces any listener the pager had through setOnPageChangeListener.
        pager.setOnPageChangeListener(new PageListener());
        // Old tabs are dropped, so a second call for a new adapter does not add to them; the pager
        // must already have its adapter.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        // The indicator and the coloured title start at the pager's current page, with no offset.
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0;
        selectedPosition = currentPosition;
        updateTabStyles();
        invalidate();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is final and captured per tab, so each tab turns to its own page.
                pager.setCurrentItem(position);
            }
        });
        // Zero width with weight 1 splits the width equally: four tabs in a 1440px strip are 360px
        // each.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // Text size and colours are applied only here, that is, in setViewPager and on each
            // page selection.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
        }
    }

    private void scrollToChild(int position, int offset) {
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        // Scrolls so that the tab's left edge plus the offset is at the strip's left.
        // HorizontalScrollView clamps the value to its scroll range, so while the tabs just fill
        // the strip it stays at 0.
        scrollTo(tabsContainer.getChildAt(position).getLeft() + offset, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn without tabs or in the layout editor.
        if (isInEditMode() || tabsContainer.getChildCount() == 0) {
            return;
        }
        int height = getHeight();
        paint.setColor(underlineColor);
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);

        // the line sits under the current tab and slides toward the next one with the pager
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        // The last tab has no next tab, so the indicator stays under it.
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // A linear blend of the current and next tab edges: with tabs at 0-360 and 360-720 and
            // an offset of 0.25, the indicator runs from 90 to 450.
            left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
    }

    protected int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page at the left edge, so while swiping back from page 2 it is
            // already 1, with the offset falling from 1 to 0.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            // If the pager has more pages than there are tabs, the scroll is skipped but the
            // indicator state is still updated.
            if (position < tabsContainer.getChildCount()) {
                scrollToChild(position,
                        (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // Can come before scrolling stops; only the text colours change here.
            selectedPosition = position;
            updateTabStyles();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // At rest, snaps the indicator to the current page with zero offset so it sits
                // exactly under that tab.
                currentPosition = pager.getCurrentItem();
                currentPositionOffset = 0;
                invalidate();
            }
        }
    }
}
