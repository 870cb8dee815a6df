package com.app.widget;

import android.webkit.WebView;

import com.app.controller.DataCallback;
import com.app.model.form.WebForm;

/**
 * The host of a WebWidget: it gives the page to open and hears what the page does.
 */
public interface WebWidgetListener {

    WebForm getForm();

    void onFinish();

    void webError();

    void title(String title);

    void onGoBack(int type);

    void onWebViewStatus(int status);

    void getPicture(DataCallback<String> callback);

    void onPageFinish(WebView view);
}
