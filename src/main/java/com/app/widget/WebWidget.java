package com.app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.app.presenter.BasePresenter2;

/**
 * A web page as a screen widget. Its host (a WebWidgetListener) gives the page when no URL is
 * passed to init, and hears about titles, finished pages, errors and back navigation.
 */
public class WebWidget extends FrameLayout implements CoreWidget {
    private final WebView webView;
    private WebWidgetListener listener = null;

    public WebWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) {
                    listener.title(view.getTitle());
                    listener.onPageFinish(view);
                    // Status 2: there is a page to go back to.
                    if (view.canGoBack()) {
                        listener.onWebViewStatus(2);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (listener != null && request.isForMainFrame()) {
                    listener.webError();
                }
            }
        });
    }

    /**
     * An empty url opens the host's form URL. javaScriptEnabled turns scripts on for the pages.
     */
    public void init(Activity activity, String url, boolean javaScriptEnabled) {
        if (activity instanceof WebWidgetListener) {
            listener = (WebWidgetListener) activity;
        }
        webView.getSettings().setJavaScriptEnabled(javaScriptEnabled);
        if (TextUtils.isEmpty(url) && listener != null) {
            url = listener.getForm().getUrl();
        }
        loadUrl(url);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void reload() {
        webView.reload();
    }

    @Override
    public BasePresenter2 getPresenter() {
        return null;
    }

    @Override
    public void init(Intent intent) {
    }

    @Override
    public void detach() {
        webView.stopLoading();
        listener = null;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        webView.onResume();
    }

    @Override
    public void onPause() {
        webView.onPause();
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        webView.destroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    /**
     * Back goes one page back while there is one; on the first page the host is told (type 1).
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (listener != null) {
            listener.onGoBack(1);
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
}
