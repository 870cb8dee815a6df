/*
 * Covers the B sign-in screens: from launch to login, registration with an SMS code, login, the
 * field checks, and the password reset. Each test runs with the server reporting version 1, which
 * is set before and put back to 2 after. Screens are chained with next(), which waits for a start
 * and builds the started activity from its intent. The static helpers are also used by the web
 * home tests in this package. SMS codes are read from the server by phone number, so a flow must
 * request a code before it can type one.
 */
package com.app.kltz.verify.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.app.activity.WebViewActivity;
import com.app.controller.AppController;
import com.app.kltz.Jobs;
import com.app.kltz.R;
import com.app.kltz.activity.LauncherActivity;
import com.app.model.form.WebForm;
import com.app.util.SPManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * B1–B3: the B sign-in screens, with the stand-in reporting android_stable_version 1.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginBJobsTest {

    /**
     * Kept so that aVersion can put the reported version back on the same server.
     */
    private StandInServer server;

    @Before
    public void bVersion() throws Exception {
        server = Jobs.server();
        server.setVersion(1);
    }

    @After
    public void aVersion() {
        // @After runs whether the test passed or failed, so version 2 is always restored for the
        // next class.
        server.setVersion(2);
    }

    /**
     * Going through TextView lets the same helper fill EditText fields; setText fires the text
     * watchers, and the login button's selected state depends on them.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void toast(String text) {
        // Reads only the latest toast, so it fits only checks made synchronously on the click;
        // toasts shown after a server reply need awaitToast.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    static void awaitToast(final String text) throws Exception {
        // Polls until the latest toast matches, for toasts that only appear once a network reply
        // is handled.
        Jobs.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the screen to start another, and builds that one as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
        // The peek leaves the intent in place so the get below reads that same one; the wait is
        // needed because starts that follow a server reply happen later.
        Jobs.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once if the screen started something other than the expected type.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The double cast erases T so buildActivity accepts the class; setup takes the activity
        // through create, start and resume.
        return (T) Robolectric.buildActivity((Class<Activity>) (Class<?>) type, intent).setup().get();
    }

    @Test
    public void launchOpensLoginThenRegisterWithTheSmsCodeAndLogInToTheWebHome() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Stores the largest int under VERSION_KEY before the launcher runs, and the next line
        // then expects the launcher to go straight to login.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("VERSION_KEY", Integer.MAX_VALUE).commit();
        LoginBActivity login = next(Robolectric.buildActivity(LauncherActivity.class).setup().get(), LoginBActivity.class);

        click(login, R.id.txt_login_register_account);
        RegisterBActivity register = next(login, RegisterBActivity.class);
        // A fresh number, so the registration is not refused as already registered.
        String mobile = Jobs.newMobile();
        type(register, R.id.edit_register_phone, mobile);
        click(register, R.id.txt_change_get_verify);
        awaitToast("验证码已发送");
        // The server holds the code for this number only after the send has succeeded, which is
        // why the send toast is awaited first.
        type(register, R.id.edit_register_verify, server.smsCode(mobile));
        type(register, R.id.edit_register_psw, "secret1");
        click(register, R.id.txt_register);
        next(register, MainWebBActivity.class);
        // Registering both opens the web home and closes the register screen, and leaves the user
        // signed in.
        assertTrue(register.isFinishing());
        assertTrue(AppController.getInstance().isLogin());

        LoginBActivity again = Jobs.start(LoginBActivity.class, null);
        type(again, R.id.edit_login_phone, mobile);
        type(again, R.id.edit_login_psw, "secret1");
        click(again, R.id.txt_login);
        Jobs.idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        Intent web = shadowOf(again).getNextStartedActivity();
        assertEquals(MainWebBActivity.class.getName(), web.getComponent().getClassName());
        // The started intent carries a WebForm under "param" whose url is the server base followed
        // by the news path.
        assertEquals(System.getProperty("app.server") + "m/consult_news/index2", ((WebForm) web.getSerializableExtra("param")).getUrl());
        toast("登录成功");
        assertTrue(again.isFinishing());
    }

    @Test
    public void loginChecksTheFieldsAndShowsTheServersRefusal() throws Exception {
        // The checks run in a fixed order: phone given, password given, phone format, password
        // length, then the server. Each click below shows the first check that fails.
        String mobile = Jobs.newMobile();
        LoginBActivity login = Jobs.start(LoginBActivity.class, null);
        click(login, R.id.txt_login);
        toast("请输入手机号");
        type(login, R.id.edit_login_phone, "1234");
        click(login, R.id.txt_login);
        toast("请输入密码");
        type(login, R.id.edit_login_psw, "123456");
        click(login, R.id.txt_login);
        toast("请输入正确的手机号");
        type(login, R.id.edit_login_phone, mobile);
        // A valid phone with a six-character password selects the button and five characters
        // deselect it, yet a click still runs the checks and reports the length rule.
        assertTrue(login.findViewById(R.id.txt_login).isSelected());
        type(login, R.id.edit_login_psw, "12345");
        assertFalse(login.findViewById(R.id.txt_login).isSelected());
        click(login, R.id.txt_login);
        toast("请设置6至32位密码");
        type(login, R.id.edit_login_psw, "123456");
        click(login, R.id.txt_login);
        // The number was never registered, so the server refuses it and the screen stays open.
        awaitToast("手机号或密码错误");
        assertFalse(login.isFinishing());
        // The typed phone is saved under LOGIN_ACCOUNT even when the login fails.
        assertEquals(mobile, SPManager.getInstance().getString("LOGIN_ACCOUNT"));

        // The icon to the right of the password field clears it.
        click(login, R.id.image_login_right_icon);
        assertEquals("", ((TextView) login.findViewById(R.id.edit_login_psw)).getText().toString());
    }

    @Test
    public void registerChecksTheFieldsAndRefusesARegisteredPhone() throws Exception {
        // signIn(false) returns a number the server already knows, which is used later to reach
        // the already-registered refusal.
        String mobile = Jobs.signIn(false);
        RegisterBActivity register = Jobs.start(RegisterBActivity.class, null);
        // The first tap unticks the agreement, so the first refusal is about the agreement; the
        // second tap ticks it again.
        click(register, R.id.image_register_agreement_icon);
        click(register, R.id.txt_register);
        toast("未同意协议");
        click(register, R.id.image_register_agreement_icon);
        click(register, R.id.txt_register);
        toast("请输入手机号");
        click(register, R.id.txt_change_get_verify);
        toast("请输入手机号");
        type(register, R.id.edit_register_phone, "12345");
        click(register, R.id.txt_register);
        // With a malformed phone, register still first demands a code because none was requested,
        // while the code button checks the phone format.
        toast("请先获取验证码");
        click(register, R.id.txt_change_get_verify);
        toast("请输入正确的手机号");
        type(register, R.id.edit_register_verify, "1234");
        type(register, R.id.edit_register_psw, "123456");
        click(register, R.id.txt_register);
        toast("请先获取验证码");

        type(register, R.id.edit_register_phone, mobile);
        click(register, R.id.txt_change_get_verify);
        awaitToast("验证码已发送");
        // The code is bound to the number it was sent to, so changing the number afterwards is
        // refused.
        type(register, R.id.edit_register_phone, Jobs.newMobile());
        click(register, R.id.txt_register);
        toast("请输入获取验证码的手机号");
        type(register, R.id.edit_register_phone, mobile);
        type(register, R.id.edit_register_verify, "");
        click(register, R.id.txt_register);
        toast("请输入验证码");
        type(register, R.id.edit_register_verify, "123");
        click(register, R.id.txt_register);
        toast("请输入正确验证码");
        type(register, R.id.edit_register_verify, server.smsCode(mobile));
        type(register, R.id.edit_register_psw, "");
        click(register, R.id.txt_register);
        toast("请输入密码");
        // Register allows 6 to 11 characters, so 12 fails, even though the login check names a
        // range of 6 to 32.
        type(register, R.id.edit_register_psw, "123456789012");
        click(register, R.id.txt_register);
        toast("请设置6至11位密码");
        type(register, R.id.edit_register_psw, "123456");
        String api = System.getProperty("app.server");
        // Port 1 on loopback refuses connections, which gives the network error toast; finally
        // restores the base so the next click reaches the server.
        System.setProperty("app.server", "http://127.0.0.1:1/");
        try {
            click(register, R.id.txt_register);
            awaitToast("请检查网络");
        } finally {
            System.setProperty("app.server", api);
        }
        // Same fields, now reaching the server, which refuses because signIn registered the number
        // earlier.
        click(register, R.id.txt_register);
        awaitToast("您已经注册过请登录");

        click(register, R.id.txt_register_agreement);
        Intent page = shadowOf(register).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The agreement link opens a web view on the server's agreement page.
        assertEquals(api + "m/product_channels/reg_agreement", ((WebForm) page.getSerializableExtra("param")).getUrl());
        click(register, R.id.layout_register_login);
        next(register, LoginBActivity.class);
        assertTrue(register.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        String mobile = Jobs.signIn(false);
        // An unregistered number passes the field checks and gets a code, but the server refuses
        // the reset.
        ChangePswBActivity unknown = Jobs.start(ChangePswBActivity.class, null);
        type(unknown, R.id.edit_change_phone, "12345");
        click(unknown, R.id.txt_change_get_verify);
        toast("请输入正确的手机号");
        type(unknown, R.id.edit_change_verify, "1234");
        type(unknown, R.id.edit_change_new_psw, "newpass1");
        click(unknown, R.id.txt_change_psw);
        toast("请先获取验证码");
        String stranger = Jobs.newMobile();
        type(unknown, R.id.edit_change_phone, stranger);
        click(unknown, R.id.txt_change_get_verify);
        awaitToast("验证码已发送");
        type(unknown, R.id.edit_change_verify, server.smsCode(stranger));
        click(unknown, R.id.txt_change_psw);
        awaitToast("你还未注册请先去注册吧");

        LoginBActivity start = Jobs.start(LoginBActivity.class, null);
        click(start, R.id.txt_login_forgot_psw);
        ChangePswBActivity change = next(start, ChangePswBActivity.class);
        type(change, R.id.edit_change_phone, mobile);
        click(change, R.id.txt_change_get_verify);
        // The code button shows its own toast at once, and the send toast only after the reply.
        toast("获取验证码");
        awaitToast("验证码已发送");
        type(change, R.id.edit_change_verify, server.smsCode(mobile));
        type(change, R.id.edit_change_new_psw, "newpass1");
        click(change, R.id.txt_change_psw);
        // A successful reset returns to login, where the new password then signs in.
        LoginBActivity login = next(change, LoginBActivity.class);
        toast("修改成功");
        assertTrue(change.isFinishing());
        type(login, R.id.edit_login_phone, mobile);
        type(login, R.id.edit_login_psw, "newpass1");
        click(login, R.id.txt_login);
        next(login, MainWebBActivity.class);
    }
}
