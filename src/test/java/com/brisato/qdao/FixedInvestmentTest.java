/*
 * Covers two plan flows, each with a new Session. The fund plan is created on
 * NewInvestmentContractsActivity and confirmed on the trade password pad. It is then found through
 * DingTouActivity and InvestmentManagerActivity, opened on ContractManagementActivity, stopped,
 * and opened again to show it ended. The salary plan is created on SaveSalaryActivity, paid
 * through PurchaseTest.pay, shown on SaveSalaryPlanActivity and deleted, after which the
 * current-plan lookup answers 404. Screens load from the server, so each is read only after
 * StandIn.waitFor sees a field filled or enabled.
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
import com.brisato.qdao.activity.SaveSalaryActivity;
import com.brisato.qdao.activity.SaveSalaryPlanActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        final NewInvestmentContractsActivity plan = Robolectric.buildActivity(NewInvestmentContractsActivity.class, in)
                .setup().get();
        // Typing waits until et_money becomes enabled.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return plan.findViewById(R.id.et_money).isEnabled();
            }
        });
        assertEquals("新建定投合约", text(plan, R.id.tv_title));
        type(plan, R.id.et_money, "300");
        // Day 10 is grid position 9, and the choice then reads 每月10日.
        chooseDay(plan, 10);
        assertEquals("每月10日", text(plan, R.id.tv_choosedate));
        click(plan.findViewById(R.id.bt));
        Intent pad = shadowOf(plan).getNextStartedActivity();
        // Creating a fund plan starts the pad with type 7, and the 定投成功 toast marks the plan as
        // saved.
        assertEquals("7", pad.getStringExtra("type"));
        enter(pad, s.tradePassword);
        toast("定投成功");

        // The fund's plans (DingTouActivity) and all plans (InvestmentManagerActivity) list it.
        DingTouActivity fundPlans = Robolectric.buildActivity(DingTouActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DingTouActivity.class)
                        .putExtra("fundCode", PurchaseTest.FUND)).setup().get();
        listed(fundPlans);
        Intent contract = openFromManager();
        // A running plan opens its contract screen with type 2. After the stop, the same list
        // gives type 1.
        assertEquals("2", contract.getStringExtra("type"));
        final ContractManagementActivity shown = contractScreen(contract);
        assertEquals("华示成长混合", text(shown, R.id.tv_fundname));
        assertEquals("每月10日", text(shown, R.id.tv_date));
        assertEquals("0期", text(shown, R.id.tv_num));
        // tv_bank names the session's 工商银行 card by the tail from s.cardTail.
        assertEquals("扣款渠道：工商银行(尾号" + s.cardTail() + ")", text(shown, R.id.tv_bank));

        // Stop it: confirm, trade password.
        click(shown.findViewById(R.id.tv_force));
        PurchaseTest.confirm();
        Intent stop = shadowOf(shown).getNextStartedActivity();
        assertEquals("H", stop.getStringExtra("fixState"));
        enter(stop, s.tradePassword);
        toast("修改成功");

        Intent stopped = openFromManager();
        assertEquals("1", stopped.getStringExtra("type"));
        ContractManagementActivity ended = contractScreen(stopped);
        // After the stop, tv_force reads 已终止 and is disabled, so the plan cannot be stopped twice.
        assertEquals("已终止", text(ended, R.id.tv_force));
        assertFalse(ended.findViewById(R.id.tv_force).isEnabled());
    }

    @Test
    public void salaryPlanIsSetUpShownAndDeleted() throws Exception {
        Session s = Session.open();
        // Started as QianbaoActivity does when there is no plan yet.
        final SaveSalaryActivity salary = Robolectric.buildActivity(SaveSalaryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SaveSalaryActivity.class)
                        .putExtra("fundCode", "000198")).setup().get();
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
        // The salary plan's pad uses type 11. PurchaseTest.pay returns the intent started after
        // payment, which must be SaveSalaryPlanActivity.
        assertEquals("11", pad.getStringExtra("type"));
        Intent next = PurchaseTest.pay(pad, s.tradePassword);
        assertEquals(SaveSalaryPlanActivity.class.getName(), next.getComponent().getClassName());

        final SaveSalaryPlanActivity shown = Robolectric.buildActivity(SaveSalaryPlanActivity.class, next).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(shown, R.id.tv_money).length() > 0;
            }
        });
        // The amount is shown with two decimals, so 800 becomes 800.00, and day 15 reads 每月15日.
        assertEquals("800.00", text(shown, R.id.tv_money));
        assertEquals("每月15日", text(shown, R.id.tv_savedate));
        assertEquals("工商银行(尾号" + s.cardTail() + ")", text(shown, R.id.tv_bankname));

        shown.findViewById(R.id.tv_deleteplan).performClick();
        PurchaseTest.confirm();
        Intent delete = shadowOf(shown).getNextStartedActivity();
        // Deleting uses type 13. Once 删除成功 shows, details/currentFixDetails must answer 404, so no
        // salary plan is left.
        assertEquals("13", delete.getStringExtra("type"));
        enter(delete, s.tradePassword);
        toast("删除成功");
        Session.call("GET", "details/currentFixDetails?accessToken=" + s.accessToken, null, 404);
    }

    /** Taps the day in the screen's date dialog (days 1 to 28 in a grid). */
    private static void chooseDay(Activity screen, int day) {
        click(screen.findViewById(R.id.tv_choosedate));
        GridView days = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView);
        idle();
        // Grid positions start at 0 for day 1, so the position is day - 1, and the looper is idled
        // before the click so the grid's pending work has run.
        shadowOf(days).performItemClick(day - 1);
    }

    private static void toast(final String text) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits for the plan list of the screen to show one plan. */
    private static ListView listed(Activity screen) throws Exception {
        // The plan rows sit inside a PullToRefreshListView. Headers and footers are subtracted so
        // that exactly one plan passes the wait, and the 华示成长混合 row is then looked up through
        // PurchaseTest.row.
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null
                        && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1;
            }
        });
        PurchaseTest.row(list, "华示成长混合");
        return list;
    }

    /** Opens the plan management list and taps its one plan; the contract screen's intent. */
    private static Intent openFromManager() throws Exception {
        InvestmentManagerActivity all = Robolectric.buildActivity(InvestmentManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InvestmentManagerActivity.class)).setup().get();
        ListView list = listed(all);
        idle();
        // The single plan is at the first position after the headers, and the click must start
        // ContractManagementActivity.
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        Intent next = shadowOf(all).getNextStartedActivity();
        assertEquals(ContractManagementActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static ContractManagementActivity contractScreen(Intent intent) throws Exception {
        final ContractManagementActivity c = Robolectric.buildActivity(ContractManagementActivity.class, intent)
                .setup().get();
        // Returns the screen only once tv_fundname is filled, so callers read the loaded contract
        // fields.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(c, R.id.tv_fundname).length() > 0;
            }
        });
        return c;
    }
}
