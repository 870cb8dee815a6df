package com.app.controller;

import android.app.Activity;
import android.content.Intent;

import com.app.model.form.WebForm;

/**
 * What a payment flow (PayManager) needs of the app; ControllerFactory hands out AppController.
 */
public interface IAppController {

    Activity getCurrentActivity();

    void setTempData(String key, String value);

    void removeTempData(String key);

    String getFullUrl(String url);

    void sendWebBroadcast(Intent intent, WebForm form);
}
