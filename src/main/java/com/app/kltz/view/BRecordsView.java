package com.app.kltz.view;

import com.app.model.protocol.bean.RecordsListB;

/**
 * 记录
 */
public interface BRecordsView extends com.app.view.ProgressView {
    void showBRecords(RecordsListB b);

    /**
     * Error path paired with showBRecords.
     */
    void showBRecordsError(String msg);
}
