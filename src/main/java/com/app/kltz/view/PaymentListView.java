package com.app.kltz.view;

import com.app.model.protocol.PaymentP;

/**
 * 出入金记录
 */
public interface PaymentListView extends com.app.view.ProgressView {
    void showPayment(PaymentP p);

    void prepareRetry();

    /**
     * Detail, update and remove each receive the whole PaymentP.
     */
    void showPaymentDetail(PaymentP p);
    void showPaymentUpdate(PaymentP p);
    void showPaymentRemove(PaymentP p);
}
