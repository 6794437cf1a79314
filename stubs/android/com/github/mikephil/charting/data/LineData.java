// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.LineData (not the library itself):
// the x labels and the lines of a LineChart.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData extends ChartData<LineDataSet> {

    public LineData(List<String> xVals, List<LineDataSet> dataSets) {
        super(xVals, dataSets);
    }
}
