/*
 * Implements ScrollTabHolder with empty methods so that a page doesn't have to. Subclasses send
 * their events out through the scrollTabHolder field instead.
 */
package com.brisato.qdao.fragment;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;

/**
 * A tab page of a sticky-header pager. The page reports its list scrolling to the ScrollTabHolder
 * set by the pager adapter, tagged with its fragment id, and the holder calls adjustScroll on the
 * pages to keep them in line with the header.
 */
public abstract class ScrollTabHolderFragment extends Fragment implements ScrollTabHolder {

    /**
     * Receives this page's scroll events; null until the adapter sets it.
     */
    protected ScrollTabHolder scrollTabHolder;

    /**
     * Set by the page itself, for example from a constant in its constructor; it is 0 until set.
     */
    private int fragmentId;

    /**
     * Must be called before scrolling starts for events to reach the holder; a later call replaces
     * the earlier holder.
     */
    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        this.scrollTabHolder = scrollTabHolder;
    }

    public int getFragmentId() {
        return fragmentId;
    }

    public void setFragmentId(int fragmentId) {
        this.fragmentId = fragmentId;
    }

    /**
     * A page only sends header scrolls; it does not receive them.
     */
    @Override
    public void onHeaderScroll(boolean isAnimTop, int currentHeaderHeight, int currentswipeRefreshLayoutHeight) {
    }

    /**
     * A page only sends list scrolls; it does not receive them.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
    }
}
