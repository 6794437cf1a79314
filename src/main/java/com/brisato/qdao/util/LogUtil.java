/*
 * Each method checks the shared isDebug flag on every call and passes tag and message to Log
 * unchanged.
 */
package com.brisato.qdao.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log; every app log line goes through here, so turning isDebug
 * off silences them all at once.
 */
public class LogUtil {

    /**
     * Public and mutable: a new value applies from the next log call onward.
     */
    public static boolean isDebug = true;

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }
}
