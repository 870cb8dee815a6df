/*
 * Sends a logout request. On a good reply it stores any returned sid in RuntimeData, clears the
 * logged-in flag on the AppController singleton and calls onLoggedOut. An error reply only toasts
 * its reason.
 */
package com.app.kltz.presenter;

import android.text.TextUtils;

import com.app.controller.ApiService;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.presenter.BasePresenter;
import com.app.kltz.view.ContentView;
import com.app.model.RuntimeData;
import com.app.model.protocol.GeneralResultP;

/**
 * Logs out and tells the view after a good reply.
 */
public class SessionPresenter extends BasePresenter {

    private ContentView view;
    private ApiService service;

    public SessionPresenter(ContentView view) {
        super(view);
        this.view = view;
        service = AppController.getInstance();
    }

    /**
     * Returns the same singleton that service holds, typed as AppController rather than
     * ApiService.
     */
    public AppController getAppController() {
        return AppController.getInstance();
    }

    public void logout() {
        service.logout(new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP obj) {
                handleResponse(obj);
            }

            public void handleResponse(GeneralResultP p) {
                super.dataCallback(p);
                // This runs before isValid, so even a rejected reply ends the loading state.
                view.requestDataFinish();
                if (isValid(p, true)) {
                    if (p.getError() == 0) {
                        String sid = p.getSid();
                        // An empty or null sid leaves the sid already held in RuntimeData
                        // unchanged.
                        if (!TextUtils.isEmpty(sid)) {
                            RuntimeData.getInstance().setSid(sid);
                        }
                        // Login state is set to false on every good reply, even when no sid came
                        // back, and always before onLoggedOut.
                        AppController.getInstance().setLoggedIn(false);
                        view.onLoggedOut();
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }
            }
        });
    }
}
