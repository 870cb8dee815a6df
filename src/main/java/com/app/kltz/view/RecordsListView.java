package com.app.kltz.view;

import com.app.model.protocol.RecordsListP;

/**
 * 记录列表
 */
public interface RecordsListView extends com.app.view.ProgressView {
    void showMoneyRecords(RecordsListP p);

    /**
     * Takes the reply's message once a withdrawal has been cancelled; a failed cancel ends elsewhere.
     */
    void onRecordCancelled(String msg);

    void showClosedRecords(RecordsListP p);

    void showCancelling();
}
