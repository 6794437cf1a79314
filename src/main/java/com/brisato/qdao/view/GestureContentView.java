/*
 * Wraps one GestureDrawline and sizes it. onMeasure fixes the child's size, onLayout places it at
 * the pad's top-left so it fills the pad, and the drawline then centres its own square grid in
 * that area. Callers build the pad with the verify mode and the saved code, attach it with
 * setParentView, and call clearDrawlineState after each result so the user can draw again.
 */
package com.brisato.qdao.view;

import android.content.Context;
import android.view.ViewGroup;

/**
 * The gesture lock pad that the gesture screens put into their container with setParentView:
 * it holds a GestureDrawline (the 3x3 points and the line) and is as high as it is wide, or as
 * high as the container allows.
 */
public class GestureContentView extends ViewGroup {

    private final GestureDrawline gestureDrawline;

    /**
     * @param isVerify true to check the pattern against passWord, false to record a new one
     * @param passWord the saved pattern code
     * @param callBack told the result of each pattern drawn
     */
    public GestureContentView(Context context, boolean isVerify, String passWord,
                              GestureDrawline.GestureCallBack callBack) {
        super(context);
        // The drawline is the only child, and all touch handling and callbacks happen inside it.
        gestureDrawline = new GestureDrawline(context, isVerify, passWord, callBack);
        addView(gestureDrawline);
    }

    /**
     * Puts the pad into parent, filling it.
     */
    public void setParentView(ViewGroup parent) {
        parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Clears the line after delayTime ms and lets the user draw again.
     */
    public void clearDrawlineState(long delayTime) {
        gestureDrawline.clearDrawlineState(delayTime);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height defaults to the width, and this value is kept when the height spec is
        // UNSPECIFIED.
        int height = width;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            // A square is capped at the space offered: width 1080 with AT_MOST 900 gives 1080 x
            // 900, and the drawline then centres a 900 square in it.
            height = Math.min(width, MeasureSpec.getSize(heightMeasureSpec));
        }
        // The child is measured exactly to the pad's size so that it always fills the pad.
        gestureDrawline.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses sizes relative to the pad, because a child is placed in its parent's own
        // coordinates.
        gestureDrawline.layout(0, 0, r - l, b - t);
    }
}
