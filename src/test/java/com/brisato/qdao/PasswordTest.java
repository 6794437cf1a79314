package com.brisato.qdao;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brisato.qdao.activity.ChangePasswordActivity;
import com.brisato.qdao.activity.LoginActivity;
import com.brisato.qdao.activity.NewForgetPasswordActivity;
import com.brisato.qdao.activity.PassWordManageActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A forgotten login password reset with a printed SMS code (LoginActivity's link to
 * NewForgetPasswordActivity), and changing the login password (PassWordManageActivity to
 * ChangePasswordActivity). After each the new password logs in and the old one is refused. Also
 * the refusals of a wrong SMS code, of a wrong old password and of a repeat that differs.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    private Session user;
    /** The code printed by the last requestResetCode. */
    private String resetCode;

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Before
    public void account() throws Exception {
        user = Session.open();
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forgetpwd).performClick();
        Intent toForget = shadowOf(login).getNextStartedActivity();
        // The link's Intent is checked by class name and then reused to start the reset screen, so
        // any extras it carries reach that screen.
        assertEquals(NewForgetPasswordActivity.class.getName(), toForget.getComponent().getClassName());

        NewForgetPasswordActivity forget = requestResetCode(toForget);
        type(forget, R.id.et_sms, resetCode);
        type(forget, R.id.et_loginpwd, "newpw99");
        click(forget, R.id.tv_next);
        awaitAlert("密码设置成功,请重新登录账号");
        // Confirming the success alert must close the reset screen. idle lets the finish run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(forget.isFinishing());
        assertNewPasswordOnly("newpw99");
    }

    @Test
    public void resetRefusesWrongSmsCode() throws Exception {
        // The reset screen is started with an empty Intent here, showing this path needs no
        // extras.
        NewForgetPasswordActivity forget = requestResetCode(new Intent());
        // Picks a six-digit code certain to differ from the real one. If the real code is 000000,
        // 111111 is used instead.
        type(forget, R.id.et_sms, resetCode.equals("000000") ? "111111" : "000000");
        type(forget, R.id.et_loginpwd, "newpw99");
        click(forget, R.id.tv_next);
        // A one-element array lets the anonymous Callable hand the found TextView back out,
        // because captured locals must be final.
        final TextView[] tv = new TextView[1];
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                tv[0] = d == null ? null : (TextView) d.findViewById(R.id.tv);
                return tv[0] != null;
            }
        });
        assertEquals("验证码不正确,请检查后重新输入", tv[0].getText().toString());
        // After the refusal the old password must still log in.
        user.login();
    }

    @Test
    public void changePassword() throws Exception {
        PassWordManageActivity manage = Robolectric.buildActivity(PassWordManageActivity.class).setup().get();
        manage.findViewById(R.id.ll_change_loginpwd).performClick();
        Intent toChange = shadowOf(manage).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), toChange.getComponent().getClassName());

        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, toChange).setup().get();
        type(change, R.id.et_pwd, user.loginPassword);
        type(change, R.id.et_newpwd, "chg456");
        type(change, R.id.et_repwd, "chg456");
        click(change, R.id.tv_next);
        awaitAlert("密码修改成功，请重新登录");
        // A success toast is shown along with the alert.
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the alert sends the user to LoginActivity and clears the stored token.
        assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SharedPreferencesUitl.getConfigData(change, "accessToken", ""));
        assertNewPasswordOnly("chg456");
    }

    @Test
    public void changeRefusesWrongOldPasswordAndDifferentRepeat() throws Exception {
        // Built with no Intent. Both refusals happen on the change screen alone.
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(change, R.id.et_pwd, user.loginPassword);
        type(change, R.id.et_newpwd, "chg456");
        type(change, R.id.et_repwd, "chg457");
        click(change, R.id.tv_next);
        // A repeat that differs is caught locally, and the error shows in the fl frame without a
        // request.
        assertEquals(View.VISIBLE, change.findViewById(R.id.fl).getVisibility());
        assertEquals("两次输入的密码不一致！", ((TextView) change.findViewById(R.id.error_desc)).getText().toString());

        // With the repeat now matching, the local checks pass. Only the server can refuse the
        // wrong old password, which it reports with a toast, while the inline frame is hidden.
        type(change, R.id.et_pwd, user.loginPassword + "x");
        type(change, R.id.et_repwd, "chg456");
        click(change, R.id.tv_next);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "原登录密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(View.GONE, change.findViewById(R.id.fl).getVisibility());
        user.login();
    }

    /** On the reset screen: types the phone and asks for the code; returns once it was sent. */
    private NewForgetPasswordActivity requestResetCode(Intent start) throws Exception {
        final NewForgetPasswordActivity forget = Robolectric.buildActivity(NewForgetPasswordActivity.class, start).setup().get();
        type(forget, R.id.et_phonenum, user.phone);
        final TextView sms = (TextView) forget.findViewById(R.id.tv_sms);
        assertTrue(sms.isEnabled());
        // Taken before the tap so that the code sent by this request can be told apart from any
        // earlier code for the phone.
        String before = StandIn.smsCode(user.phone);
        click(forget, R.id.tv_sms);
        // The button stays disabled while it counts down to a resend.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !sms.isEnabled();
            }
        });
        // The tv text must show the sent-code notice once the button has been disabled.
        assertEquals("我们已向您手机发送了一条短信验证码", ((TextView) forget.findViewById(R.id.tv)).getText().toString());
        resetCode = Session.smsCodeAfter(user.phone, before);
        return forget;
    }

    /** The new password logs in at the stand-in, the old one is refused. */
    private void assertNewPasswordOnly(String newPassword) throws Exception {
        String old = user.loginPassword;
        // Updating the Session first makes user.login() use the new password.
        user.loginPassword = newPassword;
        user.login();
        // The old password, hashed with MD5 as the app sends it, must now get status 400.
        Session.call("POST", "accounts/accessToken", new JSONObject().put("mobileNum", user.phone)
                .put("loginPwd", MD5Encoder.encode(old)).put("clientType", 3), 400);
    }

    private static void awaitAlert(final String message) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                // Matches only the newest alert, so an older alert with the same text cannot
                // satisfy the wait.
                return d != null && message.equals(shadowOf(d).getMessage().toString());
            }
        });
    }

    /** Clicks a view a while after the last click, as a user would. */
    private static void click(android.app.Activity activity, int id) {
        // Two seconds of main-looper time pass before each tap. After the tap, idle runs what the
        // click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View v = activity.findViewById(id);
        assertTrue(v.isEnabled());
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
