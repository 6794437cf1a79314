/*
 * Moves money through the wallet screens under Robolectric. Session opens a logged-in user, and
 * balance() reads the wallet's figure once its data is in. A deposit or withdrawal goes from its
 * own screen to the trade password screen, whose keys typePassword taps digit by digit; the answer
 * then starts a result screen and from there the record screen. Each next screen is built from the
 * intent the previous one recorded, and values from StandIn are awaited with StandIn.waitFor. The
 * later tests set up state directly through Session.call, such as a purchase or a job, and then
 * check the screens' refusals and the record list's paging.
 */
package com.brisato.qdao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brisato.qdao.activity.CompleteInformationActivity;
import com.brisato.qdao.activity.GetMoneyTransactionXqActivity;
import com.brisato.qdao.activity.PayInputPassWordActivity;
import com.brisato.qdao.activity.QianBaoJsActivity;
import com.brisato.qdao.activity.QianbaoActivity;
import com.brisato.qdao.activity.QianbaoCunqianActivity;
import com.brisato.qdao.activity.QianbaoHelpActivity;
import com.brisato.qdao.activity.QianbaoTixianActivity;
import com.brisato.qdao.activity.ResultDetailsActivity;
import com.brisato.qdao.activity.ResultXqActivity;
import com.brisato.qdao.activity.RiskeValuationOldActivity;
import com.brisato.qdao.activity.SaveMoneyTransactionXqActivity;
import com.brisato.qdao.activity.TransactionRecordActivity;
import com.brisato.qdao.fragment.SaveFragment;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet: its balance, a deposit that raises it and a withdrawal that lowers it, each
 * confirmed with the trade password and seen in its record; its yield and help pages; and the
 * rules the deposit and withdrawal rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Runs StandIn.start once, before any test of the class; each test opens its own Session on
     * top of it.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void depositAndWithdrawalMoveTheBalance() throws Exception {
        Session s = Session.open();
        // The third test shows that, without a job and a valid risk test, the deposit button opens
        // a dialog instead of the deposit screen. The profile is therefore completed before the
        // first tap.
        s.completeProfile();

        // A new wallet screen is built each time the balance is read, so the figure shown reflects
        // the trades made since the last one.
        QianbaoActivity wallet = Robolectric.buildActivity(QianbaoActivity.class, new Intent()).setup().get();
        assertEquals("0.00", balance(wallet));
        click(wallet, R.id.cunqian);
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertEquals(QianbaoCunqianActivity.class.getName(), next.getComponent().getClassName());

        final QianbaoCunqianActivity deposit = Robolectric.buildActivity(QianbaoCunqianActivity.class, next).setup().get();
        final EditText amount = (EditText) deposit.findViewById(R.id.et_money);
        // The amount field is polled until it is enabled, and only then are 1000 typed and next
        // tapped.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return amount.isEnabled();
            }
        });
        amount.setText("1000");
        click(deposit, R.id.tv_next);
        next = shadowOf(deposit).getNextStartedActivity();
        assertEquals(PayInputPassWordActivity.class.getName(), next.getComponent().getClassName());
        // The same trade password confirms both trades. The deposit's answer must open
        // ResultDetailsActivity and the withdrawal's ResultXqActivity.
        Intent result = pay(next, s.tradePassword);
        assertEquals(ResultDetailsActivity.class.getName(), result.getComponent().getClassName());

        ResultDetailsActivity done = Robolectric.buildActivity(ResultDetailsActivity.class, result).setup().get();
        assertEquals("1000.00", text(done, R.id.tv_money));
        click(done, R.id.ll_title);
        // Here the record screen's start is polled with waitForStart. On the withdrawal result
        // below, the name field is awaited first and the start is then read at once.
        Intent record = waitForStart(done);
        assertEquals(SaveMoneyTransactionXqActivity.class.getName(), record.getComponent().getClassName());
        SaveMoneyTransactionXqActivity saved = Robolectric.buildActivity(SaveMoneyTransactionXqActivity.class, record).setup().get();
        // texts() joins every shown text, so "1000" is found inside a text such as "1000.00" as
        // well as on its own.
        assertTrue(texts(saved).contains("1000"));

        wallet = Robolectric.buildActivity(QianbaoActivity.class, new Intent()).setup().get();
        // 1000 deposited on a 0.00 balance shows as 1,000.00, with a thousands separator.
        assertEquals("1,000.00", balance(wallet));
        click(wallet, R.id.tixian);
        next = shadowOf(wallet).getNextStartedActivity();
        assertEquals(QianbaoTixianActivity.class.getName(), next.getComponent().getClassName());

        QianbaoTixianActivity withdraw = Robolectric.buildActivity(QianbaoTixianActivity.class, next).setup().get();
        // The field behind et_pwd takes the shares to withdraw; 400 of the 1000 are taken out.
        final EditText shares = (EditText) withdraw.findViewById(R.id.et_pwd);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shares.isEnabled();
            }
        });
        shares.setText("400");
        click(withdraw, R.id.tv_next);
        next = shadowOf(withdraw).getNextStartedActivity();
        assertEquals(PayInputPassWordActivity.class.getName(), next.getComponent().getClassName());
        result = pay(next, s.tradePassword);
        assertEquals(ResultXqActivity.class.getName(), result.getComponent().getClassName());

        final ResultXqActivity paid = Robolectric.buildActivity(ResultXqActivity.class, result).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(paid, R.id.tv_name).length() > 0;
            }
        });
        click(paid, R.id.ll_title);
        record = shadowOf(paid).getNextStartedActivity();
        assertEquals(GetMoneyTransactionXqActivity.class.getName(), record.getComponent().getClassName());
        GetMoneyTransactionXqActivity got = Robolectric.buildActivity(GetMoneyTransactionXqActivity.class, record).setup().get();
        assertTrue(texts(got).contains("400"));

        wallet = Robolectric.buildActivity(QianbaoActivity.class, new Intent()).setup().get();
        // 1000 in minus 400 out leaves 600.00, with no separator below a thousand.
        assertEquals("600.00", balance(wallet));
    }

    @Test
    public void yieldAndHelpOpen() throws Exception {
        Session.open();
        QianbaoActivity wallet = Robolectric.buildActivity(QianbaoActivity.class, new Intent()).setup().get();
        click(wallet, R.id.iv_help);
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertEquals(QianbaoHelpActivity.class.getName(), next.getComponent().getClassName());
        // The help screen is only built, which shows it starts with that intent; nothing in it is
        // checked.
        Robolectric.buildActivity(QianbaoHelpActivity.class, next).setup();

        final QianBaoJsActivity yield = Robolectric.buildActivity(QianBaoJsActivity.class, new Intent()).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(yield, R.id.tv_annualizedYield7day).endsWith("%");
            }
        });
        // The ten-thousand income must be digits, a dot and exactly four decimals: 1.2345 matches,
        // 1.23 does not.
        assertTrue(text(yield, R.id.tv_tenThousandIncome).matches("\\d+\\.\\d{4}"));
        click(yield, R.id.tv);
        // The tv view on the yield screen must lead back into the wallet.
        assertEquals(QianbaoActivity.class.getName(), shadowOf(yield).getNextStartedActivity().getComponent().getClassName());
    }

    /** The deposit button sends a user without a job to the profile and one without a valid risk test to the test. */
    @Test
    public void depositAsksForProfileThenRiskTest() throws Exception {
        Session s = Session.open();
        QianbaoActivity wallet = Robolectric.buildActivity(QianbaoActivity.class, new Intent()).setup().get();
        click(wallet, R.id.cunqian);
        Dialog ask = ShadowDialog.getLatestDialog();
        // The first dialog's tv1 must send the user to CompleteInformationActivity. The job is
        // then set both on the server, by a PUT to accounts/baseInfo, and in the local string
        // preferences before the wallet is rebuilt. After that, tv1 reads the retest label and
        // opens RiskeValuationOldActivity with type "2".
        ask.findViewById(R.id.tv1).performClick();
        assertEquals(CompleteInformationActivity.class.getName(),
                shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());

        Session.call("PUT", "accounts/baseInfo?accessToken=" + s.accessToken, new JSONObject().put("job", "职员"), 200);
        SharedPreferencesUitl.saveStringData(RuntimeEnvironment.getApplication(), "job", "职员");
        wallet = Robolectric.buildActivity(QianbaoActivity.class, new Intent()).setup().get();
        click(wallet, R.id.cunqian);
        ask = ShadowDialog.getLatestDialog();
        assertEquals("重新评测", ((TextView) ask.findViewById(R.id.tv1)).getText().toString());
        ask.findViewById(R.id.tv1).performClick();
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertEquals(RiskeValuationOldActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("type"));
    }

    /** The withdrawal screen keeps its button off above the balance, and the server refuses such an amount. */
    @Test
    public void withdrawalAboveBalanceRefused() throws Exception {
        Session s = Session.open();
        // A purchase of 100, made straight through the trades endpoint with the MD5-encoded trade
        // password as buyPwd, gives the user something to withdraw without going through the
        // deposit screens.
        Session.call("POST", "trades/currentPurchases?accessToken=" + s.accessToken, new JSONObject()
                .put("fundId", "1").put("buyPwd", com.brisato.qdao.util.MD5Encoder.encode(s.tradePassword))
                .put("balance", "100").put("bankId", s.bankId), 201);

        QianbaoTixianActivity withdraw = Robolectric.buildActivity(QianbaoTixianActivity.class, new Intent()).setup().get();
        final EditText shares = (EditText) withdraw.findViewById(R.id.et_pwd);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shares.isEnabled();
            }
        });
        // 100.01 is one cent above the 100 held, so next stays off and fl shows. Exactly 100 turns
        // next on, so the limit includes the whole balance.
        shares.setText("100.01");
        assertFalse(withdraw.findViewById(R.id.tv_next).isEnabled());
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.fl).getVisibility());
        shares.setText("100");
        assertTrue(withdraw.findViewById(R.id.tv_next).isEnabled());

        // The password screen is built directly with 150, above the 100 held, which gets past the
        // withdrawal screen's own check. The server's refusal must finish the screen with a toast
        // starting with the over-shares message and start no result screen.
        Intent tooMuch = new Intent(RuntimeEnvironment.getApplication(), PayInputPassWordActivity.class)
                .putExtra("type", "5").putExtra("sharesTx", "150").putExtra("bankId", s.bankId);
        final PayInputPassWordActivity pay = Robolectric.buildActivity(PayInputPassWordActivity.class, tooMuch).setup().get();
        typePassword(pay, s.tradePassword);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pay.isFinishing();
            }
        });
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("卖出份额超过可用份额"));
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    /** A failed pull-up in the deposit records asks for the same page again. */
    @Test
    public void depositRecordsPageOnAfterAFailedPullUp() throws Exception {
        Session s = Session.open();
        // 21 purchases give one row more than the 20 the first page shows, so the 21st appears
        // only with a second page.
        for (int i = 0; i < 21; i++) {
            Session.call("POST", "trades/currentPurchases?accessToken=" + s.accessToken, new JSONObject()
                    .put("fundId", "1").put("buyPwd", com.brisato.qdao.util.MD5Encoder.encode(s.tradePassword))
                    .put("balance", "100").put("bankId", s.bankId), 201);
        }
        TransactionRecordActivity records = Robolectric.buildActivity(TransactionRecordActivity.class, new Intent()).setup().get();
        PullToRefreshListView view = null;
        // The list is taken from the SaveFragment among the screen's fragments; if none is found,
        // view stays null and the wait below fails.
        for (android.support.v4.app.Fragment f : StandIn.fragments(records)) {
            if (f instanceof SaveFragment) {
                view = (PullToRefreshListView) f.getView().findViewById(R.id.listview);
            }
        }
        FundListTest.waitRows(view.getRefreshableView(), 20);
        // With a stale token the pull-up is refused with the expired-login toast. The token is
        // then restored, and the next pull-up must bring row 21; had the failed pull-up moved the
        // page on, the second would ask for a later page and the count would stay at 20.
        SharedPreferencesUitl.saveConfigData(RuntimeEnvironment.getApplication(), "accessToken", "stale");
        FundListTest.pullUp(view);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        SharedPreferencesUitl.saveConfigData(RuntimeEnvironment.getApplication(), "accessToken", s.accessToken);
        FundListTest.pullUp(view);
        FundListTest.waitRows(view.getRefreshableView(), 21);
    }

    // ---- helpers ----

    /** The wallet's current balance once its holdings answer has arrived and counted up. */
    private static String balance(final QianbaoActivity wallet) throws Exception {
        // Text in the time view is taken as the sign that the wallet's data has arrived. The two
        // idle seconds then give total_assets time to settle before it is read.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(wallet, R.id.time).length() > 0;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return text(wallet, R.id.total_assets);
    }

    /** Types the password on the trade password screen and returns the screen its answer starts. */
    private static Intent pay(Intent intent, String password) throws Exception {
        PayInputPassWordActivity pay = Robolectric.buildActivity(PayInputPassWordActivity.class, intent).setup().get();
        typePassword(pay, password);
        // The result screen is polled for, because it starts only after the password screen has
        // its answer.
        return waitForStart(pay);
    }

    static void typePassword(Activity pay, String password) {
        // Index i holds the key for digit i, so c - '0' picks the key: '7' gives 7 and
        // pay_keyboard_seven. A character that is not a digit gives an index outside 0 to 9 and
        // throws ArrayIndexOutOfBoundsException. After the last key, three seconds of looper time
        // pass.
        int[] keys = {R.id.pay_keyboard_zero, R.id.pay_keyboard_one, R.id.pay_keyboard_two, R.id.pay_keyboard_three,
                R.id.pay_keyboard_four, R.id.pay_keyboard_five, R.id.pay_keyboard_six, R.id.pay_keyboard_seven,
                R.id.pay_keyboard_eight, R.id.pay_keyboard_nine};
        for (char c : password.toCharArray()) {
            click(pay, keys[c - '0']);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static Intent waitForStart(final Activity from) throws Exception {
        // A one-element array lets the anonymous Callable hand back what it found, since it can
        // capture only final locals. getNextStartedActivity removes the intent it returns, so the
        // one found must be kept rather than read again.
        final Intent[] next = new Intent[1];
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    static void click(Activity activity, int id) {
        // Unlike SettingsTest.click, this finds the view by id and requires it to exist. It also
        // asserts that performClick returned true, meaning a click listener ran, but it does not
        // check that the view is enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View v = activity.findViewById(id);
        assertNotNull(v);
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Every text the screen shows, joined. */
    static String texts(Activity activity) {
        StringBuilder b = new StringBuilder();
        collect(activity.getWindow().getDecorView(), b);
        return b.toString();
    }

    /**
     * Walks depth first, each parent before its children. Each TextView's text, including that of
     * buttons and edit fields as TextView subclasses, is followed by '|', so texts of neighbouring
     * views do not run together.
     */
    private static void collect(View v, StringBuilder b) {
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), b);
            }
        }
    }
}
