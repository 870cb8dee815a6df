package com.app.kltz.view;

import com.app.model.protocol.bean.UrlsB;

public interface UrlsView extends com.app.view.ProgressView {
    void showUrls(UrlsB b);

    void showHotSymbols();

    /**
     * Called once the banners have loaded.
     */
    void showBanners();
}
