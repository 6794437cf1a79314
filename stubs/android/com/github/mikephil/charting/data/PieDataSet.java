// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.PieDataSet (not the library
// itself): the slices of a PieChart with the settings the app sets.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {
    private float mSliceSpace;
    private float mSelectionShift;

    public PieDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    /**
     * Kept but never read, so slices touch and never shift out.
     */
    public void setSliceSpace(float space) {
        mSliceSpace = space;
    }

    public void setSelectionShift(float shift) {
        mSelectionShift = shift;
    }
}
