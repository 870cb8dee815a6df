package com.app.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.app.controller.AppController;
import com.app.download.DownloadTask;
import com.app.model.RuntimeData;
import com.app.model.protocol.UpdateP;

import java.io.File;

/**
 * The framework's update dialog (the app's other dialogs are in com.app.dialog.DialogManager).
 */
public class DialogManager {
    private static DialogManager instance = null;

    public static synchronized DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    /**
     * Asks whether to update. Yes hands the download of file_url to the app's service (type 2),
     * which shows its progress and installs the file; No dismisses the dialog and calls
     * onCancel if one is given.
     */
    public void showUpdateDialog(AppController appController, final UpdateP update, final DialogInterface.OnClickListener onCancel) {
        final Activity activity = appController.getCurrentActivity();
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage("是否下载并安装新版本？")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File apk = new File(activity.getFilesDir(), "update.apk");
                        Intent intent = new Intent(activity, RuntimeData.getInstance().getAppConfig().service);
                        intent.putExtra("type", 2);
                        intent.putExtra("down", new DownloadTask(update.file_url, apk.getPath(), true, true));
                        activity.startService(intent);
                    }
                })
                .setNegativeButton("以后再说", onCancel)
                .show();
    }
}
