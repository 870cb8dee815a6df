package com.app.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.app.controller.AppController;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.form.NotificationForm;
import com.app.model.protocol.MsgP;

import java.util.Collections;
import java.util.LinkedList;

/**
 * Shows push messages as system notifications, at most config.notificationCount at a time (the
 * oldest goes first). The text is the message's error_reason, the app's field for text shown to
 * the user. Tapping one broadcasts "<package>.action.notification" with a NotificationForm in
 * "param" and the push's code in "push_code". In the background a notification may sound; in the
 * foreground it stays quiet. Each shown push is reported to the push statistics as "receive".
 */
public class PushNotifier {
    private static final String CHANNEL = "push";
    private static final String CHANNEL_QUIET = "push_quiet";
    private final Context context;
    private final int icon;
    private final NotificationManager manager;
    private final LinkedList<Integer> shown = new LinkedList<>();
    private int nextId;

    /**
     * Notification ids count up from firstId.
     */
    public PushNotifier(Context context, int firstId, int icon) {
        this.context = context;
        this.nextId = firstId;
        this.icon = icon;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, "消息", NotificationManager.IMPORTANCE_DEFAULT));
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_QUIET, "消息（前台）", NotificationManager.IMPORTANCE_LOW));
    }

    public synchronized void show(MsgP msg, boolean isBack) {
        int id = nextId++;
        NotificationForm form = new NotificationForm();
        form.setId(id);
        form.setClient_url(msg.getClient_url());
        Intent intent = new Intent(context.getPackageName() + ".action.notification");
        intent.setPackage(context.getPackageName());
        intent.putExtra("param", form);
        intent.putExtra("push_code", msg.getPush_code());
        PendingIntent tap = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context, isBack ? CHANNEL : CHANNEL_QUIET)
                .setSmallIcon(icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(msg.getError_reason())
                .setAutoCancel(true)
                .setContentIntent(tap)
                .build();
        manager.notify(id, notification);
        shown.add(id);
        while (shown.size() > RuntimeData.getInstance().getAppConfig().notificationCount) {
            manager.cancel(shown.removeFirst());
        }
        AppController.getInstance().pushStats(String.valueOf(BaseRuntimeData.getInstance().getUid()),
                msg.getPush_code(), "receive", null);
    }

    public synchronized void remove(int id) {
        manager.cancel(id);
        shown.remove(Integer.valueOf(id));
    }

    /**
     * Removes every shown notification but keepId (-1 keeps none).
     */
    public synchronized void removeAll(int keepId) {
        for (Integer id : shown) {
            if (id != keepId) {
                manager.cancel(id);
            }
        }
        shown.retainAll(Collections.singleton(keepId));
    }
}
