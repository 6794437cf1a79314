/*
 * Every method builds a platform AlertDialog and shows it at once. The numbered two-button
 * variants pass all their arguments unchanged to OkandCancleDialog, so any change there affects
 * them all. The dialogs are not returned, so only a listener, through the DialogInterface it
 * receives, can act on an open one. Buttons set through the builder close the dialog after their
 * listener runs, and this also happens when the listener is null.
 */
package com.brisato.qdao.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's alert dialogs: OkDialog has one button, the OkandCancleDialog family two. In the
 * two-button dialogs the first text and the first listener make the left button, the second
 * text and listener the right one. An empty title shows no title bar.
 */
public class WindowUtils {

    /**
     * Supplies a listener that only dismisses, so the single button simply closes the dialog.
     */
    public static void OkDialog(Context context, String title, String message, String okText) {
        OkDialog(context, title, message, okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public static void OkDialog(Context context, String title, String message, String okText,
                                DialogInterface.OnClickListener okListener) {
        // show both creates and displays the dialog. The context must be able to show windows,
        // such as an Activity, and the call must be made on the main thread.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, okListener)
                .show();
    }

    /**
     * The left button is the negative one. leftListener is called with BUTTON_NEGATIVE as which
     * and rightListener with BUTTON_POSITIVE, so a listener that checks which must expect those
     * values.
     */
    public static void OkandCancleDialog(Context context, String title, String message,
                                         String leftText, String rightText,
                                         DialogInterface.OnClickListener leftListener,
                                         DialogInterface.OnClickListener rightListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(leftText, leftListener)
                .setPositiveButton(rightText, rightListener)
                .show();
    }

    /** Same dialog as OkandCancleDialog; the give-up / call-service prompts use this name. */
    public static void OkandCancleDialog1(Context context, String title, String message,
                                          String leftText, String rightText,
                                          DialogInterface.OnClickListener leftListener,
                                          DialogInterface.OnClickListener rightListener) {
        // Passes the arguments on in the same order, so left and right keep the same meaning as in
        // OkandCancleDialog.
        OkandCancleDialog(context, title, message, leftText, rightText, leftListener, rightListener);
    }

    /** Same dialog as OkandCancleDialog; the phone-change prompt uses this name. */
    public static void OkandCancleDialog2(Context context, String title, String message,
                                          String leftText, String rightText,
                                          DialogInterface.OnClickListener leftListener,
                                          DialogInterface.OnClickListener rightListener) {
        OkandCancleDialog(context, title, message, leftText, rightText, leftListener, rightListener);
    }

    /** Same dialog as OkandCancleDialog; the leave-registration prompt uses this name. */
    public static void OkandCancleDialog3(Context context, String title, String message,
                                          String leftText, String rightText,
                                          DialogInterface.OnClickListener leftListener,
                                          DialogInterface.OnClickListener rightListener) {
        OkandCancleDialog(context, title, message, leftText, rightText, leftListener, rightListener);
    }
}
