/*
 * Receives the province, city and bank lists and the bind result, each as the whole RecordsListP
 * reply from RecordsPresenter.
 */
package com.app.kltz.view;

import com.app.model.protocol.RecordsListP;

/**
 * 记录
 */
public interface RecordsView extends com.app.view.ProgressView {
    void showProvinces(RecordsListP p);

    void showCities(RecordsListP p);

    void showBanks(RecordsListP p);

    void onBankCardAdded(RecordsListP p);
}
