/*
 * Handles touches, keeps the joined points and draws them. onSizeChanged computes the centres and
 * touch radius of the nine points. onTouchEvent adds points through choosePointAt while the finger
 * moves, and on lift it calls finishInput, which builds the code and calls back. onDraw paints
 * everything from the chosen list. That list, the error flag and touchable are shared by the touch
 * path, the drawing and the delayed clear posted to the main thread, so clearDrawlineState must
 * run before a new pattern can be drawn.
 */
package com.brisato.qdao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawing surface of the gesture lock: nine points in a 3x3 grid, numbered 1 to 9 row by
 * row. The finger joins points into a line; a point jumped over in a straight line is joined
 * too. When the finger lifts, the points joined, in order, make the code (e.g. "12369").
 * To record a pattern (not verifying) the code goes to GestureCallBack.onGestureCodeInput;
 * when verifying it is compared with the saved one and checkedSuccess or checkedFail is called.
 * The line then stays, and touches are ignored, until clearDrawlineState.
 */
public class GestureDrawline extends View {

    private static final int COLOR_NORMAL = Color.parseColor("#CCCCCC");
    private static final int COLOR_SELECTED = Color.parseColor("#FF8502");
    private static final int COLOR_ERROR = Color.parseColor("#C70C1E");

    private final boolean isVerify;
    private final String passWord;
    private final GestureCallBack callBack;

