package com.app.kltz.view;

import com.app.model.protocol.RecordsListP;

/**
 * 记录
 */
public interface RecordsView extends com.app.view.ProgressView {
    /**
     * RecordsPresenter calls these only when error is 0; failed responses reach none of them.
     */
    void showRecords(RecordsListP p);

    void showSearchResults(RecordsListP p);

    void showMoreRecords(RecordsListP p);

    void showFilteredRecords(RecordsListP p);
}
