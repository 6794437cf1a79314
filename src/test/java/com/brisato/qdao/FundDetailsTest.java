/*
 * Robolectric tests open fund screens with the extras their callers hand over, follow clicks into
 * each sub-page, and compare what the screens show with answers fetched directly through
 * Session.call. Each step clicks a view of the outer screen, which own finds without entering
 * ViewPager pages. It then takes the intent Robolectric recorded for that click and builds the
 * target activity from it. Because pages load their data asynchronously, every check first waits
 * in StandIn.waitFor until the expected content appears. The text helpers join every TextView
 * under a view with '|', so assertions can match field boundaries with contains.
 */
package com.brisato.qdao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brisato.qdao.activity.AssetallocationActivity;
import com.brisato.qdao.activity.DividendSplitActivity;
import com.brisato.qdao.activity.FundCompanyActivity;
import com.brisato.qdao.activity.FundDetailsActivity;
import com.brisato.qdao.activity.FundInfomationActivity;
import com.brisato.qdao.activity.FundRgDetailActivity;
import com.brisato.qdao.activity.HistoryChangeActivity;
import com.brisato.qdao.activity.HuoBiNetValueActivity;
import com.brisato.qdao.activity.SubscriptionNoticeActivity;
import com.brisato.qdao.fragment.FundSurveyFragment;
import com.brisato.qdao.activity.FundManagerActivity;
import com.brisato.qdao.activity.FundNoticeActivity;
import com.brisato.qdao.activity.FundNoticeXqActivity;
import com.brisato.qdao.activity.NetValueActivity;
import com.brisato.qdao.activity.TransactionInformationActivity;
import com.github.mikephil.charting.charts.PieChart;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A fund's details screen opened as the fund list opens it, and each of its sub-pages
 * started from it with the extras it hands over, all against the stand-in's data.
 */
@RunWith(RobolectricTestRunner.class)
public class FundDetailsTest {

    /**
     * Runs once before the first test of the class, so every screen built here and every direct
     * Session.call finds StandIn already started.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /** FundPagerFrag1's hot-fund row opens 华示成长混合 (fundId 2). */
    private static FundDetailsActivity details(String fundId) throws Exception {
        // Session.freshProcess runs before the activity is built, so the screen's setup sees
        // whatever state that call leaves and nothing left over from an earlier screen in the same
        // test.
        Session.freshProcess();
        // viewMarginTop goes in as an int and viewheight as a String; the money-fund and
        // subscription screens later in the file are opened with the same types, and Intent's
        // typed getters return their default when the stored type differs.
        final FundDetailsActivity d = Robolectric.buildActivity(FundDetailsActivity.class, new Intent()
                .putExtra("fundId", fundId).putExtra("viewMarginTop", 300).putExtra("viewheight", "200"))
                .setup().get();
        return d;
    }

