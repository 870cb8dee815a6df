/*
 * Runs SMS-code registration for a VerifyCodeView. sendAuthCode asks the controller for a code,
 * and a reply with error 0 stores its sms token and starts the view's countdown. register refuses
 * to run until that token exists, then sends token, code, password and phone through the
 * controller's login-with-password request. Both replies arrive through callback fields that first
 * end the view's loading state, and a successful registration is handed back to the view through
 * onRegisterSuccess.
 */
package com.app.account.verify.sms;

import android.text.TextUtils;

import com.app.account.verify.view.VerifyCodeView;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.view.BaseView;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.AuthB;

public class SmsVerifyPresenter extends ProductUrlPresenter {
    private VerifyCodeView view;
    /**
     * Set only by a send-code reply with error 0 and never cleared here, so each presenter needs
     * one successful send before register() goes on.
     */
    private String smsToken;

    public SmsVerifyPresenter(VerifyCodeView view) {
        super(view);
        this.view = view;
    }

    public void sendAuthCode(String phone) {
        controller.sendAuthCode(phone, authCallback);
    }

    public void register(String phone, String authCode, String pwd) {
        // TextUtils.isEmpty is true for both null and "", so a failed or never-made send stops
        // registration here.
        if (TextUtils.isEmpty(smsToken)) {
            view.showToast("请先获取验证码");
        } else {
            view.startRequestData();
            controller.loginWithPasswordUpdate(smsToken, authCode, pwd, phone, "0", registerCallback);
        }
    }

    /**
     * Registration went through the login request, whose reply carried the new session: the user
     * is now logged in, and the product page opens as after a login.
     */
    public void onRegistered() {
        AppController.getInstance().setLoggedIn(true);
        loadProducts();
    }

    /**
     * Raw anonymous DataCallback: dataCallback casts the reply to AuthB, so a reply of another
     * type throws ClassCastException.
     */
    private DataCallback<AuthB> authCallback = new DataCallback() {

        @Override
        public void dataCallback(Object object) {
            onAuthResult((AuthB) object);
        }

        public void onAuthResult(AuthB auth) {
            view.requestDataFinish();
            if (checkCallbackData(auth, true)) {
                if (auth.getError() == 0) {
                    smsToken = auth.getSms_token();
                    view.startCountDown();
                }
                // Runs on success and on server error alike, so the user always sees the server's
                // reason once checkCallbackData accepts the reply.
                view.showToast(auth.getError_reason());
            }
        }

    };

    private DataCallback<GeneralResultP> registerCallback = new DataCallback() {

        @Override
        public void dataCallback(Object object) {
            onRegisterResult((GeneralResultP) object);
        }

        public void onRegisterResult(GeneralResultP p) {
            view.requestDataFinish();
            // The base DataCallback handling runs first, then the result is inspected below.
            super.dataCallback(p);
            if (p != null) {
                // Error -100 gets its own "already registered" message, error 0 is success, and
                // any other code shows the server's reason; a null reply is treated as a network
                // failure.
                if (p.getError() == -100) {
                    view.showToast("您已经注册过请登录");
                } else if (p.getError() == 0) {
                    view.onRegisterSuccess();
                } else {
                    view.showToast(p.getError_reason());
                }
            }else{
                view.showToast("请检查网络");
            }
        }

    };

    /**
     * Exposes the stored VerifyCodeView to the base presenter as its BaseView.
     */
    @Override
    public BaseView getView() {
        return view;
    }
}
