package com.app.kltz.view;

/**
 * 刷新View
 */
public interface RefreshView extends com.app.view.ProgressView {
    /**
     * Adds a retry hook on top of the ProgressView callbacks.
     */
    void prepareRetry();
}
