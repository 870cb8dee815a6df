package com.app.kltz.view;

import com.app.model.protocol.bean.RecordsListB;

/**
 * 记录
 */
public interface BRecordsView extends com.app.view.ProgressView {
    void showAccountInfo(RecordsListB b);

    /**
     * Receives the url of the page where an account is opened.
     */
    void openAccountPage(String url);
}
