/*
 * Adds up the measured heights of all adapter rows plus the dividers between them, without laying
 * the list out.
 */
package com.brisato.qdao.view;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Size helpers for lists shown inside scrolling pages.
 */
public class ViewUtil {

    /**
     * The height a list needs to show all its rows and the dividers between them (0 without an
     * adapter). The caller sizes the list's holder with it.
     */
    public static int setListViewHeightBasedOnChildren1(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // Both specs 0 mean UNSPECIFIED, so each row reports the height it wants with no width
            // limit.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        // Example: 3 rows of 100 px and a 2 px divider give 300 + 2 × 2 = 304; an empty adapter
        // gives 0.
        return totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
    }
}
