/*
 * Runs the invite flow against the StandIn server, which is started once for the class. The
 * inviter's own code comes from the server, and a second Session plays the friend. The friend's
 * empty invitation screen is checked first. The friend then enters codes on SettingActivity, and
 * the server's answers appear as toasts and as the row's text. The test acts as the inviter by
 * writing the inviter's token into the config store before it builds the inviter's
 * InviteFriendsActivity. The other tests check share sheets, where Robolectric has no WeChat
 * installed, and the advert-driven fund list, using the helpers find and enterCode.
 */
package com.brisato.qdao;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brisato.qdao.activity.InviteFriendsActivity;
import com.brisato.qdao.activity.QiandaoTjActivity;
import com.brisato.qdao.activity.SettingActivity;
import com.brisato.qdao.activity.WebviewActivity;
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

import java.util.concurrent.Callable;

import static com.brisato.qdao.PersonalDataTest.waitToast;
import static com.brisato.qdao.SettingsTest.click;
import static com.brisato.qdao.SettingsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A friend enters the inviter's code in SettingActivity, the inviter's InviteFriendsActivity
 * lists the friend; sharing (InviteFriendsActivity, WebviewActivity) takes the WeChat-not-installed
 * path; QiandaoTjActivity lists the recommended funds.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteShareTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void friendEntersCodeAndIsListed() throws Exception {
        Session inviter = Session.open();
        // The inviter's code is read from the server's baseInfo, not from the app, so the checks
        // below compare what the app shows with what the server holds. Status 200 is required.
        String code = Session.call("GET", "accounts/baseInfo?accessToken=" + inviter.accessToken, null, 200)
                .getString("inviteCodeOwn");
        Session friend = Session.open();

        // the friend has invited nobody: the empty invitation screen
        String friendCode = SharedPreferencesUitl.getStringData(RuntimeEnvironment.getApplication(), "inviteCodeOwn", "");
        // The friend's own code is passed to the screen as the extra, just as it is for the
        // inviter further down.
        Intent own = new Intent(RuntimeEnvironment.getApplication(), InviteFriendsActivity.class)
                .putExtra("inviteCodeOwn", friendCode);
        final InviteFriendsActivity empty = Robolectric.buildActivity(InviteFriendsActivity.class, own).setup().get();
        // The screen fills its views only after the server answers, so tv_code may be absent until
        // then. StandIn.waitFor polls this condition until it holds.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.findViewById(R.id.tv_code) != null;
            }
        });
        assertEquals(friendCode, text(empty, R.id.tv_code));
        // With no invitees the screen never adds a list view, so a null lookup is what marks the
        // empty screen.
        assertEquals(null, empty.findViewById(R.id.listview));

        final SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        final TextView inviterRow = (TextView) settings.findViewById(R.id.tv_myinvite);
        // Waiting for the row's "fill in now" label proves that the friend has no inviter yet
        // before any code is typed.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "立即填写".equals(inviterRow.getText().toString());
            }
        });
        // An unknown code must be refused first. The real code in lower case is then accepted, so
        // the code is matched without regard to case.
        enterCode(inviterRow, "ZZZZZZ");
        waitToast("邀请码不存在");
        enterCode(inviterRow, code.toLowerCase());
        waitToast("邀请人添加成功");
        // The row shows the inviter's phone masked as its first three characters, four stars, and
        // then everything from index 7. For example, 13812345678 becomes 138****5678. The phone
        // must have at least 7 characters, or substring throws.
        final String masked = inviter.phone.substring(0, 3) + "****" + inviter.phone.substring(7);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return masked.equals(inviterRow.getText().toString());
            }
        });
        // Once an inviter is set, even the exact upper-case code is refused.
        enterCode(inviterRow, code);
        waitToast("已填写过邀请码");

        // the inviter's screen
        SharedPreferencesUitl.saveConfigData(RuntimeEnvironment.getApplication(), "accessToken", inviter.accessToken);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteFriendsActivity.class)
                .putExtra("inviteCodeOwn", code);
        final InviteFriendsActivity invites = Robolectric.buildActivity(InviteFriendsActivity.class, intent).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return invites.findViewById(R.id.listview) != null;
            }
        });
        assertEquals(code, text(invites, R.id.tv_code));
        ListView list = ((PullToRefreshListView) invites.findViewById(R.id.listview)).getRefreshableView();
        // Counts only data rows, which is the adapter count minus the pull-to-refresh header and
        // footer views. Exactly one friend is expected.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        String friendMasked = friend.phone.substring(0, 3) + "****" + friend.phone.substring(7);
        // The first data row sits right after the headers, and its view tree must contain the
        // friend's masked phone.
        assertNotNull(find(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), friendMasked));

        click(invites.findViewById(R.id.iv_shares));
        // The share sheet is the latest dialog. Tapping its WeChat icon yields the
        // install-it-first toast because no WeChat exists under Robolectric.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.iv_wx));
        assertEquals("请先安装微信,再进行操作", ShadowToast.getTextOfLatestToast());
    }

    /** A web page opened from an advert can be shared: with no WeChat the page says to install it. */
    @Test
    public void webPageShareWithoutWeChat() throws Exception {
        Session.open();
        // The "share" string flag is stored before the web screen is built. This test needs it set
        // for the share icon to open a sheet.
        SharedPreferencesUitl.saveStringData(RuntimeEnvironment.getApplication(), "share", "yes");
        Intent advert = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                .putExtra("url", "https://m.lender.example/h5/activity.html").putExtra("title", "活动");
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, advert).setup().get();
        click(web.findViewById(R.id.iv_shares));
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(sheet.findViewById(R.id.iv_friend));
        assertEquals("请先安装微信,再进行操作", ShadowToast.getTextOfLatestToast());
    }

    /** The recommended funds of advert space 1005 are listed. */
    @Test
    public void recommendedFundsListed() throws Exception {
        Session.freshProcess();
        QiandaoTjActivity tj = Robolectric.buildActivity(QiandaoTjActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) tj.findViewById(R.id.refresh_listView)).getRefreshableView();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the adapter holds more items than its header and footer views, which
                // means at least one fund row has arrived.
                return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        });
        JSONObject adverts = Session.call("GET", "configs/adverts?spaceId=1005", null, 200);
        String tagline = adverts.getJSONArray("data").getJSONObject(0).getString("tagline");
        assertNotNull(find(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), tagline));
    }

    /**
     * Opens the inviter dialog by tapping the row, types the code into its et_loginpwd field, and
     * confirms. It relies on that dialog being the newest one shown.
     */
    static void enterCode(TextView row, String code) {
        click(row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_loginpwd)).setText(code);
        dialog.findViewById(R.id.custom_dialog_positive).performClick();
    }

    /** The TextView under view showing exactly text, or null. */
    static TextView find(android.view.View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
