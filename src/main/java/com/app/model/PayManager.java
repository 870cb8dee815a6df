/*
 * Base class for payment flows. pay() records the form and the current activity, then calls the
 * subclass's startProcess(). Subclasses call success(), fail() or cancel() when they finish: these
 * hide the progress shown on that activity, show tips when the form asks for them, and store the
 * result in the controller's temp data. When the payment has a result URL, they broadcast that URL
 * so a web view loads it. Subclasses set payment, since nothing here assigns it.
 */
package com.app.model;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.activity.CoreActivity;
import com.app.controller.ControllerFactory;
import com.app.controller.IAppController;
import com.app.model.form.PayForm;
import com.app.model.form.WebForm;
import com.app.model.protocol.PaymentsP;

public abstract class PayManager {

    protected IAppController appController = null;
    protected CoreActivity currentActivity = null;
    protected PayForm payForm = null;
    /**
     * Read by success() and fail() for the result URL.
     */
    protected PaymentsP payment = null;

    public PayManager() {
        appController = ControllerFactory.getAppController();
    }

    /**
     * The current activity is recorded first, so startProcess() shows its progress there.
     */
    public boolean pay(PayForm form) {
        payForm = form;
        setCurrentActivity();
        startProcess();
        // Returns false on every call, whatever the subclass does.
        return false;
    }

    public void success() {
        stopProcess();
        // payForm must already be set by pay(), because this is read without a null check.
        if (payForm.showTip) {
            showSuccessTip();
        }
        // 充值结果返回
        appController.setTempData("sdk_result", "success");

        // 通知充值结果
        if (!TextUtils.isEmpty(payment.getResult_url())) {
            sendResultBroadcast();
        }

    }

    public void fail() {
        stopProcess();
        // Removes this temp entry on every failure, before any tip is shown.
        appController.removeTempData("wxpay_appid");
        if (payForm.showTip) {
            showFailTip();
        }

        // 通知充值结果
        if (payment != null && !TextUtils.isEmpty(payment.getResult_url())) {
            appController.setTempData("sdk_result", "fail");// 添加充值结果返回
            sendResultBroadcast();
        }
    }

    /**
     * Does not call stopProcess(), so any progress started by pay() stays visible unless the
     * subclass hides it.
     */
    public void cancel() {
        showCancelTip();
        webViewRefresh();
    }

    public abstract void showSuccessTip();

    public abstract void showCancelTip();

    public abstract void showFailTip();

    public abstract void startProcess();

    /**
     * 记录当前Activity
     */
    protected void setCurrentActivity() {
        // Reads the activity from the controller and casts it, so the current activity must be a
        // CoreActivity.
        currentActivity = (CoreActivity) appController.getCurrentActivity();
    }

    protected void startProcess(int messageId) {
        if (currentActivity != null) {
            // The message comes from a string resource id, and nothing is shown if no activity was
            // recorded.
            currentActivity.showProgress(
                    currentActivity.getString(messageId), true);
        }
    }

    protected void stopProcess() {
        if (currentActivity != null) {
            currentActivity.hideProgress();
        }
    }

    protected void showToast(int messageId) {
        Toast.makeText(currentActivity, messageId, Toast.LENGTH_LONG).show();
    }

    /**
     * 支付成功通知
     */
    protected void sendResultBroadcast() {
        // The relative result URL is expanded through the controller before broadcasting.
        sendBroadcast(appController.getFullUrl(payment.getResult_url()));
    }

    /**
     * 刷新网页
     */
    protected void webViewRefresh() {
        // An empty URL is broadcast for the refresh after a cancel.
        sendBroadcast("");
    }

    private void sendBroadcast(String url) {
        Intent intent = new Intent();
        // Listeners must use this exact action string, and the URL travels in a WebForm passed to
        // sendWebBroadcast.
        intent.setAction("action.com.google.web.load");
        WebForm form = new WebForm();
        form.setUrl(url);
        appController.sendWebBroadcast(intent, form);
    }

}
