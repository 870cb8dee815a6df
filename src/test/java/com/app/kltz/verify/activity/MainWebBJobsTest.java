/*
 * Covers the B web home and the screens its drawer opens, while signed in, under server version 1,
 * which is set and restored as in the login tests. Screens are reached by clicks and built from
 * the started intents with next(). Results such as the album pick and the crop are fed back
 * through receiveResult. Tests that need failures point app.server at a closed port and restore it
 * in finally. Outcomes are checked against view state, the latest toast or dialog, and the user
 * detail read back from the server.
 */
package com.app.kltz.verify.activity;

import static com.app.kltz.verify.activity.LoginBJobsTest.awaitToast;
import static com.app.kltz.verify.activity.LoginBJobsTest.click;
import static com.app.kltz.verify.activity.LoginBJobsTest.next;
import static com.app.kltz.verify.activity.LoginBJobsTest.toast;
import static com.app.kltz.verify.activity.LoginBJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.CropActivity;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.kltz.Jobs;
import com.app.kltz.R;
import com.app.model.RuntimeData;
import com.app.model.protocol.UserP;
import com.app.widget.WheelView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import standin.StandInServer;

/**
 * B4–B12: the B web home and its drawer, signed in, with the stand-in reporting
 * android_stable_version 1.
 */
@RunWith(RobolectricTestRunner.class)
public class MainWebBJobsTest {

    private StandInServer server;

    @Before
    public void bVersion() throws Exception {
        server = Jobs.server();
        server.setVersion(1);
    }

    @After
    public void aVersion() {
        server.setVersion(2);
    }

    /**
     * Returns the first dialog that is not before; comparing identity tells a newly shown dialog
     * from one already open.
     */
    private static Dialog newDialog(final Dialog before) throws Exception {
        Jobs.idleUntil(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void webHomeShowsTheNewsPageReloadsAfterAnErrorAndExitsOnTheSecondBack() throws Exception {
        Jobs.signIn(false);
        MainWebBActivity home = Jobs.start(MainWebBActivity.class, null);
        // The WebView is the first child of the widget container.
        WebView web = (WebView) ((ViewGroup) home.findViewById(R.id.widget_web)).getChildAt(0);
        // The home url carries the session id and the app config's code as query parameters.
        assertEquals(RuntimeData.getInstance().getURL("m/consult_news/index2?sid=" + RuntimeData.getInstance().getSid())
                + "&code=" + RuntimeData.getInstance().getAppConfig().xCode, shadowOf(web).getLastLoadedUrl());
        assertEquals("KLTZ", ((TextView) home.findViewById(R.id.iv_top_title)).getText().toString());

        // Calling webError directly shows the error page with no real failure; the retry button
        // then hides it, shows the web widget again and reloads exactly once.
        home.webError();
        assertEquals(View.VISIBLE, home.findViewById(R.id.network_error).getVisibility());
        click(home, R.id.btn_network_error);
        assertEquals(View.GONE, home.findViewById(R.id.network_error).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.widget_web).getVisibility());
        assertEquals(1, shadowOf(web).getReloadInvocations());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back only shows a warning toast and keeps the screen open; the second back
        // finishes it.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        toast("再按一次退出程序");
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());

        MainWebBActivity other = Jobs.start(MainWebBActivity.class, null);
        // After onWebViewStatus(2), the top close icon finishes the screen.
        other.onWebViewStatus(2);
        click(other, R.id.iv_top_colse);
        assertTrue(other.isFinishing());
    }

