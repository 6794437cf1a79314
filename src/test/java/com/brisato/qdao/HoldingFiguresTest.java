/*
 * Checks what the app shows for holdings that were bought on the server but are not yet confirmed.
 * Each test opens a Session and places an order, either through PurchaseTest.bought or with a
 * direct POST. It then builds the screen with the extras its caller would pass. Because the screen
 * fills itself asynchronously, the test polls with StandIn.waitFor before reading any figure.
 * text, type, idle and enter are shared helpers from PurchaseTest.
 */
package com.brisato.qdao;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brisato.qdao.activity.FundGroupAssetActivity;
import com.brisato.qdao.activity.PayInputPassWordActivity;
import com.brisato.qdao.activity.RansomActivity;
import com.brisato.qdao.util.MD5Encoder;
import com.brisato.qdao.util.SharedPreferencesUitl;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.brisato.qdao.PurchaseTest.idle;
import static com.brisato.qdao.PurchaseTest.text;
import static com.brisato.qdao.PurchaseTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Jobs 13, 16 and 18: the figures of a purchase still confirming. Its shares are not offered for
 * sale nor sold before the confirm date, and a group bought shows its amount once, as pending.
 */
@RunWith(RobolectricTestRunner.class)
public class HoldingFiguresTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void sharesStillConfirmingAreNotSold() throws Exception {
        Session s = Session.open();
        // Buys 2000 of the PurchaseTest fund, which leaves its shares unconfirmed.
        PurchaseTest.bought(s, PurchaseTest.FUND, "2000");

        // The sale screen, started as MyFundActivity's sell button does: nothing sellable yet.
        final RansomActivity sell = Robolectric.buildActivity(RansomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RansomActivity.class).putExtra("fundId", "2")
                        .putExtra("fundCode", PurchaseTest.FUND).putExtra("fundTypeName", "混合型")).setup().get();
        // Waits until the sale field becomes enabled, which is taken as the sign that the holdings
        // have loaded, before reading the figures.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sell.findViewById(R.id.et_ransom).isEnabled();
            }
        });
        assertEquals("可卖0.00份", text(sell, R.id.tv_have));
        // 300 is more than the 0.00 that can be sold, so the warning frame shows and the sell
        // button stays disabled.
        type(sell, R.id.et_ransom, "300");
        assertEquals(View.VISIBLE, sell.findViewById(R.id.fl).getVisibility());
        assertFalse(sell.findViewById(R.id.bt).isEnabled());

        // The order that screen hands the pad for 300 shares is refused with the server's message.
        Intent order = new Intent(RuntimeEnvironment.getApplication(), PayInputPassWordActivity.class)
                .putExtra("shares", "300").putExtra("type", "2").putExtra("fundId", "2").putExtra("bankId", s.bankId)
                .putExtra("bankCardNum", s.bankCardNum).putExtra("fundCode", PurchaseTest.FUND)
                .putExtra("fundExceedFlag", "0");
        // The pad gets the order directly, built with the extras the sale screen hands it, because
        // that screen's own button stays disabled.
        final PayInputPassWordActivity pad = PurchaseTest.enter(order, s.tradePassword);
        // Polls until the pad finishes; only then is its stored message read.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pad.isFinishing();
            }
        });
        // The server's refusal is read from the data1 preference, not from a toast.
        assertEquals("卖出份额超过可用份额0.00份",
                SharedPreferencesUitl.getStringData(RuntimeEnvironment.getApplication(), "data1", ""));
    }

    @Test
    public void groupBoughtShowsItsAmountOnce() throws Exception {
        Session s = Session.open();
        // Buys group G002 for 1500 through the API, with the trade password sent as its MD5
        // digest; the call expects status 201.
        Session.call("POST", "trades/groupPurchases?accessToken=" + s.accessToken, new JSONObject()
                .put("groupCode", "G002").put("balance", "1500").put("bankId", Integer.parseInt(s.bankId))
                .put("buyPwd", MD5Encoder.encode(s.tradePassword)), 201);

        // FundGroupAssetActivity: the group with the whole amount waiting for confirmation.
        FundGroupAssetActivity assets = Robolectric.buildActivity(FundGroupAssetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FundGroupAssetActivity.class)).setup().get();
        final ListView groups = (ListView) assets.findViewById(R.id.listview);
        // Polls until the adapter exists and holds exactly one group row.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return groups.getAdapter() != null && groups.getAdapter().getCount() == 1;
            }
        });
        // The row is built from the adapter with no recycled view so that its fields can be read.
        View row = groups.getAdapter().getView(0, null, groups);
        assertEquals("积极进取组合", ((TextView) row.findViewById(R.id.tv_fundName)).getText().toString());
        assertEquals("1500.00", ((TextView) row.findViewById(R.id.tv_holdingAmount)).getText().toString());
        // The holding amount and the pending amount both read 1500.00, the whole purchase.
        assertEquals("1500.00元待确认", ((TextView) row.findViewById(R.id.sure)).getText().toString());

        // All of it is still being bought, so the group has no details yet.
        idle();
        // Clicking a group whose whole amount is still pending produces a toast rather than
        // opening details.
        groups.performItemClick(row, 0, 0);
        assertEquals("该组合正在购买，暂无详情", ShadowToast.getTextOfLatestToast());
    }
}
