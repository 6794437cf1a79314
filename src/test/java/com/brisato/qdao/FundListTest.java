/*
 * Checks the fund tab of MainActivity and the ranking and rating lists against the data the server
 * started by StandIn.start() returns. Each test begins with Session.freshProcess() and opens a
 * session only where favourites need one. Screens are built with Robolectric and waited on through
 * StandIn.waitFor. The private helpers count, rowView, column and row read rows through the
 * adapter with header views skipped, while tap and idle advance the main looper around each click.
 * pullUp, also used by other tests, fakes a finished pull from the end of the list by setting
 * PullToRefreshBase's drag state through reflection.
 */
package com.brisato.qdao;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brisato.qdao.activity.FundDetailsActivity;
import com.brisato.qdao.activity.FundRankingActivity;
import com.brisato.qdao.activity.FundRatingActivity;
import com.brisato.qdao.activity.MainActivity;
import com.brisato.qdao.fragment.FundPagerFrag1;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fund tab with its hot funds, the ranking (sort by column and by risk, filter by
 * type, paging) and the rating (by stars, my favourites), all computed by the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FundListTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void fundTabShowsHotFundsAndOpensTheLists() throws Exception {
        Session.freshProcess();
        // The controller is kept so that the activity is paused, stopped and destroyed in finally
        // even when a check fails.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        try {
            hotFundsOnTheFundTab(controller.setup().get());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    private static void hotFundsOnTheFundTab(final MainActivity main) throws Exception {
        idle();
        main.findViewById(R.id.rb_fund).performClick();
        final View[] tab = new View[1];
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The fund fragment is found by type among the activity's fragments; before any
                // fragment is added the list can be null, hence the empty fallback.
                List<Fragment> fragments = StandIn.fragments(main);
                for (Fragment f : fragments == null ? new ArrayList<Fragment>() : fragments) {
                    if (f instanceof FundPagerFrag1 && f.getView() != null) {
                        tab[0] = f.getView();
                    }
                }
                // The tab counts as ready when the header card has its text and the list shows 3
                // rows.
                return tab[0] != null && text(tab[0], R.id.tv2).length() > 0
                        && count((ListView) tab[0].findViewById(R.id.fund_manage)) == 3;
            }
        });
        // hot funds (space 1009): the first as the header card, the others as rows
        String year = Session.call("GET", "funds?filter=000011", null, 200).getJSONArray("data")
                .getJSONObject(0).getString("year");
        assertEquals("明星经理 业绩领先", text(tab[0], R.id.tv2));
        assertEquals("混合型", text(tab[0], R.id.tv1));
        assertEquals(year + "%", text(tab[0], R.id.tv3));
        assertEquals("近一年收益率", text(tab[0], R.id.tv4));
        ListView hot = (ListView) tab[0].findViewById(R.id.fund_manage);
        // row joins every text of a row, so contains finds the tagline anywhere in it, and the
        // joined text doubles as the failure message.
        assertTrue(row(hot, 0), row(hot, 0).contains("稳健收益 回撤小"));

        // The header card opens the details screen, here for fund id 2.
        tap(tab[0].findViewById(R.id.ll_rq));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FundDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("fundId"));
        tap(tab[0].findViewById(R.id.iv_fundranking));
        assertEquals(FundRankingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(tab[0].findViewById(R.id.iv_fundrating));
        assertEquals(FundRatingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rankingSortsFiltersAndPages() throws Exception {
        Session.freshProcess();
        FundRankingActivity ranking = Robolectric.buildActivity(FundRankingActivity.class).setup().get();
        final ListView list = list(ranking);
        waitRows(list, 6);
        // every figure of a row stands under a header, the unit net value last
        ViewGroup header = (ViewGroup) ((ViewGroup) ranking.findViewById(R.id.horizontalScrollView1)).getChildAt(0);
        // The header and a data row each hold their cells as the first child of a scroll view, so
        // equal child counts mean one header per figure.
        ViewGroup cells = (ViewGroup) ((ViewGroup) rowView(list, 0).findViewById(R.id.horizontalScrollView1)).getChildAt(0);
        assertEquals(cells.getChildCount(), header.getChildCount());
        assertEquals("单位净值", ((TextView) header.getChildAt(header.getChildCount() - 1)).getText().toString());
        // by one month's growth, best first; the column header turns it around
        assertTrue(column(list, R.id.tv_year).toString(), ordered(column(list, R.id.tv_year), true));
        // The codes before the flip, used to prove that the list was reloaded and not left in
        // place.
        final List<String> before = column(list, R.id.tv_fundcode);
        tap(ranking.findViewById(R.id.tv1));
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A full list, a changed order and ascending figures must all hold, so a
                // half-finished reload cannot pass.
                return count(list) == 6 && !column(list, R.id.tv_fundcode).equals(before)
                        && ordered(column(list, R.id.tv_year), false);
            }
        });

        // pulling up asks for the next page: there is none past the six funds
        pullUp((PullToRefreshListView) ranking.findViewById(R.id.listView1));
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "没有更多数据了".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The failed page fetch leaves the six rows as they were.
        assertEquals(6, count(list));

        // sort popup: low risk first
        tap(ranking.findViewById(R.id.ll1));
        tap(popup().getContentView().findViewById(R.id.tv_11));
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> codes = column(list, R.id.tv_fundcode);
                // The risk sort is checked at its ends: the first two codes and the last one.
                return codes.size() == 6 && codes.get(0).equals("000198") && codes.get(1).equals("000032")
                        && codes.get(5).equals("110022");
            }
        });

        // type popup: money funds only (yield columns), then mixed funds only
        tap(ranking.findViewById(R.id.ll2));
        tap(popup().getContentView().findViewById(R.id.tv_2));
        waitRows(list, 1);
        assertTrue(row(list, 0), row(list, 0).contains("钱包货币"));
        // head2 is the header row shown for money funds.
        assertEquals(View.VISIBLE, ranking.findViewById(R.id.head2).getVisibility());
        tap(ranking.findViewById(R.id.ll2));
        tap(popup().getContentView().findViewById(R.id.tv_5));
        waitRows(list, 2);
        List<String> mixed = column(list, R.id.tv_fundsname);
        // Two mixed funds, matched by name in any order.
        assertTrue(mixed.toString(), mixed.contains("华示成长混合") && mixed.contains("华示新兴产业"));
    }

    @Test
    public void ratingByStarsAndMyFavourites() throws Exception {
        Session.freshProcess();
        FundRatingActivity rating = Robolectric.buildActivity(FundRatingActivity.class).setup().get();
        final ListView list = list(rating);
        waitRows(list, 6);
        List<Integer> stars = new ArrayList<Integer>();
        // A row's stars are the visible images among the five; for example, three shown and two
        // hidden count as 3.
        for (int i = 0; i < 6; i++) {
            View r = rowView(list, i);
            int n = 0;
            for (int id : new int[] {R.id.iv_stars1, R.id.iv_stars2, R.id.iv_stars3, R.id.iv_stars4, R.id.iv_stars5}) {
                n += r.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
            }
            stars.add(n);
        }
        // Counts must not rise down the list, and the top row must have 5.
        for (int i = 1; i < stars.size(); i++) {
            assertTrue(stars.toString(), stars.get(i - 1) >= stars.get(i));
        }
        assertEquals(5, (int) stars.get(0));

        // "my favourites" needs a login
        tap(rating.findViewById(R.id.ll3));
        tap(popup().getContentView().findViewById(R.id.tv_14));
        // Without a login the favourites filter shows a toast and hides the list instead of
        // loading it.
        assertEquals("请登录后查看", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, rating.findViewById(R.id.listView1).getVisibility());

        // logged in, it lists the account's favourites only
        Session s = Session.open();
        // Fund 3 becomes the session's only favourite through the API, so the filtered list must
        // show just that fund.
        Session.call("POST", "favorites/fundFavs?accessToken=" + s.accessToken, new JSONObject().put("fundId", "3"), 201);
        FundRatingActivity mine = Robolectric.buildActivity(FundRatingActivity.class).setup().get();
        final ListView picks = list(mine);
        // The new screen first lists all six funds, and the filter then narrows them.
        waitRows(picks, 6);
        tap(mine.findViewById(R.id.ll3));
        tap(popup().getContentView().findViewById(R.id.tv_14));
        waitRows(picks, 1);
        assertTrue(row(picks, 0), row(picks, 0).contains("华示稳健债券"));
    }

    // ---- helpers ----

    private static ListView list(Activity a) {
        // The data rows are in the ListView that the pull-to-refresh wrapper holds, not in the
        // wrapper itself.
        return ((PullToRefreshListView) a.findViewById(R.id.listView1)).getRefreshableView();
    }

    private static PopupWindow popup() {
        // The latest popup the app showed must exist and be showing, so a tap that failed to open
        // it fails here.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(p);
        assertTrue(p.isShowing());
        return p;
    }

    /** A pull from the end of the list, released past the threshold, as the library takes it. */
    static void pullUp(PullToRefreshListView view) throws Exception {
        set(view, "mCurrentMode", PullToRefreshBase.Mode.PULL_FROM_END);
        set(view, "mState", PullToRefreshBase.State.RELEASE_TO_REFRESH);
        set(view, "mIsBeingDragged", true);
        // The up event ends the drag that the three fields describe, so the view runs its refresh
        // for the end of the list.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static void set(Object o, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, so the lookup is made
        // on PullToRefreshBase, not on the view's own class.
        Field f = PullToRefreshBase.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    static void waitRows(final ListView list, final int n) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts data rows only, through count.
                return count(list) == n;
            }
        });
    }

    /** Whether a column's percent figures are in order (the rows leave an exact zero blank). */
    private static boolean ordered(List<String> values, boolean descending) {
        // Neighbours are compared in pairs, and equal values pass in both directions; for example,
        // 5.2%, blank, -1.0% reads as 5.2, 0, -1 and counts as descending.
        for (int i = 1; i < values.size(); i++) {
            double a = percent(values.get(i - 1));
            double b = percent(values.get(i));
            if (descending ? a < b : a > b) {
                return false;
            }
        }
        return true;
    }

    private static double percent(String text) {
        // A blank cell reads as 0, so it sorts where an exact zero would.
        return text.length() == 0 ? 0 : Double.parseDouble(text.replace("%", ""));
    }

    private static List<String> column(ListView list, int id) {
        List<String> out = new ArrayList<String>();
        // Rows are built from the adapter, so rows off screen are included.
        for (int i = 0; i < count(list); i++) {
            out.add(((TextView) rowView(list, i).findViewById(id)).getText().toString());
        }
        return out;
    }

    private static void idle() {
        // Two seconds of looper time run delayed main-thread work as well as what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void tap(View v) {
        // Idles first so that work posted before the tap has run.
        idle();
        assertNotNull(v);
        // a check box's own toggle reaches its check listener, with no click listener
        assertTrue(v.performClick() || v instanceof CompoundButton);
        // Runs what the click posted before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int count(ListView list) {
        ListAdapter a = list.getAdapter();
        // A null adapter counts as empty; for example, 8 adapter items with 1 header and 1 footer
        // give 6 rows.
        return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View rowView(ListView list, int position) {
        // Position 0 is the first data row, so with one header it is adapter item 1.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    private static String row(ListView list, int position) {
        StringBuilder b = new StringBuilder();
        // All texts of the row are joined as text|text| in view-tree order.
        collect(rowView(list, position), b);
        return b.toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void collect(View v, StringBuilder b) {
        // A CheckBox is also a TextView, and its label is left out of the joined text.
        if (v instanceof TextView && !(v instanceof CheckBox)) {
            b.append(((TextView) v).getText()).append('|');
        }
        // Depth first: a group's children are visited in order after the group itself.
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), b);
            }
        }
    }
}