    @Test
    public void productsButtonLoadsTheProductPageInTheWebWidget() throws Exception {
        Jobs.signIn(false);
        MainWebBActivity home = Jobs.start(MainWebBActivity.class, null);
        final WebView web = (WebView) ((ViewGroup) home.findViewById(R.id.widget_web)).getChildAt(0);
        click(home, R.id.iv_top_right);
        String page = System.getProperty("app.server") + "m/product";
        // The load happens later, so the test waits for the url, then checks that the page itself
        // answers 200.
        Jobs.idleUntil(() -> page.equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals(200, ((HttpURLConnection) new URL(page).openConnection()).getResponseCode());
    }

    @Test
    public void drawerShowsTheUserAndAMessageReadDropsTheUnreadBadge() throws Exception {
        String mobile = Jobs.signIn(false);
        // The controller is kept so that pause and resume can be driven at the end of the test.
        ActivityController<MainWebBActivity> screen = Robolectric.buildActivity(MainWebBActivity.class).setup();
        MainWebBActivity home = screen.get();
        final TextView badge = (TextView) home.findViewById(R.id.txt_personal_message_num);
        final TextView nickname = (TextView) home.findViewById(R.id.txt_personal_nickname);
        // Waits for both the unread badge and the nickname to fill in from their replies before
        // reading them.
        Jobs.idleUntil(() -> badge.getVisibility() == View.VISIBLE && nickname.length() > 0);
        // The default nickname is the prefix plus the phone from index 7 onward.
        assertEquals("用户" + mobile.substring(7), nickname.getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_top_icon).getVisibility());
        int unread = Integer.parseInt(badge.getText().toString());

        click(home, R.id.layout_personal_message);
        MessageCenterBActivity center = next(home, MessageCenterBActivity.class);
        PullToRefreshListView pull = (PullToRefreshListView) center.findViewById(R.id.message_center_pull_refresh);
        final ListView list = pull.getRefreshableView();
        Jobs.idleUntil(() -> list.getAdapter().getCount() > 2);
        // The refresh listener is a private field of the library class, so reflection fetches
        // mOnRefreshListener2 and the test calls pull-up directly.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2) listener.get(pull)).onPullUpToRefresh(pull);
        // Advances the looper by 250 ms so the delayed reply to the pull can show its no-more-data
        // toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        toast("没有数据了");

        // The row view is built from the adapter because the list is not laid out; its title is
        // later compared with the details screen.
        View row = list.getAdapter().getView(1, null, list);
        String title = ((TextView) row.findViewById(R.id.txt_item_message_title)).getText().toString();
        list.performItemClick(row, 1, list.getAdapter().getItemId(1));
        MessageDetailsBActivity details = next(center, MessageDetailsBActivity.class);
        assertEquals(title, ((TextView) details.findViewById(R.id.txt_message_title)).getText().toString());

        // Pausing and resuming home is what brings the badge down by one after the message is
        // read.
        screen.pause().resume();
        Jobs.idleUntil(() -> badge.getText().toString().equals(String.valueOf(unread - 1)));
    }

    @Test
    public void profileSavesTheCroppedAvatarNicknameGenderAndProvince() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String mobile = Jobs.signIn(false);
        MainWebBActivity home = Jobs.start(MainWebBActivity.class, null);
        click(home, R.id.layout_avatar);
        PersonalProfileBActivity profile = next(home, PersonalProfileBActivity.class);
        final TextView name = (TextView) profile.findViewById(R.id.edit_name);
        // Waits until the loaded profile shows the default nickname before editing anything.
        Jobs.idleUntil(() -> name.getText().toString().equals("用户" + mobile.substring(7)));

        type(profile, R.id.edit_name, "新昵称");
        Dialog before = ShadowDialog.getLatestDialog();
        click(profile, R.id.view_gender);
        Dialog gender = newDialog(before);
        // Idles so the dialog is laid out and its wheel rows have real heights.
        shadowOf(Looper.getMainLooper()).idle();
        WheelView wheel = (WheelView) gender.findViewById(R.id.wxpick_wheelview);
        // Scrolls by two row heights, measured from the wheel's first child's first child, to land
        // on the entry asserted next; that choice is saved as sex 1.
        wheel.scrollTo(0, 2 * ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight());
        gender.findViewById(R.id.txt_dialog_ok).performClick();
        assertEquals("男", ((TextView) profile.findViewById(R.id.txt_gender)).getText().toString());
        click(profile, R.id.txt_location);
        Dialog province = newDialog(gender);
        shadowOf(Looper.getMainLooper()).idle();
        // The province wheel is confirmed at its first entry.
        province.findViewById(R.id.txt_dialog_ok).performClick();
        assertEquals("北京", ((TextView) profile.findViewById(R.id.txt_location)).getText().toString());

