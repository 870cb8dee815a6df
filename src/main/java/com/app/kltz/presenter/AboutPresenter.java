/*
 * Loads the about-us content once per loadAbout call and hands an accepted reply to AboutView, or
 * its error text to a toast.
 */
package com.app.kltz.presenter;

import com.app.controller.ApiService;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.kltz.view.AboutView;
import com.app.model.protocol.AboutP;
import com.app.presenter.BasePresenter;

/**
 * 关于我们
 */
public class AboutPresenter extends BasePresenter {
    private ApiService controller;
    private AboutView view;

    public AboutPresenter(AboutView view) {
        super(view);
        this.view = view;
        controller = AppController.getApiService();
    }

    public void loadAbout() {
        controller.getAbout(new DataCallback<AboutP>() {
            @Override
            public void dataCallback(AboutP o) {
                super.dataCallback(o);
                // Progress ends before the reply is checked, so it also stops when
                // checkCallbackData rejects the reply.
                view.requestDataFinish();
                if (checkCallbackData(o, true)) {
                    if (o.getError() == 0) {
                        view.showAbout(o);
                    } else {
                        view.showToast(o.getError_reason());
                    }
                }
            }
        });
    }
}
