package com.app.kltz.view;

import com.app.model.protocol.bean.UrlsB;

public interface UrlsView extends com.app.view.ProgressView {
    void showUrls(UrlsB b);

    void prepareRetry();

    /**
     * Declared here in addition to the ProgressView callbacks.
     */
    void hideLoading();
}
