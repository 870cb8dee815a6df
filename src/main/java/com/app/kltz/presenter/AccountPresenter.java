/*
 * Fetches account data for a BRecordsView through the shared ApiService and reports each reply
 * back to the view. loadData asks getCentreInfo and, on success, passes the reply's data to
 * showAccountInfo; on an error it passes the error reason to requestDataFail. loadOpenAccountUrl
 * asks register and, on success, hands the reply's error_url to openAccountPage. Both requests are
 * asynchronous, so the view learns the result only when the callback runs.
 */
package com.app.kltz.presenter;

import com.app.controller.ApiService;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.presenter.BasePresenter;
import com.app.kltz.view.BRecordsView;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.RecordsListP;

/*
 *描述：账户界面控制器
 */
public class AccountPresenter extends BasePresenter {
    private BRecordsView view;
    private ApiService controller;

    public AccountPresenter(BRecordsView view) {
        super(view);
        this.view = view;
        controller = AppController.getApiService();
    }

    /**
     * 账户余额cell
     */
    public void loadData() {
        controller.getCentreInfo(new DataCallback() {
            @Override
            public void dataCallback(Object obj) {
                super.dataCallback(obj);
                handleData((RecordsListP) obj);
            }

            private void handleData(RecordsListP obj) {
                view.requestDataFinish();
                // The loading state is ended before this check, so it ends even for a reply that
                // checkCallbackData rejects; only accepted replies reach showAccountInfo or
                // requestDataFail.
                if (checkCallbackData(obj, true)) {
                    if (obj.getError() == 0) {
                        view.showAccountInfo(obj.getData());
                    } else {
                        view.requestDataFail(obj.getError_reason());
                    }
                }
            }

        });
    }

    /**
     * 开户链接
     */
    public void loadOpenAccountUrl() {
        controller.register(new DataCallback() {
            @Override
            public void dataCallback(Object obj) {
                super.dataCallback(obj);
                handleOpenAccountUrl((GeneralResultP) obj);
            }

            private void handleOpenAccountUrl(GeneralResultP obj) {
                // startRequestData runs here, after the reply has arrived; a null reply or a
                // non-zero error code makes no further call to the view.
                view.startRequestData();
                if (obj != null) {
                    if (obj.getError() == 0) {
                        view.openAccountPage(obj.getError_url());
                    }
                }

            }

        });
    }
}
