// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent (not the library itself): there
// is no analytics service here, so page and event reports are dropped.
package com.umeng.analytics;

import android.content.Context;

/**
 * Empty bodies drop reports the SDK would record.
 */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
