package com.brisato.qdao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brisato.qdao.activity.CompleteInformationActivity;
import com.brisato.qdao.activity.InputPasswordActivity;
import com.brisato.qdao.activity.InputPasswordOnceActivity;
import com.brisato.qdao.activity.PassWordManageActivity;
import com.brisato.qdao.activity.PayInputPassWordActivity;
import com.brisato.qdao.activity.RegisterActivityOne;
import com.brisato.qdao.activity.RegisterActivityTwoNew;
import com.brisato.qdao.activity.ResultDetailsActivity;
import com.brisato.qdao.activity.SettingTradePwd;
import com.brisato.qdao.activity.TradePassWordActivity;
import com.brisato.qdao.util.SharedPreferencesUitl;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The trade password: set while opening the account (RegisterActivityOne, then
 * RegisterActivityTwoNew), changed (PassWordManageActivity, TradePassWordActivity,
 * SettingTradePwd), entered on the trade screens' keypad (PayInputPassWordActivity, which sends
 * its MD5 with the trade request), the forgot notice, and the two-step entry of
 * InputPasswordActivity / InputPasswordOnceActivity, which hands the digits on in the intent.
 */
@RunWith(RobolectricTestRunner.class)
public class TradePasswordTest {

    private static final int[] KEYS = {R.id.pay_keyboard_zero, R.id.pay_keyboard_one, R.id.pay_keyboard_two,
            R.id.pay_keyboard_three, R.id.pay_keyboard_four, R.id.pay_keyboard_five, R.id.pay_keyboard_six,
            R.id.pay_keyboard_seven, R.id.pay_keyboard_eight, R.id.pay_keyboard_nine};

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /**
     * Set while opening the account, then changed: the server takes the change only with the
     * password set at opening as the old one, and the new one then pays.
     */
    @Test
    public void setWhileOpeningAccountThenChanged() throws Exception {
        Session user = Session.registered();
        final RegisterActivityOne one = Robolectric.buildActivity(RegisterActivityOne.class).setup().get();
        // The bank picker is filled from the bank list the screen loads at start.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                java.lang.reflect.Field list = RegisterActivityOne.class.getDeclaredField("list");
                list.setAccessible(true);
                return !((java.util.List<?>) list.get(one)).isEmpty();
            }
        });
        type(one, R.id.et_name, user.name);
        type(one, R.id.et_idcard, user.idCard);
        click(one, R.id.ll_bank);
        idle(2);
        ListView banks = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.pick_list);
        banks.performItemClick(null, 0, 0);
        assertEquals("工商银行", text(one, R.id.tv_bank));
        type(one, R.id.et_bankcard, "6222020200112233445");
        type(one, R.id.et_bankphone, user.phone);
        String before = StandIn.smsCode(user.phone);
        click(one, R.id.tv_sms);
        awaitToast("已发送验证码到您的手机，请注意查收！");
        type(one, R.id.et_sms, Session.smsCodeAfter(user.phone, before));
        Intent toTwo = clickAndAwaitNext(one, R.id.tv_next);
        assertEquals(RegisterActivityTwoNew.class.getName(), toTwo.getComponent().getClassName());

        RegisterActivityTwoNew two = Robolectric.buildActivity(RegisterActivityTwoNew.class, toTwo).setup().get();
        type(two, R.id.et_tradepwd, "246810");
        type(two, R.id.et_retradepwd, "246810");
        Intent next = clickAndAwaitNext(two, R.id.tv_next);
        assertEquals(CompleteInformationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(user.idCard, SharedPreferencesUitl.getStringData(two, "idCardNum", ""));
        assertEquals(user.name, SharedPreferencesUitl.getStringData(two, "realName", ""));
        user.bankId = "1";
        user.bankCardNum = "6222020200112233445";

        PassWordManageActivity manage = Robolectric.buildActivity(PassWordManageActivity.class).setup().get();
        click(manage, R.id.ll_change_tradepwd);
        Intent toTrade = shadowOf(manage).getNextStartedActivity();
        assertEquals(TradePassWordActivity.class.getName(), toTrade.getComponent().getClassName());
        TradePassWordActivity trade = Robolectric.buildActivity(TradePassWordActivity.class, toTrade).setup().get();
        click(trade, R.id.ll_change_tradepwd);
        Intent toSetting = shadowOf(trade).getNextStartedActivity();
        assertEquals(SettingTradePwd.class.getName(), toSetting.getComponent().getClassName());

        SettingTradePwd setting = Robolectric.buildActivity(SettingTradePwd.class, toSetting).setup().get();
        type(setting, R.id.et_pwd, "246810");
        type(setting, R.id.et_newpwd, "975310");
        type(setting, R.id.et_repwd, "975310");
        click(setting, R.id.tv_next);
        awaitToast("修改成功");
        assertTrue(setting.isFinishing());

        assertEquals(ResultDetailsActivity.class.getName(), pay(user, "975310").getComponent().getClassName());
    }

    @Test
    public void wrongTradePasswordRefused() throws Exception {
        Session user = Session.open();
        assertEquals(null, pay(user, "000000"));
        assertEquals("交易密码错误", SharedPreferencesUitl.getStringData(
                org.robolectric.RuntimeEnvironment.getApplication(), "data1", ""));

        SettingTradePwd setting = Robolectric.buildActivity(SettingTradePwd.class).setup().get();
        type(setting, R.id.et_pwd, "000000");
        type(setting, R.id.et_newpwd, "975310");
        type(setting, R.id.et_repwd, "975310");
        click(setting, R.id.tv_next);
        awaitToast("原交易密码错误");
        type(setting, R.id.et_pwd, user.tradePassword);
        type(setting, R.id.et_repwd, "975311");
        click(setting, R.id.tv_next);
        assertEquals("两次输入的密码不一致！ ", text(setting, R.id.error_desc));
    }

    @Test
    public void padDeletesTheLastDigit() throws Exception {
        Session user = Session.open();
        // 1, 3, 1, delete: the second 1 goes, so 135790 is what the pad sends.
        assertEquals(ResultDetailsActivity.class.getName(), pay(user, "131<5790").getComponent().getClassName());
    }

    @Test
    public void forgotShowsNotice() throws Exception {
        Session.open();
        TradePassWordActivity trade = Robolectric.buildActivity(TradePassWordActivity.class).setup().get();
        click(trade, R.id.ll_forgot_tradepwd);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("手机暂不支持找回，请到官网进行修改", ((TextView) notice.findViewById(R.id.message)).getText().toString());
        idle(2);
        notice.findViewById(R.id.sure).performClick();
        assertTrue(!notice.isShowing());
    }

    @Test
    public void twoStepEntryMustMatch() throws Exception {
        Session.freshProcess();
        InputPasswordActivity first = Robolectric.buildActivity(InputPasswordActivity.class).setup().get();
        tapDigits(first, "123456");
        Intent toOnce = shadowOf(first).getNextStartedActivity();
        assertEquals(InputPasswordOnceActivity.class.getName(), toOnce.getComponent().getClassName());
        assertEquals("123456", toOnce.getStringExtra("buyPwd"));

        InputPasswordOnceActivity again = Robolectric.buildActivity(InputPasswordOnceActivity.class, toOnce).setup().get();
        tapDigits(again, "123457");
        assertEquals("两次输入密码不一致，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(again, R.id.pay_box1));
    }

    /**
     * Enters the password on PayInputPassWordActivity as the wallet deposit screen starts it
     * (type 4); gives the screen it opened, or null when it closed without one.
     */
    private static Intent pay(Session user, String password) throws Exception {
        Intent start = new Intent().putExtra("type", "4").putExtra("couponId", "")
                .putExtra("bankId", user.bankId).putExtra("money", "100.0")
                .putExtra("bankCardNum", user.bankCardNum);
        final PayInputPassWordActivity pay = Robolectric.buildActivity(PayInputPassWordActivity.class, start).setup().get();
        tapDigits(pay, password);
        // The keypad sends the request two seconds after the sixth digit.
        idle(3);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pay.isFinishing();
            }
        });
        return shadowOf(pay).getNextStartedActivity();
    }

    private static void tapDigits(Activity keypad, String digits) {
        for (char c : digits.toCharArray()) {
            click(keypad, c == '<' ? R.id.pay_keyboard_delete : KEYS[c - '0']);
        }
    }

    private static Intent clickAndAwaitNext(final Activity activity, int id) throws Exception {
        click(activity, id);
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

    private static void awaitToast(final String text) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Clicks a view a while after the last click, as a user would. */
    private static void click(Activity activity, int id) {
        idle(2);
        View v = activity.findViewById(id);
        assertTrue(v.isEnabled());
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
