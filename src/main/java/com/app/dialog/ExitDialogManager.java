/*
 * Shows a full-screen exit confirmation over the current activity from a lazily created shared
 * instance. Confirm calls exitCallback with null and then dismisses; cancel only closes. Because
 * exitCallback is read at click time, it can be set any time before the click.
 */
package com.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.baseProduct.R;
import com.app.model.RuntimeData;

/**
 * 退出应用提示对话框管理类
 */

public class ExitDialogManager {
    /**
     * Lazily created and reused, so exitCallback is shared by every caller.
     */
    private static ExitDialogManager instance;
    public ExitCallback exitCallback;

    public static ExitDialogManager getInstance() {
        if (null == instance) {
            instance = new ExitDialogManager();
        }
        return instance;
    }

    public void setExitCallback(ExitCallback callback) {
        this.exitCallback = callback;
    }

    public void showExitDialog() {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        // Nothing is shown while the current activity is finishing.
        if (!activity.isFinishing()) {
            Dialog dialog = new Dialog(activity, R.style.dialog);
            View view = View.inflate(activity, R.layout.exit_dialog,
                    null);
            dialog.setContentView(view);
            TextView txtLogoutCancel = (TextView) view
                    .findViewById(R.id.txt_logout_cancel);
            TextView txtLogoutTrue = (TextView) view.findViewById(R.id.txt_logout_true);
            txtLogoutCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            txtLogoutTrue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback runs before dismiss; the cancel button closes the dialog
                    // without notifying it.
                    if (exitCallback != null) {
                        exitCallback.onExitConfirm(null);
                    }
                    dialog.dismiss();
                }
            });
            // The window is resized to the display's full width and height after show().
            dialog.show();
            Display d = activity.getWindowManager().getDefaultDisplay();// 获取屏幕宽、高用
            WindowManager.LayoutParams lp = dialog.getWindow()
                    .getAttributes();
            lp.width = d.getWidth(); // 宽度
            lp.height = d.getHeight(); // 高度
            dialog.getWindow().setAttributes(lp);
        }
    }

    public interface ExitCallback {
        void onExitConfirm(Object data);
    }
}
