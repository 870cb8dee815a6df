package com.app.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.app.core.R;
import com.app.model.RuntimeData;
import com.app.model.protocol.BaseProtocol;
import com.app.ui.ToastHelper;
import com.app.view.BaseView;

/**
 * Base of every presenter: the screen's lifecycle calls, the network check and the reply check
 * that every request's callback runs first.
 */
public abstract class BasePresenter2 {

    /**
     * The view this presenter reports to; null for one without a view.
     */
    public BaseView getView() {
        return null;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        release();
    }

    public void release() {
    }

    /**
     * Receives the result of a screen opened for a result, once handed to
     * CoreActivity.setActivityResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeData.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Switches Wi-Fi on; the callers then poll isNetworkAvailable and offer the network settings
     * when it stays off.
     */
    public void openNetwork() {
        WifiManager manager = (WifiManager) RuntimeData.getInstance().getContext()
                .getSystemService(Context.WIFI_SERVICE);
        manager.setWifiEnabled(true);
    }

    /**
     * Null means the request failed: it is dropped, with a toast when showTip is set. A reply
     * passes whatever its error, which the caller reads.
     */
    public boolean checkCallbackData(BaseProtocol p, boolean showTip) {
        if (p == null) {
            if (showTip) {
                ToastHelper.getInstance().showResource(RuntimeData.getInstance().getContext(), R.string.error_request_fail);
            }
            return false;
        }
        return true;
    }

    public boolean isValid(BaseProtocol p, boolean showTip) {
        return checkCallbackData(p, showTip);
    }

    public boolean checkResult(BaseProtocol p, boolean showTip) {
        return checkCallbackData(p, showTip);
    }
}
