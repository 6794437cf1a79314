/*
 * Clips the canvas to a rounded rectangle the size of the view before ImageView draws, so the
 * picture's corners are cut off.
 */
package com.brisato.qdao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * ImageView that shows its picture (the user's avatar) inside a rectangle with rounded corners.
 */
public class XCRoundRectImageView extends ImageView {

    private static final float CORNER_RADIUS_DP = 10;

    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public XCRoundRectImageView(Context context) {
        super(context);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Converted on each draw: 10 dp at density 2 is 20 px.
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CORNER_RADIUS_DP,
                getResources().getDisplayMetrics());
        bounds.set(0, 0, getWidth(), getHeight());
        // Reset so the path doesn't keep the rounded rectangles of earlier draws.
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // save and restore confine the clip to this image's own drawing.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
