// Stand-in for android.support.v7.widget.RecyclerView (not the support library itself, which is
// served only as an AAR with resources of its own). A small working replacement: it makes and
// binds a view holder for every item of its adapter (keeping them until the data changes), lays
// the items out one under another (LinearLayoutManager) or in rows of spanCount
// (GridLayoutManager), each moved in by its item decorations' offsets, and shows those in view as
// its children, placed relative to its own top as it scrolls by touch. Decorations draw under
// (onDraw) and over (onDrawOver) the children. With a wrap_content height it is as tall as its
// items.
package android.support.v7.widget;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Only vertical drag scrolling exists here. The library also lays items out horizontally, animates
 * them, and offers getChildAdapterPosition and findViewHolderForAdapterPosition.
 */
public class RecyclerView extends ViewGroup {

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private final List<ItemDecoration> mDecorations = new ArrayList<ItemDecoration>();
    private final State mState = new State();
    private List<ViewHolder> mHolders = new ArrayList<ViewHolder>();
    private boolean mDataChanged;
    /** Item rectangles (decorations included) in content coordinates, set by onMeasure. */
    private int[] mTops = new int[0];
    private int[] mLefts = new int[0];
    private int[] mHeights = new int[0];
    private Rect[] mInsets = new Rect[0];
    private int mContentHeight;
    private int mScrollOffset;
    private int mPendingScrollPosition = -1;
    private int mPendingScrollOffset;
    private float mLastY;
    private float mDownY;
    private final int mTouchSlop;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mObservable.unregisterObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mObservable.registerObserver(mObserver);
        }
        mHolders = new ArrayList<ViewHolder>();
        mDataChanged = true;
        mScrollOffset = 0;
        requestLayout();
    }

    public void setLayoutManager(LayoutManager layout) {
        mLayout = layout;
        layout.mRecyclerView = this;
        requestLayout();
    }

    public void addItemDecoration(ItemDecoration decor) {
        mDecorations.add(decor);
        requestLayout();
        invalidate();
    }

    /** Makes holders for new positions or changed view types and binds every item again. */
    @SuppressWarnings("unchecked")
    private void bindItems() {
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        List<ViewHolder> holders = new ArrayList<ViewHolder>(count);
        for (int i = 0; i < count; i++) {
            int type = mAdapter.getItemViewType(i);
            ViewHolder holder = i < mHolders.size() ? mHolders.get(i) : null;
            // Holders are reused by position when the view type matches. The library instead
            // recycles them through a pool as they scroll off, and binds a position only when it
            // is about to show; here every position is bound again on each change.
            if (holder == null || holder.mItemViewType != type) {
                holder = mAdapter.onCreateViewHolder(this, type);
                holder.mItemViewType = type;
            }
            holder.mPosition = i;
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (!(lp instanceof LayoutParams)) {
                holder.itemView.setLayoutParams(lp == null ? generateDefaultLayoutParams() : generateLayoutParams(lp));
            }
            ((LayoutParams) holder.itemView.getLayoutParams()).mViewHolder = holder;
            mAdapter.onBindViewHolder(holder, i);
            holders.add(holder);
        }
        removeAllViewsInLayout();
        mHolders = holders;
        mDataChanged = false;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mDataChanged) {
            bindItems();
        }
        int width = MeasureSpec.getSize(widthSpec);
        int span = mLayout == null ? 1 : mLayout.spanCount();
        int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / span;
        int n = mHolders.size();
        mTops = new int[n];
        mLefts = new int[n];
        mHeights = new int[n];
        mInsets = new Rect[n];
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < n; i++) {
            View child = mHolders.get(i).itemView;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect insets = new Rect();
            for (ItemDecoration decor : mDecorations) {
                Rect r = new Rect();
                decor.getItemOffsets(r, child, this, mState);
                insets.left += r.left;
                insets.top += r.top;
                insets.right += r.right;
                insets.bottom += r.bottom;
            }
            int childWidth = Math.max(0, cellWidth - insets.left - insets.right - lp.leftMargin - lp.rightMargin);
            int childWidthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(childWidth,
                            lp.width == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            int childHeightSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
            int col = i % span;
            if (col == 0 && i > 0) {
                y += rowHeight;
                rowHeight = 0;
            }
            mInsets[i] = insets;
            mTops[i] = y;
            mLefts[i] = getPaddingLeft() + col * cellWidth;
            mHeights[i] = insets.top + lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin + insets.bottom;
            rowHeight = Math.max(rowHeight, mHeights[i]);
        }
        mContentHeight = y + rowHeight + getPaddingBottom();
        int height = MeasureSpec.getSize(heightSpec);
        if (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED) {
            height = mContentHeight;
        } else if (MeasureSpec.getMode(heightSpec) == MeasureSpec.AT_MOST
                && getLayoutParams() != null && getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            height = Math.min(height, mContentHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mPendingScrollPosition >= 0 && mPendingScrollPosition < mTops.length) {
            mScrollOffset = mTops[mPendingScrollPosition] - getPaddingTop() - mPendingScrollOffset;
            mPendingScrollPosition = -1;
        }
        mScrollOffset = Math.max(0, Math.min(mScrollOffset, mContentHeight - getHeight()));
        placeChildren();
    }

    /** Shows as children the items in view, placed relative to the top of this view. */
    private void placeChildren() {
        removeAllViewsInLayout();
        for (int i = 0; i < mHolders.size(); i++) {
            int top = mTops[i] - mScrollOffset;
            if (top + mHeights[i] <= 0 || top >= getHeight()) {
                continue;
            }
            View child = mHolders.get(i).itemView;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            addViewInLayout(child, -1, lp, true);
            int left = mLefts[i] + mInsets[i].left + lp.leftMargin;
            int childTop = top + mInsets[i].top + lp.topMargin;
            child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
    }

    /** Puts the item at this position offset pixels below the top (called by LinearLayoutManager). */
    void scrollToPositionWithOffset(int position, int offset) {
        mPendingScrollPosition = position;
        mPendingScrollOffset = offset;
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = mLastY = e.getY();
            return false;
        }
        return e.getAction() == MotionEvent.ACTION_MOVE && Math.abs(e.getY() - mDownY) > mTouchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = e.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int offset = Math.max(0, Math.min(mScrollOffset + (int) (mLastY - e.getY()), mContentHeight - getHeight()));
                mLastY = e.getY();
                if (offset != mScrollOffset) {
                    mScrollOffset = offset;
                    placeChildren();
                    invalidate();
                }
                return true;
            default:
                // ACTION_UP ends the drag here with no fling, unlike the library, which keeps
                // scrolling with the release velocity.
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decor : mDecorations) {
            decor.onDraw(c, this, mState);
        }
    }

    @Override
    protected void dispatchDraw(Canvas c) {
        super.dispatchDraw(c);
        for (ItemDecoration decor : mDecorations) {
            decor.onDrawOver(c, this, mState);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    /** Makes and binds the item views; it tells its RecyclerView when its data changed. */
    public abstract static class Adapter<VH extends ViewHolder> {
        final DataSetObservable mObservable = new DataSetObservable();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /**
         * Only the whole-set notice exists here; the library's adapter also has notifyItemChanged,
         * notifyItemInserted, notifyItemRemoved and their range forms.
         */
        public final void notifyDataSetChanged() {
            mObservable.notifyChanged();
        }
    }

    /** One item's view. */
    public abstract static class ViewHolder {
        /**
         * Only itemView is public here; the library's holder also offers getAdapterPosition,
         * getLayoutPosition and getItemViewType.
         */
        public final View itemView;
        int mPosition = -1;
        int mItemViewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /** Places the items: one column here; GridLayoutManager has more. */
    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;

        int spanCount() {
            return 1;
        }
    }

    /** Offsets items and draws under or over them. */
    public abstract static class ItemDecoration {

        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    /** The state handed to decorations; the stand-in keeps none. */
    public static class State {
    }

    /** The layout params of an item view, which know the item's position. */
    public static class LayoutParams extends MarginLayoutParams {
        ViewHolder mViewHolder;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public int getViewLayoutPosition() {
            return mViewHolder.mPosition;
        }
    }
}
