// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.Entry (not the library itself):
// one value of a chart at an x index, as the app's chart screens build them.
package com.github.mikephil.charting.data;

public class Entry {
    private float mVal;
    private int mXIndex;

    public Entry(float val, int xIndex) {
        mVal = val;
        mXIndex = xIndex;
    }

    public float getVal() {
        return mVal;
    }

    public int getXIndex() {
        return mXIndex;
    }
}
