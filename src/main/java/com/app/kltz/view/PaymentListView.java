package com.app.kltz.view;

import com.app.model.protocol.PaymentP;

/**
 * 出入金记录
 */
public interface PaymentListView extends com.app.view.ProgressView {
    void showDepositLimits(PaymentP p);

    void onTransferUploaded();

    /**
     * The deposit url, the withdraw limits and the channels each come in the whole PaymentP.
     */
    void showDepositUrl(PaymentP p);
    void showWithdrawLimits(PaymentP p);
    void showPaymentChannels(PaymentP p);
}
