/*
 * Two mechanisms move the page: layout params (card top margin, minimum height, icon margins) for
 * the opening, and translationY for closing and pulling, so a slide moves the drawn page without a
 * new layout. The touch code and startAnimation share dragOffset, animating and the ScrollView
 * parent: a drag writes the offset that the release animation starts from.
 */
package com.brisato.qdao.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * The vertical root inside a detail screen's DetailScrollView. Its children are the icon
 * (the first ImageView child) and, last, the content card.
 * <p>
 * Opening: the screen places the card where the tapped row was (setContentInitMarginTop) and,
 * frame by frame, moves it up and stretches it down to the screen bottom (setAllViewOffset);
 * touches are held while that runs (setAnimationStatus).
 * Closing: startAnimation slides the whole page down, telling OnUpdateBgColorListener how far
 * it went (0..1, to fade the dim background), then calls OnCloseListener. Pulling the page down
 * while the scroll view is at its top does the same: far enough closes, too short slides back.
 */
public class SVRootLinearLayout extends LinearLayout {

    /** A pull past this part of the visible height closes the page on release. */
    private static final float CLOSE_RATIO = 0.25f;
    private static final long SLIDE_DURATION = 300;

    /**
     * First ImageView child, or null when there is none; setAllViewOffset then leaves the icon
     * alone.
     */
    private View iconView;
    /**
     * Last child; setContentInitMarginTop and setAllViewOffset use it without a check, so the
     * layout needs at least one child.
     */
    private View contentView;

    private int initBottom;
    private boolean animating;
    /**
     * False until setLayoutImageView(true), so by default the opening frames move only the card.
     */
    private boolean layoutImageView;

    private OnCloseListener onCloseListener;
    private OnUpdateBgColorListener onUpdateBgColorListener;

    /**
     * Distance in pixels a finger must move before a gesture counts as going one way.
     */
    private final int touchSlop;
    private float downY;
    /**
     * Set once the finger passed touchSlop in this gesture; the direction is chosen only once per
     * gesture.
     */
    private boolean decided;
    /**
     * True while this view owns the gesture and moves the page itself.
     */
    private boolean dragging;
    /**
     * Current translation in pixels; the release animation starts from it.
     */
    private int dragOffset;

