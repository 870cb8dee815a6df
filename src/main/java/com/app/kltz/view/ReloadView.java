package com.app.kltz.view;

public interface ReloadView extends com.app.view.ProgressView {
    /**
     * Adds a retry hook on top of the ProgressView callbacks.
     */
    void prepareRetry();
}
