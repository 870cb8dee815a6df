/*
 * Receives broadcasts and, for the app's own "<package>.action.notification" action, takes a
 * serialized NotificationForm from the "param" extra. It then reports a "click" to push statistics
 * with the current uid and the "push_code" extra, and hands the form and its type to the subclass
 * through onNotificationForm. Connectivity broadcasts and any other action are received but do
 * nothing.
 */
package com.app.recriver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.app.controller.AppController;
import com.app.model.BaseRuntimeData;
import com.app.model.form.NotificationForm;
import com.app.util.MLog;

import java.io.Serializable;

/**
 * <p>
 * 接受通知的广播接受者， 如果用户想接受到通知相关消息就要自己去继承他啦！
 * </p>
 *
 */
public abstract class NoticeMessageReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        MLog.i("apptrace","NoticeMessageReceiver:" + intent.toString());
        // The expected action is built from the running package name, so only intents aimed at
        // this app's notification action reach dispatch.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // connectivity changes are ignored
        } else if (intent.getAction().equals(context.getPackageName() + ".action.notification")) {
            dispatchNotification(context, intent);
            MLog.i("apptrace","form.getType()action.notification");

        }
    }

    /**
     * 通知分发
     *
     * @param context
     * @param intent
     */
    private void dispatchNotification(Context context, Intent intent) {
        NotificationForm form = null;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Serializable s = bundle.getSerializable("param");
            if (s != null) {
                try {
                    // A payload of another serializable type makes the cast throw; the catch
                    // swallows it and form stays null, so nothing is reported or dispatched.
                    form = (NotificationForm) s;
                } catch (Exception exception) {
                }
            }
        }
        if(form != null){
            // the tap is reported to the push statistics as "click"
            AppController.getInstance().pushStats(String.valueOf(BaseRuntimeData.getInstance().getUid()),
                    intent.getStringExtra("push_code"), "click", null);
            int type = form.getType();
            MLog.i("apptrace","form.getType()" + form.getClient_url());
            onNotificationForm(context, type, form);
        }

    }

    /**
     * 推送form回调方法
     *
     * @param context
     * @param type
     * @param form
     */
    protected abstract void onNotificationForm(Context context, int type,
                                               NotificationForm form);
}
