package com.app.controller.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.app.activity.WebViewActivity;
import com.app.callback.SmsCallback;
import com.app.controller.AppController;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.form.WebForm;
import com.app.model.protocol.MsgP;

/**
 * Opens screens and addresses for the app. Web addresses open in WebViewActivity; app://
 * routes are the subclass's, which also gets the framework's events through the on… hooks.
 */
public abstract class BaseFunctionRouter {

    /**
     * A push message for the app, such as a forced logout.
     */
    public abstract void onMessage(MsgP msg);

    /**
     * Called when a reply's android_stable_version differs from the one before it.
     */
    public abstract void onVersionChanged(int version);

    public abstract void onNetworkChanged(boolean networkStatus);

    public abstract void onDataError(String errorMsg, SmsCallback smsCallback);

    public abstract void onObjectReceived(Object object);

    public abstract void onLogout();

    public void openUrl(String url) {
        routeUrl(url, null, null);
    }

    public void routeUrl(String url, String text, SmsCallback smsCallback) {
        if (!url.startsWith("app://")) {
            openActivityWithParams(WebViewActivity.class, new WebForm(AppController.getInstance().getFullUrl(url)));
            onUrlHandled(url, text);
        }
    }

    /**
     * Called after a web address has been opened.
     */
    public void onUrlHandled(String url, String title) {
    }

    public void openActivity(Class<? extends Activity> activityClass) {
        openActivityWithParams(activityClass, null);
    }

    /**
     * Opens from the current screen, or from the application when none is open.
     */
    public void openActivityWithParams(Class<? extends Activity> activityClass, Form form) {
        Activity current = RuntimeData.getInstance().getCurrentActivity();
        startActivity(current != null ? current : RuntimeData.getInstance().getContext(), activityClass, form);
    }

    /**
     * The form travels under the extra key "param"; isOpenNewTask opens the screen as the root
     * of a new task, closing the others.
     */
    public static void startActivity(Context context, Class<? extends Activity> activityClass, Form form) {
        Intent intent = new Intent(context, activityClass);
        if (form != null) {
            intent.putExtra("param", form);
            if (form.isOpenNewTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
