/*
 * Draws a fixed 3x3 grid, sized by onMeasure and painted by onDraw, with the same layout rule as
 * GestureDrawline: a centred square split into three cells, with rings of 0.3 cell radius. setPath
 * stores the code and triggers a redraw. Only which digits appear matters, not their order.
 */
package com.brisato.qdao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Small 3x3 picture above the gesture pad showing the pattern drawn first: the points whose
 * numbers (1 to 9) are in the code given to setPath are filled, the others are rings.
 */
public class LockIndicator extends View {

    private static final int DEFAULT_SIZE_DP = 40;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String path = "";

    public LockIndicator(Context context) {
        this(context, null);
    }

    public LockIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
    }

    public void setPath(String path) {
        // Null is stored as an empty string, so onDraw can call indexOf without a check and shows
        // only rings.
        this.path = path == null ? "" : path;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SIZE_DP,
                getResources().getDisplayMetrics());
        // 40dp is used when the parent leaves the size open; an exact size replaces it, and an
        // AT_MOST limit caps it.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float side = Math.min(getWidth(), getHeight());
        float cell = side / 3;
        float left = (getWidth() - side) / 2;
        float top = (getHeight() - side) / 2;
        float radius = cell * 0.3f;
        for (int i = 0; i < 9; i++) {
            // '1' + i maps index 0 to '1' and index 8 to '9'. For "12369", points 1, 2, 3, 6 and 9
            // are filled; any other characters in the path are never looked for.
            boolean selected = path.indexOf((char) ('1' + i)) >= 0;
            paint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(selected ? Color.parseColor("#FF8502") : Color.parseColor("#CCCCCC"));
            canvas.drawCircle(left + cell * (i % 3 + 0.5f), top + cell * (i / 3 + 0.5f), radius, paint);
        }
    }
}
