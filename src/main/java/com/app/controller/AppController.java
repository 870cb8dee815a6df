package com.app.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.app.activity.CoreActivity;
import com.app.controller.api.ApiClient;
import com.app.controller.api.UserApi;
import com.app.controller.router.BaseFunctionRouter;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.form.WebForm;
import com.app.ui.ToastHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's controller: it is the ApiService the presenters call, holds the config and the
 * router that init receives, the login state, and sends commands to the app's service
 * (config.service), whose ServiceMain reads the int extra "type": 0 start, 1 foreground or
 * background ("back"), 3 update check ("isshow").
 */
public class AppController extends ApiClient implements IAppController {

    private static AppController instance = null;

    private UpdateChecker updateChecker = null;

    private Map<String, String> tempData = new HashMap<String, String>();

    public static AppController getInstance() {
        if (instance == null) {
            instance = new AppController();
        }
        return instance;
    }

    public static ApiService getApiService() {
        return getInstance();
    }

    public static IUserController getDataService() {
        return UserApi.getInstance();
    }

    public void init(Context context, AppConfig config, RuntimeData runtimeData) {
        runtimeData.init(context, config);
    }

    public AppConfig getAppConfig() {
        return RuntimeData.getInstance().getAppConfig();
    }

    public BaseFunctionRouter getFunctionRouter() {
        return getAppConfig().appFunctionRouter;
    }

    public void openUrl(String url) {
        getFunctionRouter().openUrl(url);
    }

    public void openActivity(Class<? extends Activity> activityClass, Form form) {
        getFunctionRouter().openActivityWithParams(activityClass, form);
    }

    public boolean isLogin() {
        return RuntimeData.getInstance().getLoginStatus();
    }

    public void setLoggedIn(boolean loggedIn) {
        RuntimeData.getInstance().setLoginStatus(loggedIn);
    }

    public void showToast(String msg) {
        ToastHelper.getInstance().showText(RuntimeData.getInstance().getContext(), msg);
    }

    /**
     * Opens the page at url, such as the deposit voucher example.
     */
    public void showMessage(String url) {
        openUrl(url);
    }

    /**
     * Status 1 from a web page closes it.
     */
    public void handleWebStatus(int status, Activity activity) {
        if (status == 1) {
            activity.finish();
        }
    }

    /**
     * Has the service check for a newer version; isShow shows its progress and tips.
     */
    public void checkUpdate(boolean isShow) {
        sendServiceCommand(3, "isshow", isShow);
    }

    public UpdateChecker getUpdateChecker() {
        if (updateChecker == null) {
            updateChecker = new UpdateChecker();
        }
        return updateChecker;
    }

    /**
     * Reports whether the app went to the background ("background") or came back
     * ("foreground").
     */
    public void setBack(boolean isBack) {
        updateClientStatus(isBack ? "background" : "foreground", null);
    }

    public void sendServiceCommand(int type, String key, boolean value) {
        Context context = RuntimeData.getInstance().getContext();
        Intent intent = new Intent(context, getAppConfig().service);
        intent.putExtra("type", type);
        intent.putExtra(key, value);
        context.startService(intent);
    }

    /**
     * Asks the launcher to pin a home-screen shortcut that opens className.
     */
    public void createShortcut(Context context, int iconResourceId, String className) {
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName(context, className);
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, className)
                .setIcon(IconCompat.createWithResource(context, iconResourceId))
                .setShortLabel(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setIntent(intent).build();
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
    }

    @Override
    public CoreActivity getCurrentActivity() {
        return (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
    }

    @Override
    public void setTempData(String key, String value) {
        tempData.put(key, value);
    }

    @Override
    public void removeTempData(String key) {
        tempData.remove(key);
    }

    /**
     * A server path, also as an in-app route "url://path", becomes a full address; a full address
     * stays as it is.
     */
    @Override
    public String getFullUrl(String url) {
        return url.startsWith("http") ? url : RuntimeData.getInstance().getURL(url.replaceFirst("^url://", ""));
    }

    /**
     * Sends the form with the broadcast under the extra key "param".
     */
    @Override
    public void sendWebBroadcast(Intent intent, WebForm form) {
        intent.putExtra("param", form);
        RuntimeData.getInstance().getContext().sendBroadcast(intent);
    }
}
