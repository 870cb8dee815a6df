package com.app.kltz.view;

/**
 * 状态
 */
public interface StateView extends com.app.view.ProgressView {
    /**
     * Signals that a refresh finished, whatever its result.
     */
    void onRefreshDone();
}
