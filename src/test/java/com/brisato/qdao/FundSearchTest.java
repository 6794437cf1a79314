/*
 * Runs end-to-end Robolectric tests of the fund search screens and the favourites screens against
 * the server that StandIn.start brings up. Each test prepares login state through Session, builds
 * the activity, types into the search box and then checks list rows, checkbox state, the intents
 * that were started and the toasts. The helpers never read the ListView's on-screen children. They
 * ask the adapter to bind a fresh view for a position, so reads and taps go through the adapter's
 * own listeners. tap and idle run the main looper around each click so that posted work completes.
 */
package com.brisato.qdao;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brisato.qdao.activity.FundDetailsActivity;
import com.brisato.qdao.activity.FundSearchActivity;
import com.brisato.qdao.activity.FundSearchNoBackActivity;
import com.brisato.qdao.activity.MyChoiceActivity;
import com.brisato.qdao.activity.MyChoiceActivity1;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search a fund by part of its name and by its code, add it to the favourites, see the
 * favourites screens list it, remove it (the DELETE goes through the xUtils stand-in) and see it
 * gone from the list the stand-in gives.
 */
@RunWith(RobolectricTestRunner.class)
public class FundSearchTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once per class, so all three tests share one server and each sets up its own login
        // state.
        StandIn.start();
    }

    @Test
    public void searchByNameAddFavouriteSeeItListedAndRemoveIt() throws Exception {
        // A logged-in session is needed here; favouriteNeedsLogin shows what the star does without
        // one.
        Session.open();
        // FundPagerFrag1's search box opens the search with favs "0"
        FundSearchActivity search = Robolectric.buildActivity(FundSearchActivity.class,
                new Intent().putExtra("favs", "0")).setup().get();
        final ListView found = list(search);
        EditText box = (EditText) search.findViewById(R.id.et_search);
        // Only setText is used here, with no Enter key, and waitRows then expects exactly one
        // match.
        box.setText("成长");
        waitRows(found, 1);
        // row() joins the texts of the row's non-checkbox TextViews with '|', so this match needs
        // the name view to come straight before the code view in traversal order.
        assertTrue(row(found, 0), row(found, 0).contains("华示成长混合|000011"));
        assertFalse(checkbox(found, 0).isChecked());

        // a tap on the row opens the fund's details
        idle();
        // ListView item positions count header views, so data row 0 sits at getHeaderViewsCount(),
        // the same offset rowView adds.
        found.performItemClick(rowView(found, 0), found.getHeaderViewsCount(), 0);
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(FundDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The extra carries the fund's id "2", not its code 000011.
        assertEquals("2", details.getStringExtra("fundId"));

        // the star adds it
        tap(checkbox(found, 0));
        // waitToast matches only the latest toast's exact text, so it passes once the add's answer
        // has been shown.
        waitToast("自选成功");

        // FundPagerFrag1's "my picks" opens MyChoiceActivity1: it lists the fund
        MyChoiceActivity1 picks = Robolectric.buildActivity(MyChoiceActivity1.class).setup().get();
        // list() unwraps the PullToRefreshListView, and count() then subtracts that inner list's
        // header and footer views.
        final ListView chosen = list(picks);
        waitRows(chosen, 1);
        assertTrue(row(chosen, 0), row(chosen, 0).contains("华示成长混合"));

        // searched again it shows marked; unmarking removes it through xUtils' DELETE
        box.setText("");
        // Clearing the box first makes the text change again even though the query is the same, so
        // the search runs anew.
        box.setText("成长");
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the count and the checked state are checked, because the old rows from
                // before the add can still be showing.
                return count(found) == 1 && checkbox(found, 0).isChecked();
            }
        });
        tap(checkbox(found, 0));
        waitToast("取消自选成功");
        MyChoiceActivity1 after = Robolectric.buildActivity(MyChoiceActivity1.class).setup().get();
        final ListView none = list(after);
        // The wait is for an adapter, not for a row count: count() returns 0 while the adapter is
        // null, so waiting for 0 rows would pass before anything had loaded.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return none.getAdapter() != null;
            }
        });
        // Once the adapter exists, zero data rows means the removal reached the favourites list.
        assertEquals(0, count(none));
    }

    /** Starred and at once unstarred in the search, then starred again and removed in my picks. */
    @Test
    public void searchByCodeWithoutBackAddAndRemoveInMyPicks() throws Exception {
        // The session is kept because its accessToken is needed to ask the server directly below.
        Session s = Session.open();
        FundSearchNoBackActivity search = Robolectric.buildActivity(FundSearchNoBackActivity.class).setup().get();
        final ListView found = list(search);
        EditText box = (EditText) search.findViewById(R.id.et_search);
        box.setText("110022");
        // The code query is sent with an Enter key press after the typing.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitRows(found, 1);
        assertTrue(row(found, 0), row(found, 0).contains("东示消费股票|110022"));

        // the star adds it; unstarred at once, the row removes the favourite the answer named
        CheckBox star = checkbox(found, 0);
        // The same CheckBox instance is tapped three times, so every tap goes through the listener
        // of this one bound view.
        tap(star);
        waitToast("自选成功");
        tap(star);
        waitToast("取消自选成功");
        // This checks the server itself, expecting status 200, not just the screen: the favourites
        // data array must be empty after the undo.
        assertEquals(0, Session.call("GET", "favorites/fundFavs?accessToken=" + s.accessToken, null, 200)
                .getJSONArray("data").length());

        // starred again the same search comes back, marked; MyChoiceActivity lists it, marked
        tap(star);
        waitToast("自选成功");
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The search list has to rebind with the fund marked before the favourites screen
                // is opened.
                return count(found) == 1 && checkbox(found, 0).isChecked();
            }
        });
        MyChoiceActivity picks = Robolectric.buildActivity(MyChoiceActivity.class).setup().get();
        final ListView chosen = list(picks);
        waitRows(chosen, 1);
        assertTrue(row(chosen, 0), row(chosen, 0).contains("东示消费股票"));
        // MyChoiceActivity, unlike the MyChoiceActivity1 check above, also shows the star checked.
        assertTrue(checkbox(chosen, 0).isChecked());

        // its star removes it (DELETE through xUtils): gone from the stand-in's favourites
        tap(checkbox(chosen, 0));
        waitToast("取消自选成功");
        MyChoiceActivity after = Robolectric.buildActivity(MyChoiceActivity.class).setup().get();
        final ListView none = list(after);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return none.getAdapter() != null;
            }
        });
        // The fund must be gone from the favourites screen that is built after the removal.
        assertEquals(0, count(none));
    }

    @Test
    public void favouriteNeedsLogin() throws Exception {
        // Here the process starts fresh with no open session, so the star tap is made while logged
        // out.
        Session.freshProcess();
        FundSearchActivity search = Robolectric.buildActivity(FundSearchActivity.class,
                new Intent().putExtra("favs", "0")).setup().get();
        final ListView found = list(search);
        ((EditText) search.findViewById(R.id.et_search)).setText("东示");
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // "东示" matches two funds, and the first one's star is tapped.
                return count(found) == 2;
            }
        });
        tap(checkbox(found, 0));
        // The refusal is read straight after tap with no wait; tap has already idled the looper,
        // so no server answer is awaited.
        assertEquals("请登录后添加", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    private static void waitRows(final ListView list, final int n) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(list) == n;
            }
        });
    }

    private static void waitToast(final String text) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Equality with the latest toast only; an older toast with the same text no longer
                // counts once another one follows.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.listView1)).getRefreshableView();
    }

    private static void idle() {
        // Moves the paused main looper's clock ahead two seconds, running any delayed messages
        // that fall due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void tap(View v) {
        idle();
        // performClick returns true only if a click listener ran, so a row bound without a
        // listener fails here.
        assertTrue(v.performClick());
        // Runs the work the click posted, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int count(ListView list) {
        ListAdapter a = list.getAdapter();
        // A hidden list or a missing adapter counts as 0. Otherwise, for example, an adapter count
        // of 3 with 1 header and 1 footer gives 1 data row.
        return a == null || list.getVisibility() != View.VISIBLE ? 0
                : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row view of a position as the adapter binds it (its listeners included). */
    private static View rowView(ListView list, int position) {
        // A null convertView binds a new view on every call, so state read from it reflects the
        // adapter's current data.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    private static CheckBox checkbox(ListView list, int position) {
        CheckBox cb = (CheckBox) rowView(list, position).findViewById(R.id.checkbox);
        assertNotNull(cb);
        return cb;
    }

    private static String row(ListView list, int position) {
        StringBuilder b = new StringBuilder();
        collect(rowView(list, position), b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        // CheckBox is a TextView subclass, so it is excluded to keep star labels out of the row
        // text; the traversal is depth-first in child order.
        if (v instanceof TextView && !(v instanceof CheckBox)) {
            b.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), b);
            }
        }
    }
}