    /**
     * Centres of indexes 0 to 8 (shown as 1 to 9), filled by onSizeChanged; they stay at zero
     * until the view has a size.
     */
    private final float[] pointX = new float[9];
    private final float[] pointY = new float[9];
    /**
     * Used both as the touch radius and as the radius of the drawn ring.
     */
    private float pointRadius;
    /**
     * Indexes in the order they were joined; an index never repeats, because choosePointAt checks
     * contains before each add.
     */
    private final List<Integer> chosen = new ArrayList<Integer>();
    private float fingerX;
    private float fingerY;
    private boolean drawing;
    /**
     * False from a finished pattern until the clear runs; while false, onTouchEvent consumes and
     * ignores every event.
     */
    private boolean touchable = true;
    private boolean error;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Bound to the main looper, so a delayed clear always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            chosen.clear();
            error = false;
            touchable = true;
            invalidate();
        }
    };

    /**
     * @param isVerify true to check against passWord, false to record a new code
     * @param passWord the saved code (used when verifying)
     */
    public GestureDrawline(Context context, boolean isVerify, String passWord, GestureCallBack callBack) {
        super(context);
        this.isVerify = isVerify;
        this.passWord = passWord;
        this.callBack = callBack;
        // A 3dp line width converted to pixels for this screen; the round cap makes segments that
        // meet at a point look joined.
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics()));
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // a square grid in the middle of the view, each point in the middle of its cell
        float side = Math.min(w, h);
        float cell = side / 3;
        float left = (w - side) / 2;
        float top = (h - side) / 2;
        for (int i = 0; i < 9; i++) {
            // For w=900 and h=1200: side is 900, cell 300 and top 150, so index 4 (the middle
            // point) lands at (450, 600) and the radius is 90.
            pointX[i] = left + cell * (i % 3 + 0.5f);
            pointY[i] = top + cell * (i / 3 + 0.5f);
        }
        // A radius of 0.3 cell makes each circle 0.6 cell wide on a 1 cell pitch, so circles never
        // overlap and at most one point can be hit at once.
        pointRadius = cell * 0.3f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Still returns true, so the gesture stays with this view while the result is shown
        // instead of passing to the parent.
        if (!touchable) {
            return true;
        }
        // The finger position is saved for every action so that onDraw can draw the loose line to
        // it.
        fingerX = event.getX();
        fingerY = event.getY();
        // getAction is compared as a whole value, so any other action, including extra pointers,
        // only updates the finger position and redraws.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch starts a fresh pattern and drops any line or red state left from
                // before.
                chosen.clear();
                error = false;
                drawing = true;
                choosePointAt(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_MOVE:
                choosePointAt(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                // A tap that hit no point reports nothing and leaves the pad touchable; otherwise
                // input is locked before the callbacks run.
                if (!chosen.isEmpty()) {
                    touchable = false;
                    finishInput();
                }
                break;
            // A cancelled gesture throws away its points without reporting anything.
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                chosen.clear();
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Adds the first point not yet chosen whose circle holds (x, y), then stops; a position on an
     * already chosen point, or between points, adds nothing.
     */
    private void choosePointAt(float x, float y) {
        for (int i = 0; i < 9; i++) {
            float dx = x - pointX[i];
            float dy = y - pointY[i];
            if (dx * dx + dy * dy <= pointRadius * pointRadius && !chosen.contains(i)) {
                if (!chosen.isEmpty()) {
                    // a straight jump over the middle point joins that point too
                    int last = chosen.get(chosen.size() - 1);
                    // Both column sums and both row sums must be even, which holds only when a
                    // point lies exactly halfway between the two: 0 to 2 gives middle 1, 0 to 8
                    // and 1 to 7 give 4, and 0 to 5 (rows 0 and 1) adds nothing.
                    if ((last % 3 + i % 3) % 2 == 0 && (last / 3 + i / 3) % 2 == 0) {
                        // Integer halving gives the middle index, for example (0+8)/2 = 4. The
                        // middle is added before i so that the code follows the order the line
                        // passes through.
                        int middle = (last + i) / 2;
                        if (!chosen.contains(middle)) {
                            chosen.add(middle);
                        }
                    }
                }
                chosen.add(i);
                return;
            }
        }
    }

    private void finishInput() {
        StringBuilder code = new StringBuilder();
        // Each index is shifted by one, so indexes 0, 1, 2, 5, 8 give "12369".
        for (int point : chosen) {
            code.append(point + 1);
        }
        String inputCode = code.toString();
        // Recording mode reports any code, however short. error stays false, so the line stays
        // orange until it is cleared.
        if (!isVerify) {
            callBack.onGestureCodeInput(inputCode);
        } else if (inputCode.equals(passWord)) {
            callBack.checkedSuccess();
        } else {
            // Set here so that the invalidate at the end of onTouchEvent paints the wrong pattern
            // red.
            error = true;
            callBack.checkedFail();
        }
    }

    /**
     * Takes the line away and lets the user draw again, after delayTime ms; while a delay runs
     * the line shows in red (a wrong pattern).
     */
    public void clearDrawlineState(long delayTime) {
        // Cancels any clear still pending, so only the timing of the latest call counts.
        handler.removeCallbacks(clearRunnable);
        if (delayTime > 0) {
            // The line turns red for the wait even after a successful or recorded pattern.
            error = true;
            invalidate();
            handler.postDelayed(clearRunnable, delayTime);
        } else {
            // With no delay (zero or negative), the clear runs at once on the calling thread.
            clearRunnable.run();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // One colour is used for the whole pattern: red after a failed check or during a delayed
        // clear, orange otherwise.
        int color = error ? COLOR_ERROR : COLOR_SELECTED;
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        // Segments are drawn before the rings so that the rings cover the segment ends.
        for (int i = 1; i < chosen.size(); i++) {
            int from = chosen.get(i - 1);
            int to = chosen.get(i);
            canvas.drawLine(pointX[from], pointY[from], pointX[to], pointY[to], paint);
        }
        if (drawing && !chosen.isEmpty()) {
            int last = chosen.get(chosen.size() - 1);
            canvas.drawLine(pointX[last], pointY[last], fingerX, fingerY, paint);
        }
        for (int i = 0; i < 9; i++) {
            boolean selected = chosen.contains(i);
            // Style and colour are reset for each point, because a previous chosen point's filled
            // dot left the paint in FILL.
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(selected ? color : COLOR_NORMAL);
            canvas.drawCircle(pointX[i], pointY[i], pointRadius, paint);
            if (selected) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(pointX[i], pointY[i], pointRadius / 3, paint);
            }
        }
    }

    /**
     * What a finished pattern leads to.
     */
    public interface GestureCallBack {

        /** Recording: the code drawn. */
        void onGestureCodeInput(String inputCode);

        /** Verifying: the code matched the saved one. */
        void checkedSuccess();

        /** Verifying: it did not. */
        void checkedFail();
    }
}
