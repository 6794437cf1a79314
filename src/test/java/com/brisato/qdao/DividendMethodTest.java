/*
 * Buys 500 of PurchaseTest.FUND for a new session, then switches its dividend method from the
 * fund's screen. ChangeFenhongTypeActivity gets the current method in its autoBuy extra and passes
 * the new method to the trade password pad. After the password, the fund reports a pending change.
 * changeScreen opens MyFundActivity, waits for the fund name, taps the dividend row and returns
 * the intent that tap starts. It is called twice to compare the state before and after.
 */
package com.brisato.qdao;

import android.content.Intent;

import com.brisato.qdao.activity.ChangeFenhongTypeActivity;
import com.brisato.qdao.activity.MyFundActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.brisato.qdao.PurchaseTest.click;
import static com.brisato.qdao.PurchaseTest.enter;
import static com.brisato.qdao.PurchaseTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dividend method of a held fund: from the fund's own screen the user switches cash
 * dividends to reinvestment with the trade password; until the change is confirmed the screen
 * shows it as changing and offers no second change.
 */
@RunWith(RobolectricTestRunner.class)
public class DividendMethodTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void cashDividendsSwitchToReinvestment() throws Exception {
        Session s = Session.open();
        PurchaseTest.bought(s, PurchaseTest.FUND, "500");

        Intent change = changeScreen();
        // With autoBuy 1, the screen shows 现金分红 as the current method and 红利再投资 as the one
        // offered.
        assertEquals("1", change.getStringExtra("autoBuy"));
        ChangeFenhongTypeActivity screen = Robolectric.buildActivity(ChangeFenhongTypeActivity.class, change)
                .setup().get();
        assertEquals("华示成长混合", text(screen, R.id.tv_fundname));
        assertEquals("现金分红", text(screen, R.id.tv_fundtype1));
        assertEquals("红利再投资", text(screen, R.id.tv_fundtype2));
        click(screen.findViewById(R.id.tv_next));
        // The pad is started with type 10 and the requested method in autoBuy, here 0 for
        // reinvestment. enter then types the trade password on it.
        Intent pad = shadowOf(screen).getNextStartedActivity();
        assertEquals("10", pad.getStringExtra("type"));
        assertEquals("0", pad.getStringExtra("autoBuy"));
        enter(pad, s.tradePassword);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "修改成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        // The change waits for its confirm date: the fund now reads "11" (changing from cash).
        Intent again = changeScreen();
        assertEquals("11", again.getStringExtra("autoBuy"));
        ChangeFenhongTypeActivity changing = Robolectric.buildActivity(ChangeFenhongTypeActivity.class, again)
                .setup().get();
        // With autoBuy 11, the next button reads 正在变更中 and is disabled, so a second change cannot
        // be started.
        assertEquals("正在变更中", text(changing, R.id.tv_next));
        assertFalse(changing.findViewById(R.id.tv_next).isEnabled());
    }

    /** Opens the fund's own screen as the holdings list does and taps its dividend row. */
    private static Intent changeScreen() throws Exception {
        // fundId 2 and fundCode FUND are the extras the holdings list passes. A non-empty
        // tv_fundname shows that the fund's details have loaded.
        final MyFundActivity mine = Robolectric.buildActivity(MyFundActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyFundActivity.class)
                        .putExtra("fundId", "2").putExtra("fundCode", PurchaseTest.FUND)).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(mine, R.id.tv_fundname).length() > 0;
            }
        });
        click(mine.findViewById(R.id.ll_fenhongtype));
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(ChangeFenhongTypeActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }
}
