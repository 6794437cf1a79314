/*
 * Drives the fund purchase flow under Robolectric against the server started by StandIn.start.
 * PurchaseActivity is opened with a fund's extras and the amount is typed in. The trade password
 * pad PayInputPassWordActivity is then tapped digit by digit, and whatever screen it starts next
 * is built from that intent and checked. Outcomes are confirmed on the server through Session.call
 * for the same account. The static helpers are shared with the other trade tests, and every click
 * first advances the main looper so the screens' click guards let it through.
 */
package com.brisato.qdao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brisato.qdao.activity.MyhongbaoActivity;
import com.brisato.qdao.activity.PayChannelChangeActivity;
import com.brisato.qdao.activity.PayInputPassWordActivity;
import com.brisato.qdao.activity.PayWayActivity;
import com.brisato.qdao.activity.PurchaseActivity;
import com.brisato.qdao.activity.ResultXqActivity;
import com.brisato.qdao.util.MD5Encoder;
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

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buying a fund: the purchase screen with its limits, coupon and fee, the trade password
 * pad, the result screen, the SMS-confirmed channel of a card whose bank has no quick payment,
 * and the refusals of a wrong trade password and an amount below the minimum. The static helpers
 * here drive the screens for the other trade tests too.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * Code of the fund every trade test buys; purchaseIntent and bought send it, and its name is
     * asserted as 华示成长混合.
     */
    static final String FUND = "000011";

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void buysFundWithChosenCouponAndSeesResult() throws Exception {
        Session s = Session.open();
        // openPurchase returns only once the amount field is enabled, so the card and limits have
        // arrived before anything is typed.
        ActivityController<PurchaseActivity> screen = openPurchase(purchaseIntent());
        final PurchaseActivity buy = screen.get();
        assertEquals("工商银行(尾号" + s.cardTail() + ")", text(buy, R.id.tv_bank));
        // type idles the looper after setText, but the fee still arrives asynchronously, hence the
        // wait for tv_money to fill.
        type(buy, R.id.et_money, "1000");
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(buy, R.id.tv_money).length() > 0;
            }
        });
        // 1000 at 1.5% discounted to 0.6%: fee 1000 * 0.006 / 1.006.
        assertEquals("5.96", text(buy, R.id.tv_money));
        // For an amount of 1000 the screen has already chosen the 10 yuan coupon by itself.
        assertEquals("已选择10元优惠券", text(buy, R.id.tv_hongbao));

        // The coupon list: the 5 yuan one instead of the one picked for the amount.
        click(buy.findViewById(R.id.ll_hongbao));
        // The purchase screen is paused while the coupon list is in front and resumed after the
        // list finishes, which is when it shows the new choice.
        screen.pause();
        MyhongbaoActivity coupons = Robolectric.buildActivity(MyhongbaoActivity.class,
                shadowOf(buy).getNextStartedActivity()).setup().get();
        ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.listview)).getRefreshableView();
        // row matches a TextView's whole text, so "5" finds the 5 yuan row and not a longer value
        // that merely contains 5.
        View row = row(list, "5");
        click(row.findViewById(R.id.ll_total));
        assertTrue(coupons.isFinishing());
        screen.resume();
        assertEquals("已选择5元优惠券", text(buy, R.id.tv_hongbao));

        click(buy.findViewById(R.id.bt));
        Intent pad = shadowOf(buy).getNextStartedActivity();
        assertEquals(PayInputPassWordActivity.class.getName(), pad.getComponent().getClassName());
        // pay taps the trade password and returns the screen the pad starts next; for this card
        // that is the result screen.
        Intent result = pay(pad, s.tradePassword);
        assertEquals(ResultXqActivity.class.getName(), result.getComponent().getClassName());
        // The result intent carries the chosen coupon's value as rewardValue, 5.00 for the 5 yuan
        // coupon.
        assertEquals("5.00", result.getStringExtra("rewardValue"));

        final ResultXqActivity done = Robolectric.buildActivity(ResultXqActivity.class, result).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(done, R.id.tv_money).length() > 0;
            }
        });
        assertEquals("买入", text(done, R.id.tv_save));
        assertEquals("华示成长混合", text(done, R.id.tv_name));
        assertEquals("1000.00", text(done, R.id.tv_money));
        assertEquals("工商银行(尾号" + s.cardTail() + ")", text(done, R.id.tv_bank));
        // The pad closed the purchase screen, which clears the coupon choice as it goes.
        assertTrue(buy.isFinishing());
        // The first controller is taken through destroy before the second purchase screen is
        // built, so only one PurchaseActivity is alive for the check below.
        screen.pause().stop().destroy();

        // The coupon is spent: a new purchase screen offers only the other one.
        PurchaseActivity again = openPurchase(purchaseIntent()).get();
        // With the 5 yuan coupon spent, the same amount of 1000 now selects the 10 yuan one.
        type(again, R.id.et_money, "1000");
        assertEquals("已选择10元优惠券", text(again, R.id.tv_hongbao));
    }

    @Test
    public void cardWithoutQuickPaymentIsConfirmedBySmsCode() throws Exception {
        Session s = Session.open();
        // addCard binds a card of bankId 3; its number has 19 characters, so abc.substring(15) is
        // its last four digits.
        String abc = addCard(s, "3");

        // The card list of the purchase screen, started with the extras PurchaseActivity gives it.
        Intent ways = new Intent(RuntimeEnvironment.getApplication(), PayWayActivity.class)
                .putExtra("bankcard", "3").putExtra("fundCode", FUND).putExtra("fundId", "2")
                .putExtra("enabledBuy", "1").putExtra("enabledSell", "1").putExtra("enabledPre", "0")
                .putExtra("minValue", "100").putExtra("entrancePurchase", "1")
                .putExtra("issueStartDate", "").putExtra("issueEndDate", "")
                .putExtra("minValueBuy", "100").putExtra("secondMinBuy", "10.0").putExtra("minValuePre", "100")
                .putExtra("rateManager", "1.50").putExtra("rateMonitor", "0.25").putExtra("rateService", "0.00")
                .putExtra("rateBuy", "1.50").putExtra("discount", "0.4");
        // PayWayActivity is started directly with the extras listed above: those of purchaseIntent
        // plus bankcard and minValue.
        final PayWayActivity way = Robolectric.buildActivity(PayWayActivity.class, ways).setup().get();
        final ListView cards = (ListView) way.findViewById(R.id.lv_bankcard);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two cards are expected, the session's own and the one just bound.
                return cards.getAdapter() != null && cards.getAdapter().getCount() == 2;
            }
        });
        // Idling first lets the list's click guard window pass before the item click.
        idle();
        // Row 1 is the bound card; the intent it starts carries bankId1 3 and is used to open the
        // purchase screen.
        shadowOf(cards).performItemClick(1);
        Intent chosen = shadowOf(way).getNextStartedActivity();
        assertEquals("3", chosen.getStringExtra("bankId1"));

        PurchaseActivity buy = openPurchase(chosen).get();
        assertEquals("农业银行(尾号" + abc.substring(15) + ")", text(buy, R.id.tv_bank));
        type(buy, R.id.et_money, "200");
        click(buy.findViewById(R.id.bt));
        // For this card the pad starts PayChannelChangeActivity instead of the result screen.
        Intent channel = pay(shadowOf(buy).getNextStartedActivity(), s.tradePassword);
        assertEquals(PayChannelChangeActivity.class.getName(), channel.getComponent().getClassName());

        final PayChannelChangeActivity sms = Robolectric.buildActivity(PayChannelChangeActivity.class, channel)
                .setup().get();
        // The bank phone shown is the account's phone, which addCard bound as bankPhone.
        assertEquals(s.phone, text(sms, R.id.et_bankphone));
        // Read before tv_sms is clicked and handed to smsCodeAfter, so the code asked for here is
        // not mixed up with the one sent when the card was bound.
        String before = StandIn.smsCode(s.phone);
        click(sms.findViewById(R.id.tv_sms));
        // tv_next becomes enabled once the code has been requested, which marks the point where
        // the code can be read.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sms.findViewById(R.id.tv_next).isEnabled();
            }
        });
        // A wrong code is refused with the server's message; the printed one goes through.
        String code = Session.smsCodeAfter(s.phone, before);
        // The wrong code is 111111 if the real one is 000000, otherwise 000000.
        type(sms, R.id.et_sms, "000000".equals(code) ? "111111" : "000000");
        click(sms.findViewById(R.id.tv_next));
        // The refusal comes as a dialog holding a tv view; waiting for that view tells it apart
        // from other dialogs.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.findViewById(R.id.tv) != null;
            }
        });
        assertEquals("验证码错误", dialogText(ShadowDialog.getLatestDialog(), R.id.tv));
        type(sms, R.id.et_sms, code);
        click(sms.findViewById(R.id.tv_next));
        Intent result = next(sms);
        assertEquals(ResultXqActivity.class.getName(), result.getComponent().getClassName());

        // The order is checked on the server by the allotNo the result screen was given.
        JSONObject record = Session.call("GET", "details/applyTrades/" + result.getStringExtra("allotNo")
                + "?accessToken=" + s.accessToken, null, 200);
        assertEquals("3", record.getString("bankId"));
        assertEquals("200.00", record.getString("balance"));
        assertEquals(9, record.getInt("taConfirmFlag"));
    }

    @Test
    public void wrongTradePasswordAndTooSmallAmountAreRefused() throws Exception {
        Session s = Session.open();
        ActivityController<PurchaseActivity> screen = openPurchase(purchaseIntent());
        PurchaseActivity buy = screen.get();

        // Below the fund's first-purchase minimum of 100: the hint shows and the button is off.
        type(buy, R.id.et_money, "50");
        assertEquals(View.VISIBLE, buy.findViewById(R.id.fl).getVisibility());
        assertEquals("买入金额不能低于100.00元", text(buy, R.id.tv_hint));
        assertFalse(buy.findViewById(R.id.bt).isEnabled());
        // An amount with two dots is dropped again.
        type(buy, R.id.et_money, "1.5.0");
        assertEquals("", text(buy, R.id.et_money));
        type(buy, R.id.et_money, "150");
        assertTrue(buy.findViewById(R.id.bt).isEnabled());

        // A wrong trade password: the pad closes and the purchase screen shows the server's message.
        click(buy.findViewById(R.id.bt));
        Intent padIntent = shadowOf(buy).getNextStartedActivity();
        // The purchase screen is paused while the pad is in front and resumed once the pad
        // finishes, after which its dialog carries the server's message.
        screen.pause();
        // The wrong password is chosen to differ from the real one, 111111 against 000000 and
        // 000000 otherwise.
        final PayInputPassWordActivity pad = enter(padIntent, "000000".equals(s.tradePassword) ? "111111" : "000000");
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pad.isFinishing();
            }
        });
        screen.resume();
        assertEquals("交易密码错误", dialogText(ShadowDialog.getLatestDialog(), R.id.message));
        // A refused purchase leaves the account with no shares.
        assertEquals(0, Session.call("GET", "details/shares?accessToken=" + s.accessToken, null, 200)
                .getJSONArray("data").length());
    }

    // ---- helpers for the trade tests ----

    /** The extras FundDetailsActivity gives the purchase screen of 华示成长混合. */
    static Intent purchaseIntent() {
        // With minimum first buy 100, later buy 10.0, buy rate 1.50 and discount 0.4, the fee rate
        // becomes 1.50 × 0.4 = 0.6%, as used in the first test.
        return new Intent(RuntimeEnvironment.getApplication(), PurchaseActivity.class)
                .putExtra("fundId", "2").putExtra("fundCode", FUND)
                .putExtra("enabledBuy", "1").putExtra("enabledSell", "1").putExtra("enabledPre", "0")
                .putExtra("entrancePurchase", "1").putExtra("issueStartDate", "").putExtra("issueEndDate", "")
                .putExtra("minValueBuy", "100").putExtra("secondMinBuy", "10.0").putExtra("minValuePre", "100")
                .putExtra("rateManager", "1.50").putExtra("rateMonitor", "0.25").putExtra("rateService", "0.00")
                .putExtra("rateBuy", "1.50").putExtra("discount", "0.4");
    }

    /** Starts the purchase screen and waits for its limits to enable the amount. */
    static ActivityController<PurchaseActivity> openPurchase(Intent intent) throws Exception {
        ActivityController<PurchaseActivity> c = Robolectric.buildActivity(PurchaseActivity.class, intent).setup();
        final PurchaseActivity buy = c.get();
        // An enabled amount field marks that the limits have loaded; the controller is returned so
        // callers can pause, resume or destroy the screen.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return buy.findViewById(R.id.et_money).isEnabled();
            }
        });
        return c;
    }

    /** Starts the trade password pad and taps the six digits. */
    static PayInputPassWordActivity enter(Intent pad, String password) {
        PayInputPassWordActivity a = Robolectric.buildActivity(PayInputPassWordActivity.class, pad).setup().get();
        // keys[d] is the key for digit d, so c - '0' maps each password character to its key:
        // "123456" taps one through six. A non-digit character would fall outside the array and
        // throw.
        int[] keys = {R.id.pay_keyboard_zero, R.id.pay_keyboard_one, R.id.pay_keyboard_two, R.id.pay_keyboard_three,
                R.id.pay_keyboard_four, R.id.pay_keyboard_five, R.id.pay_keyboard_six, R.id.pay_keyboard_seven,
                R.id.pay_keyboard_eight, R.id.pay_keyboard_nine};
        for (char c : password.toCharArray()) {
            click(a.findViewById(keys[c - '0']));
        }
        // Idling after the last digit lets the pad's posted work run before the caller waits on
        // it.
        idle();
        return a;
    }

    /** Enters the password on the pad and returns the screen it starts next. */
    static Intent pay(Intent pad, String password) throws Exception {
        // enter followed by next, so the intent returned is whatever the pad starts after the six
        // digits.
        return next(enter(pad, password));
    }

    /** Waits for the activity to start another one and returns its intent. */
    static Intent next(final Activity activity) throws Exception {
        // A one-slot array, because the anonymous Callable can capture only final locals.
        // getNextStartedActivity removes the intent it returns, so each call yields a later start.
        final Intent[] next = new Intent[1];
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Binds a second card of that bank to the session's account through the stand-in. */
    static String addCard(Session s, String bankId) throws Exception {
        // The number is 6228 followed by fifteen zero-padded random digits, 19 characters in all;
        // a draw of 0.000123 gives 6228000123000000000.
        String card = "6228" + String.format("%015d", (long) (Math.random() * 1e15));
        JSONObject bind = new JSONObject().put("bankCardNum", card).put("bankId", Integer.parseInt(bankId))
                .put("bankPhone", s.phone);
        // Read before the first request, so the code sent for this binding can be told apart from
        // any earlier one.
        String before = StandIn.smsCode(s.phone);
        // The first post, without a code, returns the two order numbers; the second post repeats
        // the card with them and the SMS code to finish the binding.
        JSONObject code = Session.call("POST", "accounts/bankCards?accessToken=" + s.accessToken, bind, 201);
        bind.put("registerSmsCodeNo", code.getString("registerSmsCodeNo"))
                .put("registerOrderNo", code.getString("registerOrderNo")).put("smsCode", Session.smsCodeAfter(s.phone, before));
        Session.call("POST", "accounts/bankCards?accessToken=" + s.accessToken, bind, 201);
        return card;
    }

    /** Buys the fund through the stand-in as the pad does (default card, no coupon); the order. */
    static JSONObject bought(Session s, String fundCode, String balance) throws Exception {
        // Sends what the pad would send: the MD5 of the trade password, coupon 0 and the session's
        // bankId. It returns the order, whose allotNo RecordsTest reads.
        return Session.call("POST", "trades/purchases?accessToken=" + s.accessToken, new JSONObject()
                .put("fundCode", fundCode).put("balance", balance).put("buyPwd", MD5Encoder.encode(s.tradePassword))
                .put("couponId", 0).put("bankId", Integer.parseInt(s.bankId)), 201);
    }

    /** The list row showing that text somewhere in it. */
    static View row(ListView list, String shown) {
        // Each row is built fresh through getView, so rows that are not laid out are searched too;
        // when nothing matches, an AssertionError is thrown, never null returned.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (shows(v, shown)) {
                return v;
            }
        }
        throw new AssertionError("no row shows " + shown);
    }

    static boolean shows(View v, String shown) {
        // Depth-first over the view tree, matching only a TextView's whole text: "5" does not
        // match "5.00".
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(shown)) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), shown)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the positive button of the dialog on top (its listener runs from the looper). */
    static void confirm() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String dialogText(Dialog d, int id) {
        // Searched from the dialog window's decor view, which holds the dialog's content.
        return ((TextView) d.getWindow().getDecorView().findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the click guards' windows pass, then clicks. */
    static void click(View v) {
        idle();
        // performClick is true only if a click listener ran, so clicking a view without one fails
        // the test.
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idle() {
        // Advances the main looper's clock by two seconds, running everything due by then, delayed
        // posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
