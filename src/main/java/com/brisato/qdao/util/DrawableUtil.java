/*
 * Static helpers that build drawables in code and resize the compound drawables of buttons. Each
 * set method reads the button's existing top or left compound drawable, gives it bounds and sets
 * it back as the only one, clearing the other three sides. The View passed must be the cast type
 * (RadioButton or CheckBox) or a ClassCastException follows. It must also already hold a drawable
 * at that side, or setBounds fails on null.
 */
package com.brisato.qdao.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

public class DrawableUtil {

    public static GradientDrawable generateDrawable(float cornerRadius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(color);
        return drawable;
    }
    /**
     * Order matters because StateListDrawable uses the first state set that matches. The empty
     * array matches every state, so it must be added after the pressed entry or pressed would
     * never show.
     */
    public static StateListDrawable generateSelector(Drawable pressed, Drawable normal) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[] {}, normal);
        return drawable;
    }

    public static void setDrawableTop(View v){
        // getCompoundDrawables returns left, top, right, bottom, so index 1 is the top drawable.
        Drawable drawableTop = ((RadioButton)v).getCompoundDrawables()[1];
        // setCompoundDrawables uses these bounds as given: a 60 by 60 box moved 10 pixels down.
        drawableTop.setBounds(0,10,60,70);
        ((RadioButton)v).setCompoundDrawables(null,drawableTop,null,null);
    }
    public static void setCheckboxDrawableLeft(View v){
        Drawable drawableLeft = ((CheckBox)v).getCompoundDrawables()[0];
        // Left -15 to right 26 gives a box 41 wide and 26 tall that starts 15 pixels left of the
        // usual origin.
        drawableLeft.setBounds(-15,0,26,26);
        ((CheckBox)v).setCompoundDrawables(drawableLeft,null,null,null);
    }
    public static void setDrawableLeft(View v){
        Drawable drawableLeft = ((RadioButton)v).getCompoundDrawables()[0];
        drawableLeft.setBounds(-15,0,26,26);
        ((RadioButton)v).setCompoundDrawables(drawableLeft,null,null,null);
    }
    public static void setDrawableLeftFundAsset(View v){
        Drawable drawableLeft = ((RadioButton)v).getCompoundDrawables()[0];
        // Bounds equal to the intrinsic size show the drawable at its natural size.
        drawableLeft.setBounds(0,0,drawableLeft.getIntrinsicWidth(),drawableLeft.getIntrinsicHeight());
        ((RadioButton)v).setCompoundDrawables(drawableLeft,null,null,null);
    }
}
