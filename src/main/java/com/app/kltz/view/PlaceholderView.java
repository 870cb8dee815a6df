/*
 * Shows a placeholder; unlike the other views here, it does not extend ProgressView.
 */
package com.app.kltz.view;

/**
 * 占位视图
 */
public interface PlaceholderView {
    void showPlaceholder();
}
