package com.brisato.qdao;

import android.content.Intent;
import android.view.View;

import com.brisato.qdao.activity.MyFundActivity;
import com.brisato.qdao.activity.RansomActivity;
import com.brisato.qdao.activity.ResultXqActivity;
import com.brisato.qdao.util.SharedPreferencesUitl;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static com.brisato.qdao.PurchaseTest.click;
import static com.brisato.qdao.PurchaseTest.next;
import static com.brisato.qdao.PurchaseTest.pay;
import static com.brisato.qdao.PurchaseTest.text;
import static com.brisato.qdao.PurchaseTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Redeeming, as one of the data file's customers who bought funds a month before the run:
 * logged in on the login screen, the customer's fund page has its shares confirmed and its sell
 * button on; that button opens the redemption screen, which offers the shares held, refuses more
 * than that, and sells part of them with the trade password; the result screen shows the shares
 * sold and the holding keeps the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class RedeemTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void sellsPartOfTheSharesHeld() throws Exception {
        // This test starts logged out, so the cached preference handles and click guards are
        // cleared before the login screen runs.
        Session.freshProcess();
        CarryOverLoginTest.loggedIn("13800138001", CarryOverLoginTest.PASSWORD);

        // MyFundActivity, as a row of the holdings list opens it.
        final MyFundActivity mine = Robolectric.buildActivity(MyFundActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyFundActivity.class).putExtra("fundId", "2")
                        .putExtra("fundCode", PurchaseTest.FUND)).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(mine, R.id.tv_ransom).equals("份额卖出");
            }
        });
        assertTrue(mine.findViewById(R.id.tv_ransom).isEnabled());
        String held = text(mine, R.id.tv_holdingUnits);
        // The holding must exceed 100.5 so that the sale below leaves a remainder; held is the
        // shown text, for example "200.00".
        assertTrue(held, Double.parseDouble(held) > 100.5);
        click(mine.findViewById(R.id.tv_ransom));
        // next, from PurchaseTest, gives the intent that the click started.
        Intent open = next(mine);
        assertEquals(RansomActivity.class.getName(), open.getComponent().getClassName());

        final RansomActivity sell = Robolectric.buildActivity(RansomActivity.class, open).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sell.findViewById(R.id.et_ransom).isEnabled();
            }
        });
        // The redemption screen shows exactly the text the fund page showed, wrapped in its own
        // label.
        assertEquals("可卖" + held + "份", text(sell, R.id.tv_have));
        assertEquals("工商银行(尾号8001)", text(sell, R.id.tv_bank));
        assertEquals("3-4个工作日", text(sell, R.id.tv_day));

        // More than held: the warning shows and the button stays off.
        type(sell, R.id.et_ransom, String.format("%.2f", Double.parseDouble(held) + 1));
        assertEquals(View.VISIBLE, sell.findViewById(R.id.fl).getVisibility());
        assertFalse(sell.findViewById(R.id.bt).isEnabled());

        // Typing replaces the whole field, so the earlier over-limit amount is gone.
        type(sell, R.id.et_ransom, "100.5");
        assertEquals(View.GONE, sell.findViewById(R.id.fl).getVisibility());
        assertTrue(sell.findViewById(R.id.bt).isEnabled());
        click(sell.findViewById(R.id.bt));
        // pay enters the trade password on the screen the button started and gives the intent that
        // follows it.
        Intent result = pay(shadowOf(sell).getNextStartedActivity(), "135790");
        assertEquals(ResultXqActivity.class.getName(), result.getComponent().getClassName());
        // The result screen receives type "2"; the texts checked below are what it shows for that
        // type.
        assertEquals("2", result.getStringExtra("type"));

        final ResultXqActivity done = Robolectric.buildActivity(ResultXqActivity.class, result).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The amount text stays empty until the screen's data has arrived, so its length
                // is the readiness signal.
                return text(done, R.id.tv_money).length() > 0;
            }
        });
        assertEquals("卖出", text(done, R.id.tv_save));
        // 100.5 is shown with two decimals and the share unit.
        assertEquals("100.50份", text(done, R.id.tv_money));
        assertEquals("赎回至", text(done, R.id.tv_bank_state));

        String token = SharedPreferencesUitl.getConfigData(RuntimeEnvironment.getApplication(), "accessToken", "");
        JSONObject limits = Session.call("GET", "trades/redeemLimits?accessToken=" + token
                + "&fundCode=" + PurchaseTest.FUND, null, 200);
        // The remainder uses the same two-decimal format: "200.00" minus 100.5 gives "99.50".
        assertEquals(String.format("%.2f", Double.parseDouble(held) - 100.5), limits.getString("maxValue"));
    }
}
