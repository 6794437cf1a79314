package com.brisato.qdao;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brisato.qdao.activity.DailyInActivity;
import com.brisato.qdao.activity.DailyProfitLossActivity;
import com.brisato.qdao.activity.FundAssetActivity;
import com.brisato.qdao.activity.FundAssetActivity3;
import com.brisato.qdao.activity.MyFundActivity;
import com.brisato.qdao.fragment.FundAssetFragment;
import com.brisato.qdao.fragment.HoldFragment;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.view.ZProgressHUD;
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

import static com.brisato.qdao.PurchaseTest.idle;
import static com.brisato.qdao.PurchaseTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Holdings and income: after a purchase the fund asset screens list the fund with its
 * amount still confirming, its own screen shows it, and the daily income screens of a new
 * account (no workday has passed) load and show no rows. (DailyIncomeActivity asks the server
 * nothing, so there is no answer of it to check.)
 */
@RunWith(RobolectricTestRunner.class)
public class HoldingsTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void purchasedFundShowsInHoldings() throws Exception {
        Session s = Session.open();
        JSONObject order = PurchaseTest.bought(s, PurchaseTest.FUND, "1000");

        // FundAssetActivity, tab "持有中": the fund with the amount waiting for confirmation.
        FundAssetActivity assets = Robolectric.buildActivity(FundAssetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FundAssetActivity.class).putExtra("pager", "0"))
                .setup().get();
        ListView held = list(assets, HoldFragment.class);
        View row = held.getAdapter().getView(0, null, held);
        assertEquals("华示成长混合", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("1,000.00", ((TextView) row.findViewById(R.id.num1)).getText().toString());
        assertEquals("1,000.00元待确认", ((TextView) row.findViewById(R.id.desc)).getText().toString());
        idle();
        shadowOf(held).performItemClick(0);
        Intent fund = shadowOf(assets).getNextStartedActivity();
        assertEquals(MyFundActivity.class.getName(), fund.getComponent().getClassName());

        // MyFundActivity: nothing sellable before the confirm date.
        final MyFundActivity mine = Robolectric.buildActivity(MyFundActivity.class, fund).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(mine, R.id.tv_fundname).length() > 0;
            }
        });
        assertEquals("华示成长混合", text(mine, R.id.tv_fundname));
        assertEquals("(000011)", text(mine, R.id.tv_fundcode));
        assertEquals("0.00", text(mine, R.id.tv_holdingUnits));
        assertEquals("现金分红", text(mine, R.id.tv_fenhongtype));
        assertEquals(order.getString("confirmDate").substring(5) + "可卖", text(mine, R.id.tv_ransom));
        assertFalse(mine.findViewById(R.id.tv_ransom).isEnabled());

        // FundAssetActivity3, as the "my" tab opens it: the same fund, still being bought, so no details yet.
        FundAssetActivity3 assets3 = Robolectric.buildActivity(FundAssetActivity3.class,
                new Intent(RuntimeEnvironment.getApplication(), FundAssetActivity3.class).putExtra("pager", "0"))
                .setup().get();
        ListView held3 = list(assets3, FundAssetFragment.class);
        idle();
        shadowOf(held3).performItemClick(0);
        assertEquals("该基金正在购买，暂无详情", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dailyIncomeScreensOfNewAccountAreEmpty() throws Exception {
        Session.open();
        // Wallet daily income: loads and shows no rows.
        DailyInActivity wallet = Robolectric.buildActivity(DailyInActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DailyInActivity.class)).setup().get();
        loaded();
        ListView walletRows = (ListView) wallet.findViewById(R.id.listview);
        assertEquals(0, walletRows.getAdapter().getCount() - walletRows.getFooterViewsCount());

        // Daily profit and loss of all holdings.
        DailyProfitLossActivity pl = Robolectric.buildActivity(DailyProfitLossActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DailyProfitLossActivity.class)).setup().get();
        loaded();
        ListView plRows = ((PullToRefreshListView) pl.findViewById(R.id.lv)).getRefreshableView();
        assertEquals(0, plRows.getAdapter().getCount() - plRows.getHeaderViewsCount() - plRows.getFooterViewsCount());
    }

    /** The wallet income's load-more refused for an ended session shows the server's message. */
    @Test
    public void walletIncomeLoadMoreShowsServerError() throws Exception {
        Session.open();
        SharedPreferencesUitl.saveConfigData(RuntimeEnvironment.getApplication(), "accessToken", "stale");
        DailyInActivity wallet = Robolectric.buildActivity(DailyInActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DailyInActivity.class)).setup().get();
        // The first page's refusal ends the HUD and asks to log in again (a dialog), with no toast.
        hudSays(wallet, "加载失败");
        assertNull(ShadowToast.getTextOfLatestToast());
        wallet.OnLoadingMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits for the loading HUD to report success. */
    private static void loaded() throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.app.Dialog hud = ShadowDialog.getLatestDialog();
                TextView message = hud == null ? null : (TextView) hud.findViewById(R.id.hud_message);
                return message != null && message.getText().toString().equals("加载成功");
            }
        });
    }

    /** Waits for the screen's loading HUD to show the text (the HUD, not the latest dialog). */
    static void hudSays(final android.app.Activity screen, final String text) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView message = (TextView) ZProgressHUD.getInstance(screen).findViewById(R.id.hud_message);
                return message.getText().toString().equals(text);
            }
        });
    }

    /** The list of the fragment of that class once it shows a row. */
    private static ListView list(final FragmentActivity a, final Class<? extends Fragment> kind) throws Exception {
        final ListView[] found = new ListView[1];
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : StandIn.fragments(a)) {
                    if (kind.isInstance(f) && f.getView() != null) {
                        found[0] = (ListView) f.getView().findViewById(R.id.listview);
                    }
                }
                return found[0] != null && found[0].getAdapter() != null && found[0].getAdapter().getCount() > 0;
            }
        });
        return found[0];
    }
}
