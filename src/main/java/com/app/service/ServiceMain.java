/*
 * Drives background work from intents: onStartCommand reads the int "type" extra and routes to
 * startup, a foreground/background change, an APK download or an update check. init must run
 * first, because it sets the controller and context that the other paths use and then calls the
 * subclass's initService. Download and update callbacks do not touch the UI themselves; they send
 * messages to a Handler, which updates the progress notification, opens a finished APK or shows
 * the update dialog on the handler's thread. Subclasses supply service setup, teardown and the
 * background-state handling.
 */
package com.app.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.activity.CoreActivity;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.download.DownloadListener;
import com.app.download.DownloadManager;
import com.app.download.DownloadTask;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.protocol.UpdateP;
import com.app.msg.MessageListener;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.widget.DialogManager;
import com.app.widget.ProgressNotification;

import java.io.Serializable;

public  abstract class ServiceMain implements MessageListener<byte[]>{


    protected  abstract void initService(Context context);
    protected  abstract void onDestroyService();
    protected abstract void aroundChange(Intent intent);

    /**
     * Handler message types
     */
    private final int HANDLER_SHOW_UPDATE_DIALOG = 0;
    private final int HANDLER_NOTIFICATION_UPDATE = 1;
    private final int HANDLER_INSTALL_APK = 2;

    private ProgressNotification notification = null;
    private DataCallback<UpdateP> updateCallback;
    private AppController appController = null;
    protected Context ctx = null;

    private boolean isShow = false;

    public ServiceMain() {
    }

    /**
     * Types 0 to 3 are handled; a missing extra gives -1 and, like any other value, falls to
     * default and does nothing. Example: type 3 runs messageUpdate.
     */
    public void onStartCommand(Intent intent) {

        int type = intent.getIntExtra("type", -1);
        switch (type) {
            case 0: // start
                messageStart(intent);
                break;
            case 1: // foreground/background change
                aroundChange(intent);
                break;

            case 2: // download
                messageDown(intent);
                break;

            case 3: // update check
                messageUpdate(intent);
                break;

            default:
                break;
        }

    }

    /**
     * Order matters: runtime data and the update checker are initialised, the controller and
     * context are stored, and only then does initService run, so subclass setup sees ctx already
     * set.
     */
    public void init(Context ctx){
        RuntimeData.getInstance().initLazy();
        AppController.getInstance().getUpdateChecker().init();
        appController = AppController.getInstance();
        this.ctx = ctx;
        initService(ctx);
    }

    public void onDestroy() {
        onDestroyService();
    }

    private void messageUpdate(Intent intent) {
        // A fresh callback is built for every check. The isshow flag is stored in a field that the
        // callback reads when it fires, so a later check changes what an earlier pending callback
        // sees.
        initUpdateCallback();
        isShow = intent.getBooleanExtra("isshow", false);
        if (isShow) {
            CoreActivity activity = appController.getCurrentActivity();
            if (activity != null) {
                activity.showProgress("正在检查更新...");
            }
        }
        appController.getUpdateChecker().checkUpdate(isShow, updateCallback);

    }

    private void initUpdateCallback() {

        updateCallback = new DataCallback<UpdateP>() {

            @Override
            public void dataCallback(UpdateP obj) {
                // When the check was user-initiated (isShow), the progress shown in messageUpdate
                // is hidden first, whatever the result.
                if (isShow) {
                    CoreActivity activity = appController.getCurrentActivity();
                    if (activity != null) {
                        activity.hideProgress();
                    }
                }
                if (obj != null) {
                    if (obj.isErrorNone()) {
                        // Three outcomes: no error and no file_url shows the reason as a toast,
                        // but only for a user-initiated check; a non-empty file_url posts the
                        // dialog through the handler; an error result shows its reason whenever an
                        // activity is current. A null result does nothing beyond hiding progress.
                        if (TextUtils.isEmpty(obj.file_url) && isShow) {
                            CoreActivity activity = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
                            if (activity != null) {
                                activity.showToast(obj.getError_reason());
                            }
                        } else if (!TextUtils.isEmpty(obj.file_url)) {
                             Message message = handler.obtainMessage();
                             message.what = HANDLER_SHOW_UPDATE_DIALOG;
                             message.obj = obj;
                             handler.sendMessage(message);
                        }
                    } else {
                        CoreActivity activity = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
                        if (activity != null) {
                            activity.showToast(obj.getError_reason());
                        }
                    }
                }
            }
        };

    }

