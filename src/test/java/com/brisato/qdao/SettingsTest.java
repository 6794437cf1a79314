/*
 * Walks the settings area as a logged-in user would, under Robolectric, with each test opening its
 * own Session first. Screens are chained through the click, started and next helpers. A tap
 * records an intent, and the following screen is built from that same intent, so its extras carry
 * over as they would on a device. Views filled from server answers are awaited through
 * StandIn.waitFor with a condition that is checked again on each try. Toasts and dialogs are read
 * from Robolectric's shadows after the main looper has run.
 */
package com.brisato.qdao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.brisato.qdao.activity.AboutMeActivity;
import com.brisato.qdao.activity.FeedBackActivity;
import com.brisato.qdao.activity.FrequentQuestionActivity;
import com.brisato.qdao.activity.GestureEditActivity;
import com.brisato.qdao.activity.LoginActivity;
import com.brisato.qdao.activity.MoreActivity;
import com.brisato.qdao.activity.PolicyDetailsActivity;
import com.brisato.qdao.activity.SettingActivity;
import com.brisato.qdao.activity.WebviewActivity;
import com.brisato.qdao.util.SharedPreferencesUitl;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings, more, about, questions, feedback, web pages and logging out, from SettingActivity
 * the way a logged-in user walks them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Runs StandIn.start once, before any test of the class; every test then opens its own Session
     * on top of it.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /** Settings show the account's card from the server; More → feedback reaches the server; log out. */
    @Test
    public void settingsFeedbackAndLogOut() throws Exception {
        Session s = Session.open();
        // setup() takes the activity through create, start and resume, but the card is read only
        // after the wait below.
        final SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        final TextView card = (TextView) settings.findViewById(R.id.tv_idcard);
        // The card view is polled until it holds any text, because reading it straight after setup
        // could see it before its value arrives.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return card.getText().length() > 0;
            }
        });
        // substring(12, 16) takes the characters at indexes 12 to 15, the last four of a 16-digit
        // number. For 1234567890123456 it gives 3456, so the card must read like "…银行(3456)", with
        // at least one character before the bank word. A stored number shorter than 16 characters
        // throws here.
        String bankCard = SharedPreferencesUitl.getStringData(settings, "bankCardNum", "");
        assertTrue(card.getText().toString(), card.getText().toString().matches(".+银行\\(" + bankCard.substring(12, 16) + "\\)"));
        assertEquals("未评测", text(settings, R.id.tv_risklevel));

        MoreActivity more = next(settings, R.id.ll_more, MoreActivity.class);
        final FeedBackActivity feedback = next(more, R.id.ll_feedback, FeedBackActivity.class);
        // The first submit, with the content still empty, must be refused by a toast. The second,
        // with content and the session's phone as contact, is the one expected to succeed.
        click(feedback.findViewById(R.id.tv_submit));
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("希望增加指数基金");
        ((EditText) feedback.findViewById(R.id.et_contact)).setText(s.phone);
        click(feedback.findViewById(R.id.tv_submit));
        // Success is seen as the feedback screen finishing, and only then is the toast read.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return feedback.isFinishing();
            }
        });
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());

        // Logging out goes through a dialog: the exit row opens it and its tv_photos view
        // confirms. The result must be LoginActivity started, the More screen finishing and the
        // stored accessToken emptied.
        click(more.findViewById(R.id.ll_exit));
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(sheet.findViewById(R.id.tv_photos));
        Intent login = shadowOf(more).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(more.isFinishing());
        assertEquals("", SharedPreferencesUitl.getConfigData(more, "accessToken", ""));
    }

    /** A stale token: the feedback is refused with the server's message and the screen stays. */
    @Test
    public void feedbackWithEndedSessionRefused() throws Exception {
        Session.open();
        // Overwrites the token that Session.open stored, so the submit gets the expired-login
        // message instead of success.
        SharedPreferencesUitl.saveConfigData(RuntimeEnvironment.getApplication(), "accessToken", "stale");
        final FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.et_content)).setText("内容");
        click(feedback.findViewById(R.id.tv_submit));
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The refused submit must leave the screen open, unlike the accepted one in the first
        // test, which finishes it.
        assertFalse(feedback.isFinishing());
    }

    /** The login password typed on LoginActivity is kept hashed; the gesture lock switch still checks it. */
    @Test
    public void gestureLockChecksHashedLoginPassword() throws Exception {
        Session s = Session.open();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_password)).setText(s.loginPassword);
        // Only typing into the password field, with no login tap, must already store a value under
        // pwdlogin in the sspwd preferences. The check asks only that it is non-empty and differs
        // from the plain password, without fixing any particular hash.
        String kept = login.getSharedPreferences("sspwd", Context.MODE_PRIVATE).getString("pwdlogin", "");
        assertTrue(kept, kept.length() > 0 && !kept.equals(s.loginPassword));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View lock = settings.findViewById(R.id.tb_hidesign);
        // A wrong password (the right one plus "x") must show the error toast and start nothing.
        // The right one afterwards shows the success toast and opens GestureEditActivity with
        // sspwd set to "set".
        askedLoginPassword(lock, s.loginPassword + "x");
        assertEquals("温馨提示：密码错误，请重新验证！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());
        askedLoginPassword(lock, s.loginPassword);
        assertEquals("密码正确", ShadowToast.getTextOfLatestToast());
        Intent gesture = shadowOf(settings).getNextStartedActivity();
        assertEquals(GestureEditActivity.class.getName(), gesture.getComponent().getClassName());
        assertEquals("set", gesture.getStringExtra("sspwd"));
    }

    /** About, questions, the web page (token only to the app's own host) and the policy page open. */
    @Test
    public void aboutQuestionsAndWebPagesOpen() throws Exception {
        Session s = Session.open();
        // The question page's address is saved before MoreActivity is built, and the questions
        // screen must load exactly that address.
        SharedPreferencesUitl.saveStringData(RuntimeEnvironment.getApplication(), "questionUrl",
                "https://m.lender.example/h5/question.html");
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        AboutMeActivity about = next(more, R.id.ll_aboutme, AboutMeActivity.class);
        assertEquals("已是最新版本", text(about, R.id.tv_update));
        // The about screen's feedback row is checked only for the intent it starts; that screen
        // itself is not built here.
        assertEquals(FeedBackActivity.class.getName(), started(about, R.id.ll_feedback).getComponent().getClassName());

        FrequentQuestionActivity questions = next(more, R.id.ll_name, FrequentQuestionActivity.class);
        assertEquals("https://m.lender.example/h5/question.html", lastUrl(questions));

        // A page on the app's own host must get "?accessToken=" and the session token appended and
        // hide the share icon. The page on another host below must load its URL unchanged.
        Intent own = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                .putExtra("url", "https://m.lender.example/h5/activity.html").putExtra("title", "活动");
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, own).setup().get();
        assertEquals("活动", text(web, R.id.tv_title));
        assertEquals("https://m.lender.example/h5/activity.html?accessToken=" + s.accessToken, lastUrl(web));
        assertEquals(View.GONE, web.findViewById(R.id.iv_shares).getVisibility());

        Intent other = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                .putExtra("url", "https://m.finance-app.example/h5/typeDeclaration.html").putExtra("title", "投资者类型转换");
        WebviewActivity foreign = Robolectric.buildActivity(WebviewActivity.class, other).setup().get();
        assertEquals("https://m.finance-app.example/h5/typeDeclaration.html", lastUrl(foreign));

        // The policy page takes its address from the describe extra, and its back icon must finish
        // it.
        Intent policy = new Intent(RuntimeEnvironment.getApplication(), PolicyDetailsActivity.class)
                .putExtra("describe", "https://m.lender.example/h5/policy.html");
        PolicyDetailsActivity details = Robolectric.buildActivity(PolicyDetailsActivity.class, policy).setup().get();
        assertEquals("https://m.lender.example/h5/policy.html", lastUrl(details));
        click(details.findViewById(R.id.iv_back));
        assertTrue(details.isFinishing());
    }

    /** Taps the switch and answers the login password dialog it opens. */
    private static void askedLoginPassword(View toggle, String password) {
        click(toggle);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_loginpwd)).setText(password);
        // Confirmed with a bare performClick, so no guard interval is waited and no enabled check
        // is made before the toast is read.
        dialog.findViewById(R.id.custom_dialog_positive).performClick();
    }

    static String lastUrl(Activity a) {
        // Reads, through Robolectric's shadow of the screen's webview, the last URL handed to a
        // load call, without rendering anything.
        return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    static String text(Activity a, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // screen lacks it.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A tap after the click guards' intervals have passed. */
    static void click(View v) {
        // Two seconds of simulated main-looper time pass first. The view must then be enabled, and
        // after the tap the looper runs what the click posted. performClick's result is not
        // checked here, unlike WalletTest's click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue("view disabled", v.isEnabled());
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent started(Activity from, int id) {
        click(from.findViewById(id));
        // getNextStartedActivity removes the intent it returns, so each started intent can be read
        // only once; the assert fails the test when the tap started nothing.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started", intent != null);
        return intent;
    }

    /** Taps the view and builds the screen it starts, which must be of the given class. */
    static <T extends Activity> T next(Activity from, int id, Class<T> type) {
        Intent intent = started(from, id);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is built from the very intent the tap produced, so its extras reach the new
        // activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
