/*
 * Updates one TextView each time the chart highlights an entry. The entry's x index picks the date
 * from xValues, the highlight's data set index picks the line's label, and the value is printed
 * with two decimals and a percent sign.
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
 * Marker over the touched point of a fund group's chart, whose data set 0 is the benchmark
 * index and data set 1 the group: the date, which line it is, and the return in percent.
 * The layout given must hold the TextView tvContent; the date goes on the first line.
 */
public class MyMarkerGroupView extends MarkerView {

    private final List<String> xValues;
    private final TextView content;
    /**
     * Locale.US keeps a dot as the decimal mark on every device.
     */
    private final DecimalFormat format = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

    public MyMarkerGroupView(Context context, int layoutResource, List<String> xValues) {
        super(context, layoutResource);
        this.xValues = xValues;
        // Looked up once here, so the layout must contain tvContent for refreshContent to work.
        content = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Any data set index other than 0 is labelled as the group.
        String line = highlight.getDataSetIndex() == 0 ? "基准" : "组合";
        // The value is printed as given, not scaled: 3.456 shows as "组合 3.46%" under the date.
        // xValues needs an entry for every x index the chart can highlight.
        content.setText(xValues.get(e.getXIndex()) + "\n" + line + " " + format.format(e.getVal()) + "%");
    }
}
