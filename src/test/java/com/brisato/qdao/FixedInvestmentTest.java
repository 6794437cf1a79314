/*
 * Walks the fixed-investment screens end to end against the server StandIn.start() launches, with
 * each test on its own Session. Screens are built from the intents other screens would start, and
 * their password steps are finished through PurchaseTest's enter and pay. Results are checked on
 * later screens and, for fields no screen here reads, through Session.call against the server.
 * Each state that depends on the server is waited for with StandIn.waitFor. The private helpers
 * wrap the repeated steps, and waitRows counts only the data rows of the pull-to-refresh lists.
 */
package com.brisato.qdao;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.brisato.qdao.activity.ContractManagementActivity;
import com.brisato.qdao.activity.DingTouActivity;
import com.brisato.qdao.activity.InvestmentManagerActivity;
import com.brisato.qdao.activity.NewInvestmentContractsActivity;
import com.brisato.qdao.activity.PayChannelChangeActivity;
import com.brisato.qdao.activity.SaveSalaryActivity;
import com.brisato.qdao.activity.SaveSalaryPlanActivity;
import com.brisato.qdao.util.MD5Encoder;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.brisato.qdao.PurchaseTest.click;
import static com.brisato.qdao.PurchaseTest.enter;
import static com.brisato.qdao.PurchaseTest.idle;
import static com.brisato.qdao.PurchaseTest.text;
import static com.brisato.qdao.PurchaseTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fixed-investment plans: a monthly plan of a fund is set up, shows in the plan lists and
 * on its contract screen, and is stopped there; the wallet's salary plan is set up, shown and
 * deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class FixedInvestmentTest {

    /**
     * Runs once per class, so all tests here talk to the same server.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void fundPlanIsSetUpShownAndStopped() throws Exception {
        Session s = Session.open();
        // Started with the extras FundDetailsActivity's plan button gives it.
        Intent in = PurchaseTest.purchaseIntent().setClass(RuntimeEnvironment.getApplication(),
                NewInvestmentContractsActivity.class).putExtra("ischange", "ischange");
        // The plan screen is built from the extras a purchase would carry, with ischange added.
        final NewInvestmentContractsActivity plan = Robolectric.buildActivity(NewInvestmentContractsActivity.class, in)
                .setup().get();
        // Typing waits until the amount field is enabled, which happens after the screen has
        // loaded.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return plan.findViewById(R.id.et_money).isEnabled();
            }
        });
        assertEquals("新建定投合约", text(plan, R.id.tv_title));
        type(plan, R.id.et_money, "300");
        chooseDay(plan, 10);
        assertEquals("每月10日", text(plan, R.id.tv_choosedate));
        click(plan.findViewById(R.id.bt));
        // The confirm button starts the password pad, and type 7 marks a new fund plan.
        Intent pad = shadowOf(plan).getNextStartedActivity();
        assertEquals("7", pad.getStringExtra("type"));
        enter(pad, s.tradePassword);
        toast("定投成功");

        // The fund's plans (DingTouActivity) and all plans (InvestmentManagerActivity) list it.
        DingTouActivity fundPlans = Robolectric.buildActivity(DingTouActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DingTouActivity.class)
                        .putExtra("fundCode", PurchaseTest.FUND)).setup().get();
        // One row showing the fund's name, the plan just made.
        listed(fundPlans);
        Intent contract = openFromManager();
        // Type 2 is what the list hands over for a running plan; after the plan is stopped it
        // becomes 1.
        assertEquals("2", contract.getStringExtra("type"));
        final ContractManagementActivity shown = contractScreen(contract);
        assertEquals("华示成长混合", text(shown, R.id.tv_fundname));
        assertEquals("每月10日", text(shown, R.id.tv_date));
        // No debit has run yet, so the count is zero periods.
        assertEquals("0期", text(shown, R.id.tv_num));
        assertEquals("扣款渠道：工商银行(尾号" + s.cardTail() + ")", text(shown, R.id.tv_bank));

        // Stop it: confirm, trade password.
        click(shown.findViewById(R.id.tv_force));
        // Stopping asks for confirmation first, and the pad it then starts carries fixState H.
        PurchaseTest.confirm();
        Intent stop = shadowOf(shown).getNextStartedActivity();
        assertEquals("H", stop.getStringExtra("fixState"));
        enter(stop, s.tradePassword);
        toast("修改成功");

        // A new list screen is built so that it reloads the plan's changed state.
        Intent stopped = openFromManager();
        assertEquals("1", stopped.getStringExtra("type"));
        ContractManagementActivity ended = contractScreen(stopped);
        assertEquals("已终止", text(ended, R.id.tv_force));
        // The ended plan's button is still shown but is disabled.
        assertFalse(ended.findViewById(R.id.tv_force).isEnabled());
    }

    /** A plan set up through the SMS-confirmed channel keeps the extension choice (off) it was given. */
    @Test
    public void planBySmsChannelKeepsItsExtensionChoice() throws Exception {
        Session s = Session.open();
        // A second card with bank id 3 is added to the session so that it can be the plan's debit
        // card.
        PurchaseTest.addCard(s, "3");
        // The ABC card (no quick payment) picked on the card list, as PayWayActivity returns it.
        Intent in = PurchaseTest.purchaseIntent().setClass(RuntimeEnvironment.getApplication(),
                NewInvestmentContractsActivity.class).putExtra("ischange", "ischange").putExtra("bankId1", "3");
        final NewInvestmentContractsActivity plan = Robolectric.buildActivity(NewInvestmentContractsActivity.class, in)
                .setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return plan.findViewById(R.id.et_money).isEnabled();
            }
        });
        type(plan, R.id.et_money, "300");
        chooseDay(plan, 10);
        // One tap flips the extension toggle, and the created plan must come back with extendsDay
        // 0.
        click(plan.findViewById(R.id.tb_hidesign));
        click(plan.findViewById(R.id.bt));
        // With this card, pay finishes the password pad and returns the next started intent, the
        // SMS channel screen with type 11.
        Intent channel = PurchaseTest.pay(shadowOf(plan).getNextStartedActivity(), s.tradePassword);
        assertEquals("11", channel.getStringExtra("type"));
        final PayChannelChangeActivity sms = Robolectric.buildActivity(PayChannelChangeActivity.class, channel)
                .setup().get();
        // Snapshot of the latest code before the send, so the code read afterwards is the new one.
        String before = StandIn.smsCode(s.phone);
        click(sms.findViewById(R.id.tv_sms));
        // Typing the code waits until tv_next is enabled after the send.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sms.findViewById(R.id.tv_next).isEnabled();
            }
        });
        type(sms, R.id.et_sms, Session.smsCodeAfter(s.phone, before));
        click(sms.findViewById(R.id.tv_next));
        toast("定投成功");
        // The stored fields are read back from the server; the session's only plan is data[0].
        JSONObject made = Session.call("GET", "details/fixs?accessToken=" + s.accessToken, null, 200)
                .getJSONArray("data").getJSONObject(0);
        assertEquals(10, made.getInt("fixDay"));
        assertEquals(0, made.getInt("extendsDay"));
    }

    /** The plan list refused for an ended session ends its loading HUD with "加载失败". */
    @Test
    public void planListWithEndedSessionEndsLoading() throws Exception {
        Session.open();
        // A token the server rejects, written where the app reads its token, so the list request
        // fails.
        SharedPreferencesUitl.saveConfigData(RuntimeEnvironment.getApplication(), "accessToken", "stale");
        InvestmentManagerActivity all = Robolectric.buildActivity(InvestmentManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InvestmentManagerActivity.class)).setup().get();
        HoldingsTest.hudSays(all, "加载失败");
    }

    /**
     * A failed pull-up asks for the same page again; back on the plan list after paging to its
     * end, a pull-up pages on from the reloaded first page.
     */
    @Test
    public void planListPagesFromReloadedStartAfterReturn() throws Exception {
        Session s = Session.open();
        // Creates 21 plans, each with its own fixUuid, which is one more than the first page
        // holds, as the 20-row wait below shows; page two therefore brings exactly one row.
        for (int i = 0; i < 21; i++) {
            Session.call("POST", "trades/fixAllots?accessToken=" + s.accessToken, new JSONObject()
                    .put("fundCode", PurchaseTest.FUND).put("balance", "100").put("buyPwd", MD5Encoder.encode(s.tradePassword))
                    .put("fixDay", 10).put("extendsDay", 1).put("memo", "").put("bankId", Integer.parseInt(s.bankId))
                    .put("fixUuid", "plan" + i), 201);
        }
        ActivityController<InvestmentManagerActivity> screen = Robolectric.buildActivity(InvestmentManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InvestmentManagerActivity.class)).setup();
        PullToRefreshListView view = (PullToRefreshListView) screen.get().findViewById(R.id.listview);
        ListView list = view.getRefreshableView();
        waitRows(list, 20);
        // With a stale token the pull-up fails and the list keeps its 20 rows, so the next pull
        // with the real token must ask for the same page.
        SharedPreferencesUitl.saveConfigData(RuntimeEnvironment.getApplication(), "accessToken", "stale");
        FundListTest.pullUp(view);
        toast("登录已失效，请重新登录");
        SharedPreferencesUitl.saveConfigData(RuntimeEnvironment.getApplication(), "accessToken", s.accessToken);
        FundListTest.pullUp(view);
        // Page two adds one row: 20 + 1 = 21.
        waitRows(list, 21);
        // A third pull finds nothing past the 21 plans.
        FundListTest.pullUp(view);
        toast("没有更多数据了");
        // Back from a plan's contract screen: page one again, then the page after it.
        screen.pause().resume();
        waitRows(list, 20);
        FundListTest.pullUp(view);
        waitRows(list, 21);
    }

    @Test
    public void salaryPlanIsSetUpShownAndDeleted() throws Exception {
        Session s = Session.open();
        // Started as QianbaoActivity does when there is no plan yet.
        final SaveSalaryActivity salary = Robolectric.buildActivity(SaveSalaryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SaveSalaryActivity.class)
                        .putExtra("fundCode", "000198")).setup().get();
        // The salary screen is waited on the same way as the fund plan screen, through its amount
        // field.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return salary.findViewById(R.id.et_money).isEnabled();
            }
        });
        type(salary, R.id.et_money, "800");
        chooseDay(salary, 15);
        click(salary.findViewById(R.id.bt));
        Intent pad = shadowOf(salary).getNextStartedActivity();
        // Type 11 here as well, and pay returns the intent started after the password, the plan
        // screen.
        assertEquals("11", pad.getStringExtra("type"));
        Intent next = PurchaseTest.pay(pad, s.tradePassword);
        assertEquals(SaveSalaryPlanActivity.class.getName(), next.getComponent().getClassName());

        final SaveSalaryPlanActivity shown = Robolectric.buildActivity(SaveSalaryPlanActivity.class, next).setup().get();
        // The plan screen fills in its figures from the server, so the amount is waited for before
        // anything is read.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(shown, R.id.tv_money).length() > 0;
            }
        });
        // The 800 that was typed shows as 800.00.
        assertEquals("800.00", text(shown, R.id.tv_money));
        assertEquals("每月15日", text(shown, R.id.tv_savedate));
        assertEquals("工商银行(尾号" + s.cardTail() + ")", text(shown, R.id.tv_bankname));

        shown.findViewById(R.id.tv_deleteplan).performClick();
        PurchaseTest.confirm();
        Intent delete = shadowOf(shown).getNextStartedActivity();
        // Type 13 marks the delete step.
        assertEquals("13", delete.getStringExtra("type"));
        enter(delete, s.tradePassword);
        toast("删除成功");
        // A 404 for the current plan confirms that the delete reached the server.
        Session.call("GET", "details/currentFixDetails?accessToken=" + s.accessToken, null, 404);
    }

    /** Taps the day in the screen's date dialog (days 1 to 28 in a grid). */
    private static void chooseDay(Activity screen, int day) {
        click(screen.findViewById(R.id.tv_choosedate));
        GridView days = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView);
        // Runs queued main-looper work before the grid is clicked.
        idle();
        // Grid positions start at 0, so day 10 is position 9 and day 15 is position 14.
        shadowOf(days).performItemClick(day - 1);
    }

    private static void toast(final String text) throws Exception {
        // Compares only with the latest toast, so a later toast hides an earlier one.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits for the plan list of the screen to show one plan. */
    private static ListView listed(Activity screen) throws Exception {
        // Plan rows are in the ListView that the pull-to-refresh view wraps.
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
        waitRows(list, 1);
        // Fails unless a row shows the fund's name.
        PurchaseTest.row(list, "华示成长混合");
        return list;
    }

    /** Waits for the list to show n rows. */
    private static void waitRows(final ListView list, final int n) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter counts header and footer views, and subtracting them leaves n data
                // rows.
                return list.getAdapter() != null
                        && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == n;
            }
        });
    }

    /** Opens the plan management list and taps its one plan; the contract screen's intent. */
    private static Intent openFromManager() throws Exception {
        InvestmentManagerActivity all = Robolectric.buildActivity(InvestmentManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InvestmentManagerActivity.class)).setup().get();
        ListView list = listed(all);
        idle();
        // Positions count header views first, so the first plan is at getHeaderViewsCount().
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        Intent next = shadowOf(all).getNextStartedActivity();
        assertEquals(ContractManagementActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static ContractManagementActivity contractScreen(Intent intent) throws Exception {
        final ContractManagementActivity c = Robolectric.buildActivity(ContractManagementActivity.class, intent)
                .setup().get();
        // Waits for the fund name, which shows that the contract details have arrived.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(c, R.id.tv_fundname).length() > 0;
            }
        });
        return c;
    }
}
