package com.brisato.qdao;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brisato.qdao.activity.CompleteInformationActivity;
import com.brisato.qdao.activity.InvestorTypeActivity;
import com.brisato.qdao.activity.PersonCenterActivity;
import com.brisato.qdao.activity.PrivateFundiInvestor;
import com.brisato.qdao.activity.RiskeValuationNextActivity;
import com.brisato.qdao.activity.RiskeValuationOldActivity;
import com.brisato.qdao.activity.SettingActivity;
import com.brisato.qdao.activity.WebviewActivity;
import com.brisato.qdao.util.SharedPreferencesUitl;

import org.json.JSONObject;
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

import java.util.concurrent.Callable;

import static com.brisato.qdao.SettingsTest.click;
import static com.brisato.qdao.SettingsTest.next;
import static com.brisato.qdao.SettingsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The risk questionnaire (RiskeValuationNextActivity → RiskeValuationOldActivity) gives the
 * level the server computes from the score, shown on the result, account and settings screens;
 * the investor type screens open and switch type.
 */
@RunWith(RobolectricTestRunner.class)
public class RiskTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /** Eleven middle answers score 33: level 3, 稳健型. An unfinished questionnaire is not sent. */
    @Test
    public void questionnaireGivesLevel() throws Exception {
        // A freshly opened account has no risk test yet, so the account screen shows the untested
        // label.
        Session.open();
        ActivityController<PersonCenterActivity> center = Robolectric.buildActivity(PersonCenterActivity.class).setup();
        assertEquals("未评测", text(center.get(), R.id.tv_risklevel));

        // next, from SettingsTest, clicks the row and builds the screen that the click started.
        final RiskeValuationNextActivity result = next(center.get(), R.id.llg_gmjl, RiskeValuationNextActivity.class);
        final Intent[] retake = new Intent[1];
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // tv_reset works once the result (none yet) has come from the server
                click(result.findViewById(R.id.tv_reset));
                // Each poll clicks again; the first click after the result has loaded records the
                // start that ends the wait.
                retake[0] = shadowOf(result).getNextStartedActivity();
                return retake[0] != null;
            }
        });
        // With no result yet, the screen shows ll2 and hides ll1.
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll2).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.ll1).getVisibility());
        assertEquals(RiskeValuationOldActivity.class.getName(), retake[0].getComponent().getClassName());
        final RiskeValuationOldActivity questions = Robolectric.buildActivity(RiskeValuationOldActivity.class, retake[0]).setup().get();

        // Sending with no answers only raises an alert with the message below, and the
        // questionnaire stays open.
        click(questions.findViewById(R.id.bt));
        assertEquals("您还有部分题目没有回答，请完善",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(questions.isFinishing());

        for (int q = 1; q <= 11; q++) {
            // Each question's third option is found by resource name, so q = 4 looks up
            // "question4_3"; the loop needs no list of ids.
            int id = questions.getResources().getIdentifier("question" + q + "_3", "id", questions.getPackageName());
            ((RadioButton) questions.findViewById(id)).performClick();
        }
        // tv_num counts the answered questions, and all eleven have been answered.
        assertEquals("11", text(questions, R.id.tv_num));
        click(questions.findViewById(R.id.bt));
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the answer closes both screens and shows the toast, the result screen last
                return questions.isFinishing() && result.isFinishing()
                        && "修改成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        // Pausing and resuming makes the account screen refresh on resume, where the new level
        // appears.
        center.pause().resume();
        assertEquals("C3", text(center.get(), R.id.tv_risklevel));
        // The settings screen is built fresh and shows the level's name, not its code.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("稳健型", text(settings, R.id.tv_risklevel));
        final RiskeValuationNextActivity again = Robolectric.buildActivity(RiskeValuationNextActivity.class).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the level's picture is set only once the base info has come back
                return ((ImageView) again.findViewById(R.id.iv)).getDrawable() != null;
            }
        });
        // The picture must have been created from the drawable for this level.
        assertEquals(R.drawable.cpjg_03,
                shadowOf(((ImageView) again.findViewById(R.id.iv)).getDrawable()).getCreatedFromResId());
    }

    /**
     * Without a job the investor type leads to completing the profile; with one, an ordinary investor
     * is led to the declaration page, a professional one can switch back after the 10 s countdown.
     */
    @Test
    public void investorTypeScreens() throws Exception {
        Session s = Session.open();
        ActivityController<PersonCenterActivity> center = Robolectric.buildActivity(PersonCenterActivity.class).setup();
        // Before a job is saved, the type label is hidden and the row leads to completing the
        // profile.
        assertEquals(View.GONE, center.get().findViewById(R.id.tv_investors_type).getVisibility());
        assertEquals(CompleteInformationActivity.class.getName(),
                SettingsTest.started(center.get(), R.id.rl_investors_type).getComponent().getClassName());

        // the job as CompleteInformationActivity saves it
        Session.call("PUT", "accounts/baseInfo?accessToken=" + s.accessToken, new JSONObject().put("job", "金融"), 200);
        SharedPreferencesUitl.saveStringData(RuntimeEnvironment.getApplication(), "job", "金融");
        // Resuming makes the account screen read the saved job and show the ordinary type.
        center.pause().resume();
        assertEquals("普通投资者", text(center.get(), R.id.tv_investors_type));
        final InvestorTypeActivity type = next(center.get(), R.id.rl_investors_type, InvestorTypeActivity.class);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "普通投资者".equals(text(type, R.id.tv_type));
            }
        });
        assertEquals("如何成为专业投资者", text(type, R.id.tv_change));
        // started, from SettingsTest, clicks the view and gives the intent it started.
        Intent page = SettingsTest.started(type, R.id.tv_change);
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.finance-app.example/h5/typeDeclaration.html", page.getStringExtra("url"));

        // the declaration made on that page turns the account professional
        Session.call("PUT", "accounts/baseInfo?accessToken=" + s.accessToken, new JSONObject().put("isProfessional", true), 200);
        ActivityController<InvestorTypeActivity> pro = Robolectric.buildActivity(InvestorTypeActivity.class).setup();
        final InvestorTypeActivity professional = pro.get();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "专业投资者".equals(text(professional, R.id.tv_type));
            }
        });
        assertEquals("申请成为普通投资者", text(professional, R.id.tv_change));
        click(professional.findViewById(R.id.tv_change));
        // The confirm button is in the dialog that the click raised, and it starts disabled.
        final TextView convert = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv2);
        assertFalse(convert.isEnabled());
        // Polls for up to 15 s of wall time, idling the main looper every 100 ms so the dialog's
        // countdown can advance; if the button never enables, the text assertion below fails.
        long end = System.currentTimeMillis() + 15000;
        while (!convert.isEnabled() && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals("坚决转换", convert.getText().toString());
        click(convert);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "普通投资者".equals(text(professional, R.id.tv_type));
            }
        });
        assertEquals("成功", ShadowToast.getTextOfLatestToast());

        // The note screen needs no server data, so its fixed text can be read straight after
        // setup.
        PrivateFundiInvestor note = Robolectric.buildActivity(PrivateFundiInvestor.class).setup().get();
        assertTrue(text(note, R.id.tv_second).endsWith("保险产品期货权益等)"));
    }
}
