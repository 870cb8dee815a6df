package com.app.kltz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.app.activity.WebViewActivity;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.model.RuntimeData;
import com.app.model.form.WebForm;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.AuthB;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

/**
 * What the job tests share: one stand-in server for the test JVM's sandbox with the app pointed at
 * it, a fresh signed-in user per test, and waiting on the main looper until a reply has landed.
 */
public final class Jobs {

    /** A Wednesday noon: the stand-in's market is open for the tests, whatever day they run on. */
    public static final Clock OPEN = at(LocalDateTime.of(2026, 12, 16, 12, 0));

    private static StandInServer server;
    private static final AtomicInteger users = new AtomicInteger((int) (System.nanoTime() % 100000));

    private Jobs() {
    }

    public static synchronized StandInServer server() throws Exception {
        if (server == null) {
            server = StandInServer.start(0, 0, 2);
            server.setClock(OPEN);
            System.setProperty("app.server", "http://127.0.0.1:" + server.httpPort() + "/");
            System.setProperty("app.quote", "127.0.0.1:" + server.quotePort());
        }
        return server;
    }

    /** A clock standing still at that local time. */
    public static Clock at(LocalDateTime time) {
        return Clock.fixed(time.atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
    }

    /** A new mobile number each call, so that tests do not share server state. */
    public static String newMobile() {
        return String.format("139%08d", users.incrementAndGet());
    }

    /**
     * Signs up and signs in a new user with an SMS code through the app's own client, as the login
     * screen does; with openAccount the user also opens a trading account on the page the app opens.
     */
    public static String signIn(boolean openAccount) throws Exception {
        StandInServer standIn = server();
        final String mobile = newMobile();
        final Object[] reply = new Object[1];
        AppController.getInstance().sendAuthCode(mobile, new DataCallback<AuthB>() {
            @Override
            public void dataCallback(AuthB obj) {
                reply[0] = obj;
            }
        });
        idleUntil(() -> reply[0] != null);
        String token = ((AuthB) reply[0]).getSms_token();
        reply[0] = null;
        AppController.getInstance().login(token, standIn.smsCode(mobile), mobile, "", new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP obj) {
                reply[0] = obj;
            }
        });
        idleUntil(() -> reply[0] != null);
        assertTrue(((GeneralResultP) reply[0]).isErrorNone());
        AppController.getInstance().setLoggedIn(true);
        if (openAccount) {
            HttpURLConnection open = (HttpURLConnection) new URL(System.getProperty("app.server")
                    + "m/open_account?sid=" + RuntimeData.getInstance().getSid()).openConnection();
            open.setDoOutput(true);
            try (OutputStream out = open.getOutputStream()) {
                out.write("name=Test&id_no=110101199001011234".getBytes("UTF-8"));
            }
            assertTrue(open.getResponseCode() == 200);
        }
        return mobile;
    }

    /** Starts a screen with its form under the extra "param", as the app's navigation does. */
    public static <T extends Activity> T start(Class<T> type, Serializable param) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (param != null) {
            intent.putExtra("param", param);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The address of the web page that the screen has just opened, which the stand-in serves. */
    public static String openedPage(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        String url = ((WebForm) next.getSerializableExtra("param")).getUrl();
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        return url;
    }

    /** Runs the main looper until the condition holds (replies arrive from the network threads). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
