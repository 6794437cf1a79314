/*
 * Drives the bank-card screens under Robolectric against a server started once per class by
 * StandIn.start(), with each test opening its own Session first. Server replies arrive
 * asynchronously, so every check that depends on one goes through StandIn.waitFor with a condition
 * that is re-checked until it holds. SMS codes are read by taking a snapshot before the send and
 * calling Session.smsCodeAfter afterwards. The package-visible helpers pickRow, waitRows, bankAt
 * and tapRow share the main looper with the tests and idle it around taps so that posted work
 * runs.
 */
package com.brisato.qdao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brisato.qdao.activity.AddBankCardActivity;
import com.brisato.qdao.activity.BankCardManage;
import com.brisato.qdao.activity.SearchAccountActivity;
import com.brisato.qdao.activity.SelectAccountActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static com.brisato.qdao.SettingsTest.click;
import static com.brisato.qdao.SettingsTest.next;
import static com.brisato.qdao.SettingsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Bank cards. The list (BankCardManage), adding a card with the printed SMS code
 * (AddBankCardActivity), the default and unbind rules, and the branch search by province and
 * city (SelectAccountActivity, SearchAccountActivity) handing the picked branch back.
 */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest {

    /**
     * Runs once before any test in the class, so all tests share one started server while each
     * still opens its own Session.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /** Adds a 建设银行 card: a wrong code is refused under the code field, the printed one binds it. */
    @Test
    public void addCardWithSmsCode() throws Exception {
        // A new session for this test; its name and phone are what the add screen must show and
        // send.
        Session s = Session.open();
        // setup() runs create, start and resume, and the list then loads the session's cards from
        // the server, which is why its rows are waited on rather than read at once.
        BankCardManage cards = Robolectric.buildActivity(BankCardManage.class).setup().get();
        final ListView list = (ListView) cards.findViewById(R.id.listview);
        // One row, the card the session already has, so after binding the new card is expected at
        // index 1.
        waitRows(list, 1);

        AddBankCardActivity add = next(cards, R.id.iv_add, AddBankCardActivity.class);
        assertEquals(s.name, text(add, R.id.tv_name));
        // Bank names come from the server, so pickRow reopens the dialog until its rows are there.
        pickRow(add, R.id.ll_bank, "建设银行");
        assertEquals("建设银行", text(add, R.id.tv_bank));
        String cardNum = "6227001234567890";
        ((EditText) add.findViewById(R.id.et_bankcard)).setText(cardNum);
        ((EditText) add.findViewById(R.id.et_bankphone)).setText(s.phone);
        // Snapshot of the phone's latest code before sending, so smsCodeAfter can tell the code
        // this send produces from an older one.
        String before = StandIn.smsCode(s.phone);
        click(add.findViewById(R.id.tv_sms));
        // The toast confirms that the send request came back; only then is a new code there to
        // read.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已发送验证码到您的手机，请注意查收！".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        String code = Session.smsCodeAfter(s.phone, before);
        // A fixed wrong code could collide with the real one, so it is picked to differ: a real
        // 000000 gives 111111, and any other code gives 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";

        ((EditText) add.findViewById(R.id.et_sms)).setText(wrong);
        click(add.findViewById(R.id.tv_next));
        // fl holds the error hint under the code field and becomes visible when the code is
        // refused.
        final View hint = add.findViewById(R.id.fl);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hint.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("验证码错误", text(add, R.id.tv_hint));

        ((EditText) add.findViewById(R.id.et_sms)).setText(code);
        click(add.findViewById(R.id.tv_next));
        // The started intent is read inside the condition, so it is kept in a one-element array
        // that the anonymous class can write to; from is final for the same reason.
        final Activity from = add;
        final Intent[] back = new Intent[1];
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                back[0] = shadowOf(from).getNextStartedActivity();
                return back[0] != null;
            }
        });
        // On success the add screen starts the list screen again rather than only finishing.
        assertEquals(BankCardManage.class.getName(), back[0].getComponent().getClassName());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // The list is rebuilt from that intent so that it reloads with both cards.
        BankCardManage again = Robolectric.buildActivity(BankCardManage.class, back[0]).setup().get();
        ListView rows = (ListView) again.findViewById(R.id.listview);
        waitRows(rows, 2);
        View added = rows.getAdapter().getView(1, null, rows);
        assertEquals("建设银行", ((TextView) added.findViewById(R.id.bankname)).getText().toString());
        // Only the last four digits of the bound number, 7890, are required to appear.
        assertTrue(((TextView) added.findViewById(R.id.bankcard)).getText().toString().endsWith("7890"));
    }

    /** The default card can't be unbound; another card is made default, then the old one unbound. */
    @Test
    public void defaultAndUnbindRules() throws Exception {
        Session s = Session.open();
        JSONObject card = new JSONObject().put("bankCardNum", "6228481234567890").put("bankId", "3")
                .put("bankPhone", s.phone);
        // Binding through the API takes two POSTs to the same path: the first triggers the SMS and
        // returns the order fields, and the second repeats the card with those fields and the
        // code.
        String path = "accounts/bankCards?accessToken=" + s.accessToken;
        String before = StandIn.smsCode(s.phone);
        JSONObject sent = Session.call("POST", path, card, 201);
        // card.put adds to the same object, so the second body carries the card fields plus the
        // four new ones.
        Session.call("POST", path, card.put("registerSmsCodeNo", sent.getString("registerSmsCodeNo"))
                .put("registerOrderNo", sent.getString("registerOrderNo")).put("protocol_no", sent.getString("protocol_no"))
                .put("smsCode", Session.smsCodeAfter(s.phone, before)), 201);

        BankCardManage cards = Robolectric.buildActivity(BankCardManage.class).setup().get();
        final ListView list = (ListView) cards.findViewById(R.id.listview);
        // The session's card and the one just bound.
        waitRows(list, 2);
        // Row 0 is the default card, the one the session started with.
        assertEquals("工商银行", bankAt(list, 0));

        // Tapping a row opens a popup of actions for that card; as the toasts that follow show,
        // tv_photos unbinds the card and tv_moren makes it the default.
        tapRow(list, 0);
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_photos));
        // Unbinding the default card is refused with a dialog, and sure closes it before the next
        // tap.
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("默认银行卡不能解绑", ((TextView) refused.findViewById(R.id.message)).getText().toString());
        click(refused.findViewById(R.id.sure));

        tapRow(list, 1);
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_moren));
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions must hold, because the toast can show before the list reloads
                // and moves the new default to row 0.
                return "设置成功！".equals(ShadowToast.getTextOfLatestToast()) && bankAt(list, 0).equals("农业银行");
            }
        });

        // The old default is now row 1, and the latest popup is fetched again because the earlier
        // one belonged to another tap.
        tapRow(list, 1);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(popup.getContentView().findViewById(R.id.tv_photos));
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A count of 1 shows that the old card left the list after the reload.
                return "解绑成功".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getCount() == 1;
            }
        });
        assertEquals("农业银行", bankAt(list, 0));
    }

    /** The protocol update screen (as PayInputPassWordActivity opens it) stays in update mode when rotated. */
    @Test
    public void protocolUpdateKeptWhenRecreated() throws Exception {
        Session s = Session.open();
        // A plain activity used only to call the static starter; the intent it records is what the
        // screen is built with.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AddBankCardActivity.updateProStart(from, "工商银行", s.bankCardNum, s.phone, s.bankId, s.idCard, s.name, false);
        Intent update = shadowOf(from).getNextStartedActivity();
        // The controller is kept, not just the activity, so the screen can be recreated as on
        // rotation.
        ActivityController<AddBankCardActivity> screen = Robolectric.buildActivity(AddBankCardActivity.class, update).setup();
        String title = screen.get().getString(R.string.update_protocol_title);
        assertEquals(title, text(screen.get(), R.id.tv_add_bank_card_title));
        // recreate() rebuilds the activity with the same intent and its saved state, and the title
        // and card number must survive that.
        screen.recreate();
        assertEquals(title, text(screen.get(), R.id.tv_add_bank_card_title));
        assertEquals(s.bankCardNum, text(screen.get(), R.id.et_bankcard));
        // closed for good, so later screens open in add-card mode
        screen.pause().stop().destroy();
    }

    /**
     * With the card's bank picked, SelectAccountActivity takes province and city from the raw
     * resources, SearchAccountActivity lists the matching branches, and the tapped branch goes back
     * through SelectAccountActivity to the screen that opened it.
     */
    @Test
    public void branchSearchByProvinceAndCity() throws Exception {
        Session.open();
        // The bank is picked here on its own screen, and SelectAccountActivity is then built with
        // no extras, so the search depends on that pick still being held when it runs.
        AddBankCardActivity add = Robolectric.buildActivity(AddBankCardActivity.class).setup().get();
        pickRow(add, R.id.ll_bank, "建设银行");

        SelectAccountActivity select = Robolectric.buildActivity(SelectAccountActivity.class).setup().get();
        click(select.findViewById(R.id.ll_area));
        // Opening the city list before a province is chosen is refused with an alert.
        assertEquals("请先选择省份！ ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        pickRow(select, R.id.ll_province, "北京");
        assertEquals("北京", text(select, R.id.province));
        // Search stays disabled until a city is picked.
        assertTrue(!select.findViewById(R.id.tv_search).isEnabled());
        pickRow(select, R.id.ll_area, "北京市");
        assertEquals("北京市", text(select, R.id.area));
        ((EditText) select.findViewById(R.id.et_filter)).setText("朝阳");

        click(select.findViewById(R.id.tv_search));
        // The search screen is started for a result, so its intent is taken from the for-result
        // record and reused in receiveResult below to route the pick back.
        Intent search = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(SearchAccountActivity.class.getName(), search.getComponent().getClassName());
        SearchAccountActivity branches = Robolectric.buildActivity(SearchAccountActivity.class, search).setup().get();
        ListView lv = (ListView) branches.findViewById(R.id.lv);
        waitRows(lv, 1);
        // Row 0 is the one branch matching the province, the city and the filter text.
        TextView row = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_name);
        assertEquals("中国建设银行北京朝阳支行", row.getText().toString());

        // Looper time is advanced first so that delayed work from setup runs before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        lv.performItemClick(row, 0, 0);
        assertTrue(branches.isFinishing());
        // SearchAccountActivity returns result code 1 with the branch id, and
        // SelectAccountActivity must pass the same code on.
        assertEquals(1, shadowOf(branches).getResultCode());
        Intent picked = shadowOf(branches).getResultIntent();
        assertEquals("0007", picked.getStringExtra("bankBranchId"));

        // Delivers the branch to SelectAccountActivity as if the search screen had finished, and
        // it then finishes in turn with the branch name.
        shadowOf(select).receiveResult(search, 1, picked);
        assertTrue(select.isFinishing());
        assertEquals(1, shadowOf(select).getResultCode());
        assertEquals("中国建设银行北京朝阳支行", shadowOf(select).getResultIntent().getStringExtra("bankBranchName"));
    }

    /**
     * Taps the view that opens a pick dialog, waits for its rows and taps the one with that name.
     * Rows that come from the server may not be there yet: the dialog is then closed and opened again.
     */
    static void pickRow(Activity activity, int opener, String name) throws Exception {
        // Retries for at most 10 s of wall-clock time; server replies come in real time, so
        // Thread.sleep gives them room where looper time would not.
        long end = System.currentTimeMillis() + 10000;
        Dialog dialog;
        ListView rows;
        do {
            click(activity.findViewById(opener));
            dialog = ShadowDialog.getLatestDialog();
            // Runs work the dialog posted with delays of up to 1.1 s before its rows are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            rows = (ListView) dialog.findViewById(R.id.pick_list);
            if (rows.getAdapter() == null || rows.getAdapter().getCount() == 0) {
                // An empty dialog is dismissed so that the next pass opens a new one, which asks
                // again.
                dialog.dismiss();
                Thread.sleep(100);
            }
        } while ((rows.getAdapter() == null || rows.getAdapter().getCount() == 0) && System.currentTimeMillis() < end);
        // The first row whose name matches exactly is tapped; when no row matches, the
        // AssertionError below names the missing row.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (((TextView) row.findViewById(R.id.pick_item_name)).getText().toString().equals(name)) {
                rows.performItemClick(row, i, i);
                // Runs what the tap posted, so the caller sees the choice applied.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Counts all adapter items with no header or footer subtraction, which fits the plain
     * ListViews these tests pass in.
     */
    static void waitRows(final ListView list, final int count) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
    }

    /**
     * Builds row i afresh from the adapter instead of reading a visible child, so rows that are
     * off screen work too.
     */
    static String bankAt(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.bankname)).getText().toString();
    }

    /**
     * Two seconds of looper time run pending delayed work before the tap, and the idle afterwards
     * runs what the tap posted, such as the popup that callers read next.
     */
    static void tapRow(ListView list, int i) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
