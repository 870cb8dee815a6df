package com.app.account.verify.sms;

import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.controller.IUserController;
import com.app.account.verify.view.RecordsView;
import com.app.model.protocol.RecordsListP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.RecordsListB;
import com.app.presenter.BasePresenter;

public class RecordsPresenter extends BasePresenter {

    private RecordsView view;
    private IUserController controller;
    /**
     * Starts as an empty RecordsListB and is replaced by each successful query.
     */
    private RecordsListB records;

    public RecordsPresenter(RecordsView view) {
        super(view);
        if (controller == null) {
            controller = AppController.getDataService();
        }
        records = new RecordsListB();
        this.view = view;
    }

    /**
     * The four filters are passed to the service unchanged.
     */
    public void queryRecords(String account_type, String begin_time, String end_time, String status) {
        view.startRequestData();
        controller.updateUserInfo(account_type, begin_time, end_time, status, new DataCallback() {

            public void onRecordsResult(RecordsListP result) {
                super.dataCallback(result);
                view.requestDataFinish();
                if (!checkResult(result, true)) {
                    return;
                }
                if (result.getError() == 0) {
                    // Results are only stored here, and the view receives the server's reason text
                    // as a tip rather than the records.
                    records = result.getData();
                    view.showRecordsTip(result.getError_reason());
                }
            }

            @Override
            public void dataCallback(Object object) {
                onRecordsResult((RecordsListP) object);
            }
        });
    }

    /**
     * Runs without progress, and a non-zero error code is ignored silently.
     */
    public void fetchRecordList() {
        controller.getProvinces(new DataCallback() {

            public void onRecordListResult(RecordsListP result) {
                super.dataCallback(result);
                if (!checkResult(result, true)) {
                    return;
                }
                if (result.getError() == 0) {
                    view.showRecords(result);
                }
            }

            @Override
            public void dataCallback(Object object) {
                onRecordListResult((RecordsListP) object);
            }
        });
    }

    public void fetchUser() {
        // Shows progress, and non-zero error codes are reported through requestDataFail.
        view.startRequestData();
        controller.getUserDetail(new DataCallback() {

            public void onUserResult(UserP result) {
                super.dataCallback(result);
                view.requestDataFinish();
                if (!checkResult(result, true)) {
                    return;
                }
                if (result.getError() == 0) {
                    view.showUser(result);
                } else {
                    view.requestDataFail(result.getError_reason());
                }
            }

            @Override
            public void dataCallback(Object object) {
                onUserResult((UserP) object);
            }
        });
    }

}
