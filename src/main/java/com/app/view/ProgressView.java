package com.app.view;

/**
 * A view that shows a request's progress and its messages.
 */
public interface ProgressView extends BaseView {

    void startRequestData();

    void requestDataFinish();

    void requestDataFail(String msg);

    void showToast(String msg);
}
