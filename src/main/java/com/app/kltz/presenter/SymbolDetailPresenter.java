/*
 * Fetches details for one symbol and shows them, toasting the error reason when the server reports
 * one.
 */
package com.app.kltz.presenter;

import com.app.controller.ApiService;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.presenter.BasePresenter;
import com.app.kltz.view.SymbolView;
import com.app.model.protocol.SymbolDetailP;

public class SymbolDetailPresenter extends BasePresenter {

    private SymbolView view;
    private ApiService service;

    public SymbolDetailPresenter(SymbolView view) {
        super(view);
        this.view = view;
        service = AppController.getInstance();

    }

    public void loadSymbolDetail(String symbol) {
        // startRequestData here is paired with requestDataFinish in the handler.
        view.startRequestData();
        service.getSymbolDetail(symbol, symbolDetailCallback);
    }

    /**
     * One callback instance serves every loadSymbolDetail call. With requests in flight for two
     * symbols, each reply is shown as it arrives.
     */
    private DataCallback<SymbolDetailP> symbolDetailCallback = new DataCallback<SymbolDetailP>() {
        @Override
        public void dataCallback(SymbolDetailP obj) {
            handleResponse(obj);
        }

        public void handleResponse(SymbolDetailP p) {
            super.dataCallback(p);
            // The loading state ends on every reply. An error reply then only toasts.
            view.requestDataFinish();
            if (isValid(p, true)) {
                if (p.isErrorNone()) {
                    view.showSymbolDetail(p);
                } else {
                    view.showToast(p.getError_reason());
                }
            }
        }
    };
}
