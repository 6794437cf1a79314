/*
 * Both click entry points share one passes() gate and one last-click time, so a view click and a
 * row click within the interval also block each other.
 */
package com.brisato.qdao.view;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

/**
 * Click listener for views and list rows that drops a second click coming within
 * MIN_CLICK_DELAY_TIME of the one before. A click that passes is handed to
 * onNoDoubleClick(view, position); a plain view click gives position -1.
 * Screens either override onClick themselves or override onNoDoubleClick.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    /** Starts one interval back, so the very first click always passes. */
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        if (passes()) {
            onNoDoubleClick(v, AdapterView.INVALID_POSITION);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (passes()) {
            onNoDoubleClick(view, position);
        }
    }

    /**
     * Called for a click that is not a repeat.
     */
    public void onNoDoubleClick(View view, int position) {
    }

    private boolean passes() {
        // uptimeMillis does not change when the wall clock is set.
        long now = SystemClock.uptimeMillis();
        // A dropped click does not move the stored time. Clicks at 5000, 5600 and 6000 ms give
        // pass, drop, pass, because 6000 - 5000 is exactly the interval.
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
