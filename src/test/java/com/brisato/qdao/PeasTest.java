/*
 * Drives the peas screens under Robolectric against the server that StandIn.start brings up once
 * for the class. The main test first builds a balance through the server API (inviteFriends), then
 * walks MyPeasActivity, PeasDetailActivity, SavePeasActivity and PayInputPassWordActivity in
 * order, checking visible text, started intents and shared preferences. Server answers arrive off
 * the main thread, so each check after a network step polls through StandIn.waitFor, directly or
 * through waitText and waitRows, instead of asserting at once. tradePassword and inviteFriends are
 * static and package-visible, so other test classes in the package can call them.
 */
package com.brisato.qdao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brisato.qdao.activity.CompleteInformationActivity;
import com.brisato.qdao.activity.MyPeasActivity;
import com.brisato.qdao.activity.PayInputPassWordActivity;
import com.brisato.qdao.activity.PeasDetailActivity;
import com.brisato.qdao.activity.PeasHelpActivity;
import com.brisato.qdao.activity.QianbaoActivity;
import com.brisato.qdao.activity.SavePeasActivity;
import com.brisato.qdao.fragment.MyPeasActivityFragmentFactory;
import com.brisato.qdao.util.MD5Encoder;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static com.brisato.qdao.InviteShareTest.find;
import static com.brisato.qdao.SettingsTest.click;
import static com.brisato.qdao.SettingsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Peas. A user with 100 welcome peas and eight friends invited (50 each) has 500: the
 * balance, the movements, the help page, and the exchange of 500 peas into 5 yuan of wallet money
 * with the trade password (amount rules, wrong password shown on the exchange screen).
 */
