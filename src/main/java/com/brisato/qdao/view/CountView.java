/*
 * showNumberWithAnimation runs a ValueAnimator from 0 to the number, and each frame's value is
 * written through setNumber. The end listener then replaces the counted value with finalText. The
 * running animator is kept in a field so that a new call cancels the current count before starting
 * its own.
 */
package com.brisato.qdao.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * TextView for amounts that counts up: setNumber shows a number with two decimals, and
 * showNumberWithAnimation counts from 0 up to the number, then shows the text given (the amount
 * as the server formatted it).
 */
public class CountView extends TextView {

    /**
     * In milliseconds, so every count lasts one second however large the number is.
     */
    private static final long COUNT_DURATION = 1000;

    private ValueAnimator animator;

    public CountView(Context context) {
        super(context);
    }

    public CountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setNumber(float number) {
        // Locale.US keeps a dot as the decimal point whatever the device locale is, so 3.5 shows
        // as 3.50.
        setText(String.format(Locale.US, "%.2f", number));
    }

    public void showNumberWithAnimation(float number, final String finalText) {
        // cancel also fires the old end listener, so the previous finalText is set briefly before
        // the new count writes its first frame.
        if (animator != null) {
            animator.cancel();
        }
        // A negative number counts down from 0.
        animator = ValueAnimator.ofFloat(0f, number);
        animator.setDuration(COUNT_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setNumber((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Overwrites the last counted frame, so the view ends on finalText even when it is
                // formatted differently from %.2f.
                setText(finalText);
            }
        });
        animator.start();
    }
}
