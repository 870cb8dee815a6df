package com.app.kltz.view;

import com.app.model.protocol.RecordsListP;

/**
 * 记录列表
 */
public interface RecordsListView extends com.app.view.ProgressView {
    void showList(RecordsListP p);

    /**
     * Takes a message string rather than a list, so errors are reported apart from data.
     */
    void showListError(String msg);

    void showMoreList(RecordsListP p);

    void clearList();
}
