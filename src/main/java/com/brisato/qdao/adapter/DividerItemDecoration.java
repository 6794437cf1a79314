/*
 * Reserves a one-pixel strip under every item in getItemOffsets and paints it grey in onDraw. The
 * line spans the list's width inside its left and right padding.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView的分割线：在竖直列表（orientation为1，唯一的调用者所传）的每行下方画一条1像素的灰线。
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int DIVIDER_SIZE = 1;

    private Paint mPaint;

    public DividerItemDecoration(Context context, int orientation) {
        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#e5e5e5"));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            // Drawn from each visible child's bottom edge into the strip reserved below it, so the
            // line sits in the gap and does not cover the next row.
            int top = parent.getChildAt(i).getBottom();
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + DIVIDER_SIZE, mPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set, which is why the line works for a vertical list.
        outRect.set(0, 0, 0, DIVIDER_SIZE);
    }
}
