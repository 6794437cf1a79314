/*
 * Draws a switch from a knob position mSpin between 0 and 1 that follows a Spring. toggle,
 * setToggleOn and setToggleOff all go through takeEffect, which either sets the spring's end value
 * or jumps the spring there. Every spring update stores the new value and calls invalidate, so
 * onDraw redraws the track, the inner fill and the knob. Clicks reach toggle through the view's
 * own click listener, so setting another OnClickListener replaces that.
 */
package com.brisato.qdao.ui.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track with a round knob. A tap flips it and tells the
 * OnToggleChanged listener the new state; setToggleOn and setToggleOff set the state without
 * telling it. The knob slides on a Spring while the switch is on screen.
 */
public class ToggleButton extends View {

    private static final int ON_COLOR = Color.parseColor("#108ee9");
    private static final int OFF_BORDER_COLOR = Color.parseColor("#dadbda");
    private static final int OFF_COLOR = Color.WHITE;
    private static final int SPOT_COLOR = Color.WHITE;

    /**
     * Static, so every ToggleButton shares one frame loop; each button still has its own spring.
     */
    private static final BaseSpringSystem SPRING_SYSTEM = new BaseSpringSystem();

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final Spring mSpring;
    /**
     * The logical state, which the knob may still be sliding towards.
     */
    private boolean toggleOn = false;
    /**
     * Knob position from 0 (off) to 1 (on).
     */
    private float mSpin = 0;
    private OnToggleChanged listener;

    /**
     * Told the new state each time a tap (or toggle()) flips the switch.
     */
    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A new spring rests at 0, which matches toggleOn starting false.
        mSpring = SPRING_SYSTEM.createSpring();
        mSpring.addListener(new SpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                // Spring values may overshoot past 0 or 1; onDraw clamps them.
                mSpin = (float) spring.getCurrentValue();
                invalidate();
            }

            @Override
            public void onSpringAtRest(Spring spring) {
            }

            @Override
            public void onSpringActivate(Spring spring) {
            }

            @Override
            public void onSpringEndStateChange(Spring spring) {
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        listener = onToggleChanged;
    }

    /**
     * Flips the switch and tells the listener the new state.
     */
    public void toggle() {
        toggleOn = !toggleOn;
        takeEffect();
        if (listener != null) {
            listener.onToggle(toggleOn);
        }
    }

    public void setToggleOn() {
        toggleOn = true;
        takeEffect();
    }

    public void setToggleOff() {
        toggleOn = false;
        takeEffect();
    }

    /**
     * Moves the knob to the state: sliding while the switch is on screen, at once otherwise.
     */
    private void takeEffect() {
        double value = toggleOn ? 1 : 0;
        // With no window token the view is not attached, e.g. while the screen is still being
        // built, so there is no frame to animate and the knob jumps.
        if (getWindowToken() != null) {
            mSpring.setEndValue(value);
        } else {
            // setCurrentValue fires onSpringUpdate, which stores mSpin and invalidates, so the new
            // position is drawn once the view is shown.
            mSpring.setCurrentValue(value);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // For an 80×40 content area: radius 20, border max(1, 2) = 2, and the knob centre runs
        // from x 20 (off) to 60 (on).
        float radius = height / 2;
        float border = Math.max(1, height / 20);
        // Clamped because the under-damped spring overshoots; unclamped, the knob would leave the
        // track and blend would go past its end colours.
        float spin = Math.max(0, Math.min(1, mSpin));

        // Track: the off border colour turning into the on colour as the knob moves.
        mPaint.setColor(blend(OFF_BORDER_COLOR, ON_COLOR, spin));
        mRect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        // Inside of the off track, shrinking away as the switch turns on.
        float inner = (1 - spin) * (radius - border);
        // For 80×40 at spin 0, inner is 18 and halfWidth 38, a white pill that leaves a 2 px
        // border. At spin 1 it has shrunk to nothing and is skipped.
        if (inner > 0) {
            mPaint.setColor(OFF_COLOR);
            float cx = left + width / 2;
            float cy = top + radius;
            float halfWidth = (1 - spin) * (width / 2 - border);
            mRect.set(cx - halfWidth, cy - inner, cx + halfWidth, cy + inner);
            canvas.drawRoundRect(mRect, inner, inner, mPaint);
        }

        // Knob, ringed in the track colour.
        float knobX = left + radius + spin * (width - 2 * radius);
        mPaint.setColor(blend(OFF_BORDER_COLOR, ON_COLOR, spin));
        // A filled track-coloured circle, then a smaller white one on top, leaves a ring that is
        // border wide.
        canvas.drawCircle(knobX, top + radius, radius, mPaint);
        mPaint.setColor(SPOT_COLOR);
        canvas.drawCircle(knobX, top + radius, radius - border, mPaint);
    }

    /**
     * Linear per channel; alpha is dropped and the result is opaque. E.g. red going from 218 to 16
     * at fraction 0.5 gives 117.
     */
    private static int blend(int from, int to, float fraction) {
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.rgb(r, g, b);
    }
}
