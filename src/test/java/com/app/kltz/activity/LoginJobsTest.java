/*
 * Drives the login screen under Robolectric against the server returned by Jobs.server(). The
 * first test requests an SMS code once while the app.server property points at an "offline/" path,
 * then again with the real base. It then signs in with the code the server holds for the number
 * and follows the started intent into MainActivity. The second test clicks the code and submit
 * buttons with bad input and checks the toast each produces in turn, then the consent toggle and
 * the three legal pages. The type helper writes straight into an EditText by id, so both tests
 * fill fields the way the screen reads them.
 */
package com.app.kltz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.controller.AppController;
import com.app.kltz.Jobs;
import com.app.kltz.R;
import com.app.kltz.fragment.MarketFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInServer;

/**
 * AU1–AU4: a new mobile number gets an SMS code from the stand-in, signs up and in with it and lands
 * on the main screen's market tab; the login screen's checks, consent toggle and legal links.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Casts the found view to EditText, so an id that is missing or names another widget fails the
     * test at once instead of typing nowhere.
     */
    private static void type(LoginActivity login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    @Test
    public void aNewNumberGetsACodeAndSignsInToTheMarketTab() throws Exception {
        StandInServer server = Jobs.server();
        String mobile = Jobs.newMobile();
        LoginActivity login = Jobs.start(LoginActivity.class, null);
        TextView code = login.findViewById(R.id.txt_login_code);
        type(login, R.id.txt_login_phone, mobile);
        // Keeps the configured base so it can be put back, then points requests under "offline/"
        // so the first code request ends in the request-failed toast; the later click succeeding
        // shows the screen reads this property per request.
        String api = System.getProperty("app.server");
        System.setProperty("app.server", api + "offline/");
        try {
            code.performClick();
            Jobs.idleUntil(() -> ShadowToast.showedToast("请求失败，请稍后重试"));
        } finally {
            // Restored in finally so a timed-out wait cannot leave later requests in this test, or
            // later tests, on the failing base.
            System.setProperty("app.server", api);
        }
        // A failed request leaves the code button clickable, so the user can retry at once.
        assertTrue(code.isClickable());
        code.performClick();
        Jobs.idleUntil(() -> ShadowToast.showedToast("验证码成功"));
        // A sent code disables the button until its countdown ends, which the test checks at its
        // close after advancing the clock.
        assertFalse(code.isClickable());
        // The field with id txt_login_password takes the SMS code, here the one the server
        // recorded for this number.
        type(login, R.id.txt_login_password, server.smsCode(mobile));
        // Consent starts off; one click on no_agree turns it on, without which submit stops at the
        // consent toast, as the second test shows.
        login.findViewById(R.id.no_agree).performClick();
        login.findViewById(R.id.txt_login).performClick();
        // A successful login finishes LoginActivity, so isFinishing marks the end of the request
        // and its toast.
        Jobs.idleUntil(login::isFinishing);
        assertTrue(ShadowToast.showedToast("登录成功"));
        assertTrue(AppController.getInstance().isLogin());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // MainActivity is built from the exact intent LoginActivity started, so any extras it
        // carries take effect as on a device.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        try {
            assertTrue(main.get().findViewById(R.id.tv_market).isSelected());
            assertTrue(main.get().getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof MarketFragment);
        } finally {
            // Torn down in finally so a failed tab check still releases the activity before the
            // countdown check runs.
            main.pause().stop().destroy();
        }
        // Moves the main looper clock on 60 seconds so the code button's countdown runs out; it
        // then shows the re-request label and is clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取验证码", code.getText().toString());
        assertTrue(code.isClickable());
    }

    @Test
    public void loginChecksThePhoneTheCodeAndConsent() throws Exception {
        // The server is started even though only invalid input is sent here.
        Jobs.server();
        LoginActivity login = Jobs.start(LoginActivity.class, null);
        View code = login.findViewById(R.id.txt_login_code);
        View submit = login.findViewById(R.id.txt_login);
        code.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Ten digits: the code button still gives the empty-number toast, while submit reports a
        // wrong number, so the two buttons report a short number with different messages.
        type(login, R.id.txt_login_phone, "1380013800");
        code.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        submit.performClick();
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        // Eleven digits get past submit's number check, which now stops on the empty code, while
        // the code button rejects this number with a third message.
        type(login, R.id.txt_login_phone, "12345678901");
        code.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        submit.performClick();
        assertEquals("请输入正确验证码", ShadowToast.getTextOfLatestToast());
        // A four-digit code passes submit's code check, so with consent still off the last gate is
        // the consent toast.
        type(login, R.id.txt_login_password, "1234");
        submit.performClick();
        assertEquals("请同意协议", ShadowToast.getTextOfLatestToast());

        // agree and no_agree are two views swapped by visibility: clicking the shown one hides it
        // and shows the other.
        login.findViewById(R.id.no_agree).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.agree).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.no_agree).getVisibility());
        login.findViewById(R.id.agree).performClick();
        assertEquals(View.GONE, login.findViewById(R.id.agree).getVisibility());

        // Each legal page is the app.server base plus a fixed path, compared with what
        // Jobs.openedPage(login) returns after each click.
        String server = System.getProperty("app.server");
        login.findViewById(R.id.risk).performClick();
        assertEquals(server + "m/product_channels/risk", Jobs.openedPage(login));
        login.findViewById(R.id.legal).performClick();
        assertEquals(server + "m/product_channels/legal", Jobs.openedPage(login));
        // The terms text carries ClickableSpans: the first covers the user-agreement title, and
        // the second opens the privacy page even when called with a null view.
        Spanned terms = (Spanned) ((TextView) login.findViewById(R.id.txt_terms)).getText();
        ClickableSpan[] links = terms.getSpans(0, terms.length(), ClickableSpan.class);
        assertEquals("《用户使用协议》", terms.subSequence(terms.getSpanStart(links[0]), terms.getSpanEnd(links[0])).toString());
        links[1].onClick(null);
        assertEquals(server + "m/product_channels/privacy", Jobs.openedPage(login));
        // After the three pages are checked, no further activity start is left pending.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
