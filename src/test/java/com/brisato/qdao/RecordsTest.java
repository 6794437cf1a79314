/*
 * Checks the transaction record screens against orders placed straight on the server with
 * PurchaseTest.bought, reusing PurchaseTest's click, text, enter and idle helpers. The list is
 * read from the PurchaseFragment of AllTransactionRecordActivity once it holds a data row. A
 * details screen is rebuilt from the same intent before and after cancelling, so both states are
 * loaded fresh. Further tests load the list under a decimal-comma default locale and with an
 * access token the server rejects.
 */
package com.brisato.qdao;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brisato.qdao.activity.AllTransactionRecordActivity;
import com.brisato.qdao.activity.PurchaseTransactionDetailsActivity;
import com.brisato.qdao.fragment.PurchaseFragment;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.concurrent.Callable;

import static com.brisato.qdao.PurchaseTest.click;
import static com.brisato.qdao.PurchaseTest.enter;
import static com.brisato.qdao.PurchaseTest.idle;
import static com.brisato.qdao.PurchaseTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Transaction records: the purchase shows in the list of all records, its details screen
 * shows the order, and cancelling it there (before the 15:00 cut-off of its trade day) turns it
 * into a cancelled order.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void purchaseIsListedShownAndCancelled() throws Exception {
        Session s = Session.open();
        // The order is placed on the server directly; its allotNo must match the one the list row
        // hands to the details screen.
        String no = PurchaseTest.bought(s, PurchaseTest.FUND, "500").getString("allotNo");

        final AllTransactionRecordActivity records = Robolectric.buildActivity(AllTransactionRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllTransactionRecordActivity.class)).setup().get();
        final ListView[] list = {purchases(records)};
        View row = PurchaseTest.row(list[0], "华示成长混合");
        assertNotNull(row);
        assertEquals("500.00元", ((android.widget.TextView) row.findViewById(R.id.desc)).getText().toString());
        idle();
        // The first position after the header rows is the first data row; clicking it starts the
        // details screen with tradeAllotNo.
        shadowOf(list[0]).performItemClick(list[0].getHeaderViewsCount());
        Intent detail = shadowOf(records).getNextStartedActivity();
        assertEquals(no, detail.getStringExtra("tradeAllotNo"));

        final PurchaseTransactionDetailsActivity order = open(detail);
        assertEquals("买入", text(order, R.id.tv_save));
        assertEquals("华示成长混合", text(order, R.id.tv_name));
        assertEquals(View.VISIBLE, order.findViewById(R.id.ll_success).getVisibility());

        // Cancel: confirm the dialog, enter the trade password.
        click(order.findViewById(R.id.cancel));
        // confirm taps the dialog's positive button, which starts the password pad with type 3.
        PurchaseTest.confirm();
        Intent pad = shadowOf(order).getNextStartedActivity();
        assertEquals("3", pad.getStringExtra("type"));
        enter(pad, s.tradePassword);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "撤销成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        // A second details screen from the same intent loads the order as it stands after
        // cancelling.
        PurchaseTransactionDetailsActivity cancelled = open(detail);
        String refund = text(cancelled, R.id.tv_return1);
        assertTrue(refund, refund.startsWith("支付资金预计") && refund.endsWith("(尾号" + s.cardTail() + ")"));
        assertEquals(View.GONE, cancelled.findViewById(R.id.ll_success).getVisibility());
        JSONObject after = Session.call("GET", "details/applyTrades/" + no + "?accessToken=" + s.accessToken, null, 200);
        // On the server the cancelled order's confirm flag becomes 4, and no shares remain.
        assertEquals(4, after.getInt("taConfirmFlag"));
        assertEquals(0, Session.call("GET", "details/shares?accessToken=" + s.accessToken, null, 200)
                .getJSONArray("data").length());
    }

    @Test
    public void purchaseIsListedWhereNumbersUseADecimalComma() throws Exception {
        Session s = Session.open();
        PurchaseTest.bought(s, PurchaseTest.FUND, "500");
        Locale before = Locale.getDefault();
        // The German default locale writes decimals with a comma; the list must still load and
        // show the row.
        Locale.setDefault(Locale.GERMANY);
        try {
            AllTransactionRecordActivity records = Robolectric.buildActivity(AllTransactionRecordActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), AllTransactionRecordActivity.class)).setup().get();
            assertNotNull(PurchaseTest.row(purchases(records), "华示成长混合"));
        } finally {
            // Restored in finally so a failed assertion does not leave the locale changed for
            // later tests in the same runtime.
            Locale.setDefault(before);
        }
    }

    /** An ended session: the list stops loading and shows the server's message. */
    @Test
    public void endedSessionShowsTheServersMessage() throws Exception {
        Session.open();
        // Overwriting the stored accessToken after open leaves the app holding a token the server
        // rejects.
        SharedPreferencesUitl.saveConfigData(RuntimeEnvironment.getApplication(), "accessToken", "stale");
        Robolectric.buildActivity(AllTransactionRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllTransactionRecordActivity.class)).setup();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The purchase tab's list once it holds a row. */
    private static ListView purchases(final AllTransactionRecordActivity records) throws Exception {
        final ListView[] list = new ListView[1];
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The fragments are scanned again on every try, since the PurchaseFragment and its
                // view may appear only after the first checks.
                for (Fragment f : StandIn.fragments(records)) {
                    if (f instanceof PurchaseFragment && f.getView() != null) {
                        list[0] = ((PullToRefreshListView) f.getView().findViewById(R.id.listview)).getRefreshableView();
                    }
                }
                // More rows than headers means at least one data row has loaded.
                return list[0] != null && list[0].getAdapter() != null
                        && list[0].getAdapter().getCount() > list[0].getHeaderViewsCount();
            }
        });
        return list[0];
    }

    /** The details screen once its order has loaded. */
    private static PurchaseTransactionDetailsActivity open(Intent detail) throws Exception {
        final PurchaseTransactionDetailsActivity order = Robolectric.buildActivity(
                PurchaseTransactionDetailsActivity.class, detail).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An order number on screen marks that the order has loaded.
                return text(order, R.id.tv_order_number).length() > 0;
            }
        });
        return order;
    }
}
