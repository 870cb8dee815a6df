package com.app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.app.base.BaseFragment;
import com.app.controller.ActivityStackController;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.controller.router.BaseFunctionRouter;
import com.app.core.R;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.protocol.GeneralResultP;
import com.app.presenter.BasePresenter2;
import com.app.ui.ToastHelper;
import com.app.widget.CoreWidget;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen. onCreate runs the hooks in this order: onBeforeCreate (before any
 * content), getPresenter (so the presenter exists before the content), onCreateContent (sets
 * the layout and binds the views), onCreateWidget, addViewAction, onAfterCreate. A form passed
 * to goTo travels under the extra key "param" and getParam reads it back.
 */
public abstract class CoreActivity extends FragmentActivity {

    private static final int PERMISSIONS_REQUEST_CODE = 100;
    private static final String[] LAUNCH_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Started screens of the app; the app is in the background while it is 0.
     */
    private static int startedCount = 0;

    private ProgressDialog progressDialog = null;
    private CoreWidget widget = null;
    private BaseFragment fragment = null;
    private BasePresenter2 resultPresenter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RuntimeData.getInstance().setCurrentActivity(this);
        ActivityStackController.getInstance().add(this);
        setRequestedOrientation();
        onBeforeCreate(savedInstanceState);
        resultPresenter = getPresenter();
        onCreateContent(savedInstanceState);
        widget = onCreateWidget();
        addViewAction();
        onAfterCreate(savedInstanceState);
    }

    protected void setRequestedOrientation() {
    }

    protected void onBeforeCreate(Bundle savedInstanceState) {
    }

    protected BasePresenter2 getPresenter() {
        return null;
    }

    protected void onCreateContent(Bundle savedInstanceState) {
    }

    protected CoreWidget onCreateWidget() {
        return null;
    }

    protected void addViewAction() {
    }

    protected void onAfterCreate(Bundle savedInstanceState) {
    }

    /**
     * The launch: starts the app's service and registers this device with the server; the
     * reply, good or not, ends in startFinish (false when the request failed).
     */
    public void appStart() {
        AppController.getInstance().sendServiceCommand(0, "back", false);
        AppController.getInstance().activeDevice(new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP obj) {
                startFinish(obj != null);
            }
        });
    }

    protected void startFinish(boolean result) {
    }

    /**
     * Asks for the permissions the launch uses (the device id, storage); appStart runs once they
     * are answered.
     */
    public void checkPermissions() {
        List<String> missing = new ArrayList<String>();
        for (String permission : LAUNCH_PERMISSIONS) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            appStart();
        } else {
            requestPermissions(missing.toArray(new String[missing.size()]), PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            appStart();
        }
    }

    public void openNetSetting() {
        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    public void goTo(Class<? extends Activity> activityClass) {
        goTo(activityClass, null);
    }

    public void goTo(Class<? extends Activity> activityClass, Form form) {
        BaseFunctionRouter.startActivity(this, activityClass, form);
    }

    public void goToForResult(Class<? extends Activity> activityClass, int requestCode) {
        startActivityForResult(new Intent(this, activityClass), requestCode);
    }

    /**
     * The form this screen was opened with, or null.
     */
    public Serializable getParam() {
        return getIntent().getSerializableExtra("param");
    }

    public Activity getActivity() {
        return this;
    }

    public String getResString(int resId) {
        return getString(resId);
    }

    /**
     * The fragment shown, which gets the key presses first.
     */
    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The presenter that receives the results of screens opened for a result.
     */
    public void setActivityResult(BasePresenter2 presenter) {
        resultPresenter = presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultPresenter != null) {
            resultPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (fragment != null && fragment.dispatchKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showToast(String msg) {
        ToastHelper.getInstance().showText(this, msg);
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void cancelToast() {
        ToastHelper.getInstance().cancelToast();
    }

    /**
     * A progress dialog drawn by layoutResId, whose TextView "message" shows msg when msg is
     * not empty.
     */
    public void showProcess(String msg, int layoutResId, boolean cancelable) {
        if (!isFinishing()) {
            hideProgress();
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(cancelable);
            progressDialog.show();
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            progressDialog.setContentView(layoutResId);
            TextView messageView = (TextView) progressDialog.findViewById(R.id.message);
            messageView.setText(msg);
            messageView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        }
    }

    public void showStartProcess(boolean cancelable) {
        showProcess("", R.layout.process_dialog_ios, cancelable);
    }

    public void showProgress(String msg) {
        showProgress(msg, false);
    }

    public void showProgress(String msg, boolean cancelable) {
        showProcess(msg, R.layout.process_dialog_ios, cancelable);
    }

    public void showProgress(int msgResId, boolean cancelable) {
        showProgress(getString(msgResId), cancelable);
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void startRequestData() {
    }

    public void requestDataFinish() {
    }

    public void requestDataFail(String msg) {
        hideProgress();
        showToast(TextUtils.isEmpty(msg) ? getString(R.string.error_request_fail) : msg);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first screen to start brings the app to the foreground.
        if (startedCount++ == 0) {
            AppController.getInstance().sendServiceCommand(1, "back", false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        RuntimeData.getInstance().setCurrentActivity(this);
        if (widget != null) {
            widget.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (widget != null) {
            widget.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The last screen to stop sends the app to the background.
        if (--startedCount == 0) {
            AppController.getInstance().sendServiceCommand(1, "back", true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideProgress();
        if (widget != null) {
            widget.onDestroy();
        }
        ActivityStackController.getInstance().remove(this);
        if (RuntimeData.getInstance().getCurrentActivity() == this) {
            RuntimeData.getInstance().setCurrentActivity(null);
        }
    }
}
