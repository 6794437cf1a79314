/*
 * Keeps a list of listeners and, after HorizontalScrollView has applied each scroll change, calls
 * them in the order they were added with the new and old offsets. Listeners are never removed, and
 * a listener added twice is called twice.
 */
package com.brisato.qdao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * HorizontalScrollView that passes each change of its scroll position to the listeners added
 * with AddOnScrollChangedListener. The ranking and search lists use it so that the header's
 * columns and every row's columns scroll together.
 */
public class MyHScrollView extends HorizontalScrollView {

    private final List<OnScrollChangedListener> listeners = new ArrayList<OnScrollChangedListener>();

    public MyHScrollView(Context context) {
        super(context);
    }

    public MyHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void AddOnScrollChangedListener(OnScrollChangedListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first, so the view's own scroll state is already current when the listeners
        // read or copy it.
        super.onScrollChanged(l, t, oldl, oldt);
        // Called on every change of position, whether it comes from a drag, a fling or a call to
        // scrollTo.
        for (OnScrollChangedListener listener : listeners) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Told the new and the old scroll position.
     */
    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
