/*
 * Sends a trade update for a GeneralView. An accepted reply goes to onSubmitResult on success, or
 * its error reason is shown as a toast.
 */
package com.app.kltz.presenter;

import com.app.controller.ApiService;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.kltz.view.GeneralView;
import com.app.model.protocol.GeneralResultP;
import com.app.presenter.BasePresenter;

public class GeneralPresenter extends BasePresenter {
    private GeneralView view;
    private ApiService controller;

    public GeneralPresenter(GeneralView view) {
        super(view);
        this.view = view;
        controller = AppController.getApiService();
    }

    /**
     * The three strings go to updateTrade in the same order.
     */
    public void updateTrade(String ticket, String sl, String tp) {
        controller.updateTrade(ticket, sl, tp, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP o) {
                super.dataCallback(o);
                // Success is read through isErrorNone rather than an error number. This presenter
                // never starts or ends the view's progress, unlike most presenters here.
                if (checkCallbackData(o, true)) {
                    if (o.isErrorNone()) {
                        view.onSubmitResult(o);
                    } else {
                        view.showToast(o.getError_reason());
                    }
                }
            }
        });
    }
}
