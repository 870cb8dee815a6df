/*
 * Receives the bank-card reply and the payout outcome code and message from PaymentPresenter.
 */
package com.app.kltz.view;

import com.app.model.protocol.RecordsListP;

/**
 * 支付
 */
public interface PaymentView extends com.app.view.ProgressView {
    void showCards(RecordsListP p);

    void onPaymentResult(int code, String msg);
}