    public SVRootLinearLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SVRootLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ImageView) {
                iconView = getChildAt(i);
                break;
            }
        }
        if (getChildCount() > 0) {
            contentView = getChildAt(getChildCount() - 1);
        }
    }

    /**
     * Top margin of the card before the opening animation: where the tapped row was.
     */
    public void setContentInitMarginTop(int marginTop) {
        ((MarginLayoutParams) contentView.getLayoutParams()).topMargin = marginTop;
        contentView.requestLayout();
    }

    /**
     * Bottom of the card at its first layout; the stretch of setAllViewOffset adds to it.
     */
    public void setInitBottom(int bottom) {
        initBottom = bottom;
    }

    /**
     * True while the opening animation runs: touches are held until it ends.
     */
    public void setAnimationStatus(boolean animating) {
        this.animating = animating;
    }

    /**
     * Whether setAllViewOffset also moves the icon.
     */
    public void setLayoutImageView(boolean layoutImageView) {
        this.layoutImageView = layoutImageView;
    }

    /**
     * One frame of the opening: the card's top margin, how far its bottom has stretched below
     * the first bottom, and the icon's left and top offsets.
     */
    public void setAllViewOffset(int contentMarginTop, int contentBottomOffset,
                                 int imageLeftOffset, int imageTopOffset) {
        MarginLayoutParams params = (MarginLayoutParams) contentView.getLayoutParams();
        params.topMargin = contentMarginTop;
        // The minimum height makes the card's bottom land at initBottom plus the offset: with
        // initBottom 400, offset 600 and top margin 100 the card is at least 900 tall, so it ends
        // at 100 + 900 = 1000.
        contentView.setMinimumHeight(initBottom + contentBottomOffset - contentMarginTop);
        if (layoutImageView && iconView != null) {
            MarginLayoutParams iconParams = (MarginLayoutParams) iconView.getLayoutParams();
            iconParams.leftMargin = imageLeftOffset;
            iconParams.topMargin = imageTopOffset;
        }
        // One layout request for card and icon together; changing the params alone moves nothing.
        requestLayout();
    }

    /**
     * Height of the page part the user sees: the height of the scroll view around it.
     */
    public int getCenterVisibleViewHeight() {
        // Needs the view to be attached; the parent is the scroll view.
        return ((View) getParent()).getHeight();
    }

    /**
     * Slides the page from offset: back to 0 when restore is true, else down by height and then
     * closes the screen.
     */
    public void startAnimation(final int height, final boolean restore, int offset) {
        // Set before starting so touches are swallowed for the whole slide; cleared in
        // onAnimationEnd.
        animating = true;
        // Example: offset 200, height 1600 and restore false run from 200 to 1600; each step calls
        // moveTo, which reports 200/1600 = 0.125 rising to 1.
        ValueAnimator animator = ValueAnimator.ofInt(offset, restore ? 0 : height);
        animator.setDuration(SLIDE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue(), height);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // onClose follows only a slide down, never a slide back.
                if (!restore && onCloseListener != null) {
                    onCloseListener.onClose();
                }
            }
        });
        animator.start();
    }

    private void moveTo(int offset, int height) {
        dragOffset = offset;
        // translationY moves the drawn page without a new layout, so child positions stay as they
        // are.
        setTranslationY(offset);
        if (onUpdateBgColorListener != null) {
            // The ratio is offset over height, capped at 1; a height of 0 reports 1.
            onUpdateBgColorListener.onUpdate(height > 0 ? Math.min(1f, (float) offset / height) : 1f);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While any animation runs, every event is consumed here and none reaches the children.
        if (animating) {
            return true;
        }
        ViewGroup parent = (ViewGroup) getParent();
        // Recomputed on each event: only a ScrollView parent scrolled to its very top allows a
        // pull.
        boolean atTop = parent instanceof ScrollView && parent.getScrollY() == 0;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen Y, because the view's own coordinates shift as translationY changes
                // during the drag.
                downY = ev.getRawY();
                decided = false;
                dragging = false;
                if (atTop) {
                    // keep the scroll view out until we know which way the finger goes
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - downY;
                // Pulling down at the top makes this view own the gesture; the children get a
                // CANCEL copy so a pressed row or button drops its state before the MOVE events
                // stop reaching them.
                if (!decided && Math.abs(dy) > touchSlop) {
                    decided = true;
                    if (dy > 0 && atTop) {
                        dragging = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    } else {
                        // Any other direction hands control back, so the scroll view can intercept
                        // and scroll as usual.
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                }
                if (dragging) {
                    // Dragging back above the start point clamps to 0, so the page never moves up.
                    moveTo((int) Math.max(0, dy), getCenterVisibleViewHeight());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    int height = getCenterVisibleViewHeight();
                    // Closes when the pull reached a quarter of the visible height: with a height
                    // of 1600 the line is 400, so a release at 300 slides back from 300 to 0 and a
                    // release at 500 slides on to 1600 and closes.
                    startAnimation(height, dragOffset < height * CLOSE_RATIO, dragOffset);
                    // Consumed so the children, already cancelled, get no UP.
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public void setOnUpdateBgColorListener(OnUpdateBgColorListener listener) {
        this.onUpdateBgColorListener = listener;
    }

    /**
     * Told when the page has slid away and the screen should close.
     */
    public interface OnCloseListener {
        void onClose();
    }

    /**
     * Told how far the page has slid away, 0 (in place) to 1 (gone).
     */
    public interface OnUpdateBgColorListener {
        void onUpdate(float ratio);
    }
}
