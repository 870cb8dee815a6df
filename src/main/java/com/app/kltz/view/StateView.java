package com.app.kltz.view;

/**
 * 状态
 */
public interface StateView extends com.app.view.ProgressView {
    /**
     * Called once the splash screen has been shown for its minimum time.
     */
    void onSplashDone();
}
