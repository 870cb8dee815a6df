/*
 * Posts and replaces one notification under a fixed id on a low-importance channel; each update
 * call rebuilds it from the task's sizes, and cancel removes it.
 */
package com.app.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.app.download.DownloadTask;

/**
 * A system notification that shows a download's progress in percent.
 */
public class ProgressNotification {
    private static final String CHANNEL = "download";
    private final Context context;
    private final int id;
    private final int icon;
    private final NotificationManager manager;

    /**
     * An icon of -1 uses the system download icon.
     */
    public ProgressNotification(Context context, int id, int icon) {
        this.context = context;
        this.id = id;
        this.icon = icon == -1 ? android.R.drawable.stat_sys_download : icon;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Needs Android 8 or later; creating a channel whose id already exists only updates it.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, "下载", NotificationManager.IMPORTANCE_LOW));
    }

    public void update(DownloadTask task) {
        // For example, 512 of 2048 gives 51200 / 2048 = 25%; an unknown total (0 or less) gives 0%
        // and an indeterminate bar.
        int percent = task.getTotalSize() > 0 ? (int) (task.getCurrentSize() * 100 / task.getTotalSize()) : 0;
        Notification notification = new Notification.Builder(context, CHANNEL)
                .setSmallIcon(icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(percent + "%")
                .setProgress(100, percent, task.getTotalSize() <= 0)
                .setOnlyAlertOnce(true)
                .build();
        manager.notify(id, notification);
    }

    public void cancel(DownloadTask task) {
        manager.cancel(id);
    }
}
