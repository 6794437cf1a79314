// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.LineChart (not the library
// itself): keeps its line data, axes and settings; draws each line as a plain polyline with the
// left axis's limit lines, and on touch highlights the nearest x index and shows the marker there.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

public class LineChart extends Chart<LineData> {
    private XAxis mXAxis = new XAxis();
    private YAxis mAxisLeft = new YAxis();
    private YAxis mAxisRight = new YAxis();
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom;
    private boolean mDrawBorders;
    private boolean mDrawGridBackground = true;
    private int mGridBackgroundColor = 0xFFF0F0F0;
    private Highlight mHighlight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /**
     * Kept but never read, so dragging, scaling and pinch zoom do nothing in this stub, unlike
     * MPAndroidChart, which pans and zooms the chart.
     */
    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundColor = color;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null || mData.getXValCount() == 0) {
            return false;
        }
        int count = mData.getXValCount();
        // Any touch event sets the highlight on data set 0 here, where MPAndroidChart picks the
        // data set whose value lies nearest the touch.
        int index = count == 1 ? 0 : Math.round(event.getX() / getWidth() * (count - 1));
        mHighlight = new Highlight(Math.max(0, Math.min(count - 1, index)), 0);
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws no axes, labels, grid lines, borders, circles, fill or value text, and scales by
        // the left axis only, unlike MPAndroidChart, which draws these.
        if (mData == null || mData.getXValCount() == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Value range of every line, the left axis's maximum and its limit lines.
        float min = mAxisLeft.isStartAtZeroEnabled() ? 0f : Float.MAX_VALUE;
        float max = mAxisLeft.isStartAtZeroEnabled() ? 0f : -Float.MAX_VALUE;
        for (LineDataSet set : mData.getDataSets()) {
            for (Entry e : set.getYVals()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        for (LimitLine l : mAxisLeft.getLimitLines()) {
            min = Math.min(min, l.getLimit());
            max = Math.max(max, l.getLimit());
        }
        if (!Float.isNaN(mAxisLeft.getAxisMaxValue())) {
            max = mAxisLeft.getAxisMaxValue();
        }
        if (max <= min) {
            max = min + 1f;
        }
        if (mDrawGridBackground) {
            canvas.drawColor(mGridBackgroundColor);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        for (LimitLine l : mAxisLeft.getLimitLines()) {
            mPaint.setColor(l.getLineColor());
            mPaint.setStrokeWidth(l.getLineWidth());
            float y = toY(l.getLimit(), min, max);
            canvas.drawLine(0, y, getWidth(), y, mPaint);
        }
        for (LineDataSet set : mData.getDataSets()) {
            mPaint.setColor(set.getColor(0));
            mPaint.setStrokeWidth(set.getLineWidth());
            Entry prev = null;
            for (Entry e : set.getYVals()) {
                if (prev != null) {
                    canvas.drawLine(toX(prev.getXIndex()), toY(prev.getVal(), min, max),
                            toX(e.getXIndex()), toY(e.getVal(), min, max), mPaint);
                }
                prev = e;
            }
        }
        if (mHighlight != null && mMarkerView != null && mHighlight.getDataSetIndex() < mData.getDataSetCount()) {
            Entry e = mData.getDataSetByIndex(mHighlight.getDataSetIndex()).getEntryForXIndex(mHighlight.getXIndex());
            if (e != null) {
                mMarkerView.refreshContent(e, mHighlight);
                mMarkerView.draw(canvas, toX(e.getXIndex()), toY(e.getVal(), min, max));
            }
        }
    }

    private float toX(int xIndex) {
        int count = mData.getXValCount();
        return count == 1 ? getWidth() / 2f : xIndex * (float) getWidth() / (count - 1);
    }

    private float toY(float val, float min, float max) {
        return getHeight() - (val - min) / (max - min) * getHeight();
    }
}
