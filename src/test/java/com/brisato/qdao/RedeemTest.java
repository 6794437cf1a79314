package com.brisato.qdao;

import android.content.Intent;
import android.view.View;

import com.brisato.qdao.activity.RansomActivity;
import com.brisato.qdao.activity.ResultXqActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static com.brisato.qdao.PurchaseTest.click;
import static com.brisato.qdao.PurchaseTest.pay;
import static com.brisato.qdao.PurchaseTest.text;
import static com.brisato.qdao.PurchaseTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 13, redeeming: the redemption screen offers the shares held, refuses more than that, and
 * sells part of them with the trade password; the result screen shows the shares sold and the
 * holding keeps the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class RedeemTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void sellsPartOfTheSharesHeld() throws Exception {
        Session s = Session.open();
        JSONObject order = PurchaseTest.bought(s, PurchaseTest.FUND, "1000");
        double held = order.getDouble("shares");

        // Started as MyFundActivity's sell button does.
        final RansomActivity sell = Robolectric.buildActivity(RansomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RansomActivity.class).putExtra("fundId", "2")
                        .putExtra("fundCode", PurchaseTest.FUND).putExtra("fundTypeName", "混合型")).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sell.findViewById(R.id.et_ransom).isEnabled();
            }
        });
        assertEquals("可卖" + String.format("%.2f", held) + "份", text(sell, R.id.tv_have));
        assertEquals("工商银行(尾号" + s.cardTail() + ")", text(sell, R.id.tv_bank));
        assertEquals("3-4个工作日", text(sell, R.id.tv_day));

        // More than held: the warning shows and the button stays off.
        type(sell, R.id.et_ransom, String.format("%.2f", held + 1));
        assertEquals(View.VISIBLE, sell.findViewById(R.id.fl).getVisibility());
        assertFalse(sell.findViewById(R.id.bt).isEnabled());

        type(sell, R.id.et_ransom, "100.5");
        assertEquals(View.GONE, sell.findViewById(R.id.fl).getVisibility());
        assertTrue(sell.findViewById(R.id.bt).isEnabled());
        click(sell.findViewById(R.id.bt));
        Intent result = pay(shadowOf(sell).getNextStartedActivity(), s.tradePassword);
        assertEquals(ResultXqActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("2", result.getStringExtra("type"));

        final ResultXqActivity done = Robolectric.buildActivity(ResultXqActivity.class, result).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(done, R.id.tv_money).length() > 0;
            }
        });
        assertEquals("卖出", text(done, R.id.tv_save));
        assertEquals("100.50份", text(done, R.id.tv_money));
        assertEquals("赎回至", text(done, R.id.tv_bank_state));

        JSONObject limits = Session.call("GET", "trades/redeemLimits?accessToken=" + s.accessToken
                + "&fundCode=" + PurchaseTest.FUND, null, 200);
        assertEquals(String.format("%.2f", held - 100.5), limits.getString("maxValue"));
    }
}
