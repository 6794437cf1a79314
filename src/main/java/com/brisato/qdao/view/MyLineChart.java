/*
 * Keeps its own copy of the drag flag it passes on to LineChart. After the chart has handled each
 * touch, it uses that flag to tell the parent whether it may intercept: on every move the parent
 * is barred while dragging is enabled and freed while it is not.
 */
package com.brisato.qdao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.LineChart;

/**
 * The app's line chart (net values, yields, group returns). The chart screens sit in pagers and
 * scroll views; while dragging is on (the screens turn it on for a finger held still a moment
 * before moving) the chart keeps those parents from taking the move, so the marker follows the
 * finger along the line.
 */
public class MyLineChart extends LineChart {

    private boolean dragEnabled = true;

    public MyLineChart(Context context) {
        super(context);
    }

    public MyLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setDragEnabled(boolean enabled) {
        // Stored here as well as in the chart so that dispatchTouchEvent can read it.
        dragEnabled = enabled;
        super.setDragEnabled(enabled);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = super.dispatchTouchEvent(event);
        // Only moves are checked. The request is renewed on each move, so turning dragging off in
        // the middle of a gesture lets the parent take over from the next move.
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(dragEnabled);
        }
        return handled;
    }
}
