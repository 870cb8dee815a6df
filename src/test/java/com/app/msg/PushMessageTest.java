package com.app.msg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.app.kltz.app.KLPushService;
import com.app.kltz.app.KLService;
import com.app.kltz.receiver.NotificationReceiver;
import com.app.model.form.NotificationForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private static void push(String json) throws Exception {
        Intent intent = new Intent().putExtra("payload", json.getBytes("UTF-8"));
        Robolectric.buildIntentService(KLPushService.class, intent).create().handleIntent();
    }

    /**
     * With the app's service running, a pushed MsgP becomes a notification whose tap carries the
     * route and removes it; logout pushes and vendor-shown ones are not shown, and no more than
     * config.notificationCount (3) stay.
     */
    @Test
    public void pushedMessagesBecomeNotifications() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        Robolectric.buildService(KLService.class).create();

        push("{\"client_url\":\"app://users/logout\",\"push_type\":\"transmission\",\"error_reason\":\"x\"}");
        push("{\"client_url\":\"app://home\",\"push_type\":\"notification\",\"error_reason\":\"x\"}");
        assertEquals(0, notifications.size());

        push("{\"client_url\":\"app://users/all_trades\",\"push_type\":\"transmission\",\"error_reason\":\"EURUSD 已成交\"}");
        List<Notification> shown = notifications.getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("EURUSD 已成交", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals("com.app.kltz.action.notification", tap.getAction());
        assertEquals("app://users/all_trades", ((NotificationForm) tap.getSerializableExtra("param")).getClient_url());
        new NotificationReceiver().onReceive(app, tap);
        assertEquals(0, notifications.size());

        for (int i = 0; i < 4; i++) {
            push("{\"client_url\":\"app://home\",\"push_type\":\"transmission\",\"error_reason\":\"m" + i + "\"}");
        }
        assertEquals(3, notifications.size());
    }
}
