/*
 * Works in three passes per frame: getItemOffsets opens a gap above each section's first row,
 * onDraw paints the title into each gap on screen, and onDrawOver paints the pinned title over the
 * list for the topmost row. Rows are matched to mDatas by layout position minus mHeaderViewCount.
 * mDatas is read live, so it must stay in step with the adapter.
 */
package com.brisato.qdao.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import java.util.List;

/**
 * Section titles for the city picker's RecyclerView. The first row of each tag gets a title bar
 * with the tag above it, and the title of the section at the top stays pinned there, pushed up
 * by the next section's title as it arrives.
 */
public class SuspensionDecoration extends RecyclerView.ItemDecoration {

    /**
     * Read on every layout and draw; setmDatas swaps it for another list.
     */
    private List<? extends ISuspensionInterface> mDatas;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused by drawTitle to measure text without allocating during drawing.
     */
    private final Rect mBounds = new Rect();
    private int mTitleHeight;
    private int mColorTitleBg;
    private int mColorTitleFont;
    /**
     * Adapter rows that come before the first row of mDatas.
     */
    private int mHeaderViewCount;
    private final int mTitlePaddingLeft;

    public SuspensionDecoration(Context context, List<? extends ISuspensionInterface> datas) {
        mDatas = datas;
        float density = context.getResources().getDisplayMetrics().density;
        // Dp sizes are converted once: at density 3 the title is 90 px high and the text starts 48
        // px in.
        mTitleHeight = (int) (30 * density);
        mTitlePaddingLeft = (int) (16 * density);
        mColorTitleBg = Color.parseColor("#e9e9f1");
        mColorTitleFont = Color.parseColor("#878798");
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                context.getResources().getDisplayMetrics()));
    }

    public SuspensionDecoration setmTitleHeight(int titleHeight) {
        mTitleHeight = titleHeight;
        return this;
    }

    public SuspensionDecoration setColorTitleBg(int colorTitleBg) {
        mColorTitleBg = colorTitleBg;
        return this;
    }

    public SuspensionDecoration setColorTitleFont(int colorTitleFont) {
        mColorTitleFont = colorTitleFont;
        return this;
    }

    /**
     * Takes pixels, unlike the 15 sp default set in the constructor.
     */
    public SuspensionDecoration setTitleFontSize(int titleFontSize) {
        mPaint.setTextSize(titleFontSize);
        return this;
    }

    public SuspensionDecoration setHeaderViewCount(int headerViewCount) {
        mHeaderViewCount = headerViewCount;
        return this;
    }

    public SuspensionDecoration setmDatas(List<? extends ISuspensionInterface> datas) {
        mDatas = datas;
        return this;
    }

    /**
     * The index in mDatas of the row the child shows, or -1 if the row has no data (a header).
     */
    private int dataIndex(View child) {
        int position = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition()
                - mHeaderViewCount;
        if (mDatas == null || position < 0 || position >= mDatas.size()) {
            return -1;
        }
        return position;
    }

    /**
     * True when the row at the data index starts a section and so gets a title bar.
     */
    private boolean startsSection(int index) {
        if (index < 0) {
            return false;
        }
        ISuspensionInterface item = mDatas.get(index);
        if (!item.isShowSuspension() || item.getSuspensionTag() == null) {
            return false;
        }
        // A row whose previous row has a different tag, or a null tag, starts a section.
        return index == 0 || !item.getSuspensionTag().equals(mDatas.get(index - 1).getSuspensionTag());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (startsSection(dataIndex(view))) {
            // The gap sits above the row, and its height matches what onDraw paints.
            outRect.set(0, mTitleHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int index = dataIndex(child);
            if (startsSection(index)) {
                // child.getTop excludes the decoration offset, so the title fills exactly the gap
                // above the row.
                drawTitle(c, left, child.getTop() - mTitleHeight, right, child.getTop(),
                        mDatas.get(index).getSuspensionTag());
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        // Child 0 is the topmost row on screen, and its section title is the one pinned.
        View child = parent.getChildAt(0);
        int index = dataIndex(child);
        // A header row at the top, or a row that shows no suspension, gets no pinned title.
        if (index < 0 || !mDatas.get(index).isShowSuspension()) {
            return;
        }
        String tag = mDatas.get(index).getSuspensionTag();
        if (tag == null) {
            return;
        }
        int top = parent.getPaddingTop();
        boolean pushed = false;
        // The next section's title pushes this one up once the section's last row scrolls under it.
        if (index + 1 < mDatas.size() && !tag.equals(mDatas.get(index + 1).getSuspensionTag())
                && child.getBottom() < top + mTitleHeight) {
            pushed = true;
            c.save();
            // The shift is negative: with top 0, a 90 px title and the row's bottom at 60, the
            // title moves up 30 px so that its bottom meets the next section's title.
            c.translate(0, child.getBottom() - (top + mTitleHeight));
        }
        drawTitle(c, parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                top + mTitleHeight, tag);
        if (pushed) {
            // Restores only when the canvas was saved, so save and restore stay balanced.
            c.restore();
        }
    }

    private void drawTitle(Canvas c, int left, int top, int right, int bottom, String tag) {
        mPaint.setColor(mColorTitleBg);
        c.drawRect(left, top, right, bottom, mPaint);
        mPaint.setColor(mColorTitleFont);
        mPaint.getTextBounds(tag, 0, tag.length(), mBounds);
        // The baseline is the middle plus half the text height: for top 0, bottom 90 and text 30
        // px high, the text is drawn at y 60.
        c.drawText(tag, left + mTitlePaddingLeft, top + (bottom - top) / 2 + mBounds.height() / 2, mPaint);
    }
}
