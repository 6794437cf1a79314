/*
 * Fills one TextView for each highlighted entry. The date is looked up in xValues by the entry's x
 * index, and the value follows on a second line as a percentage; every data set is treated the
 * same.
 */
package com.brisato.qdao.view;

import android.content.Context;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * Marker over the touched point of a fund or wallet chart: the point's date (its x label) and
 * its value in percent. The layout given must hold the TextView tvContent.
 */
public class MyMarkerView extends MarkerView {

    private final List<String> xValues;
    private final TextView content;
    /**
     * Prints two to four decimals with a dot on any device: 1.5 shows as 1.50 and 1.23456 as
     * 1.2346.
     */
    private final DecimalFormat format = new DecimalFormat("0.00##", new DecimalFormatSymbols(Locale.US));

    public MyMarkerView(Context context, int layoutResource, List<String> xValues) {
        super(context, layoutResource);
        this.xValues = xValues;
        content = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // xValues must hold an entry for every x index the chart can highlight, or List.get
        // throws.
        content.setText(xValues.get(e.getXIndex()) + "\n" + format.format(e.getVal()) + "%");
    }
}
