package com.app.kltz.view;

/**
 * 刷新View
 */
public interface RefreshView extends com.app.view.ProgressView {
    /**
     * Called once the tabs are ready to be shown.
     */
    void showTabs();
}
