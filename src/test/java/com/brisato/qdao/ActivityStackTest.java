/*
 * Checks that CacheActivity.finishSingleActivityByClass finishes every open screen of the given
 * class and leaves other classes alone. Four screens are built with Robolectric in order, the call
 * is made once, and each screen's isFinishing flag is then read.
 */
package com.brisato.qdao;

import com.brisato.qdao.activity.ChangePasswordActivity;
import com.brisato.qdao.activity.SettingActivity;
import com.brisato.qdao.util.CacheActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The open-screen stack (CacheActivity) that screens use to close others by class: after a new
 * login password ChangePasswordActivity closes the settings screens below it, and only those.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityStackTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void finishesOnlyTheOpenScreensOfThatClass() {
        // This SettingActivity is created and destroyed before the call, so the last assertion
        // shows that a destroyed screen of the same class is not finished again.
        ActivityController<SettingActivity> gone = Robolectric.buildActivity(SettingActivity.class).create();
        gone.destroy();
        SettingActivity first = Robolectric.buildActivity(SettingActivity.class).create().get();
        SettingActivity second = Robolectric.buildActivity(SettingActivity.class).create().get();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).create().get();

        CacheActivity.finishSingleActivityByClass(SettingActivity.class);

        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        assertFalse(change.isFinishing());
        assertFalse(gone.get().isFinishing());
    }
}
