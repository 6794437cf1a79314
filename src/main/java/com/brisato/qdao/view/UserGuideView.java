/*
 * A plain View painted with a single background colour that swallows every touch while it is
 * visible, so nothing under it can be tapped.
 */
package com.brisato.qdao.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A dim cover laid over a screen to show first-time users where things are; a tap anywhere
 * takes it away. MyqdFragment declares one.
 */
public class UserGuideView extends View {

    public UserGuideView(Context context) {
        this(context, null);
    }

    public UserGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#99000000"));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            setVisibility(View.GONE);
        }
        // Returning true for every event takes the DOWN, which is what brings the UP here; GONE
        // then removes the view from the layout.
        return true;
    }
}
