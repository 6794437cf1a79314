// Stand-in for android.support.v7.widget.GridLayoutManager (not the support library itself): lays
// a RecyclerView's items out in rows of spanCount equal columns.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    private final int mSpanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        mSpanCount = spanCount;
    }

    /**
     * Every item fills one cell here, while the library's class also honours a SpanSizeLookup for
     * wider items.
     */
    @Override
    int spanCount() {
        return mSpanCount;
    }
}
