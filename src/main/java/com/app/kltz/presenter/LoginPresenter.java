/*
 * Handles SMS-code login for a ResultView. sendSms requests a code and hands the returned
 * sms_token to onObjectResult. login then sends the telephone, that token and the typed code, and
 * marks AppController as logged in on success. The view must keep the token from sendSms and pass
 * it back into login.
 */
package com.app.kltz.presenter;

import com.app.controller.ApiService;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.view.BaseView;
import com.app.presenter.BasePresenter;
import com.app.kltz.view.ResultView;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.AuthB;

/*
 *描述：登陆/注册
 */
public class LoginPresenter extends BasePresenter {
    private ResultView view;
    public ApiService controller;

    public LoginPresenter(ResultView view) {
        super(view);
        this.view = view;
        controller = AppController.getApiService();
    }

    /**
     * 登陆/注册
     */

    public void login(String telephone, String smsToken, String authCode) {
        // The argument order differs from this method's: token, code, then telephone, then an empty
        // string.
        controller.login(smsToken, authCode, telephone, "", loginCallback);
    }

    private DataCallback<GeneralResultP> loginCallback = new DataCallback() {
        @Override
        public void dataCallback(Object obj) {
            super.dataCallback(obj);
            handleLogin((GeneralResultP) obj);
        }

        private void handleLogin(GeneralResultP obj) {
            if (checkCallbackData(obj, true)) {
                // The logged-in flag is set before onGeneralResult, so the view can already read
                // user data inside that callback.
                if (obj.getError()  == 0) {
                    //可以访问用户信息
                    AppController.getInstance().setLoggedIn(true);
                    view.onGeneralResult(obj);
                }
                // The error_reason toast runs on success as well as on failure, so the server's
                // message is shown either way.
                view.showToast(obj.getError_reason());
            }
        }

    };

    public void sendSms(String telephone) {
        controller.sendAuthCode(telephone, smsCallback);
    }

    private DataCallback<AuthB> smsCallback = new DataCallback() {
        @Override
        public void dataCallback(Object obj) {
            handleSms((AuthB) obj);
        }

        private void handleSms(AuthB obj) {
            // requestDataFinish runs for every SMS reply, while handleLogin never calls it.
            view.requestDataFinish();
            if (checkCallbackData(obj, true)) {
                if (obj.getError()  == 0) {
                    // The view must pass this token back as login's smsToken.
                    view.onObjectResult(obj.getSms_token());
                }
                view.showToast(obj.getError_reason());
            }


        }

    };


    @Override
    public BaseView getView() {
        return view;
    }
}
