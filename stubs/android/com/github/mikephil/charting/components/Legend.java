// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Legend (not the library
// itself): the settings of a chart's legend. The stand-in charts keep them but draw no legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    /**
     * Fewer forms than MPAndroidChart, which also has CIRCLE.
     */
    public enum LegendForm {
        SQUARE, LINE
    }

    public enum LegendPosition {
        BELOW_CHART_LEFT, BELOW_CHART_CENTER
    }

    private LegendForm mShape = LegendForm.SQUARE;
    private LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;
    private float mFormSize = 8f;
    private float mXEntrySpace = 6f;
    private float mYEntrySpace;

    public void setForm(LegendForm shape) {
        mShape = shape;
    }

    public void setPosition(LegendPosition pos) {
        mPosition = pos;
    }

    public void setFormSize(float size) {
        mFormSize = size;
    }

    public void setXEntrySpace(float space) {
        mXEntrySpace = space;
    }

    public void setYEntrySpace(float space) {
        mYEntrySpace = space;
    }
}
