/*
 * Drives the address screen AutoregistrationActivity under Robolectric. A tapped province fills
 * the city list, and a tapped or located city is saved to the account, which the tests confirm by
 * reading accounts/baseInfo back through Session.call. Each test starts from Session.freshProcess
 * and a newly registered Session, builds the screen with setup, and waits through StandIn.waitFor
 * for the finished screen and the 修改成功 toast. tapRow and rowText find a row by the name in its
 * tv_name view, not by index.
 */
package com.brisato.qdao;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brisato.qdao.activity.AutoregistrationActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The province and city picker of the address screen (AutoregistrationActivity, its lists read
 * through BaseDBDao from the city database): picking a province gives that province's cities,
 * and the city picked is saved to the account. The pick sheets are taken by the screens' own
 * tests: PickDialog and PickDialogTwo by BankCardTest (branch search), PickDialogThree by
 * TradePasswordTest and BankCardTest (bank), SelectDialog by PersonalDataTest (avatar).
 */
@RunWith(RobolectricTestRunner.class)
public class AddressPickerTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Before
    public void fresh() throws Exception {
        // Runs before every test, so each test starts from what Session.freshProcess sets up and
        // not from the state the previous test left.
        Session.freshProcess();
    }

    @Test
    public void provinceGivesItsCitiesAndTheCityIsSaved() throws Exception {
        Session user = Session.registered();
        final AutoregistrationActivity screen = Robolectric.buildActivity(AutoregistrationActivity.class)
                .setup().get();
        ListView provinces = (ListView) screen.findViewById(R.id.list_province);
        ListView cities = (ListView) screen.findViewById(R.id.list_city);
        // Before any province is tapped, the city list already holds rows, and the first is 北京市.
        assertEquals("北京市", rowText(cities.getAdapter().getView(0, null, cities)));

        // After 浙江省 is tapped, frame2 becomes visible and the city list holds only that province's
        // cities: 杭州市 first, 宁波市 among them, and neither 北京市 nor 南京市.
        tapRow(provinces, "浙江省");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.frame2).getVisibility());
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            shown.add(rowText(cities.getAdapter().getView(i, null, cities)));
        }
        assertEquals("杭州市", shown.get(0));
        assertTrue(shown.contains("宁波市"));
        assertFalse(shown.contains("北京市"));
        assertFalse(shown.contains("南京市"));

        // Advances the main looper's clock two seconds so that delayed work the screen posted runs
        // before the city is tapped.
        idle(2);
        tapRow(cities, "宁波市");
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "修改成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        JSONObject info = Session.call("GET", "accounts/baseInfo?accessToken=" + user.accessToken, null, 200);
        assertEquals("浙江省", info.getString("province"));
        assertEquals("宁波市", info.getString("city"));
    }

    @Test
    public void locatedCityIsSavedWithItsProvince() throws Exception {
        Session user = Session.registered();
        // The property holds latitude, longitude, province, city, district and street, separated
        // by commas. The screen must show its province and city as 河北省-石家庄市, and the finally block
        // clears the property so later tests see no location.
        System.setProperty("qdao.location", "38.0428,114.5149,河北省,石家庄市,长安区,中山东路");
        try {
            final AutoregistrationActivity screen = Robolectric.buildActivity(AutoregistrationActivity.class)
                    .setup().get();
            idle(2);
            assertEquals("河北省-石家庄市", ((TextView) screen.findViewById(R.id.tv_dw)).getText().toString());
            // Tapping ll_hidesign saves the located pair, which is why the base info read
            // afterwards holds 河北省 and 石家庄市.
            screen.findViewById(R.id.ll_hidesign).performClick();
            StandIn.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "修改成功".equals(ShadowToast.getTextOfLatestToast());
                }
            });
        } finally {
            System.clearProperty("qdao.location");
        }
        JSONObject info = Session.call("GET", "accounts/baseInfo?accessToken=" + user.accessToken, null, 200);
        assertEquals("河北省", info.getString("province"));
        assertEquals("石家庄市", info.getString("city"));
    }

    /**
     * Builds each row view from the adapter and clicks the first row whose name matches, passing
     * the adapter's item id. If no row has that name, the test fails with AssertionError.
     */
    private static void tapRow(ListView list, String name) {
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            if (rowText(row).equals(name)) {
                list.performItemClick(row, i, rows.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The name a row of the province or city list shows. */
    private static String rowText(View row) {
        return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * Runs everything due on the main looper within that much simulated time, with no real wait.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
