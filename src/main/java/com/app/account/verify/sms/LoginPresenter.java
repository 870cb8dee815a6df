/*
 * Signs in with a username and password through the controller inherited from ProductUrlPresenter;
 * on an error-0 reply, loginCallback marks the app as logged in and tells the view.
 */
package com.app.account.verify.sms;

import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.account.verify.view.LoginView;
import com.app.model.protocol.GeneralResultP;
import com.app.view.BaseView;

public class LoginPresenter extends ProductUrlPresenter {

    private LoginView view;

    public LoginPresenter(LoginView view) {
        super(view);
        this.view = view;
    }

    public void login(String username, String password) {
        // The first two arguments are passed as empty strings; only username and password come
        // from the caller.
        controller.login("", "", username, password, loginCallback);
    }

    private DataCallback<GeneralResultP> loginCallback = new DataCallback() {

        public void onLoginResult(GeneralResultP result) {
            super.dataCallback(result);
            if (!checkResult(result, true)) {
                return;
            }
            if (result.getError() == 0) {
                AppController.getInstance().setLoggedIn(true);
                view.onLoginSuccess();
            }
            // The server's reason text is shown after success and failure alike.
            view.showToast(result.getError_reason());
        }

        @Override
        public void dataCallback(Object object) {
            onLoginResult((GeneralResultP) object);
        }
    };

    @Override
    public BaseView getView() {
        return view;
    }


}
