/*
 * Runs Robolectric tests of MainActivity's home tab, the main screen's red point, and the group
 * page's index chart, against the server StandIn.start brings up. The main test launches
 * MainActivity with the intent StartTest.fromSplash builds and finds the visible HomeFragment's
 * view. It then waits in turn for the banner pages, the group slot labels, the topic grid, the
 * pop-up dialog and the bell drawable, checking the intent each tap starts. The chart test reads
 * the index closes from the server itself and recomputes the percentage series the chart should
 * hold. Each test keeps its ActivityController so it can tear the activity down at the end.
 */
package com.brisato.qdao;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brisato.qdao.activity.FundDetailsActivity;
import com.brisato.qdao.activity.GroupProductActivity;
import com.brisato.qdao.activity.MainActivity;
import com.brisato.qdao.activity.MessageInFormActivity;
import com.brisato.qdao.activity.WebviewActivity;
import com.brisato.qdao.fragment.GroupProductOneMonthFragment;
import com.brisato.qdao.fragment.HomeFragment;
import com.brisato.qdao.view.FlyBanner;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab, reached as the launcher reaches it, shows the stand-in's adverts (banner,
 * pop-up, group slots), its hot-fund topics, and the notice bell that leads to the notices; the
 * stock index chart holds the index series the stand-in gives.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @BeforeClass
    public static void server() throws Exception {
        // Called once per class; all three tests use this server.
        StandIn.start();
    }

    @Test
    public void homeTabShowsAdvertsHotFundsAndNotices() throws Exception {
        Session.open();
        // The controller is kept so the test can drive pause, resume and destroy later.
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, StartTest.fromSplash());
        final MainActivity main = controller.setup().get();
        try {
            // The checks are moved into a helper so that the finally block tears the activity down
            // even when an assertion fails.
            showsAdvertsHotFundsAndNotices(controller, main);
        } finally {
            // the user leaves: this also ends the banner's timer thread
            controller.pause().stop().destroy();
        }
    }

    private static void showsAdvertsHotFundsAndNotices(ActivityController<MainActivity> controller,
            MainActivity main) throws Exception {
        final View home = homeView(main);

        // banner (space 1004): three pictures; a tap opens the advert's page
        final FlyBanner banner = (FlyBanner) home.findViewById(R.id.viewpager);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The cast relies on FlyBanner's first child being its ViewPager.
                ViewPager pager = (ViewPager) banner.getChildAt(0);
                return banner.getVisibility() == View.VISIBLE && pager.getAdapter() != null
                        && pager.getAdapter().getCount() == 3;
            }
        });

        // group slots (space 1032); the logged-in panel of an account without assets invites to start
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both slot labels and the no-assets panel are awaited together, so all of them
                // have loaded before the plain assertions below.
                return text(home, R.id.tv_group1).equals("稳健理财") && text(home, R.id.tv_group4).equals("高收益组合")
                        && home.findViewById(R.id.ll_nototal).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, home.findViewById(R.id.ll_total).getVisibility());
        assertEquals("低风险组合", text(home, R.id.tv_group2));
        assertEquals("积极进取", text(home, R.id.tv_group3));

        // hot-fund topics (space 1011): the first opens its fund's details
        final GridView topics = (GridView) home.findViewById(R.id.grid);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return topics.getAdapter() != null && topics.getAdapter().getCount() == 3;
            }
        });
        idle();
        // Item 0 is clicked with a freshly bound view; the started intent must carry fundId "2".
        topics.performItemClick(topics.getAdapter().getView(0, null, topics), 0, 0);
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(FundDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("2", details.getStringExtra("fundId"));

        // pop-up advert (space 1013) over the home tab
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // The iv1 check picks out the pop-up among other dialogs that may be latest, such
                // as a loading HUD.
                return d != null && d.isShowing() && d.findViewById(R.id.iv1) != null;
            }
        });

        ViewPager pager = (ViewPager) banner.getChildAt(0);
        idle();
        // The pager's first child need not be the first advert, so the title is matched against
        // all three taglines below.
        View picture = pager.getChildAt(0);
        assertNotNull(picture);
        // The pop-up is dismissed before the banner picture is clicked.
        ShadowDialog.getLatestDialog().dismiss();
        picture.performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        // each advert opens its own address, titled with its tagline
        List<String> taglines = java.util.Arrays.asList("新手专享理财", "钱包七日年化", "稳健组合推荐");
        String title = page.getStringExtra("title");
        assertTrue(title, taglines.contains(title));
        assertEquals("https://m.fundapp.example/activity/"
                + new String[] {"newcomer", "wallet", "group"}[taglines.indexOf(title)] + ".html", page.getStringExtra("url"));

        // notices: the bell shows an unread notice; it opens the notices, then shows them read
        final ImageView bell = (ImageView) home.findViewById(R.id.iv_message);
        // getCreatedFromResId shows which drawable the bell holds: bell2 before the notices are
        // opened, bell1 after.
        assertEquals(R.drawable.bell2, shadowOf(bell.getDrawable()).getCreatedFromResId());
        idle();
        bell.performClick();
        Intent notices = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageInFormActivity.class.getName(), notices.getComponent().getClassName());
        MessageInFormActivity list = Robolectric.buildActivity(MessageInFormActivity.class, notices).setup().get();
        final ListView titles = ((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // There must be more adapter items than headers, meaning at least one notice row
                // has loaded.
                return titles.getAdapter() != null && titles.getAdapter().getCount() > titles.getHeaderViewsCount();
            }
        });
        StringBuilder b = new StringBuilder();
        // The first data row sits at getHeaderViewsCount() in the wrapped adapter.
        collect(titles.getAdapter().getView(titles.getHeaderViewsCount(), null, titles), b);
        assertTrue(b.toString(), b.toString().contains("端午节假期交易安排公告"));
        // Pausing and resuming makes the home screen update after the notices have been seen,
        // which is why the bell drawable is then checked for bell1.
        controller.pause().resume();
        idle();
        assertEquals(R.drawable.bell1, shadowOf(bell.getDrawable()).getCreatedFromResId());
    }

    /** Started without a notice id (as the logged-out dialog starts it), nothing new hides the red point. */
    @Test
    public void noRedPointWithoutNoticeId() throws Exception {
        Session s = Session.open();
        JSONObject base = Session.call("GET", "accounts/baseInfo?accessToken=" + s.accessToken, null, 200);
        // The server's three datetimes are stored under the "RedPoint" keys, so the red point's
        // visibility is checked against the server's current values.
        RuntimeEnvironment.getApplication().getSharedPreferences("RedPoint", Context.MODE_PRIVATE).edit()
                .putString("couponDatetimeIvx", base.getString("couponDatetime"))
                .putString("groupConvertDatetimeIv", base.getString("groupConvertDatetime"))
                .putString("inviteDatetimeIv", base.getString("inviteDatetime")).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("main", 0).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        final MainActivity main = controller.setup().get();
        try {
            StandIn.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return main.findViewById(R.id.rl_main_point).getVisibility() == View.GONE;
                }
            });
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void stockIndexChartHoldsTheIndexSeries() throws Exception {
        // No session is opened for this test; the closes come from a plain GET that must answer
        // 200.
        JSONArray closes = Session.call("GET", "stocks/index/sh000300/day?span=month", null, 200).getJSONArray("data");
        // the home pop-up's group advert opens the group page with these extras
        ActivityController<GroupProductActivity> controller = Robolectric.buildActivity(GroupProductActivity.class,
                new Intent().putExtra("targetGroupCode", "G001").putExtra("viewMarginTop", 300).putExtra("viewheight", "200"))
                .setup();
        final GroupProductActivity group = controller.get();
        // A one-slot array lets the anonymous Callable hand the found view back out, because it
        // can capture only final locals.
        final View[] page = new View[1];
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : StandIn.fragments(group)) {
                    if (f instanceof GroupProductOneMonthFragment && f.getView() != null) {
                        page[0] = f.getView();
                    }
                }
                // The test waits until the one-month fragment's view exists and its chart has
                // data.
                return page[0] != null && ((LineChart) page[0].findViewById(R.id.chart)).getData() != null;
            }
        });
        // the index series (data set 0) starts at 0% on the oldest close and ends at the change to the newest
        LineData data = ((LineChart) page[0].findViewById(R.id.chart)).getData();
        // The closes run newest first, so the oldest is the last element. For example, an oldest
        // close of 4000 and a newest of 4100 give a change of 2.5.
        double first = closes.getJSONObject(closes.length() - 1).getDouble("closePrice");
        double last = closes.getJSONObject(0).getDouble("closePrice");
        double change = (last - first) / first * 100;
        List<com.github.mikephil.charting.data.Entry> index = data.getDataSetByIndex(0).getYVals();
        // The chart must have one y value and one x label per close.
        assertEquals(closes.length(), index.size());
        assertEquals(closes.length(), data.getXValCount());
        assertEquals(0f, index.get(0).getVal(), 1e-6);
        assertEquals(change, index.get(index.size() - 1).getVal(), 0.01);
        String shown = text(page[0], R.id.tv_2);
        assertTrue(shown, shown.endsWith("%"));
        // The label's text without its trailing '%' must parse to the same change, within 0.01.
        assertEquals(change, Double.parseDouble(shown.substring(0, shown.length() - 1)), 0.01);
        // leaving the page frees its chart fragments, which the app keeps in a static cache
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The activity is destroyed only after StandIn.chartsLoaded reports true for the
                // group page.
                return StandIn.chartsLoaded(group);
            }
        });
        controller.pause().stop().destroy();
    }

    // ---- helpers ----

    private static View homeView(final MainActivity main) throws Exception {
        final View[] view = new View[1];
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : StandIn.fragments(main)) {
                    // isVisible picks the home tab among all the fragments MainActivity holds.
                    if (f instanceof HomeFragment && f.isVisible()) {
                        view[0] = f.getView();
                    }
                }
                return view[0] != null;
            }
        });
        return view[0];
    }

    private static void idle() {
        // Moves the main looper's clock ahead two seconds so delayed work falls due before the
        // next click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void collect(View v, StringBuilder b) {
        // Unlike FundSearchTest's version, this one keeps every TextView, CheckBox text included,
        // in depth-first order.
        if (v instanceof TextView) {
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
