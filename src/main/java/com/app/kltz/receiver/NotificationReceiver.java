/*
 * Handles a tapped notification form by first removing that notification from the service, then
 * choosing where to go. With no current activity it starts the app's launch intent. With one, it
 * opens the configured main activity when the form has no client URL, or hands the URL to
 * AppUtils.showMessage.
 */
package com.app.kltz.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.app.controller.AppController;
import com.app.model.BaseRuntimeData;
import com.app.model.form.NotificationForm;
import com.app.protocol.AppUtils;
import com.app.recriver.NoticeMessageReceiver;
import com.app.service.YYServiceMain;
import com.app.util.MLog;

public class NotificationReceiver extends NoticeMessageReceiver{
    @Override
    protected void onNotificationForm(Context context, int type, NotificationForm notificationForm) {
        YYServiceMain.instance().removeOneNotification(notificationForm.getId());
        // A null current activity is taken to mean no screen of the app is in front, so the app is
        // started from its launch intent instead.
        if (BaseRuntimeData.getInstance().getCurrentActivity()==null){
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launchIntent == null) {
                MLog.e("XX","APP not found!");
            } else {
                context.startActivity(launchIntent);
            }
        }else{
            if(TextUtils.isEmpty(notificationForm.getClient_url())) {
                AppController.getInstance().openActivity(BaseRuntimeData.getInstance().getAppConfig().mainActivity, null);
            }else{
                AppUtils.showMessage(notificationForm.getClient_url());
            }
        }
    }
}
