/*
 * Logs in a carried-over customer. The first login leads to ModifyTradPasswordActivity instead of
 * storing a token. The test then sets a trade password there and logs in again until a token is
 * stored. logIn builds LoginActivity, types the account and password and taps login. awaitLogin
 * waits for the 登录成功 toast and a non-empty accessToken in SharedPreferencesUitl. loggedIn chains
 * the two for use from other tests in the package.
 */
package com.brisato.qdao;

import android.content.Intent;

import com.brisato.qdao.activity.LoginActivity;
import com.brisato.qdao.activity.ModifyTradPasswordActivity;
import com.brisato.qdao.util.SharedPreferencesUitl;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.brisato.qdao.PurchaseTest.click;
import static com.brisato.qdao.PurchaseTest.next;
import static com.brisato.qdao.PurchaseTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A customer carried over from the older system (one of the data file's customers, who
 * has no trade password yet): the login answers 202 and opens ModifyTradPasswordActivity; once
 * the trade password is set there, the same login answers 201.
 */
@RunWith(RobolectricTestRunner.class)
public class CarryOverLoginTest {

    /** The login password of the data file's customers. */
    static final String PASSWORD = "abc123";

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void setsTradePasswordThenLogsIn() throws Exception {
        // Starts from Session.freshProcess, which the empty accessToken check below relies on.
        Session.freshProcess();
        LoginActivity first = logIn(null, "13800138003", PASSWORD);
        Intent step = next(first);
        assertEquals(ModifyTradPasswordActivity.class.getName(), step.getComponent().getClassName());
        // The intent carries the customer's ID card number and real name to the trade password
        // screen, and no token has been stored yet.
        assertEquals("310101197911080015", step.getStringExtra("idCardNum"));
        assertEquals("张志强", step.getStringExtra("realName"));
        assertEquals("", SharedPreferencesUitl.getConfigData(first, "accessToken", ""));

        ModifyTradPasswordActivity trade = Robolectric.buildActivity(ModifyTradPasswordActivity.class, step).setup().get();
        // Only the new trade password is typed. The screen then returns to LoginActivity with a
        // toast asking the user to log in again.
        type(trade, R.id.et_password, "246810");
        click(trade.findViewById(R.id.tv_next));
        Intent back = next(trade);
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("完成，请重新使用新密码登录！", ShadowToast.getTextOfLatestToast());

        // The second login is built from the returned intent. The screen finishing and the stored
        // idCardNum show that this login completes.
        LoginActivity again = logIn(back, "13800138003", PASSWORD);
        awaitLogin();
        assertTrue(again.isFinishing());
        assertEquals("310101197911080015", SharedPreferencesUitl.getStringData(again, "idCardNum", ""));
    }

    /** Logs in on LoginActivity as a user does and waits for the 201 login to finish. */
    static void loggedIn(String account, String password) throws Exception {
        logIn(null, account, password);
        awaitLogin();
    }

    /** Opens the login screen (by that intent, or as the launcher's screens do), types and taps login. */
    static LoginActivity logIn(Intent intent, String account, String password) {
        // With a null intent, Robolectric builds the screen with its default launch intent.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(screen, R.id.et_phonenumber, account);
        type(screen, R.id.et_password, password);
        click(screen.findViewById(R.id.tv_login));
        return screen;
    }

    /** The toast LoginActivity shows once the token and base info of a 201 login are stored. */
    private static void awaitLogin() throws Exception {
        // Ends only when the latest toast is 登录成功 and the application's config data also holds a
        // non-empty accessToken.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "登录成功".equals(ShadowToast.getTextOfLatestToast())
                        && SharedPreferencesUitl.getConfigData(RuntimeEnvironment.getApplication(), "accessToken", "").length() > 0;
            }
        });
    }
}
