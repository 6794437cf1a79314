// Stand-in for android.support.v7.widget.LinearLayoutManager (not the support library itself):
// lays a RecyclerView's items out one under another, and scrolls one to a given place.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }

    /** Scrolls so that the item at position lies offset pixels below the top of the list. */
    public void scrollToPositionWithOffset(int position, int offset) {
        // With no RecyclerView attached yet, the call is dropped here, whereas the library keeps
        // it for the next layout.
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPositionWithOffset(position, offset);
        }
    }
}
