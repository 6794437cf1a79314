/*
 * showToast checks which thread it is running on. It either shows the toast at once or posts the
 * same call through CommonUtil.runOnUIThread.
 */
package com.brisato.qdao.util;

import android.os.Looper;
import android.widget.Toast;

import com.brisato.qdao.apps.QiandaoApplication;

/**
 * Shows a short toast with the application context. It is called from request callbacks as well,
 * so a call made off the main thread is handed to the main thread first.
 */
public class ToastUtil {

    public static void showToast(final String msg) {
        // Compares the current thread's Looper with the main Looper. A thread without a Looper
        // gets null and takes the posting branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(QiandaoApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            CommonUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // msg is final so the posted Runnable can still read it when it runs later.
                    Toast.makeText(QiandaoApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
