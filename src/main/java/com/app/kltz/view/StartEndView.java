package com.app.kltz.view;

/**
 * 进度
 */
public interface StartEndView extends com.app.view.ProgressView {
    /**
     * Paired with showEnd to mark the start and end of a step.
     */
    void showStart();

    void showEnd();
}