        click(profile, R.id.view_icon_avatar);
        // The album button in the photo popup starts a picker for a result, which is answered
        // below with a file.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_camera_pop_album).performClick();
        ShadowActivity shadowProfile = shadowOf(profile);
        Intent album = shadowProfile.getNextStartedActivityForResult().intent;
        File photo = new File(profile.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 300 by 300 PNG in the cache dir serves as the picked photo.
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowProfile.receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The album result makes profile start the crop screen for a result.
        Intent crop = shadowProfile.getNextStartedActivityForResult().intent;
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        // Waits in real time and then idles the main looper before crop(), giving the image time
        // to load.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        cropper.crop();
        // The crop result goes back to profile, which then holds the cropped avatar for the save.
        shadowProfile.receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        click(profile, R.id.txt_top_right);
        awaitToast("保存成功");
        // Advances the looper by 700 ms after the save toast so the screen can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(profile.isFinishing());
        final UserP[] user = new UserP[1];
        // Reads the user back from the server to prove that each field was stored, not just shown.
        AppController.getDataService().getUserDetail(new DataCallback<UserP>() {
            @Override
            public void dataCallback(UserP obj) {
                user[0] = obj;
            }
        });
        Jobs.idleUntil(() -> user[0] != null);
        assertEquals("新昵称", user[0].getNickname());
        assertEquals(1, user[0].getSex());
        assertEquals("北京", user[0].getProvince_name());
        // An avatar url containing /uploads/ shows the cropped image was uploaded.
        assertTrue(user[0].getAvatar_small_url().contains("/uploads/"));
    }

    @Test
    public void failedRequestsOfTheHomeShowTheirMessages() throws Exception {
        Jobs.signIn(false);
        String api = System.getProperty("app.server");
        // Port 1 on loopback refuses connections, so every request from home fails; showedToast
        // checks all toasts shown, not only the latest, because several failures can toast in
        // turn.
        System.setProperty("app.server", "http://127.0.0.1:1/");
        try {
            MainWebBActivity home = Jobs.start(MainWebBActivity.class, null);
            Jobs.idleUntil(() -> ShadowToast.showedToast("获取失败"));
            click(home, R.id.iv_top_right);
            Jobs.idleUntil(() -> ShadowToast.showedToast("失败"));
            click(home, R.id.layout_personal_logout);
            ShadowDialog.getLatestDialog().findViewById(R.id.txt_logout_true).performClick();
            Jobs.idleUntil(() -> ShadowToast.showedToast("退出失败"));
            // A failed logout leaves home open.
            assertFalse(home.isFinishing());
        } finally {
            System.setProperty("app.server", api);
        }
    }

    @Test
    public void drawerOpensAboutAndFeedbackAndLogsOutToTheLoginScreen() throws Exception {
        Jobs.signIn(false);
        MainWebBActivity home = Jobs.start(MainWebBActivity.class, null);
        click(home, R.id.layout_personal_about_us);
        AboutBActivity about = next(home, AboutBActivity.class);
        final View phoneRow = about.findViewById(R.id.view_service_phone);
        // The service phone row becomes visible only once the about reply has arrived.
        Jobs.idleUntil(() -> phoneRow.getVisibility() == View.VISIBLE);
        assertEquals("400-000-0000", ((TextView) about.findViewById(R.id.txt_about_service_phone)).getText().toString());
        assertEquals("KLTZ 示例公司", ((TextView) about.findViewById(R.id.txt_company_name)).getText().toString());

        click(home, R.id.layout_personal_information);
        FeedbackActivity feedback = next(home, FeedbackActivity.class);
        assertEquals("意见反馈", ((TextView) feedback.findViewById(R.id.txt_top_title)).getText().toString());
        // The agreement screen is started directly rather than through the drawer.
        AgreementBActivity agreement = Jobs.start(AgreementBActivity.class, null);
        assertEquals("注册协议", ((TextView) agreement.findViewById(R.id.txt_top_title)).getText().toString());

        click(home, R.id.layout_personal_logout);
        // Cancel closes the dialog and keeps the session, which the sid comparison after the real
        // logout relies on.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_logout_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        String sid = RuntimeData.getInstance().getSid();
        click(home, R.id.layout_personal_logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_logout_true).performClick();
        next(home, LoginBActivity.class);
        assertTrue(home.isFinishing());
        assertFalse(AppController.getInstance().isLogin());
        // Logging out replaces the session id.
        assertFalse(sid.equals(RuntimeData.getInstance().getSid()));

        // Once logged out, the products button opens login instead, with FLAG_ACTIVITY_NEW_TASK
        // set.
        click(home, R.id.iv_top_right);
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginBActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
