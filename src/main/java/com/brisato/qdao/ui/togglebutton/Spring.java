/*
 * Integrates a unit-mass spring with fixed tension and friction towards mEndValue. setEndValue
 * wakes a resting spring and registers it with its BaseSpringSystem, whose frame loop calls
 * advance until isAtRest turns true. setCurrentValue jumps to the value instead. For a move
 * started from rest, listeners hear onSpringEndStateChange, then onSpringActivate, then
 * onSpringUpdate on each step, then onSpringAtRest.
 */
package com.brisato.qdao.ui.togglebutton;

import java.util.ArrayList;
import java.util.List;

/**
 * A damped spring moving a value towards its end value. Its BaseSpringSystem steps it once a
 * frame while it moves; listeners hear when it starts moving, each step, when it settles and
 * when its end value changes.
 */
public class Spring {

    /**
     * Below these distance and speed the spring counts as settled and snaps to its end value.
     */
    private static final double REST_THRESHOLD = 0.005;
    /**
     * Integration step in seconds; a frame is integrated in steps of this size.
     */
    private static final double STEP = 0.001;

    private final BaseSpringSystem mSpringSystem;
    private final List<SpringListener> mListeners = new ArrayList<SpringListener>();
    private final double mTension;
    private final double mFriction;
    private double mCurrentValue;
    private double mVelocity;
    private double mEndValue;
    /**
     * Starts true, so the first setEndValue to a new value always activates the spring.
     */
    private boolean mAtRest = true;

    Spring(BaseSpringSystem springSystem, double tension, double friction) {
        mSpringSystem = springSystem;
        mTension = tension;
        mFriction = friction;
    }

    public Spring addListener(SpringListener listener) {
        mListeners.add(listener);
        return this;
    }

    public double getCurrentValue() {
        return mCurrentValue;
    }

    /**
     * Puts the spring at rest at the value at once, without moving there.
     */
    public Spring setCurrentValue(double value) {
        mCurrentValue = value;
        // The end value moves too, so a later setEndValue to this same value does nothing.
        mEndValue = value;
        mVelocity = 0;
        // The spring stays in the system's list; on the next frame advance returns at once and the
        // system drops it as at rest.
        mAtRest = true;
        for (SpringListener listener : mListeners) {
            listener.onSpringUpdate(this);
        }
        return this;
    }

    /**
     * Sets the value the spring moves to and starts it moving.
     */
    public Spring setEndValue(double endValue) {
        // Exact double comparison; repeating the current target neither notifies listeners nor
        // restarts the loop.
        if (endValue == mEndValue) {
            return this;
        }
        mEndValue = endValue;
        for (SpringListener listener : mListeners) {
            listener.onSpringEndStateChange(this);
        }
        // A spring already moving just gets the new target, and the running frame loop turns it
        // towards that target on the next step.
        if (mAtRest) {
            mAtRest = false;
            for (SpringListener listener : mListeners) {
                listener.onSpringActivate(this);
            }
            mSpringSystem.activateSpring(this);
        }
        return this;
    }

    public boolean isAtRest() {
        return mAtRest;
    }

    /**
     * Moves the spring on by the given time (seconds) and tells the listeners.
     */
    void advance(double seconds) {
        if (mAtRest) {
            return;
        }
        // Fixed 1 ms steps make the motion independent of frame length. A 16 ms frame runs about
        // 16 steps; floating-point accumulation of t may add one. Velocity is updated first, and
        // the new velocity moves the value.
        for (double t = 0; t < seconds; t += STEP) {
            double acceleration = mTension * (mEndValue - mCurrentValue) - mFriction * mVelocity;
            mVelocity += acceleration * STEP;
            mCurrentValue += mVelocity * STEP;
        }
        // Both conditions must hold, so a spring passing its end value fast, or stopped away from
        // it, keeps moving.
        if (Math.abs(mVelocity) < REST_THRESHOLD && Math.abs(mEndValue - mCurrentValue) < REST_THRESHOLD) {
            mCurrentValue = mEndValue;
            mVelocity = 0;
            mAtRest = true;
        }
        // Updates go out before onSpringAtRest, so listeners have already drawn the snapped end
        // value when they hear it settled.
        for (SpringListener listener : mListeners) {
            listener.onSpringUpdate(this);
        }
        if (mAtRest) {
            for (SpringListener listener : mListeners) {
                listener.onSpringAtRest(this);
            }
        }
    }
}