    /**
     * Starts the DownloadTask carried in the "down" extra; without extras or without that entry
     * nothing happens. The listener creates the shared progress notification lazily on start,
     * forwards progress and auto-install through the handler, and removes the task from the
     * manager once it succeeds, fails or is cancelled.
     */
    private void messageDown(final Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {

            Object object = bundle.getSerializable("down");
            if (object != null) {
                DownloadTask task = (DownloadTask) object;
                DownloadManager.getInstance().start(task, new DownloadListener() {

                    @Override
                    public void onDownloadStart(DownloadTask task) {
                        if (task.isShowNotification()) {
                            if (notification == null) {
                                // The notification is kept in a field, so one instance is created
                                // and then reused by later downloads.
                                notification = new ProgressNotification(ctx, 0, -1);
                            }
                        }
                    }


                    public void onDownloadRetry(DownloadTask task) {
                    }

                    @Override
                    public void onDownloadPaused(DownloadTask task) {

                    }

                    @Override
                    public void onDownloadResumed(DownloadTask task) {

                    }

                    @Override
                    public void onDownloadUpdated(DownloadTask obj) {
                        if (MLog.debug) {
                            MLog.i("update", obj.getCurrentSize() + " " + obj.getTotalSize());
                        }
                        if (obj.isShowNotification()) {
                             // Each progress tick becomes a handler message, so the notification
                             // is updated on the handler's thread whatever thread the download
                             // reports from.
                             Message message = new Message();
                             message.what = HANDLER_NOTIFICATION_UPDATE;
                             message.obj = obj;
                             handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onDownloadSuccessed(DownloadTask obj) {
                        MLog.i("update", "download success");
                        if (obj.isAutoInstall()) {
                             Message message = new Message();
                             message.what = HANDLER_INSTALL_APK;
                             message.obj = obj;
                             handler.sendMessage(message);
                        }
                        // Removal happens after the install message is queued, whether or not
                        // auto-install is set.
                        DownloadManager.getInstance().remove(obj);
                    }

                    @Override
                    public void onDownloadCanceled(DownloadTask task) {
                        if (task.isShowNotification()) {
                            notification.cancel(task);
                        }
                        DownloadManager.getInstance().remove(task);

                    }

                    @Override
                    public void onDownloadFailed(DownloadTask task) {
                        if (task.isShowNotification()) {
                            notification.update(task);
                        }
                        DownloadManager.getInstance().remove(task);

                    }
                });
            }
        }
    }

    /**
     * Created with no Looper argument, so it runs messages on the looper of the thread that
     * constructs this object.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_NOTIFICATION_UPDATE:
                    if (msg.obj != null) {
                        DownloadTask task = (DownloadTask) msg.obj;
                        notification.update(task);
                    }
                    break;

                case HANDLER_INSTALL_APK:
                    if (msg.obj != null) {
                        DownloadTask task = (DownloadTask) msg.obj;
                        // Opens the downloaded file as an APK and then clears its progress
                        // notification.
                        Util.openAPK(ctx,task.getFilePath());
                        notification.cancel(task);
                    }
                    break;

                case HANDLER_SHOW_UPDATE_DIALOG:

                    if (msg.obj != null) {
                        UpdateP updateModel = (UpdateP) msg.obj;
                        showUpdateDialog(updateModel);
                    }
                    break;
            }
        }
    };

    private void messageStart(Intent intent) {
        AppConfig config = RuntimeData.getInstance().getAppConfig();
        // A shortcut is made only with an icon id of 0 or more and a non-empty class name; either
        // way the intent then goes to aroundChange, so startup also passes through the subclass's
        // foreground/background handling.
        if (config.iconResourceId > -1 && !TextUtils.isEmpty(config.shortcutClassName)) {
            appController.createShortcut(ctx, config.iconResourceId, config.shortcutClassName);
        }
        aroundChange(intent);
    }


    /**
     * 显示更新Dialog
     */
    private void showUpdateDialog(UpdateP updatePO) {
        // The dialog is shown only while some activity is current; otherwise the update result is
        // dropped.
        if (appController.getCurrentActivity() != null) {
            DialogManager.getInstance().showUpdateDialog(appController, updatePO, null);
        }

    }


}
