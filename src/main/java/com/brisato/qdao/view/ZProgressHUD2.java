/*
 * Builds the same dialog as ZProgressHUD and then changes its window flags; its own static
 * instance field and getInstance hide the parent's, so a ZProgressHUD and a ZProgressHUD2 don't
 * replace each other.
 */
package com.brisato.qdao.view;

import android.content.Context;
import android.view.WindowManager;

/**
 * The loading HUD used inside paged fragments (charts, holdings, peas lists): same box and calls
 * as ZProgressHUD, but it neither dims the screen nor holds the touches, so the user can keep
 * switching pages while one of them loads. It has its own instance per Context.
 */
public class ZProgressHUD2 extends ZProgressHUD {

    private static ZProgressHUD2 instance;

    private final Context context;

    protected ZProgressHUD2(Context context) {
        super(context);
        this.context = context;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // NOT_TOUCH_MODAL sends touches outside the box to the window behind; NOT_FOCUSABLE keeps
        // key focus there as well.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public static ZProgressHUD2 getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new ZProgressHUD2(context);
        }
        return instance;
    }
}
