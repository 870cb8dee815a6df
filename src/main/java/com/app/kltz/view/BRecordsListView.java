package com.app.kltz.view;

import com.app.model.protocol.bean.RecordsListB;

/**
 * 记录列表
 */
public interface BRecordsListView extends com.app.view.ProgressView {
    void showBRecordsList(RecordsListB b);

    /**
     * Receives the reply's message once the profile has been updated.
     */
    void onProfileUpdated(String msg);

    void openAccountPage(String url);
}
