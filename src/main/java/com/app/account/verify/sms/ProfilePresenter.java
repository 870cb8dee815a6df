/*
 * Backs a profile editing screen with three independent requests to the data service: saving the
 * profile fields, fetching the province list and fetching the user's details. Each reply arrives
 * in an inline callback that passes it through checkResult first and then on to the ProfileView.
 * The save and user requests show and end the loading state, while the province request runs
 * without it.
 */
package com.app.account.verify.sms;

import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.controller.IUserController;
import com.app.account.verify.view.ProfileView;
import com.app.model.protocol.RecordsListP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.RecordsListB;
import com.app.presenter.BasePresenter;

public class ProfilePresenter extends BasePresenter {

    private ProfileView view;
    private IUserController controller;
    /**
     * Starts as an empty RecordsListB and is replaced by each successful save.
     */
    private RecordsListB records;

    public ProfilePresenter(ProfileView view) {
        super(view);
        if (controller == null) {
            controller = AppController.getDataService();
        }
        // Set in the constructor so records is never null, even before any save.
        records = new RecordsListB();
        this.view = view;
    }

    /**
     * The four profile fields are passed to the service unchanged.
     */
    public void saveProfile(String avatarFile, String nickname, String sex, String provinceId) {
        view.startRequestData();
        controller.updateUserInfo(avatarFile, nickname, sex, provinceId, new DataCallback() {

            public void onSaveResult(RecordsListP result) {
                super.dataCallback(result);
                view.requestDataFinish();
                // Loading ends before the check, so it also ends for a rejected reply; a reply
                // with a non-zero error is not reported to the view.
                if (!checkResult(result, true)) {
                    return;
                }
                if (result.getError() == 0) {
                    // Results are only stored here, and the view receives the server's reason text
                    // as a tip rather than the saved data.
                    records = result.getData();
                    view.showSavedTip(result.getError_reason());
                }
            }

            @Override
            public void dataCallback(Object object) {
                onSaveResult((RecordsListP) object);
            }
        });
    }

    public void fetchProvinces() {
        // There is no startRequestData here, so provinces load without the loading state, and a
        // reply with a non-zero error shows nothing.
        controller.getProvinces(new DataCallback() {

            public void onProvincesResult(RecordsListP result) {
                super.dataCallback(result);
                if (!checkResult(result, true)) {
                    return;
                }
                if (result.getError() == 0) {
                    view.showProvinces(result);
                }
            }

            @Override
            public void dataCallback(Object object) {
                onProvincesResult((RecordsListP) object);
            }
        });
    }

    public void fetchUser() {
        view.startRequestData();
        controller.getUserDetail(new DataCallback() {

            public void onUserResult(UserP result) {
                super.dataCallback(result);
                view.requestDataFinish();
                if (!checkResult(result, true)) {
                    return;
                }
                // Unlike saving, a non-zero error here is reported to the view as a failure with
                // the server's reason.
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
