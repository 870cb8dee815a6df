/*
 * Handles a payout for a PaymentView. loadCards fetches the user's bank cards and hands the whole
 * reply to showCards, while the presenter keeps the card list for getCard lookups. requestPayment
 * then sends a chosen bank id and amount, and reports the outcome.
 */
package com.app.kltz.presenter;

import com.app.controller.ApiService;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.kltz.view.PaymentView;
import com.app.model.protocol.PaymentP;
import com.app.model.protocol.RecordsListP;
import com.app.model.protocol.bean.CardsB;
import com.app.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付
 */
public class PaymentPresenter extends BasePresenter {
    private PaymentView view;
    private ApiService controller;
    private RecordsListP records;
    private List<CardsB> cards;

    public PaymentPresenter(PaymentView view) {
        super(view);
        this.view = view;
        records = new RecordsListP();
        cards = new ArrayList<CardsB>();
        controller = AppController.getApiService();
    }

    public void loadCards() {
        controller.getUserBanks(new DataCallback<RecordsListP>() {
            @Override
            public void dataCallback(RecordsListP o) {
                super.dataCallback(o);
                if (checkCallbackData(o, true)) {
                    if (o.getError() == 0) {
                        // The reply's list object is stored as it is, not copied, so getCards
                        // returns the same list the view received.
                        cards = o.getCards();
                        view.showCards(o);
                    } else {
                        view.showToast(o.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Progress starts here and ends in the callback before the reply is checked. With error 0, the
     * view still receives the reply's error_code and error_reason for the outcome; a non-zero
     * error only shows a toast.
     */
    public void requestPayment(String userBankId, String amount) {
        view.startRequestData();
        controller.requestPayout(userBankId, amount, new DataCallback<PaymentP>() {
            @Override
            public void dataCallback(PaymentP o) {
                super.dataCallback(o);
                view.requestDataFinish();
                if (checkCallbackData(o, true)) {
                    if (o.getError() == 0) {
                        view.onPaymentResult(o.getError_code(), o.getError_reason());
                    } else {
                        view.showToast(o.getError_reason());
                    }
                }
            }
        });
    }

    public List<CardsB> getCards() {
        return cards;
    }

    /**
     * Returns null only for an empty list; otherwise position must be from 0 to size minus 1.
     */
    public CardsB getCard(int position) {
        return cards.size() > 0 ? cards.get(position) : null;
    }
}
