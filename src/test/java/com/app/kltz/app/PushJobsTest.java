/*
 * Drives the app's push handling under Robolectric by handing KLPushService the intents a push
 * vendor would send, then reads the results from the shadow NotificationManager and from the
 * records the test server keeps. The first test binds the vendor's client id to the session, then
 * follows one push through to its notification, its receive count, the tap, the click count and
 * the opened main screen. The second test checks which pushes get no notification, that at most
 * three remain, and where a tap leads with a screen open and with none. Each test first signs in,
 * creates KLService and opens a FeedbackActivity as the screen in front.
 */
package com.app.kltz.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.app.kltz.Jobs;
import com.app.kltz.activity.LauncherActivity;
import com.app.kltz.activity.MainActivity;
import com.app.kltz.verify.activity.FeedbackActivity;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /** What the push vendor does: an intent to the app's push service. */
    private static void vendor(Intent intent) {
        // The IntentService is built, created and given the intent through handleIntent on the
        // test thread, so the push is fully handled when this returns.
        Robolectric.buildIntentService(KLPushService.class, intent).create().handleIntent();
    }

    private static void push(String json) throws Exception {
        // The push body travels as UTF-8 bytes under the "payload" extra, as the service reads it.
        vendor(new Intent().putExtra("payload", json.getBytes("UTF-8")));
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * The vendor's client id is bound to the session; a pushed message becomes a notification with
     * its text, counted as received, and its tap removes it, is counted and opens the main screen.
     */
    @Test
    public void pushIsShownAndItsTapOpensTheMainScreen() throws Exception {
        final StandInServer server = Jobs.server();
        Jobs.signIn(false);
        final String sid = RuntimeData.getInstance().getSid();
        final String stats = "stats:" + BaseRuntimeData.getInstance().getUid();
        // A push code from nanoTime differs between runs, so records on the server from an earlier
        // push cannot satisfy the checks below.
        final String code = "p" + System.nanoTime();
        Robolectric.buildService(KLService.class).create();
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();

        // A "cid" intent delivers the client id, and the server is expected to record it under the
        // key "push:" plus the session id.
        vendor(new Intent().putExtra("cid", "c" + code));
        Jobs.idleUntil(() -> ("getui c" + code).equals(server.device("push:" + sid)));

        push("{\"client_url\":\"\",\"push_type\":\"transmission\",\"error_reason\":\"EURUSD 已成交\",\"push_code\":\"" + code + "\"}");
        Notification shown = notifications().getAllNotifications().get(0);
        assertEquals("EURUSD 已成交", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Showing the notification also reports it to the server, recorded under the user's stats
        // key as "receive" with the code.
        Jobs.idleUntil(() -> ("receive " + code).equals(server.device(stats)));

        shown.contentIntent.send();
        Jobs.idleUntil(() -> ("click " + code).equals(server.device(stats)));
        // The tap reports a "click" and removes the notification, so the manager holds none.
        assertEquals(0, notifications().size());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Users-module messages and those the vendor shows itself get no notification, at most three
     * stay; a tap carrying a URL opens its route, and with no screen open starts the app.
     */
    @Test
    public void hiddenPushesLimitAndTapsWithoutTheMainScreen() throws Exception {
        Jobs.server();
        Jobs.signIn(false);
        Robolectric.buildService(KLService.class).create();
        ActivityController<FeedbackActivity> screen = Robolectric.buildActivity(FeedbackActivity.class).setup();

        push("{\"client_url\":\"app://users/message\",\"push_type\":\"transmission\",\"error_reason\":\"x\"}");
        push("{\"client_url\":\"app://home\",\"push_type\":\"notification\",\"error_reason\":\"x\"}");
        assertEquals(0, notifications().size());
        // Four pushes that should be shown, against a cap of three kept notifications.
        for (int i = 0; i < 4; i++) {
            push("{\"client_url\":\"app://users/all_trades\",\"push_type\":\"transmission\",\"error_reason\":\"m" + i + "\"}");
        }
        List<Notification> shown = notifications().getAllNotifications();
        assertEquals(3, shown.size());

        shown.get(0).contentIntent.send();
        // The main looper is idled so the tap's handling runs before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());

        // With the only screen destroyed, the next tap has no activity to start from, so the app
        // starts LauncherActivity through the application context.
        screen.pause().stop().destroy();
        shown.get(1).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());
    }
}
