/*
 * Fetches the lookup lists needed to bind a bank card and submits the binding. The lists are
 * provinces, the cities of one province and bank names. Each successful RecordsListP reply goes to
 * the matching RecordsView method. A province id from the first list feeds loadCities, and the
 * chosen ids go to bindBankCard as ints. None of the methods start or end the view's progress.
 */
package com.app.kltz.presenter;

import com.app.controller.ApiService;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.kltz.view.RecordsView;
import com.app.model.protocol.RecordsListP;
import com.app.presenter.BasePresenter;

public class RecordsPresenter extends BasePresenter {
    private RecordsView view;
    private ApiService controller;

    public RecordsPresenter(RecordsView view) {
        super(view);
        this.view = view;
        controller = AppController.getApiService();
    }

    public void loadProvinces() {
        controller.getProvinces(new DataCallback<RecordsListP>() {
            @Override
            public void dataCallback(RecordsListP o) {
                super.dataCallback(o);
                // A reply with a non-zero error is dropped without a toast or any view call. The
                // same holds in the other three callbacks, so the view hears nothing on failure.
                if (checkCallbackData(o, true)) {
                    if (o.getError() == 0) {
                        view.showProvinces(o);
                    }
                }
            }
        });
    }

    /**
     * The province id travels as a string here, while bindBankCard takes it as an int.
     */
    public void loadCities(String provinceId) {
        controller.getCities(provinceId, new DataCallback<RecordsListP>() {
            @Override
            public void dataCallback(RecordsListP o) {
                super.dataCallback(o);
                if (checkCallbackData(o, true)) {
                    if (o.getError() == 0) {
                        view.showCities(o);
                    }
                }
            }
        });
    }

    public void loadBanks() {
        controller.getBankNames(new DataCallback<RecordsListP>() {
            @Override
            public void dataCallback(RecordsListP o) {
                super.dataCallback(o);
                if (checkCallbackData(o, true)) {
                    if (o.getError() == 0) {
                        view.showBanks(o);
                    }
                }
            }
        });
    }

    /**
     * All five card values are passed to ApiService unchanged and in the same order.
     */
    public void bindBankCard(int bankId, String bankAddress, String cardNumber, int provinceId, int cityId) {
        // On success the view receives the whole reply, not just a flag.
        controller.bindBankCard(bankId, bankAddress, cardNumber, provinceId, cityId, new DataCallback<RecordsListP>() {
            @Override
            public void dataCallback(RecordsListP o) {
                super.dataCallback(o);
                if (checkCallbackData(o, true)) {
                    if (o.getError() == 0) {
                        view.onBankCardAdded(o);
                    }
                }
            }
        });
    }
}
