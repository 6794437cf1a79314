// Stand-in for StickyListHeaders' com.emilsjolander.components.stickylistheaders.StickyListHeadersListView
// (not the library itself), in the form the app uses it: a ListView that, given a
// StickyListHeadersAdapter, shows each section's header above the section's first row and keeps
// the header of the top row drawn at the top of the list; and that tells its OnLoadingMoreLinstener
// when the user stops scrolling with the last row (the footer) in view.
package com.emilsjolander.components.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class StickyListHeadersListView extends ListView {

    /** Told when more rows should be loaded. */
    public interface OnLoadingMoreLinstener {
        void OnLoadingMore();
    }

    private StickyListHeadersAdapter mStickyAdapter;
    private OnLoadingMoreLinstener mLoadingMoreListener;
    private View mStickyHeader;

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && mLoadingMoreListener != null
                        && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
                    mLoadingMoreListener.OnLoadingMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void setLoadingMoreListener(OnLoadingMoreLinstener listener) {
        mLoadingMoreListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof StickyListHeadersAdapter) {
            mStickyAdapter = (StickyListHeadersAdapter) adapter;
            adapter = new SectionAdapter(mStickyAdapter);
        } else {
            mStickyAdapter = null;
        }
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int position = getFirstVisiblePosition() - getHeaderViewsCount();
        if (mStickyAdapter == null || position < 0 || position >= mStickyAdapter.getCount()) {
            return;
        }
        // The top row's section header is drawn fixed at the top edge and simply switches when the
        // next section comes up; in the library the next section's header pushes it up and off.
        mStickyHeader = mStickyAdapter.getHeaderView(position, mStickyHeader, this);
        mStickyHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mStickyHeader.layout(0, 0, getWidth(), mStickyHeader.getMeasuredHeight());
        mStickyHeader.draw(canvas);
    }

    /** Each row of the app's adapter below its section header, shown on a section's first row. */
    private class SectionAdapter extends BaseAdapter {
        private final StickyListHeadersAdapter mDelegate;

        SectionAdapter(StickyListHeadersAdapter delegate) {
            mDelegate = delegate;
            mDelegate.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return mDelegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mDelegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mDelegate.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            return mDelegate.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mDelegate.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            View oldHeader = null;
            View oldItem = null;
            if (row == null) {
                row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.VERTICAL);
            } else {
                oldHeader = row.getChildAt(0);
                oldItem = row.getChildAt(1);
                row.removeAllViews();
            }
            View header = mDelegate.getHeaderView(position, oldHeader, row);
            View item = mDelegate.getView(position, oldItem, row);
            row.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            row.addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            boolean first = position == 0 || mDelegate.getHeaderId(position) != mDelegate.getHeaderId(position - 1);
            header.setVisibility(first ? View.VISIBLE : View.GONE);
            return row;
        }
    }
}