    /**
     * One long walk through the stock fund's screen: its header fields first, then each sub-page
     * in turn, each built from the intent that its row's click starts and checked against direct
     * calls or fixed values.
     */
    @Test
    public void stockFundDetailsAndItsSubPages() throws Exception {
        // Fetched before the screen opens so that unitNet and updateDate can be compared with both
        // the header and the first net-value row.
        final JSONObject base = Session.call("GET", "funds/2/base", null, 200);
        final FundDetailsActivity d = details("2");
        // The list under R.id.listview is searched with own on the decor view, so a list with the
        // same id inside a pager page is never the one counted.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(d, R.id.tv_fundSName).equals("华示成长混合") && text(d, R.id.tv_unitNet).length() > 0
                        && adapterCount((ListView) own(d.getWindow().getDecorView(), R.id.listview)) > 0;
            }
        });
        // Once the wait has passed, the remaining header fields are already filled and can be read
        // without waiting again.
        assertEquals("000011", text(d, R.id.tv_fundCode));
        assertEquals(base.getString("unitNet"), text(d, R.id.tv_unitNet));
        assertTrue(texts(d).contains("混合型"));

        // net values: the whole history, grouped by year, newest first
        final NetValueActivity net = start(d, R.id.ll_1, NetValueActivity.class);
        // PullToRefreshListView wraps the real list; getRefreshableView gives the ListView whose
        // adapter and header count the row helpers need.
        final ListView nets = ((PullToRefreshListView) net.findViewById(R.id.listview)).getRefreshableView();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapterCount(nets) > 0;
            }
        });
        String firstYear = row(nets, 0);
        // The first row carries the year heading. substring(0, 4) of updateDate is its year, so a
        // date "YYYY-MM-DD" must produce "YYYY年" in that row.
        assertTrue(firstYear, firstYear.contains(base.getString("updateDate").substring(0, 4) + "年"));
        // limit=1 from offset 0 asks for the single newest net value, whose day growth the first
        // row must show.
        JSONObject newest = Session.call("GET", "funds/2/net?span=yearAll&offset=0&limit=1", null, 200)
                .getJSONArray("data").getJSONObject(0);
        double rate = newest.getDouble("dayGrowthRate");
        // A rate of 0.0123 becomes "+1.23%". A negative rate gets no prefix because DecimalFormat
        // writes its own minus sign, and zero gets "+".
        String day = (rate < 0 ? "" : "+") + new java.text.DecimalFormat("0.00").format(rate * 100) + "%";
        // Row layout traced: year heading, then updateDate without its first two characters
        // ("YYYY-MM-DD" gives "YY-MM-DD"), then unitNet, each followed by '|'.
        assertTrue(firstYear, firstYear.startsWith(base.getString("updateDate").substring(0, 4) + "年|"
                + base.getString("updateDate").substring(2) + "|" + base.getString("unitNet") + "|"));
        assertTrue(firstYear, firstYear.contains("|" + day + "|"));
        // Bounds the newest daily change below 10% either way, so a rate sent in percent rather
        // than as a fraction would fail here.
        assertTrue(day, Math.abs(newest.getDouble("dayGrowthRate")) < 0.1);

        // trade rules: the fees and limits the details screen hands over, the fee table from the stand-in
        final TransactionInformationActivity rules = start(d, R.id.ll_more, TransactionInformationActivity.class);
        // lv1 lists the purchase fee bands and lv2 the holding-period fees; the wait needs exactly
        // two rows in each.
        final ListView buy = (ListView) rules.findViewById(R.id.lv1);
        final ListView hold = (ListView) rules.findViewById(R.id.lv2);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapterCount(buy) == 2 && adapterCount(hold) == 2;
            }
        });
        // These two values are not fetched by this page; they come from the extras the details
        // screen put in the click's intent.
        assertEquals("1.50", text(rules, R.id.tv_manage_rate));
        assertEquals("开放", text(rules, R.id.tv_purchase));
        String band = row(buy, 1);
        assertTrue(band, band.contains("100万元-500万元") && band.contains("0.80%") && band.contains("0.32%"));
        assertTrue(row(hold, 1), row(hold, 1).contains("730日以上") && row(hold, 1).contains("0.00%"));

        // company: computed from the funds of the company
        final FundCompanyActivity company = start(d, R.id.ll_jjgs, FundCompanyActivity.class);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(company, R.id.tv_abbrName).equals("华示基金");
            }
        });
        // Count, total size and average manager tenure are derived by the page from the company's
        // funds, so these fixed strings pin that arithmetic and its formatting, including the
        // thousands separator.
        assertEquals("4只", text(company, R.id.tv_fundCount));
        assertEquals("1,520.36亿元", text(company, R.id.tv_fundSize));
        assertEquals("5年又73天", text(company, R.id.tv_managerOldAvg));

        // manager: one tab per manager with the background
        final FundManagerActivity manager = start(d, R.id.ll_jjjl, FundManagerActivity.class);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(manager).contains("12年证券从业经历");
            }
        });
        // One page in the manager pager means one manager for this fund.
        assertEquals(1, ((ViewPager) manager.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertTrue(texts(manager).contains("张明"));

        // asset mix: the pie holds the fractions the details screen hands over; holdings from the stand-in
        final AssetallocationActivity assets = start(d, R.id.ll_zcpz, AssetallocationActivity.class);
        // The holdings list fills asynchronously, while the pie is built from the fractions in the
        // intent. Waiting for the list's three rows therefore also leaves time for the pie to be
        // set.
        final ListView holdings = (ListView) assets.findViewById(R.id.fund_survey_listview);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapterCount(holdings) == 3;
            }
        });
        PieChart pie = (PieChart) assets.findViewById(R.id.pie_chart);
        assertNotNull(pie.getData());
        assertEquals(3, pie.getData().getDataSet().getYVals().size());
        // Entry 0 must be the first fraction handed over, checked within 1e-4.
        assertEquals(0.8523f, pie.getData().getDataSet().getEntryForXIndex(0).getVal(), 1e-4);
        assertTrue(row(holdings, 0), row(holdings, 0).contains("贵州茅台"));

        // dividends and splits
        final DividendSplitActivity dividends = start(d, R.id.ll_fhfc, DividendSplitActivity.class);
        final ListView paid = (ListView) dividends.findViewById(R.id.lv_fenhong);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapterCount(paid) > 0;
            }
        });
        // Once dividend rows exist, the empty-state view must be hidden.
        assertEquals(View.GONE, dividends.findViewById(R.id.tv_nofenhong).getVisibility());
        assertTrue(row(paid, 0), row(paid, 0).contains("0.0800"));
        assertTrue(texts(dividends), texts(dividends).contains("1:1.5"));

        // notices: the list, then one notice
        final FundNoticeActivity notices = start(d, R.id.ll_notice, FundNoticeActivity.class);
        // The notice list is also a PullToRefreshListView, so its header views shift every adapter
        // position.
        final ListView titles = ((PullToRefreshListView) notices.findViewById(R.id.listview)).getRefreshableView();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapterCount(titles) >= 2;
            }
        });
        assertTrue(texts(notices), texts(notices).contains("混合基金2016年第1季度报告"));
        // Lets posted work settle for two seconds of main-looper time before the click, so the
        // item click meets a list that has finished binding.
        idle();
        // The first real row sits after the headers. Passing the header count as both position and
        // id makes the click land on that row, not on the pull-to-refresh header.
        int first = titles.getHeaderViewsCount();
        titles.performItemClick(titles.getAdapter().getView(first, null, titles), first, first);
        Intent next = shadowOf(notices).getNextStartedActivity();
        assertEquals(FundNoticeXqActivity.class.getName(), next.getComponent().getClassName());
        // The notice screen is built from the intent the item click recorded, so it receives
        // exactly the extras the list hands over.
        final FundNoticeXqActivity notice = Robolectric.buildActivity(FundNoticeXqActivity.class, next).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(notice, R.id.tv_content).contains("本公告仅为示例数据");
            }
        });
        assertEquals("混合基金2016年第1季度报告", text(notice, R.id.tv_infoTitle));
    }

    /** Leaving the details while a chart page's answer is on its way: the late answer is dropped. */
    @Test
    public void chartAnswerAfterLeavingIsDropped() throws Exception {
        // Clears earlier tests' log lines so chartAnswers counts only the answers of this screen.
        ShadowLog.clear();
        Session.freshProcess();
        // The controller is kept, not just the activity, so the lifecycle can be driven down to
        // destroy while a request is still running.
        ActivityController<FundDetailsActivity> screen = Robolectric.buildActivity(FundDetailsActivity.class,
                new Intent().putExtra("fundId", "2").putExtra("viewMarginTop", 300).putExtra("viewheight", "200")).setup();
        final FundDetailsActivity d = screen.get();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Four logged chart answers mark the pages loaded during setup; the next one can
                // only come from the page selected below.
                return chartAnswers() == 4;
            }
        });
        // the three-month page asks for its line when shown; the user leaves at once
        ((RadioGroup) d.findViewById(R.id.radiogroup)).check(R.id.btn_2);
        screen.pause().stop().destroy();
        // The test passes when the fifth answer has been logged after the screen is gone. Reaching
        // that point with the activity destroyed is the whole check.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chartAnswers() == 5;
            }
        });
    }

    /** The chart answers the fund's pages have received (each logs its body). */
    private static int chartAnswers() {
        // Counts log lines tagged "body" that contain spanGrowthRate. Other bodies the screen logs
        // are ignored, and it depends on ShadowLog.clear having run at the start of the test.
        int answers = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("body")) {
            if (item.msg.contains("spanGrowthRate")) {
                answers++;
            }
        }
        return answers;
    }

    /**
     * A money fund, a fund still in subscription, the basic-information page reached from the
     * survey fragment, and a group's change history, each opened the way its caller opens it.
     */
    @Test
    public void moneyFundSubscriptionFundAndTheirPages() throws Exception {
        // a money fund: its "net values" are the seven-day yields and incomes per 10,000
        JSONObject income = Session.call("GET", "funds/1/income?span=yearAll&offset=0&limit=1", null, 200)
                .getJSONArray("data").getJSONObject(0);
        final FundDetailsActivity money = details("1");
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(money, R.id.tv_fundSName).equals("钱包货币");
            }
        });
        assertEquals("货币型", text(money, R.id.tv_fundTypeName));
        // For a money fund the same ll_1 row starts HuoBiNetValueActivity instead of
        // NetValueActivity; start asserts that class.
        final HuoBiNetValueActivity yields = start(money, R.id.ll_1, HuoBiNetValueActivity.class);
        final ListView days = ((PullToRefreshListView) yields.findViewById(R.id.listview)).getRefreshableView();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapterCount(days) > 0;
            }
        });
        String newest = row(days, 0);
        assertTrue(newest, newest.contains(income.getString("endDate").substring(2)));
        java.text.DecimalFormat four = new java.text.DecimalFormat("0.0000");
        // Income per ten thousand is shown with four decimals, so it is formatted with "0.0000"
        // before the contains check.
        assertTrue(newest, newest.contains(four.format(income.getDouble("tenThousandIncome"))));
        // The seven-day yield is a fraction shown as a percent with four decimals between
        // separators: 0.0235 must appear as "|2.3500%|".
        assertTrue(newest, newest.contains("|" + four.format(income.getDouble("annualizedYield7day") * 100) + "%|"));
        double percent = income.getDouble("annualizedYield7day") * 100;
        // Keeps the yield between 1% and 10%, so a value already in percent or far off in scale
        // fails.
        assertTrue(newest, percent > 1 && percent < 10);

        // the fund in subscription (FundRgDetailActivity): no rating yet, subscription dates in its rules
        Session.freshProcess();
        final FundRgDetailActivity rg = Robolectric.buildActivity(FundRgDetailActivity.class, new Intent()
                .putExtra("fundId", "6").putExtra("viewMarginTop", 300).putExtra("viewheight", "200")).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(rg, R.id.tv_fundName).equals("华示新兴产业");
            }
        });
        // A fund in subscription shows no rating, so its star row must be gone.
        assertEquals(View.GONE, rg.findViewById(R.id.ll_star).getVisibility());
        // Here the rules page is opened from tv_seeJyxx, and these extras add the raise start and
        // stop dates, which the stock fund's rules did not check.
        final TransactionInformationActivity rules = start(rg, R.id.tv_seeJyxx, TransactionInformationActivity.class);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(rules, R.id.tv_raiseStartTime).equals("2016-06-20");
            }
        });
        assertEquals("2016-07-15", text(rules, R.id.tv_raiseStopTime));
        assertEquals("开放", text(rules, R.id.tv_pre));
        assertEquals("暂停", text(rules, R.id.tv_purchase));
        // Built with no intent at all; its tip text must still contain the subscription wording.
        SubscriptionNoticeActivity notice = Robolectric.buildActivity(SubscriptionNoticeActivity.class).setup().get();
        assertTrue(text(notice, R.id.tv_tips).contains("认购申请"));

        // basic information, as the fund survey page opens it with the base data it loaded
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final FundSurveyFragment survey = new FundSurveyFragment();
        Bundle args = new Bundle();
        args.putString("fundId", "3");
        survey.setArguments(args);
        // commit runs later on the main looper, so getView stays null until then; the wait below
        // checks for null before reading texts.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, survey).commit();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return survey.getView() != null && texts(survey.getView()).contains("华示基金");
            }
        });
        // Uses the click(View) overload, since the row belongs to the fragment's view and not to
        // the host activity's own id search.
        click(survey.getView().findViewById(R.id.ll_jbxx));
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(FundInfomationActivity.class.getName(), next.getComponent().getClassName());
        // The information screen gets everything from the intent the survey page built from its
        // loaded base data, so its fields are read without waiting.
        FundInfomationActivity info = Robolectric.buildActivity(FundInfomationActivity.class, next).setup().get();
        assertEquals("华示稳健收益债券型证券投资基金", text(info, R.id.tv_fundName));
        assertEquals("000032", text(info, R.id.tv_fundCode));
        assertEquals("偏低风险", text(info, R.id.tv_riskLevel));
        assertEquals("23.10亿元", text(info, R.id.tv_fundSize1));

        // a group's history of changes (GroupProductFragment1 hands over the group code)
        HistoryChangeActivity history = Robolectric.buildActivity(HistoryChangeActivity.class,
                new Intent().putExtra("groupCode", "G001")).setup().get();
        // HistoryChangeActivity's list sits under R.id.lv, not listview, but is also a
        // pull-to-refresh wrapper.
        final ListView changes = ((PullToRefreshListView) history.findViewById(R.id.lv)).getRefreshableView();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapterCount(changes) == 2;
            }
        });
        // Each change row joins its date with "name[code]|percent" entries, so the '|' in the
        // expected text is the separator collect adds.
        assertTrue(row(changes, 0), row(changes, 0).contains("2016-03-31") && row(changes, 0).contains("华示稳健债券[000032]|70%"));
        assertTrue(row(changes, 1), row(changes, 1).contains("钱包货币[000198]|40%"));
    }

    // ---- helpers ----

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T start(Activity from, int id, Class<T> type) {
        // The click, the intent read and the build form one sequence. getNextStartedActivity
        // removes the recorded intent, so each click's intent can be read only once, and setup
        // drives the new activity through create, start and resume.
        click(from, id);
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails with the clicked id when the click started nothing, rather than with a null
        // pointer on getComponent.
        assertNotNull("nothing started by a click on " + id, next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void idle() {
        // Runs every main-looper task due within the next two seconds of simulated time, including
        // delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** A view of the screen itself: the chart pages inside its pagers reuse some ids (ll_1). */
    private static void click(Activity activity, int id) {
        // Searches only the screen's own views, because views inside its pagers reuse ids such as
        // ll_1 and a plain findViewById could return one of those.
        click(own(activity.getWindow().getDecorView(), id));
    }

    /**
     * Depth-first search in pre-order that returns the first view with the id, or null. A
     * ViewPager itself can match, but its children are never searched.
     */
    private static View own(View v, int id) {
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup && !(v instanceof ViewPager)) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = own(g.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Idles first so pending layout and binding finish before the click. The assertion makes a
     * missing view fail clearly. performClick returns true only when a click listener ran, and the
     * final idle runs the work that listener posted without moving the clock.
     */
    private static void click(View v) {
        idle();
        assertNotNull(v);
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Subtracts headers and footers because a list with them reports an adapter count that
     * includes them: 8 entries with 2 headers and 1 footer gives 5 rows. A null adapter counts as
     * 0, so waits can poll before the list is bound.
     */
    private static int adapterCount(ListView list) {
        ListAdapter a = list.getAdapter();
        return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The texts of a list's row as its adapter draws it. */
    private static String row(ListView list, int position) {
        // The position is offset by the header count, and a null convertView makes the adapter
        // build a fresh row instead of reusing one.
        StringBuilder b = new StringBuilder();
        collect(list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list), b);
        return b.toString();
    }

    private static String text(Activity activity, int id) {
        // Throws a NullPointerException when the id is absent and a ClassCastException when the
        // view is not a TextView, so callers must pass ids of text views.
        return ((TextView) own(activity.getWindow().getDecorView(), id)).getText().toString();
    }

    /**
     * Flattens the whole window, dialogs excluded, which is what the contains checks on page
     * content search.
     */
    private static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static String texts(View root) {
        StringBuilder b = new StringBuilder();
        collect(root, b);
        return b.toString();
    }

    /**
     * Pre-order walk: each TextView, including subclasses such as Button and EditText, adds its
     * text and a '|'. A row showing "A" then "B" becomes "A|B|".
     */
    private static void collect(View v, StringBuilder b) {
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
