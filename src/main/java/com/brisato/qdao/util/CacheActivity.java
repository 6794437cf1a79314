/*
 * Keeps a static, synchronized list of live activities. addActivity ignores duplicates and
 * removeActivity drops one. The finish methods take activities off the list themselves, so a later
 * removeActivity from onDestroy finds nothing left to remove.
 */
package com.brisato.qdao.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The stack of open screens. Base activities add themselves in onCreate and leave in onDestroy,
 * so any screen can close another one by its class, or all of them when the app exits.
 */
public class CacheActivity {

    private static final List<Activity> activityList = new LinkedList<Activity>();

    public static synchronized void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public static synchronized void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * Finishes every open screen of the given class. A class with no open screen is ignored.
     */
    public static synchronized void finishSingleActivityByClass(Class<?> cls) {
        // A copy is walked, since a finished screen may leave the list while the loop runs.
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            // Exact class match, so subclasses of cls are not finished.
            if (activity.getClass().equals(cls)) {
                activityList.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * Finishes every screen on the stack; used when the app exits.
     */
    public static synchronized void finishActivity() {
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            activity.finish();
        }
        // Cleared at once rather than waiting for each onDestroy, so the list is empty as soon as
        // this returns.
        activityList.clear();
    }
}
