/*
 * Wraps five payment requests: deposit limits, a deposit request, withdraw limits, uploading a
 * transfer file with an amount, and payment channels. Each call sends its own callback, and every
 * handler follows the same shape. When error is 0 the reply goes to its view method; otherwise
 * error_reason is toasted. None of the handlers call startRequestData or requestDataFinish.
 */
package com.app.kltz.presenter;

import com.app.controller.ApiService;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.presenter.BasePresenter;
import com.app.kltz.view.PaymentListView;
import com.app.model.protocol.PaymentP;

public class PaymentListPresenter extends BasePresenter {

    private PaymentListView view;
    private PaymentP payment;

    private ApiService service;

    public PaymentListPresenter(PaymentListView view) {
        super(view);
        this.view = view;
        payment = new PaymentP();
        service = AppController.getInstance();
    }

    public void loadDepositLimits() {
        // The limits reply goes to showDepositLimits as a whole, so the view reads whatever fields
        // it needs from it.
        service.getDepositLimits(new DataCallback<PaymentP>() {
            @Override
            public void dataCallback(PaymentP obj) {
                handleResponse(obj);
            }

            public void handleResponse(PaymentP p) {
                super.dataCallback(p);
                // isValid runs before error is read, and a reply it rejects reaches neither the
                // view method nor a toast.
                if (isValid(p, true)) {
                    if (p.getError() == 0) {
                        view.showDepositLimits(p);
                    } else {
                        // The toast text is the server's error_reason as received.
                        view.showToast(p.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * amount is passed to the service unchanged, with no null or empty check here.
     */
    public void requestDeposit(String amount) {
        service.requestDeposit(amount, new DataCallback<PaymentP>() {
            @Override
            public void dataCallback(PaymentP obj) {
                handleResponse(obj);
            }

            public void handleResponse(PaymentP p) {
                super.dataCallback(p);
                if (isValid(p, true)) {
                    if (p.getError() == 0) {
                        // The reply goes to showDepositUrl as a whole; nothing here extracts or
                        // checks a link from it.
                        view.showDepositUrl(p);
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }
            }
        });
    }

    public void loadWithdrawLimits() {
        // Withdraw limits follow the deposit limits call and differ only in the service method and
        // the view target.
        service.getWithdrawLimits(new DataCallback<PaymentP>() {
            @Override
            public void dataCallback(PaymentP obj) {
                handleResponse(obj);
            }

            public void handleResponse(PaymentP p) {
                super.dataCallback(p);
                if (isValid(p, true)) {
                    if (p.getError() == 0) {
                        view.showWithdrawLimits(p);
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * On success only onTransferUploaded is called, and the reply's content is not handed to the view.
     */
    public void uploadDepositTransfer(String filePath, String amount) {
        // filePath and amount are forwarded as given, with no checks here.
        service.uploadDepositTransfer(filePath, amount, new DataCallback<PaymentP>() {
            @Override
            public void dataCallback(PaymentP obj) {
                handleResponse(obj);
            }

            public void handleResponse(PaymentP p) {
                super.dataCallback(p);
                if (isValid(p, true)) {
                    if (p.getError() == 0) {
                        view.onTransferUploaded();
                    } else {
                        // A failed upload only toasts, and onTransferUploaded is not called for
                        // it.
                        view.showToast(p.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * The channels reply goes to showPaymentChannels. Each method here feeds exactly one view method.
     */
    public void loadPaymentChannels() {
        service.getPaymentChannels(new DataCallback<PaymentP>() {
            @Override
            public void dataCallback(PaymentP obj) {
                handleResponse(obj);
            }

            public void handleResponse(PaymentP p) {
                super.dataCallback(p);
                if (isValid(p, true)) {
                    if (p.getError() == 0) {
                        view.showPaymentChannels(p);
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }
            }
        });
    }
}
