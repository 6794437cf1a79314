/*
 * Tests the personal-data screens under Robolectric against the StandIn server. Each test opens a
 * Session, drives one chain of screens and then checks the outcome on PersonalDataActivity or
 * PersonCenterActivity, in shared preferences or through a direct server call. The position for
 * the address screen is passed through the system property in LOCATION and cleared after every
 * test, so a test that sets it leaves no position for the next. The static wait helpers at the end
 * poll StandIn.waitFor, because server answers land off the main thread; PeasTest also calls
 * waitFinishing.
 */
package com.brisato.qdao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brisato.qdao.activity.ChangePhoneOneActivity;
import com.brisato.qdao.activity.ChangePhoneTwoActivity;
import com.brisato.qdao.activity.ClipPictureActivity;
import com.brisato.qdao.activity.CompleteInformationActivity;
import com.brisato.qdao.activity.ContactAddressActivity;
import com.brisato.qdao.activity.EmailActivity;
import com.brisato.qdao.activity.NickNameActivity;
import com.brisato.qdao.activity.OpenAccountSuccessActivity;
import com.brisato.qdao.activity.PersonCenterActivity;
import com.brisato.qdao.activity.PersonalDataActivity;
import com.brisato.qdao.util.MD5Encoder;
import com.brisato.qdao.util.SharedPreferencesUitl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static com.brisato.qdao.SettingsTest.click;
import static com.brisato.qdao.SettingsTest.next;
import static com.brisato.qdao.SettingsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Personal data. Nickname and email, the address found through the location and the POI
 * search, the phone change with the printed SMS code, and the avatar cut in ClipPictureActivity,
 * each seen afterwards on PersonalDataActivity / PersonCenterActivity or at login.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalDataTest {

    /**
     * System property holding the comma-separated position the address test supplies; while it is
     * unset, the address screen reports that location failed.
     */
    private static final String LOCATION = "qdao.location";

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @After
    public void noPosition() {
        // Runs after every test, including a failed one, so a later test starts with no position.
        System.clearProperty(LOCATION);
    }

    /** Nickname (at most 8 characters) and email (format checked) are saved and shown. */
    @Test
    public void nicknameAndEmail() throws Exception {
        Session s = Session.open();
        ActivityController<PersonalDataActivity> data = Robolectric.buildActivity(PersonalDataActivity.class).setup();
        // An email that was never set shows as "未设置".
        assertEquals("未设置", text(data.get(), R.id.tv_email));

        final NickNameActivity nick = next(data.get(), R.id.ll_nickname, NickNameActivity.class);
        ((EditText) nick.findViewById(R.id.et_nickname)).setText("一二三四五六七八九");
        // Nine characters exceed the 8-character limit, so a toast refuses the save and the screen
        // stays open for the second try.
        click(nick.findViewById(R.id.tv_save));
        assertEquals("输入字符超出范围", ShadowToast.getTextOfLatestToast());
        ((EditText) nick.findViewById(R.id.et_nickname)).setText("理财小明");
        click(nick.findViewById(R.id.tv_save));
        // waitDone needs both the toast and the screen finishing, which arrive separately.
        waitDone(nick, "修改成功");

        // EmailActivity is built directly rather than opened from the data screen.
        final EmailActivity email = Robolectric.buildActivity(EmailActivity.class).setup().get();
        ((EditText) email.findViewById(R.id.et_email)).setText("ming.example.com");
        click(email.findViewById(R.id.tv_save));
        // A value without "@" is refused before anything is sent.
        assertEquals("请输入正确邮箱格式", ShadowToast.getTextOfLatestToast());
        ((EditText) email.findViewById(R.id.et_email)).setText("ming@example.com");
        click(email.findViewById(R.id.tv_save));
        waitDone(email, "修改成功");

        // Pause and resume make the data screen reload, which shows the values saved by the two
        // screens above.
        data.pause().resume();
        assertEquals("理财小明", text(data.get(), R.id.tv_nickname));
        assertEquals("ming@example.com", text(data.get(), R.id.tv_email));
        PersonCenterActivity center = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        assertEquals("理财小明", text(center, R.id.username_TextView));
        // The server's base info confirms both values were stored there too, not just shown.
        JSONObject base = Session.call("GET", "accounts/baseInfo?accessToken=" + s.accessToken, null, 200);
        assertEquals("理财小明", base.getString("nickName"));
        assertEquals("ming@example.com", base.getString("email"));
    }

    /**
     * From the located position the nearby places are listed; a keyword search in the located
     * city finds a place, which goes back to CompleteInformationActivity, is saved there and shows
     * on PersonalDataActivity. Without a position the screen says the location failed.
     */
    @Test
    public void addressFoundFromLocation() throws Exception {
        Session.open();
        ActivityController<PersonalDataActivity> data = Robolectric.buildActivity(PersonalDataActivity.class).setup();
        assertEquals("未设置", text(data.get(), R.id.tv_dw));
        CompleteInformationActivity info = next(data.get(), R.id.ll_moreinformation, CompleteInformationActivity.class);

        // started clicks the address row and gives the intent it starts; both address screens
        // below are built from that intent.
        Intent open = SettingsTest.started(info, R.id.ll_address);
        assertEquals(ContactAddressActivity.class.getName(), open.getComponent().getClassName());
        // The first address screen runs with the property unset; one second of looper time lets
        // its location attempt finish before the toast is polled.
        Robolectric.buildActivity(ContactAddressActivity.class, open).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "定位失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        // Parts of this position reappear on screen: tv_ad joins district, street and number into
        // "东城区东长安街1号", and tv_locationchange shows the city.
        System.setProperty(LOCATION, "39.9087,116.3975,北京市,北京市,东城区,东长安街,1号");
        final ContactAddressActivity address = Robolectric.buildActivity(ContactAddressActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        final ListView nearby = (ListView) address.findViewById(R.id.lv);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The nearby list gets its adapter only when the places around the position have
                // arrived.
                return nearby.getAdapter() != null;
            }
        });
        assertEquals("东城区东长安街1号", text(address, R.id.tv_ad));
        assertEquals("北京市", text(address, R.id.tv_locationchange));
        assertEquals("天安门广场", rowTitle(nearby, 0));

        ((EditText) address.findViewById(R.id.et_input)).setText("王府井");
        // Typing the keyword alone starts the search; results go to lv1, a separate list, and the
        // wait is for exactly one match.
        final ListView found = (ListView) address.findViewById(R.id.lv1);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return found.getAdapter() != null && found.getAdapter().getCount() == 1;
            }
        });
        assertEquals("王府井百货大楼", rowTitle(found, 0));
        // The row view comes from the adapter because performItemClick needs one; the click starts
        // CompleteInformationActivity and finishes the address screen.
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        Intent back = shadowOf(address).getNextStartedActivity();
        assertEquals(CompleteInformationActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(address.isFinishing());

        // The returned intent fills the form: the city, and the district joined with the chosen
        // place, "东城区" + "王府井百货大楼".
        final CompleteInformationActivity filled = Robolectric.buildActivity(CompleteInformationActivity.class, back).setup().get();
        assertEquals("北京市", text(filled, R.id.tv_infoad));
        assertEquals("东城区王府井百货大楼", text(filled, R.id.et_detailad));
        // The occupation is picked through its dialog's tv_finance before tv_next submits the
        // form.
        click(filled.findViewById(R.id.ll_occupation));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_finance));
        click(filled.findViewById(R.id.tv_next));
        // the first completion of the profile goes on to OpenAccountSuccessActivity
        final Intent[] done = new Intent[1];
        // Saving is asynchronous, so the started activity is polled; the array lets the anonymous
        // Callable hand the intent out.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                done[0] = shadowOf(filled).getNextStartedActivity();
                return done[0] != null;
            }
        });
        assertEquals(OpenAccountSuccessActivity.class.getName(), done[0].getComponent().getClassName());

        data.pause().resume();
        // The data screen shows two location parts joined by a hyphen.
        assertEquals("北京市-北京市", text(data.get(), R.id.tv_dw));
    }

    /**
     * The phone change: wrong login password refused, then the code printed to the new phone;
     * a wrong code refused, the right one moves the account (login by the new phone, not the old).
     * Opened without the first screen's repeatSec, the second screen counts down from 60.
     */
    @Test
    public void phoneChangedWithSmsCode() throws Exception {
        Session s = Session.open();
        PersonalDataActivity data = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        assertEquals(s.phone, text(data, R.id.tv_phonenum));
        // Clicking the phone row asks for confirmation first; only the positive button starts
        // ChangePhoneOneActivity.
        click(data.findViewById(R.id.ll_phonenum));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要修改手机号码？", shadowOf(confirm).getMessage().toString());
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent one = shadowOf(data).getNextStartedActivity();
        assertEquals(ChangePhoneOneActivity.class.getName(), one.getComponent().getClassName());
        final ChangePhoneOneActivity first = Robolectric.buildActivity(ChangePhoneOneActivity.class, one).setup().get();

        // A fresh number is used so the change is not refused as already registered.
        String newPhone = Session.freshPhone();
        ((EditText) first.findViewById(R.id.et_cardnum)).setText(s.idCard);
        ((EditText) first.findViewById(R.id.et_login)).setText("wrong1");
        ((EditText) first.findViewById(R.id.et_newphone)).setText(newPhone);
        click(first.findViewById(R.id.tv_next));
        // A wrong password is reported with the same message as wrong identity data.
        waitToast("身份信息或登录密码错误");

        ((EditText) first.findViewById(R.id.et_login)).setText(s.loginPassword);
        click(first.findViewById(R.id.tv_next));
        final Intent[] two = new Intent[1];
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                two[0] = shadowOf(first).getNextStartedActivity();
                return two[0] != null;
            }
        });
        assertEquals(ChangePhoneTwoActivity.class.getName(), two[0].getComponent().getClassName());
        // without the answer's repeatSec the second screen counts down from its own 60 seconds
        Intent noRepeat = new Intent(two[0]);
        noRepeat.removeExtra("repeatSec");
        final ChangePhoneTwoActivity plain = Robolectric.buildActivity(ChangePhoneTwoActivity.class, noRepeat).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "60秒后重试".equals(text(plain, R.id.tv_sms));
            }
        });
        // The second screen used for the change is built from the unmodified intent.
        final ChangePhoneTwoActivity second = Robolectric.buildActivity(ChangePhoneTwoActivity.class, two[0]).setup().get();
        // smsCodeAfter gives the code that was sent to the new phone. The wrong code is chosen to
        // differ from it, so "111111" replaces "000000" when that is the real one.
        String code = Session.smsCodeAfter(newPhone, null);
        ((EditText) second.findViewById(R.id.et_sms)).setText(code.equals("000000") ? "111111" : "000000");
        click(second.findViewById(R.id.tv_next));
        waitToast("验证码错误");
        // A refused code leaves the screen open for another try.
        assertFalse(second.isFinishing());

        ((EditText) second.findViewById(R.id.et_sms)).setText(code);
        click(second.findViewById(R.id.tv_next));
        waitDone(second, "修改成功");

        // The login password hash now works only with the new number: 201 for it, 400 for the old
        // one.
        String pwd = MD5Encoder.encode(s.loginPassword);
        Session.call("POST", "accounts/accessToken", new JSONObject().put("mobileNum", newPhone).put("loginPwd", pwd), 201);
        Session.call("POST", "accounts/accessToken", new JSONObject().put("mobileNum", s.phone).put("loginPwd", pwd), 400);
    }

    /** A picture from the gallery is cut square in ClipPictureActivity and uploaded as the avatar. */
    @Test
    public void avatarCutAndUploaded() throws Exception {
        Session.open();
        PersonalDataActivity data = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        // The stored avatar before the change, compared at the end.
        String before = SharedPreferencesUitl.getStringData(data, "avatar", "");
        click(data.findViewById(R.id.ll_headicon));
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.select_items);
        // Child 1 of the dialog's item list is the gallery choice, which starts ACTION_PICK for a
        // result.
        click(items.getChildAt(1));
        Intent pick = shadowOf(data).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A 120×80 blue PNG in the cache directory is handed back as the picked picture's Uri.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(data).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // Receiving the pick result makes the data screen start ClipPictureActivity for a result.
        Intent clip = shadowOf(data).getNextStartedActivityForResult().intent;
        assertEquals(ClipPictureActivity.class.getName(), clip.getComponent().getClassName());
        ClipPictureActivity cut = Robolectric.buildActivity(ClipPictureActivity.class, clip).setup().get();
        click(cut.findViewById(R.id.tv_ok));
        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
        Intent result = shadowOf(cut).getResultIntent();
        Bitmap square = android.graphics.BitmapFactory.decodeFile(result.getStringExtra("path"));
        // The cut is square at the shorter side: 120×80 gives 80×80.
        assertEquals(80, square.getWidth());
        assertEquals(80, square.getHeight());

        // Handing the cut result back to the data screen starts the upload; the new avatar must
        // differ from the old one and end in ".jpg".
        shadowOf(data).receiveResult(clip, Activity.RESULT_OK, result);
        waitToast("上传成功！");
        String after = SharedPreferencesUitl.getStringData(data, "avatar", "");
        assertTrue(after, !after.equals(before) && after.endsWith(".jpg"));
    }

    static String rowTitle(ListView list, int i) {
        // Builds a row view with no view to recycle and reads its tv_title.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_title)).getText().toString();
    }

    static void waitFinishing(final Activity a) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled because the answer's thread finishes the screen without a main-thread
                // post to wait on.
                return a.isFinishing();
            }
        });
    }

    /**
     * Waits for the screen's answer: its toast, which the answer posts with what it saves, and
     * the screen finishing, which the answer's thread does apart from that post.
     */
    static void waitDone(final Activity a, final String toast) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting on the toast alone could pass before the screen finishes, because the
                // finish is done separately from the toast's post.
                return a.isFinishing() && toast.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static void waitToast(final String text) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast is compared, so an earlier toast with the same text
                // satisfies the wait at once.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