@RunWith(RobolectricTestRunner.class)
public class PeasTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before any test of the class; each test then opens its own Session on that
        // server.
        StandIn.start();
    }

    @Test
    public void balanceDetailsHelpAndExchange() throws Exception {
        Session s = Session.open();
        // The balance of "500" and the 9 detail rows waited for below both depend on this count of
        // invited friends.
        inviteFriends(s, 8);
        final ActivityController<MyPeasActivity> peasScreen = Robolectric.buildActivity(MyPeasActivity.class).setup();
        final MyPeasActivity peas = peasScreen.get();
        // The balance loads after setup returns, so the text is polled rather than read once.
        waitText(peas, R.id.qiandounum, "500");
        assertEquals("https://m.samplefund.example/my-qb-invite.html?accessToken=app",
                shadowOf((WebView) peas.findViewById(R.id.webview)).getLastLoadedUrl());
        // SettingsTest.started clicks the view and gives the intent the click starts, so only the
        // target class is compared.
        assertEquals(PeasHelpActivity.class.getName(), SettingsTest.started(peas, R.id.tv_help).getComponent().getClassName());

        PeasDetailActivity details = SettingsTest.next(peas, R.id.ll_more, PeasDetailActivity.class);
        // PullToRefreshListView wraps the real ListView; the header and footer counts used below
        // belong to that inner list.
        ListView rows = ((PullToRefreshListView) details.findViewById(R.id.refresh_listView)).getRefreshableView();
        // waitRows leaves header and footer views out of the count, so 9 means 9 data rows.
        waitRows(rows, 9);
        // Position getHeaderViewsCount() is the first data row, because header rows come before it
        // in the adapter.
        assertNotNull(find(rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows), "邀请好友奖励"));

        // the page's exchange button: without a job the user is sent to complete the profile first
        peas.new JSCallback1().convert();
        // With no job saved, convert shows a dialog instead of starting the exchange; its tv1
        // leads to CompleteInformationActivity.
        Dialog complete = ShadowDialog.getLatestDialog();
        click(complete.findViewById(R.id.tv1));
        assertEquals(CompleteInformationActivity.class.getName(),
                shadowOf(peas).getNextStartedActivity().getComponent().getClassName());
        // The job is stored both on the server and in the local "job" preference, then
        // pause/resume makes the screen reread its state before convert is called again.
        Session.call("PUT", "accounts/baseInfo?accessToken=" + s.accessToken, new JSONObject().put("job", "金融"), 200);
        SharedPreferencesUitl.saveStringData(peas, "job", "金融");
        peasScreen.pause().resume();
        peas.new JSCallback1().convert();
        Intent exchange = shadowOf(peas).getNextStartedActivity();
        assertEquals(SavePeasActivity.class.getName(), exchange.getComponent().getClassName());
        // The exchange screen receives the whole balance as the string extra "peas".
        assertEquals("500", exchange.getStringExtra("peas"));

        ActivityController<SavePeasActivity> saveScreen = Robolectric.buildActivity(SavePeasActivity.class, exchange).setup();
        SavePeasActivity save = saveScreen.get();
        EditText count = (EditText) save.findViewById(R.id.et_money);
        // At 450 the button stays disabled. At 600 it is enabled and shows 6 yuan (600 / 100), but
        // the click is refused with a toast because 600 exceeds the 500 held.
        count.setText("450");
        assertFalse(save.findViewById(R.id.tv_login).isEnabled());
        count.setText("600");
        assertEquals("6", text(save, R.id.tv_money));
        click(save.findViewById(R.id.tv_login));
        assertEquals("输入有误，请重新输入", ShadowToast.getTextOfLatestToast());
        count.setText("500");
        click(save.findViewById(R.id.tv_login));
        // A valid 500 opens the keypad, carrying the amount as "qiandouNum".
        Intent pay = shadowOf(save).getNextStartedActivity();
        assertEquals(PayInputPassWordActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("500", pay.getStringExtra("qiandouNum"));

        // a wrong trade password comes back as the exchange screen's error dialog
        tradePassword(pay, "246802");
        // Resuming the exchange screen is what shows the dialog for the outcome the keypad left
        // behind.
        saveScreen.pause().resume();
        assertEquals("交易密码错误", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());

        tradePassword(pay, s.tradePassword);
        // the answer closes the keypad before it records the outcome
        final Activity exchanged = save;
        // tradePassword has already returned once the keypad is finishing, so the wait is on the
        // "data1" preference instead.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "success".equals(SharedPreferencesUitl.getStringData(exchanged, "data1", ""));
            }
        });
        // After resuming, the balance is reread from the server: 500 − 500 leaves "0".
        peasScreen.pause().resume();
        waitText(peas, R.id.qiandounum, "0");

        QianbaoActivity wallet = Robolectric.buildActivity(QianbaoActivity.class).setup().get();
        final Activity w = wallet;
        // The wallet asset is loaded asynchronously into "currentAsset"; 500 peas at 100 per yuan
        // give exactly 5, which float represents exactly, so == is reliable.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SharedPreferencesUitl.getFloatData(w, "currentAsset", 0f) == 5f;
            }
        });
    }

    /** The second peas page shows an outside news page: it gets no JSCallback bridge to the app. */
    @Test
    public void outsideNewsPageHasNoAppBridge() throws Exception {
        Session.open();
        // no screen of the app holds this factory's pages, so a bare host holds the page
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Index 1 selects the factory's second page, the news page; it is hosted in a bare
        // FragmentActivity.
        Fragment news = MyPeasActivityFragmentFactory.create(1);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commit();
        // Without running the pending transaction now, the fragment would have no view yet and
        // getView would return null.
        host.getSupportFragmentManager().executePendingTransactions();
        WebView page = (WebView) news.getView().findViewById(R.id.webview);
        assertEquals("https://www.toutiao.com/a6427784321611858178/", shadowOf(page).getLastLoadedUrl());
        // A null interface under the name "JSCallback" shows the page was loaded without the
        // bridge.
        assertNull(shadowOf(page).getJavascriptInterface("JSCallback"));
    }

    /** Types the password on PayInputPassWordActivity's keypad and waits until the screen closes. */
    static void tradePassword(Intent pay, String password) throws Exception {
        // Building the keypad from the pay intent gives it the amount extra that the exchange
        // screen put there.
        final PayInputPassWordActivity keypad = Robolectric.buildActivity(PayInputPassWordActivity.class, pay).setup().get();
        // keys maps a digit to its id suffix: c − '0' turns '2' into index 2, giving
        // "pay_keyboard_two". A non-digit character gives an index outside 0..9 and throws.
        String[] keys = {"zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine"};
        for (char c : password.toCharArray()) {
            // getIdentifier returns 0 when no id of that name exists.
            int id = keypad.getResources().getIdentifier("pay_keyboard_" + keys[c - '0'], "id", keypad.getPackageName());
            click(keypad.findViewById(id));
        }
        // Three seconds of main-looper time run the tasks the last key press posts; waitFinishing
        // then polls until the keypad finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        PersonalDataTest.waitFinishing(keypad);
    }

    /** n new accounts registered by phone that enter this user's invite code: 50 peas each. */
    static void inviteFriends(Session s, int n) throws Exception {
        // inviteCodeOwn is the inviting user's own code, which each new account sends as its
        // parent code.
        String code = Session.call("GET", "accounts/baseInfo?accessToken=" + s.accessToken, null, 200).getString("inviteCodeOwn");
        // Passwords go to the server as their MD5 hash, the same form the app sends.
        String pwd = MD5Encoder.encode("abc123");
        for (int i = 0; i < n; i++) {
            String phone = Session.freshPhone();
            // The first POST only sends the SMS and returns smsCodeNo; the second, carrying that
            // number, the code and the password, creates the account. Both must answer 201.
            JSONObject sent = Session.call("POST", "accounts/mobileNum", new JSONObject().put("mobileNum", phone), 201);
            Session.call("POST", "accounts/mobileNum", new JSONObject().put("mobileNum", phone)
                    .put("smsCodeNo", sent.getString("smsCodeNo")).put("smsCode", Session.smsCodeAfter(phone, null))
                    .put("loginPwd", pwd), 201);
            // Each new account logs in for its own token, because inviteCodeParent is set on the
            // account that owns the token.
            String token = Session.call("POST", "accounts/accessToken", new JSONObject().put("mobileNum", phone)
                    .put("loginPwd", pwd), 201).getString("accessToken");
            Session.call("PUT", "accounts/inviteCodeParent?accessToken=" + token,
                    new JSONObject().put("inviteCodeParent", code), 200);
        }
    }

    static void waitText(final Activity a, final int id, final String text) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Casting throws if the id does not name a TextView; a mismatched text keeps the
                // poll going until StandIn.waitFor gives up.
                return text.equals(((TextView) a.findViewById(id)).getText().toString());
            }
        });
    }

    static void waitRows(final ListView list, final int rows) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is null until the list's data arrives; after that, data rows are the
                // adapter count minus header and footer views.
                return list.getAdapter() != null
                        && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows;
            }
        });
    }
}
