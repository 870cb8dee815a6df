/*
 * Walks the settings screen under Robolectric, always entering it from the my tab through
 * settings(). The tests read the about-us details as they load, check the intent the version row
 * sends to the app's service, and check that the order confirmation switch persists across
 * reopening but not across a new sign-in. The logout test confirms through the dialog, then checks
 * that the login screen clears the task, that a new session id replaces the old one, that cached
 * user data is gone, and that a later request carries the new id and is refused.
 */
package com.app.kltz.activity;

import static com.app.kltz.fragment.MyJobsTest.next;
import static com.app.kltz.fragment.MyJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.controller.AppController;
import com.app.kltz.Jobs;
import com.app.kltz.R;
import com.app.kltz.fragment.MyJobsTest;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.RecordsListP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** MY10–MY13: the settings screen, from the my tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Clicks the my tab's settings row and builds SettingsActivity from the intent that click
     * started, so the screen gets the same extras as in the app.
     */
    private static SettingsActivity settings() throws Exception {
        MainActivity main = MyJobsTest.myTab();
        main.findViewById(R.id.ll_my_settings).performClick();
        return Robolectric.buildActivity(SettingsActivity.class, next(main)).setup().get();
    }

    @Test
    public void aboutUsShowsTheChannelsContacts() throws Exception {
        Jobs.signIn(false);
        SettingsActivity settings = settings();
        settings.findViewById(R.id.ll_about_us).performClick();
        final AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, next(settings)).setup().get();
        // The contact details arrive asynchronously: the test waits on the service phone, then
        // reads the remaining fields directly, as they are filled in the same pass.
        Jobs.idleUntil(() -> text(about, R.id.service_phone).equals("400-000-0000"));
        assertEquals("kltz_service", text(about, R.id.weixin_no));
        assertEquals("100000000", text(about, R.id.qq_flock));
        assertEquals("400-000-0001", text(about, R.id.cooperation_phone_number));
        assertEquals("bd@kltz.example", text(about, R.id.cooperation_email));
        assertEquals("KLTZ 示例公司", text(about, R.id.name));
        assertEquals("2", text(about, R.id.version));
    }

    /** The row has the app's service check for an update, the flow ServiceJobsTest follows on. */
    @Test
    public void versionRowShowsTheVersionAndAsksForAnUpdateCheck() throws Exception {
        Jobs.signIn(false);
        SettingsActivity settings = settings();
        assertEquals("1.0", text(settings, R.id.txt_version));
        // Earlier started services are cleared, so the next started service is the one this click
        // sent.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        settings.findViewById(R.id.ll_system_version).performClick();
        Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The extras must match what the service expects for a shown update check, with "type" 3
        // and "isshow" set.
        assertEquals(3, check.getIntExtra("type", -1));
        assertTrue(check.getBooleanExtra("isshow", false));
    }

    @Test
    public void orderConfirmationSettingIsKeptPerUser() throws Exception {
        Jobs.signIn(false);
        SettingsActivity settings = settings();
        CheckBox confirm = (CheckBox) settings.findViewById(R.id.chk_ignore);
        assertFalse(confirm.isChecked());
        confirm.performClick();
        // Reopening settings through Jobs.start shows the box still checked, so the click was
        // stored and is not only view state.
        assertTrue(((CheckBox) Jobs.start(SettingsActivity.class, null).findViewById(R.id.chk_ignore)).isChecked());

        // After a second signIn(false) the box reads unchecked again, so the stored value does not
        // carry over to that session.
        Jobs.signIn(false);
        assertFalse(((CheckBox) settings().findViewById(R.id.chk_ignore)).isChecked());
    }

    @Test
    public void logoutOpensLoginAndLaterRequestsCarryTheNewSid() throws Exception {
        Jobs.signIn(true);
        SettingsActivity settings = settings();
        // The sid is read before logging out, to compare with the one the logout leaves behind.
        String oldSid = RuntimeData.getInstance().getSid();
        settings.findViewById(R.id.txt_login).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("确定退出账号吗？", ((TextView) dialog.findViewById(R.id.txt_content)).getText().toString());
        dialog.findViewById(R.id.txt_sure_event).performClick();

        Intent login = next(settings);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent must carry FLAG_ACTIVITY_CLEAR_TASK, tested as a bit within the flags,
        // so back from login cannot return to the signed-in screens.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        String newSid = RuntimeData.getInstance().getSid();
        assertNotEquals(oldSid, newSid);
        assertFalse(AppController.getInstance().isLogin());
        // Logout drops the cached asset and trade data, which leaves the user asset and the open
        // trades list null.
        assertNull(BaseRuntimeData.getInstance().getUserAssetB());
        assertNull(BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades());
        // A request made afterwards is sent with the new sid, and the server refuses it with
        // "请先登录" because that session has no user.
        RecordsListP later = MyJobsTest.centreInfo();
        assertEquals(newSid, later.getSid());
        assertEquals("请先登录", later.getError_reason());
    }
}
