package com.app.kltz.view;

import com.app.model.protocol.bean.RecordsListB;

/**
 * 记录列表
 */
public interface BRecordsListView extends com.app.view.ProgressView {
    void showBRecordsList(RecordsListB b);

    /**
     * Failure and success each carry their own message text.
     */
    void showFailure(String failure);

    void showSuccess(String message);
}
