/*
 * Opens the coupon screen for a new Session and checks its three tabs. The ViewPager titles carry
 * the counts, HongbaoKsyFragment lists the two welcome coupons, and HongbaoYsyFragment shows its
 * no-data view. The pager adapter and the fragments' lists fill only after server replies, so each
 * stage waits through StandIn.waitFor before reading. fragment finds the screen's fragment by
 * class among StandIn.fragments.
 */
package com.brisato.qdao;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brisato.qdao.activity.MyhongbaoHuoQuActivity;
import com.brisato.qdao.fragment.HongbaoKsyFragment;
import com.brisato.qdao.fragment.HongbaoYsyFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * A new account's welcome coupons in MyhongbaoHuoQuActivity: the tab titles carry the
 * count of each kind, the unused tab lists them (with their memo on request), the used tab is empty.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void welcomeCouponsListedByKind() throws Exception {
        Session.open();
        final MyhongbaoHuoQuActivity coupons = Robolectric.buildActivity(MyhongbaoHuoQuActivity.class).setup().get();
        final ViewPager pager = (ViewPager) coupons.findViewById(R.id.viewPager);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter() != null;
            }
        });
        // Each title embeds its count: 2 unused, 0 used and 0 expired.
        assertEquals("未使用(2)", pager.getAdapter().getPageTitle(0));
        assertEquals("已使用(0)", pager.getAdapter().getPageTitle(1));
        assertEquals("已过期(0)", pager.getAdapter().getPageTitle(2));

        final ListView unused = ((PullToRefreshListView) fragment(coupons, HongbaoKsyFragment.class)
                .getView().findViewById(R.id.listview)).getRefreshableView();
        final View used = fragment(coupons, HongbaoYsyFragment.class).getView();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for both tabs at once: the unused list's adapter and the used tab's
                // rl_nodata becoming visible.
                return unused.getAdapter() != null && used.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("暂无优惠券", ((TextView) used.findViewById(R.id.tv_nodata)).getText().toString());
        // The inner list of PullToRefreshListView counts header and footer views in its adapter,
        // so they are subtracted to leave the 2 coupons.
        assertEquals(2, unused.getAdapter().getCount() - unused.getHeaderViewsCount() - unused.getFooterViewsCount());
        // The first coupon is at the position just after the headers.
        View first = unused.getAdapter().getView(unused.getHeaderViewsCount(), null, unused);
        assertEquals("新手红包", ((TextView) first.findViewById(R.id.tv_condition)).getText().toString());
        assertEquals("10", ((TextView) first.findViewById(R.id.money)).getText().toString());
        assertEquals("满1000元可用", ((TextView) first.findViewById(R.id.tv_moneyback)).getText().toString());
        // Tapping tv_instructions opens a dialog whose tv_memo holds the coupon's full memo.
        first.findViewById(R.id.tv_instructions).performClick();
        Dialog memo = ShadowDialog.getLatestDialog();
        assertEquals("购买基金满1000元可用", ((TextView) memo.findViewById(R.id.tv_memo)).getText().toString());
    }

    /**
     * Returns the first fragment of that class. If there is none, it fails with an AssertionError
     * naming the class.
     */
    static Fragment fragment(MyhongbaoHuoQuActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : StandIn.fragments(activity)) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
