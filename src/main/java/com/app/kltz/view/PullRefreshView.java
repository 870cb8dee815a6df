package com.app.kltz.view;

public interface PullRefreshView extends com.app.view.ProgressView {
    /**
     * Called once the user's symbols have loaded.
     */
    void showHotSymbols();
}
