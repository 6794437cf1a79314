package com.brisato.qdao;

import android.os.Looper;
import android.widget.EditText;

import com.brisato.qdao.activity.LoginActivity;
import com.brisato.qdao.util.SharedPreferencesUitl;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logging in on LoginActivity by phone and by ID card; the refusal of a wrong password
 * with the server's message; and the screen's rules for the account field (a phone number or an
 * ID card, else nothing is sent).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private Session user;

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Before
    public void account() throws Exception {
        // A fresh account per test keeps password and token checks independent of the other tests.
        user = Session.open();
        // The user starts logged out.
        SharedPreferencesUitl.DeletConfigData(RuntimeEnvironment.getApplication());
        Session.freshProcess();
    }

    @Test
    public void loginByPhoneAndByIdCard() throws Exception {
        LoginActivity byPhone = login(user.phone, user.loginPassword);
        awaitToast("登录成功");
        assertTrue(byPhone.isFinishing());
        // The ID card number must have been stored from the server's reply to a login by phone.
        assertEquals(user.idCard, SharedPreferencesUitl.getStringData(byPhone, "idCardNum", ""));
        String phoneToken = SharedPreferencesUitl.getConfigData(byPhone, "accessToken", "");
        assertTrue(phoneToken.length() > 0);

        Session.freshProcess();
        // Without this reset, the second awaitToast would be satisfied at once by the first
        // login's toast.
        ShadowToast.reset();
        LoginActivity byIdCard = login(user.idCard, user.loginPassword);
        awaitToast("登录成功");
        assertTrue(byIdCard.isFinishing());
        String idCardToken = SharedPreferencesUitl.getConfigData(byIdCard, "accessToken", "");
        // A second login must issue a new, non-empty token that differs from the one issued for
        // the phone login.
        assertTrue(idCardToken.length() > 0 && !idCardToken.equals(phoneToken));
        assertEquals(user.phone, SharedPreferencesUitl.getStringData(byIdCard, "mobileNum", ""));
    }

    @Test
    public void wrongPasswordRefusedWithServerMessage() throws Exception {
        LoginActivity screen = login(user.phone, user.loginPassword + "x");
        awaitToast("用户名或密码错误");
        assertFalse(screen.isFinishing());
        // A refused login must leave no token behind and keep the screen open.
        assertEquals("", SharedPreferencesUitl.getConfigData(screen, "accessToken", ""));
    }

    /** The cases of the rule itself are ValidationRulesTest's; here the screen applies it. */
    @Test
    public void accountMustBePhoneOrIdCard() throws Exception {
        LoginActivity screen = login("", user.loginPassword);
        // An empty account is refused before any request is sent, so the toast is already present
        // and no wait is needed.
        assertEquals("身份证号或手机号码不能为空", ShadowToast.getTextOfLatestToast());
        // Lets two seconds of main-looper time pass before the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The phone number with its last character dropped is neither a phone number nor an ID
        // card.
        type(screen, R.id.et_phonenumber, user.phone.substring(0, 10));
        screen.findViewById(R.id.tv_login).performClick();
        assertEquals("请输入正确手机号与身份证号", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    /** Opens the login screen, types the account and password, and taps the login button. */
    private static LoginActivity login(String account, String password) {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(screen, R.id.et_phonenumber, account);
        type(screen, R.id.et_password, password);
        // Fails early if the screen kept the button disabled after both fields were filled.
        assertTrue(screen.findViewById(R.id.tv_login).isEnabled());
        screen.findViewById(R.id.tv_login).performClick();
        // Runs the work posted to the main thread. The server's reply may still arrive later,
        // which is why the callers wait for a toast.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static void awaitToast(final String text) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static void type(LoginActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
