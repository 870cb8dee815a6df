package com.app.kltz.view;

/**
 * tab
 */
public interface TabView extends com.app.view.ProgressView {
    /**
     * TabPresenter.toggleSelection forwards the position unchanged.
     */
    void toggleSelection(int position);
}
