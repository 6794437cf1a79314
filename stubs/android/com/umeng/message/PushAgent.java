// Stand-in for Umeng push's com.umeng.message.PushAgent (not the library itself): there is no push
// service here, so register always reports failure to its callback (on the UI thread), and the
// callers go on with an empty device token.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * register always posts failure, unlike the SDK, which registers the device for push.
 */
public class PushAgent {
    private static PushAgent sInstance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void register(final IUmengRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("-1", "no push service");
            }
        });
    }
}
