/*
 * Robolectric tests walk fund-group flows from screen to screen: viewing and buying a group,
 * holding and redeeming a confirmed one, a refused purchase, and a cancelled order. Each step
 * builds the next activity from the intent its click recorded, so clicks and intent reads must
 * alternate in order, and an intent must be read before its source screen is destroyed. click,
 * text, texts and typePassword come from WalletTest, and waits, chart checks and fragment lookup
 * from StandIn. Session opens users and sends requests straight to the server to set up state or
 * check results, and pay drives the trade-password screen shared by every flow.
 */
package com.brisato.qdao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brisato.qdao.activity.FundGroupAssetActivity;
import com.brisato.qdao.activity.GroupHoldRecordActivity;
import com.brisato.qdao.activity.GroupProductActivity;
import com.brisato.qdao.activity.GroupPurchaseTransactionDetailsActivity;
import com.brisato.qdao.activity.GroupRansomActivity;
import com.brisato.qdao.activity.GroupRansomBankActivity;
import com.brisato.qdao.activity.GroupRansomTransactionDetailsActivity;
import com.brisato.qdao.activity.GroupTransactionRecordActivity;
import com.brisato.qdao.activity.MyFundGroupActivity;
import com.brisato.qdao.activity.PayInputPassWordActivity;
import com.brisato.qdao.activity.PolicyFileActivity;
import com.brisato.qdao.activity.PurchaseGroupActivity;
import com.brisato.qdao.activity.PurchaseGroupActivity1;
import com.brisato.qdao.activity.ResultDetailsActivity;
import com.brisato.qdao.activity.StrategiesdetailsActivity;
import com.brisato.qdao.activity.WebviewActivity;
import com.brisato.qdao.bean.GroupHoldRecordbean1;
import com.brisato.qdao.fragment.GroupDetailRecordFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static com.brisato.qdao.WalletTest.click;
import static com.brisato.qdao.WalletTest.text;
import static com.brisato.qdao.WalletTest.texts;
import static com.brisato.qdao.WalletTest.typePassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fund groups: a group viewed with its chart, scheme and policy, bought with the trade
 * password and a coupon and seen in the records; a confirmed group seen in the holdings and redeemed by a
 * percentage; and the rules
 * the purchase and the cancel of a group order rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class FundGroupTest {

    /**
     * The group code every intent and direct call here uses; NAME is the name each of its screens
     * must show.
     */
    private static final String GROUP = "G001";
    private static final String NAME = "稳健理财组合";

    /**
     * Started once before any test, since every flow here loads from it.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /**
     * The buy path in one pass: product page, policy file, fund list and strategy, amount with
     * coupon, trade password, result, assets, then group records down to the purchase's details.
     */
    @Test
    public void viewBuyAndSeeRecords() throws Exception {
        // Opened before any screen is built, so the screens read this session's user and
        // s.tradePassword matches it.
        Session s = Session.open();
        s.completeProfile();

        // view: the group, its chart, scheme and rules, its policy file
        ActivityController<GroupProductActivity> page = Robolectric.buildActivity(GroupProductActivity.class, new Intent()
                .putExtra("targetGroupCode", GROUP).putExtra("viewMarginTop", 300).putExtra("viewheight", "200"))
                .setup();
        final GroupProductActivity product = page.get();
        // The wait also needs StandIn.chartsLoaded, so the chart pages have answered before the
        // page is left and destroyed.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(product, R.id.tv_groupSName).equals(NAME) && text(product, R.id.tv_time).length() > 0
                        && text(product, R.id.tv4_1).equals("偏离目标比例5%以上时调回") && StandIn.chartsLoaded(product);
            }
        });
        // The time label carries the scheme date in parentheses, and the page's fund list must
        // contain a fund of the group.
        assertEquals("(03-31)", text(product, R.id.tv_time));
        assertTrue(texts(product).contains("华示稳健债券"));
        click(product, R.id.tv_more);
        Intent next = shadowOf(product).getNextStartedActivity();
        assertEquals(PolicyFileActivity.class.getName(), next.getComponent().getClassName());
        final PolicyFileActivity policy = Robolectric.buildActivity(PolicyFileActivity.class, next).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(policy, R.id.tv8_1).equals("《组合用户服务协议》");
            }
        });

        // buy: product page -> group funds -> amount -> trade password -> result
        click(product, R.id.ljsg);
        // The intent is taken before the page is destroyed, so the one read is the purchase
        // click's, not anything started during teardown.
        next = shadowOf(product).getNextStartedActivity();
        // leaving the page frees its chart fragments, which the app keeps in a static cache
        page.pause().stop().destroy();
        assertEquals(PurchaseGroupActivity.class.getName(), next.getComponent().getClassName());
        final PurchaseGroupActivity funds = Robolectric.buildActivity(PurchaseGroupActivity.class, next).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // tv_num counts the group's funds, two here.
                return text(funds, R.id.tv_num).equals("数量：2");
            }
        });
        click(funds, R.id.ll_strategiesdetails);
        Intent strategy = shadowOf(funds).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), strategy.getComponent().getClassName());
        // The strategy row starts WebviewActivity with a url extra. StrategiesdetailsActivity is
        // built apart from that flow with the url as describe, and must show exactly that string.
        StrategiesdetailsActivity details = Robolectric.buildActivity(StrategiesdetailsActivity.class,
                new Intent().putExtra("describe", strategy.getStringExtra("url"))).setup().get();
        assertEquals(strategy.getStringExtra("url"), text(details, R.id.tv_describe));
        click(funds, R.id.bt);
        next = shadowOf(funds).getNextStartedActivity();
        assertEquals(PurchaseGroupActivity1.class.getName(), next.getComponent().getClassName());
        PurchaseGroupActivity1 buy = Robolectric.buildActivity(PurchaseGroupActivity1.class, next).setup().get();
        // The amount field is only usable once it is enabled, so enabledAmount waits for that
        // before text is typed.
        EditText amount = enabledAmount(buy);
        assertEquals(NAME, text(buy, R.id.tv_name));
        amount.setText("1000");
        assertTrue(buy.findViewById(R.id.bt).isEnabled());
        // Typing 1000 both enables the buy button and selects a coupon, whose label is checked
        // here.
        assertEquals("已选择10元优惠券", text(buy, R.id.tv_hongbao));
        click(buy, R.id.bt);
        Intent result = pay(shadowOf(buy).getNextStartedActivity(), s.tradePassword);
        assertEquals(ResultDetailsActivity.class.getName(), result.getComponent().getClassName());
        ResultDetailsActivity bought = Robolectric.buildActivity(ResultDetailsActivity.class, result).setup().get();
        // The result shows the amount with two decimals.
        assertEquals("1000.00", text(bought, R.id.tv_money));
        assertEquals(NAME, text(bought, R.id.tv_name));

        // records: the assets screen the result opens -> the group records -> the purchase's details
        click(bought, R.id.tv_seeasset);
        next = shadowOf(bought).getNextStartedActivity();
        assertEquals(FundGroupAssetActivity.class.getName(), next.getComponent().getClassName());
        FundGroupAssetActivity assets = Robolectric.buildActivity(FundGroupAssetActivity.class, next).setup().get();
        click(assets, R.id.tv_transaction);
        next = shadowOf(assets).getNextStartedActivity();
        assertEquals(GroupTransactionRecordActivity.class.getName(), next.getComponent().getClassName());
        final GroupTransactionRecordActivity records = Robolectric.buildActivity(GroupTransactionRecordActivity.class, next)
                .setup().get();
        // A one-slot array lets the anonymous Callable hand the list found in the wait back to the
        // test, since Java captures only effectively final locals.
        final ListView[] rows = new ListView[1];
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the pager makes its tabs on layout, which needs the frame clock to move
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                rows[0] = firstRecordList(records);
                // More than one adapter entry is required because position 1 is clicked next.
                return rows[0] != null && rows[0].getAdapter() != null && rows[0].getAdapter().getCount() > 1;
            }
        });
        // A null view is passed because the row does not need to be laid out for the item listener
        // to run.
        rows[0].performItemClick(null, 1, 0);
        next = shadowOf(records).getNextStartedActivity();
        assertEquals(GroupPurchaseTransactionDetailsActivity.class.getName(), next.getComponent().getClassName());
        final GroupPurchaseTransactionDetailsActivity buyRecord = Robolectric.buildActivity(
                GroupPurchaseTransactionDetailsActivity.class, next).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(buyRecord, R.id.tv_name).equals(NAME);
            }
        });
        // The details screen shows the order number it was opened with in groupAllotNo.
        assertEquals(next.getStringExtra("groupAllotNo"), text(buyRecord, R.id.tv_order_number));
    }

    /**
     * A group bought a month before the run (the data file's first customer) is confirmed: held, its funds
     * seen, half of it sold with the trade password, and the sale's record.
     */
    @Test
    public void holdAndRedeemConfirmedGroup() throws Exception {
        // A fresh process, then a login as the customer whose group is already confirmed; the
        // token this stores is what heldAmount reads back.
        Session.freshProcess();
        CarryOverLoginTest.loggedIn("13800138001", CarryOverLoginTest.PASSWORD);

        // holding: group assets -> the group -> its funds
        FundGroupAssetActivity assets = Robolectric.buildActivity(FundGroupAssetActivity.class, new Intent()).setup().get();
        final ListView groups = (ListView) assets.findViewById(R.id.listview);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exactly one group is held, so position 0 below is that group.
                return groups.getAdapter() != null && groups.getAdapter().getCount() == 1;
            }
        });
        assertTrue(texts(assets).contains(NAME));
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        Intent next = shadowOf(assets).getNextStartedActivity();
        assertEquals(MyFundGroupActivity.class.getName(), next.getComponent().getClassName());
        final MyFundGroupActivity mine = Robolectric.buildActivity(MyFundGroupActivity.class, next).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait also covers the records tab's header, since holdRecordHeader is clicked
                // right after and returns null until it exists.
                return text(mine, R.id.tv_groupname).equals(NAME) && holdRecordHeader(mine) != null;
            }
        });
        // The holding amount must equal the group's own row in the direct holdings call, formatted
        // to two decimals.
        assertEquals(heldAmount(), text(mine, R.id.tv_holdingAmount));
        holdRecordHeader(mine).performClick();
        next = shadowOf(mine).getNextStartedActivity();
        assertEquals(GroupHoldRecordActivity.class.getName(), next.getComponent().getClassName());
        GroupHoldRecordActivity hold = Robolectric.buildActivity(GroupHoldRecordActivity.class, next).setup().get();
        assertTrue(texts(hold).contains("华示稳健债券"));
        assertTrue(texts(hold).contains("钱包货币"));
        // Fund name to held shares, parsed from the list extra the hold-records intent carries.
        // Funds with the same name would overwrite each other.
        Map<String, Double> held = new HashMap<String, Double>();
        for (GroupHoldRecordbean1 f : (List<GroupHoldRecordbean1>) next.getSerializableExtra("list")) {
            held.put(f.fundName, Double.parseDouble(f.shares));
        }

        // redeem: pick the card, then half of it
        click(mine, R.id.tv_ransom);
        next = shadowOf(mine).getNextStartedActivity();
        assertEquals(GroupRansomActivity.class.getName(), next.getComponent().getClassName());
        final GroupRansomActivity ransom0 = Robolectric.buildActivity(GroupRansomActivity.class, next).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(ransom0, R.id.tv_name).equals(NAME);
            }
        });
        click(ransom0, R.id.ll2);
        next = shadowOf(ransom0).getNextStartedActivity();
        assertEquals(GroupRansomBankActivity.class.getName(), next.getComponent().getClassName());
        GroupRansomBankActivity cards = Robolectric.buildActivity(GroupRansomBankActivity.class, next).setup().get();
        final ListView cardList = (ListView) cards.findViewById(R.id.lv_bankshare);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cardList.getAdapter() != null && cardList.getAdapter().getCount() == 1;
            }
        });
        cardList.performItemClick(cardList.getChildAt(0), 0, 0);
        next = shadowOf(cards).getNextStartedActivity();
        final GroupRansomActivity ransom = Robolectric.buildActivity(GroupRansomActivity.class, next).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(ransom, R.id.tv_name).equals(NAME);
            }
        });
        click(ransom, R.id.tv_have_num);
        // tv_have_num opens a dialog whose list offers percentages; position 4 is the one that
        // sets "50%".
        ListView percents = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        percents.performItemClick(null, 4, 0);
        assertEquals("50%", text(ransom, R.id.tv_have_num));
        // each row shows the shares (份) of its fund that half the group sells
        ListView preview = (ListView) ransom.findViewById(R.id.listview);
        // There must be one preview row per held fund.
        assertEquals(held.size(), preview.getAdapter().getCount());
        for (int i = 0; i < preview.getAdapter().getCount(); i++) {
            View row = preview.getAdapter().getView(i, null, preview);
            String share = ((TextView) row.findViewById(R.id.tv_share)).getText().toString();
            assertTrue(share, share.endsWith("份"));
            // Each preview row must show half the held shares within 0.006, after the trailing 份
            // is removed. Holding 1000.01 gives 500.005, so a row showing "500.01份" passes.
            assertEquals(held.get(((TextView) row.findViewById(R.id.tv_name)).getText().toString()) / 2,
                    Double.parseDouble(share.substring(0, share.length() - 1)), 0.006);
        }
        click(ransom, R.id.bt);
        // The redemption uses its own trade password here, not a session's, because this user came
        // from loggedIn.
        Intent result = pay(shadowOf(ransom).getNextStartedActivity(), "135790");
        assertEquals(ResultDetailsActivity.class.getName(), result.getComponent().getClassName());
        ResultDetailsActivity sold = Robolectric.buildActivity(ResultDetailsActivity.class, result).setup().get();
        // For a redemption the result's amount field shows the percentage sold.
        assertEquals("50%", text(sold, R.id.tv_money));
        click(sold, R.id.ll_title);
        next = shadowOf(sold).getNextStartedActivity();
        assertEquals(GroupRansomTransactionDetailsActivity.class.getName(), next.getComponent().getClassName());
        final GroupRansomTransactionDetailsActivity saleRecord = Robolectric.buildActivity(
                GroupRansomTransactionDetailsActivity.class, next).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(saleRecord).contains(NAME);
            }
        });
    }

    /** Below the group's minimum the buy button stays off; a wrong trade password is refused with the server's message. */
    @Test
    public void purchaseRefusedBelowMinimumOrWithWrongPassword() throws Exception {
        // A fresh session with no purchases, so the trade count checked at the end starts at zero.
        Session s = Session.open();
        // Opened directly with the group code and entrancePurchase "1" instead of through the
        // product page.
        ActivityController<PurchaseGroupActivity1> screen = Robolectric.buildActivity(PurchaseGroupActivity1.class,
                new Intent().putExtra("groupCode", GROUP).putExtra("entrancePurchase", "1")).setup();
        PurchaseGroupActivity1 buy = screen.get();
        EditText amount = enabledAmount(buy);
        // 999 keeps the button disabled and shows the fl notice, while 1000 enables it, so the
        // minimum lies between the two.
        amount.setText("999");
        assertFalse(buy.findViewById(R.id.bt).isEnabled());
        assertEquals(View.VISIBLE, buy.findViewById(R.id.fl).getVisibility());
        amount.setText("1000");
        assertTrue(buy.findViewById(R.id.bt).isEnabled());

        click(buy, R.id.bt);
        // The buy screen is paused while the password screen is in front and resumed after it
        // finishes, so the refusal dialog appears on the resumed buy screen as getLatestDialog.
        screen.pause();
        final PayInputPassWordActivity pay = Robolectric.buildActivity(PayInputPassWordActivity.class,
                shadowOf(buy).getNextStartedActivity()).setup().get();
        typePassword(pay, "246802");
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pay.isFinishing();
            }
        });
        screen.resume();
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("交易密码错误", ((TextView) error.findViewById(R.id.message)).getText().toString());
        // After the refusal the session has no group purchase trades, so nothing was recorded.
        assertEquals(0, Session.call("GET", "details/groupApplyTrades?accessToken=" + s.accessToken, null, 200)
                .getJSONArray("data").length());
    }

    /** A group order inside its window is cancelled from its details; its record then shows it undone. */
    @Test
    public void groupOrderCancelled() throws Exception {
        // The order is placed by a direct POST with the MD5 of the trade password and status 201,
        // so the test starts from an existing order and its groupAllotNo.
        Session s = Session.open();
        String no = Session.call("POST", "trades/groupPurchases?accessToken=" + s.accessToken, new JSONObject()
                .put("groupCode", GROUP).put("balance", "2000").put("bankId", 1)
                .put("buyPwd", com.brisato.qdao.util.MD5Encoder.encode(s.tradePassword)), 201).getString("groupAllotNo");

        // type "1" is passed along with the order number on both openings of the record below.
        final GroupPurchaseTransactionDetailsActivity record = Robolectric.buildActivity(
                GroupPurchaseTransactionDetailsActivity.class, new Intent().putExtra("groupAllotNo", no).putExtra("type", "1"))
                .setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(record, R.id.tv_name).equals(NAME);
            }
        });
        click(record, R.id.cancel);
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Pressing the dialog's positive button and then idling runs the confirm handler, which
        // starts the password screen.
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(record).getNextStartedActivity();
        // The cancellation asks the password screen for type "16", unlike the purchase flows,
        // which pass no type checked here.
        assertEquals("16", next.getStringExtra("type"));
        final PayInputPassWordActivity pay = Robolectric.buildActivity(PayInputPassWordActivity.class, next).setup().get();
        typePassword(pay, s.tradePassword);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pay.isFinishing();
            }
        });
        // The success toast is read after the password screen finishes, since that screen shows
        // it.
        assertEquals("撤销成功", ShadowToast.getTextOfLatestToast());

        // A new details screen with the same extras is built, because the first one still holds
        // the data it loaded before the cancellation.
        final GroupPurchaseTransactionDetailsActivity undone = Robolectric.buildActivity(
                GroupPurchaseTransactionDetailsActivity.class, new Intent().putExtra("groupAllotNo", no).putExtra("type", "1"))
                .setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // only the record of an undone order says where the money goes back
                return text(undone, R.id.tv_return1).length() > 0;
            }
        });
        String refund = text(undone, R.id.tv_return1);
        // The refund line must end with the tail of the session's card in parentheses.
        assertTrue(refund, refund.startsWith("支付资金预计") && refund.endsWith("(尾号" + s.cardTail() + ")"));
        assertEquals(View.GONE, undone.findViewById(R.id.ll_success).getVisibility());
        assertEquals(no, text(undone, R.id.tv_order_number));
    }

    // ---- helpers ----

    /** The group's holding amount in the stand-in's holdings answer, as the group screen shows it. */
    private static String heldAmount() throws Exception {
        // Reads the access token the login stored under "accessToken". An empty default would make
        // the call fail its 200 check instead of returning data.
        String token = com.brisato.qdao.util.SharedPreferencesUitl.getConfigData(
                org.robolectric.RuntimeEnvironment.getApplication(), "accessToken", "");
        org.json.JSONArray rows = Session.call("GET", "details/groupShares?accessToken=" + token, null, 200)
                .getJSONArray("data");
        // Returns the GROUP row's holdingAmount with two decimals: "1234.5" becomes "1234.50". It
        // throws AssertionError when the group is not held.
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("groupCode").equals(GROUP)) {
                return String.format("%.2f", Double.parseDouble(rows.getJSONObject(i).getString("holdingAmount")));
            }
        }
        throw new AssertionError("no holding of " + GROUP);
    }

    private static EditText enabledAmount(Activity buy) throws Exception {
        // Waits until et_money is enabled, so callers never type into a field that is still
        // disabled.
        final EditText amount = (EditText) buy.findViewById(R.id.et_money);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return amount.isEnabled();
            }
        });
        return amount;
    }

    /** The left half of the records tab's header, where the holdings of the group open. */
    private static View holdRecordHeader(FragmentActivity activity) {
        // Searches StandIn.fragments for a GroupDetailRecordFragment that has a view. Among its
        // list's header views it takes the first ViewGroup with exactly two children whose second
        // child is also a ViewGroup, and returns that child's first child. It returns null while
        // no such header exists, and the wait in the redeem test relies on that.
        for (Fragment f : StandIn.fragments(activity)) {
            if (f instanceof GroupDetailRecordFragment && f.getView() != null) {
                ListView list = ((PullToRefreshListView) f.getView().findViewById(R.id.page_tab_listview)).getRefreshableView();
                ListAdapter a = list.getAdapter();
                for (int i = 0; a != null && i < list.getHeaderViewsCount(); i++) {
                    View h = a.getView(i, null, list);
                    if (h instanceof ViewGroup && ((ViewGroup) h).getChildCount() == 2
                            && ((ViewGroup) h).getChildAt(1) instanceof ViewGroup) {
                        return ((ViewGroup) ((ViewGroup) h).getChildAt(1)).getChildAt(0);
                    }
                }
            }
        }
        return null;
    }

    /** The list of the first (purchases) tab of the group records. */
    private static ListView firstRecordList(FragmentActivity activity) {
        // Returns the inner list of the first GroupPurchaseFragment with a view, or null until the
        // pager has created it; the wait polls it each time the looper advances.
        for (Fragment f : StandIn.fragments(activity)) {
            if (f instanceof com.brisato.qdao.fragment.GroupPurchaseFragment && f.getView() != null) {
                return ((PullToRefreshListView) f.getView().findViewById(R.id.listview)).getRefreshableView();
            }
        }
        return null;
    }

    /** Types the password on the trade password screen and returns the screen its answer starts. */
    private static Intent pay(Intent intent, String password) throws Exception {
        // Checks the intent targets the password screen, types the password, then polls until that
        // screen starts its next activity, which is returned to the caller. It waits for a started
        // intent, not for the screen to finish.
        assertEquals(PayInputPassWordActivity.class.getName(), intent.getComponent().getClassName());
        final PayInputPassWordActivity pay = Robolectric.buildActivity(PayInputPassWordActivity.class, intent).setup().get();
        typePassword(pay, password);
        final Intent[] next = new Intent[1];
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(pay).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }
}
