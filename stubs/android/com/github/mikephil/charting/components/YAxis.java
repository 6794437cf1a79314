// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.YAxis (not the library
// itself): a value axis with its range settings and the formatter of its labels.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends AxisBase {
    private boolean mStartAtZero = true;
    private float mAxisMaxValue = Float.NaN;
    private YAxisValueFormatter mValueFormatter;

    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
    }

    public boolean isStartAtZeroEnabled() {
        return mStartAtZero;
    }

    public void setAxisMaxValue(float max) {
        mAxisMaxValue = max;
    }

    public float getAxisMaxValue() {
        return mAxisMaxValue;
    }

    public void setValueFormatter(YAxisValueFormatter f) {
        mValueFormatter = f;
    }
}
