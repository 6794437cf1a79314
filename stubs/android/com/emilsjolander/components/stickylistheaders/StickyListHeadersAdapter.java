// Stand-in for StickyListHeaders' com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter
// (not the library itself): a list adapter whose rows fall into sections, each with a header view.
package com.emilsjolander.components.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

    /** The header view of the section that holds this row. */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /** Rows with the same id share one section and its header. */
    long getHeaderId(int position);
}
