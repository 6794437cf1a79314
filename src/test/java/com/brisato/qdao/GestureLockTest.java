/*
 * Drives the gesture screens under Robolectric by feeding them made-up touch events and reading
 * back what they show. draw turns a digit string into one touch gesture across the pad's 3x3 grid:
 * a press, stepped moves and a lift. After each gesture the tests check the tip text, the latest
 * toast, the latest dialog and the "sspwd" preferences. The first test records a pattern and then
 * verifies it. The second records a pattern, stores an access token under "config" and makes five
 * wrong attempts. After a refused pattern, pause has to run before the next draw.
 */
package com.brisato.qdao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisato.qdao.activity.GestureEditActivity;
import com.brisato.qdao.activity.GestureVerifyActivity;
import com.brisato.qdao.activity.LoginActivity;
import com.brisato.qdao.view.GestureContentView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gesture lock job: GestureEditActivity (opened with sspwd "set", as the settings screens do)
 * records a pattern drawn twice, GestureVerifyActivity (opened as HomeFragment opens it) accepts
 * that pattern, refuses another, and after five wrong ones sends the user to log in again.
 * Patterns are drawn as a finger swipes across the 3x3 points of the pad.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void recordedPatternIsAcceptedAndAnotherRefused() {
        GestureEditActivity edit = Robolectric.buildActivity(GestureEditActivity.class,
                new Intent().putExtra("sspwd", "set")).setup().get();
        TextView tip = (TextView) edit.findViewById(R.id.text_tip);

        // Three points are below the four-point minimum, so nothing is recorded and the next valid
        // drawing still counts as the first one.
        draw(edit, "123");
        assertEquals("最少链接4个点, 请重新输入", tip.getText().toString());
        // A first valid drawing; the screen now expects the same pattern a second time.
        draw(edit, "12369");
        assertEquals("请再次绘制手势密码", tip.getText().toString());
        // A different second drawing is refused and the screen stays open, so a later matching
        // drawing can still complete the setup.
        draw(edit, "14789");
        assertEquals("与上一次绘制不一致，请重新绘制", tip.getText().toString());
        assertFalse(edit.isFinishing());
        // Advances the main looper two seconds so the refused pattern's display time has passed
        // before the next swipe.
        pause();
        draw(edit, "12369");
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        // The pattern is stored as the digit string that was drawn, and the lock is marked on
        // under Toggle.
        assertEquals("12369", prefs().getString("pwd", null));
        assertEquals("on", prefs().getString("Toggle", null));

        // The intent carries no extras, so the verify screen checks against the pwd just stored.
        GestureVerifyActivity verify = Robolectric.buildActivity(GestureVerifyActivity.class,
                new Intent()).setup().get();
        draw(verify, "14789");
        assertEquals("密码错误", ((TextView) verify.findViewById(R.id.text_tip)).getText().toString());
        // One wrong pattern out of five leaves four tries.
        assertEquals("输入错误,您还可以输入4次", ShadowToast.getTextOfLatestToast());
        assertFalse(verify.isFinishing());
        pause();
        draw(verify, "12369");
        assertEquals("密码正确", ShadowToast.getTextOfLatestToast());
        assertTrue(verify.isFinishing());
    }

    @Test
    public void fiveWrongPatternsAskForLoginAgain() {
        GestureEditActivity edit = Robolectric.buildActivity(GestureEditActivity.class,
                new Intent().putExtra("sspwd", "set")).setup().get();
        // The same seven-point pattern drawn twice records it in one pass; no pause is needed
        // because neither drawing is refused.
        draw(edit, "7415963");
        draw(edit, "7415963");
        assertEquals("7415963", prefs().getString("pwd", null));
        // An access token is written under config so the failure path can later be shown to empty
        // that store.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putString("accessToken", "token").commit();

        GestureVerifyActivity verify = Robolectric.buildActivity(GestureVerifyActivity.class,
                new Intent()).setup().get();
        // Four wrong patterns, each followed by pause; after the fourth, the toast warns of a last
        // chance and no dialog exists yet.
        for (int i = 1; i <= 4; i++) {
            draw(verify, "3578");
            pause();
        }
        assertEquals("您还有最后的机会", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // The fifth wrong pattern opens an alert dialog rather than another toast.
        draw(verify, "3578");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("失败次数过多，请重新登录", shadowOf(dialog).getMessage().toString());

        // Clicking the positive button and then idling the looper lets the screen finish, start
        // LoginActivity, switch the lock off and clear the config preferences.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(verify.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        assertEquals("off", prefs().getString("Toggle", null));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .getAll().isEmpty());
    }

    /**
     * The preferences file where the edit screen keeps the pattern under pwd and the on/off state
     * under Toggle.
     */
    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sspwd", Context.MODE_PRIVATE);
    }

    /** Waits out the time a wrong pattern stays on the pad. */
    private static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Swipes across the pad's points in the order of code (points 1-9 row by row), moving the
     * finger in small steps from point to point, and lifts it.
     */
    private static void draw(Activity activity, String code) {
        // Runs pending main-looper work first so the pad has been laid out before its size is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.gesture_container);
        // The pad is taken to be the container's first child.
        GestureContentView pad = (GestureContentView) container.getChildAt(0);
        int w = pad.getWidth();
        int h = pad.getHeight();
        assertTrue("pad laid out", w > 0 && h > 0);
        // The grid is the largest centred square that fits the pad, split into three equal cells;
        // for example, a 900x1200 pad gives side 900, cell 300, left 0 and top 150.
        float side = Math.min(w, h);
        float cell = side / 3;
        float left = (w - side) / 2;
        float top = (h - side) / 2;
        long down = SystemClock.uptimeMillis();
        float x = 0;
        float y = 0;
        for (int i = 0; i < code.length(); i++) {
            // Digits 1 to 9 become indexes 0 to 8, with index % 3 as the column and index / 3 as
            // the row, aimed at the cell centre; with cell 300, '6' is index 5, column 2, row 1,
            // so x = left + 750 and y = top + 450.
            int point = code.charAt(i) - '1';
            float tx = left + cell * (point % 3 + 0.5f);
            float ty = top + cell * (point / 3 + 0.5f);
            // Only the first point is pressed; every later point is reached by moves.
            if (i == 0) {
                send(pad, down, MotionEvent.ACTION_DOWN, tx, ty);
            } else {
                // Ten equal moves from the previous point to the next, so the pad receives a
                // continuous track rather than a single jump.
                for (int step = 1; step <= 10; step++) {
                    send(pad, down, MotionEvent.ACTION_MOVE, x + (tx - x) * step / 10, y + (ty - y) * step / 10);
                }
            }
            x = tx;
            y = ty;
        }
        // Every event shares the same down time, which makes them one gesture; the lift happens at
        // the last point.
        send(pad, down, MotionEvent.ACTION_UP, x, y);
        // Runs the work the lift posted, such as updating the tip, showing a toast or finishing
        // the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void send(ViewGroup pad, long down, int action, float x, float y) {
        // Each event carries the gesture's down time and the current uptime, is dispatched
        // straight to the pad, and is recycled afterwards.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        pad.dispatchTouchEvent(event);
        event.recycle();
    }
}
