/*
 * Tests the registration screens under Robolectric against the StandIn server, with
 * Session.freshProcess run before every test so each one starts again from it. The main test
 * follows the intents one screen starts into the next: askCode and clickNext type into a screen,
 * click tv_next and poll for the started intent, which then builds the following screen. Refusals
 * are read through dialogText, which polls for the top dialog's tv text. The last test sets up a
 * bound bank card through server calls before opening RegisterActivityTwo.
 */
package com.brisato.qdao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brisato.qdao.activity.ContactAddressActivity;
import com.brisato.qdao.activity.GestureEditActivity;
import com.brisato.qdao.activity.LoginActivity;
import com.brisato.qdao.activity.NewRegisterActivityOne;
import com.brisato.qdao.activity.NewRegisterActivityThree;
import com.brisato.qdao.activity.NewRegisterActivityTwo;
import com.brisato.qdao.activity.RegisterActivityTwo;
import com.brisato.qdao.util.MD5Encoder;
import com.brisato.qdao.util.SharedPreferencesUitl;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering, along the path the login screen's register button starts: phone
 * (NewRegisterActivityOne), printed SMS code and login password (Two), automatic login and the
 * optional invite code (Three), then gesture setup. Also the refusals of a wrong SMS code and of
 * a phone that is already registered.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Before
    public void fresh() throws Exception {
        Session.freshProcess();
    }

    @Test
    public void registerWithPrintedSmsCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        Intent toOne = shadowOf(login).getNextStartedActivity();
        assertEquals(NewRegisterActivityOne.class.getName(), toOne.getComponent().getClassName());
        // Two seconds of looper time let the login screen's posted tasks run before the next
        // screens are built.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        String phone = Session.freshPhone();
        Intent toTwo = askCode(toOne, phone);
        assertEquals(NewRegisterActivityTwo.class.getName(), toTwo.getComponent().getClassName());

        NewRegisterActivityTwo two = Robolectric.buildActivity(NewRegisterActivityTwo.class, toTwo).setup().get();
        // The screen masks the number: "****" plus the part from index 7, which keeps the last
        // four characters of an 11-character number.
        assertEquals("****" + phone.substring(7), text(two, R.id.tv_phone));
        type(two, R.id.et_sms, Session.smsCodeAfter(phone, null));
        type(two, R.id.et_loginpwd, "abc123");
        Intent toThree = clickNext(two);
        assertEquals(NewRegisterActivityThree.class.getName(), toThree.getComponent().getClassName());

        // The third screen logs the new user in by itself and reads the base info.
        final NewRegisterActivityThree three = Robolectric.buildActivity(NewRegisterActivityThree.class, toThree).setup().get();
        // The login runs off the main thread, so the stored "mobileNum" is polled; an empty value
        // means it is not stored yet.
        final String[] mobile = new String[1];
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                mobile[0] = SharedPreferencesUitl.getStringData(three, "mobileNum", "");
                return mobile[0].length() > 0;
            }
        });
        assertEquals(phone, mobile[0]);
        // The access token is kept with getConfigData, not getStringData.
        assertTrue(SharedPreferencesUitl.getConfigData(three, "accessToken", "").length() > 0);

        // No invite code: the user confirms skipping and goes on to set a gesture.
        three.findViewById(R.id.tv_next).performClick();
        // Idling shows the skip dialog; after the negative button, idling again lets the gesture
        // screen start.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog skip = (AlertDialog) ShadowDialog.getLatestDialog();
        skip.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toGesture = shadowOf(three).getNextStartedActivity();
        assertEquals(GestureEditActivity.class.getName(), toGesture.getComponent().getClassName());
        // "set" in "sspwd" opens the gesture screen for setting a new gesture.
        assertEquals("set", toGesture.getStringExtra("sspwd"));
    }

    @Test
    public void wrongSmsCodeRefused() throws Exception {
        String phone = Session.freshPhone();
        // An empty Intent is used because this test does not come from the login screen.
        Intent toTwo = askCode(new Intent(), phone);
        NewRegisterActivityTwo two = Robolectric.buildActivity(NewRegisterActivityTwo.class, toTwo).setup().get();
        String right = Session.smsCodeAfter(phone, null);
        // The wrong code is made to differ from the real one: "111111" when the real code is
        // "000000".
        type(two, R.id.et_sms, right.equals("000000") ? "111111" : "000000");
        type(two, R.id.et_loginpwd, "abc123");
        two.findViewById(R.id.tv_next).performClick();
        assertEquals("验证码不正确,请检查后重新输入", dialogText());
        // A null started intent shows the refusal kept the user on the second screen.
        assertEquals(null, shadowOf(two).getNextStartedActivity());
    }

    @Test
    public void registeredPhoneRefused() throws Exception {
        // Session.open leaves an already registered phone, which the first screen must refuse.
        Session taken = Session.open();
        NewRegisterActivityOne one = Robolectric.buildActivity(NewRegisterActivityOne.class).setup().get();
        type(one, R.id.et_bankphone, taken.phone);
        ((CheckBox) one.findViewById(R.id.cb)).setChecked(true);
        one.findViewById(R.id.tv_next).performClick();
        assertEquals("该手机号已注册", dialogText());
        assertEquals(null, shadowOf(one).getNextStartedActivity());
    }

    /** RegisterActivityTwo refuses differing login passwords and opens the account with the confirmed one. */
    @Test
    public void openingSetsConfirmedLoginPassword() throws Exception {
        Session s = Session.registered();
        String card = "6222020200112233445";
        JSONObject bind = new JSONObject().put("idCardNum", s.idCard).put("realName", s.name)
                .put("bankCardNum", card).put("bankId", 1).put("bankPhone", s.phone);
        // Taken before the request so that smsCodeAfter can tell the new code apart from it.
        String before = StandIn.smsCode(s.phone);
        // The first POST answers 201 with the numbers the confirming POST needs; the second, with
        // the code, answers 200 and gives registerSignNo.
        JSONObject code = Session.call("POST", "accounts/smsCodes?accessToken=" + s.accessToken, bind, 201);
        bind.put("registerSmsCodeNo", code.getString("registerSmsCodeNo"))
                .put("registerOrderNo", code.getString("registerOrderNo"))
                .put("protocol_no", code.getString("protocol_no")).put("smsCode", Session.smsCodeAfter(s.phone, before));
        String sign = Session.call("POST", "accounts/smsCodes?accessToken=" + s.accessToken, bind, 200)
                .getString("registerSignNo");

        // The screen gets bankId as the string "1", while the API call above sent it as the number
        // 1.
        Intent open = new Intent().putExtra("idCardNum", s.idCard).putExtra("realName", s.name)
                .putExtra("bankCardNum", card).putExtra("bankId", "1").putExtra("registerSignNo", sign).putExtra("bankPhone", s.phone);
        RegisterActivityTwo two = Robolectric.buildActivity(RegisterActivityTwo.class, open).setup().get();
        type(two, R.id.et_loginpwd, "xyz789");
        type(two, R.id.et_reloginpwd, "xyz789");
        type(two, R.id.et_tradepwd, "246810");
        type(two, R.id.et_retradepwd, "246810");
        // The login with the new password must answer 201, which shows the account was opened with
        // the confirmed password.
        assertEquals(ContactAddressActivity.class.getName(), clickNext(two).getComponent().getClassName());
        Session.call("POST", "accounts/accessToken", new JSONObject().put("mobileNum", s.phone)
                .put("loginPwd", MD5Encoder.encode("xyz789")), 201);

        // A second screen from the same intent with differing passwords must show the mismatch
        // dialog; two seconds of looper time come first.
        RegisterActivityTwo again = Robolectric.buildActivity(RegisterActivityTwo.class, open).setup().get();
        type(again, R.id.et_loginpwd, "xyz789");
        type(again, R.id.et_reloginpwd, "xyz788");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        again.findViewById(R.id.tv_next).performClick();
        assertEquals("两次登录密码输入不一致，请重新输入",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** On the first screen: types the phone, accepts the agreement, asks for the code. */
    private static Intent askCode(Intent start, String phone) throws Exception {
        // The agreement box must be checked, because clickNext asserts that tv_next is enabled.
        NewRegisterActivityOne one = Robolectric.buildActivity(NewRegisterActivityOne.class, start).setup().get();
        type(one, R.id.et_bankphone, phone);
        ((CheckBox) one.findViewById(R.id.cb)).setChecked(true);
        return clickNext(one);
    }

    private static Intent clickNext(final Activity activity) throws Exception {
        TextView next = (TextView) activity.findViewById(R.id.tv_next);
        // Fails at once if the button is disabled, instead of waiting for a start that cannot
        // come.
        assertTrue(next.isEnabled());
        next.performClick();
        final Intent[] started = new Intent[1];
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled because the next screen starts only after the server answers; the array
                // hands the intent out of the Callable.
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Waits for the registration screens' top dialog and gives its text. */
    private static String dialogText() throws Exception {
        final TextView[] tv = new TextView[1];
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // The poll keeps going while there is no dialog yet or the latest dialog has no tv
                // view.
                tv[0] = d == null ? null : (TextView) d.findViewById(R.id.tv);
                return tv[0] != null;
            }
        });
        return tv[0].getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
