/*
 * Loads account centre records for the view, updates the user's avatar and name, and fetches an
 * account-opening link. loadAccountInfo and updateProfile both replace records with the reply's
 * data when error is 0. Their other errors are ignored, with no toast. Each of the three requests
 * calls requestDataFinish when its reply arrives.
 */
package com.app.kltz.presenter;

import com.app.controller.ApiService;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.presenter.BasePresenter;
import com.app.kltz.view.BRecordsListView;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.RecordsListP;
import com.app.model.protocol.bean.RecordsListB;

public class OrdersPresenter extends BasePresenter {

    private BRecordsListView view;
    /**
     * Latest records from either loadAccountInfo or updateProfile; it starts as an empty
     * RecordsListB.
     */
    private RecordsListB records;

    private ApiService service;

    public OrdersPresenter(BRecordsListView view) {
        super(view);
        this.view = view;
        records = new RecordsListB();
        service = AppController.getInstance();
    }

    public void loadAccountInfo() {
        view.startRequestData();
        // The view's loading state begins here and ends in the handler, whatever the reply.
        service.getCentreInfo(new DataCallback<RecordsListP>() {
            @Override
            public void dataCallback(RecordsListP obj) {
                handleResponse(obj);
            }

            public void handleResponse(RecordsListP p) {
                super.dataCallback(p);
                view.requestDataFinish();
                if (isValid(p, true)) {
                    if (p.getError() == 0) {
                        // A failing reply leaves records as it was, and the view is only told that
                        // loading ended.
                        records = p.getData();
                        view.showBRecordsList(records);
                    }
                }
            }
        });
    }

    public void loadOpenAccountUrl() {
        service.register(new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP obj) {
                handleResponse(obj);
            }

            public void handleResponse(GeneralResultP p) {
                super.dataCallback(p);
                view.requestDataFinish();
                // This reply is checked only for null. Error 0 passes error_url to openAccountPage,
                // and any other error is dropped silently.
                if (p != null) {
                    if (p.getError() == 0) {
                        view.openAccountPage(p.getError_url());
                    }
                }
            }
        });
    }

    public void updateProfile(String avatarUrl, String name) {
        view.startRequestData();
        // avatarUrl and name go to the service as given, with no checks here.
        service.updateUserProfile(avatarUrl, name, new DataCallback<RecordsListP>() {
            @Override
            public void dataCallback(RecordsListP obj) {
                handleResponse(obj);
            }

            public void handleResponse(RecordsListP p) {
                super.dataCallback(p);
                view.requestDataFinish();
                if (isValid(p, true)) {
                    if (p.getError() == 0) {
                        // On success the view gets the reply's error_reason text, not the new
                        // records, which are kept only in records.
                        records = p.getData();
                        view.onProfileUpdated(p.getError_reason());
                    }
                }
            }
        });
    }
}
