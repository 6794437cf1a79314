/*
 * Both methods read the context's DisplayMetrics, so their results follow the density and width of
 * the current configuration.
 */
package com.brisato.qdao.util;

import android.content.Context;

/**
 * Screen measures: dp to pixels and the screen width in pixels.
 */
public class DisplayUtils {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 1dp at density 2.75 is 3.25
        // and gives 3, and 3dp at 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
