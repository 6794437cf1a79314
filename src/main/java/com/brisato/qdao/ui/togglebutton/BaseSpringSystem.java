/*
 * Keeps the list of springs still moving and drives them from one Choreographer frame callback.
 * activateSpring adds a spring and starts the callback when the list was empty. Each frame
 * advances every spring by the elapsed time and drops the settled ones, and the callback stops
 * re-posting itself once the list is empty. ToggleButton shares one instance among all its views.
 */
package com.brisato.qdao.ui.togglebutton;

import android.view.Choreographer;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes springs and steps the moving ones once a display frame (through the main thread's
 * Choreographer) until all of them have settled.
 */
public class BaseSpringSystem {

    /**
     * Spring constants of the springs made here: slightly under-damped, so a spring overshoots a
     * little before it settles.
     */
    private static final double TENSION = 300;
    /**
     * Spring integrates with unit mass, so the damping ratio is 25 / (2·√300) ≈ 0.72.
     */
    private static final double FRICTION = 25;
    /**
     * Longest time one frame may integrate, so that a stalled frame does not make a jump.
     */
    private static final double MAX_FRAME_SECONDS = 0.064;

    private final List<Spring> mActiveSprings = new ArrayList<Spring>();
    private long mLastFrameNanos = -1;

    private final Choreographer.FrameCallback mFrameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            // The first frame after idling has no previous time, so one 60 Hz frame is assumed.
            // Later frames use the real gap, e.g. 33 ms after a dropped frame, capped at 64 ms.
            double seconds = mLastFrameNanos < 0 ? 0.016
                    : Math.min((frameTimeNanos - mLastFrameNanos) / 1e9, MAX_FRAME_SECONDS);
            mLastFrameNanos = frameTimeNanos;
            // Walks a copy, since settled springs are removed in the loop and listener calls made
            // during advance may add springs.
            for (Spring spring : new ArrayList<Spring>(mActiveSprings)) {
                spring.advance(seconds);
                if (spring.isAtRest()) {
                    mActiveSprings.remove(spring);
                }
            }
            if (mActiveSprings.isEmpty()) {
                // Resets the clock so that the next activation doesn't integrate the idle gap.
                mLastFrameNanos = -1;
            } else {
                Choreographer.getInstance().postFrameCallback(this);
            }
        }
    };

    public Spring createSpring() {
        return new Spring(this, TENSION, FRICTION);
    }

    /**
     * Starts stepping the spring; the frame loop runs while any spring moves.
     */
    void activateSpring(Spring spring) {
        if (mActiveSprings.contains(spring)) {
            return;
        }
        mActiveSprings.add(spring);
        // Only the first spring added to an empty list starts the callback; while others are
        // moving, the running loop already picks it up.
        if (mActiveSprings.size() == 1) {
            Choreographer.getInstance().postFrameCallback(mFrameCallback);
        }
    }
}
