// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.Chart (not the library itself):
// a plain View that keeps the data and settings the app gives a chart. It is no renderer: the
// line and pie charts below draw only a simple outline of their data and the marker.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected T mData;
    protected String mDescription = "";
    protected String mNoDataTextDescription;
    protected boolean mTouchEnabled = true;
    protected Legend mLegend = new Legend();
    protected MarkerView mMarkerView;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void setDescription(String desc) {
        mDescription = desc;
    }

    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    public void setTouchEnabled(boolean enabled) {
        // The flag is only stored and nothing reads it, so the stub still takes touches when it is
        // false; the library's chart stops answering touches.
        mTouchEnabled = enabled;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setMarkerView(MarkerView v) {
        // The marker is kept and drawn by the line and pie charts below; in the library it appears
        // only when a value is highlighted.
        mMarkerView = v;
    }

    /** No animation here: the chart is simply redrawn. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    /** No animation here: the chart is simply redrawn. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }
}
