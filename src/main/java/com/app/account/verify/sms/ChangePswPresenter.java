/*
 * Drives the SMS password reset screen: sendSmsCode and changePassword send requests through the
 * controller inherited from ProductUrlPresenter, and each reply comes back to its own callback
 * field. Each callback ends the view's loading state and reports the outcome. smsToken is the only
 * state the two calls share, so changePassword is refused until a code request has succeeded.
 */
package com.app.account.verify.sms;

import android.text.TextUtils;

import com.app.controller.DataCallback;
import com.app.account.verify.view.ChangePswView;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.AuthB;
import com.app.view.BaseView;

/**
 * Password change by SMS code, where sendSmsCode obtains a token that changePassword must send
 * along with the code.
 */
public class ChangePswPresenter extends ProductUrlPresenter {

  /**
   * Null until smsCallback sees error 0; a later successful code request overwrites it.
   */
  private String smsToken;
  private ChangePswView view;

  public ChangePswPresenter(ChangePswView view) {
    super(view);
    this.view = view;
  }

  public void sendSmsCode(String phone) {
    controller.sendAuthCode(phone, smsCallback);
  }

  public void changePassword(String phone, String authCode, String password) {
    // An empty or null token means no code request has succeeded yet, so nothing is sent and no
    // loading state is started.
    if (TextUtils.isEmpty(smsToken)) {
      view.showToast("请先获取验证码");
      return;
    }
    view.startRequestData();

    controller.resetPassword(smsToken, authCode, password, phone, "1", changePswCallback);
  }

  private DataCallback<AuthB> smsCallback = new DataCallback() {

    public void onSmsResult(AuthB result) {
      view.requestDataFinish();
      if (!checkResult(result, true)) {
        return;
      }
      // Only error 0 stores the token and tells the view; the server's reason text is shown as a
      // toast in both cases.
      if (result.getError() == 0) {
        smsToken = result.getSms_token();
        view.onSmsSent();
      }
      view.showToast(result.getError_reason());
    }

    @Override
    public void dataCallback(Object object) {
      onSmsResult((AuthB) object);
    }

  };

  private DataCallback<GeneralResultP> changePswCallback = new DataCallback() {

    public void onChangePswResult(GeneralResultP result) {
      view.requestDataFinish();
      super.dataCallback(result);
      if (result != null) {
        // -100 gets its own not-registered prompt instead of the server's text.
        if (result.getError() == -100) {
          view.showToast("你还未注册请先去注册吧");
        } else if (result.getError() == 0) {
          view.onPasswordChanged();
        } else {
          view.showToast(result.getError_reason());
        }
      } else {
        // A null result is reported as a network problem.
        view.showToast("请检查网络");
      }
    }

    @Override
    public void dataCallback(Object object) {
      onChangePswResult((GeneralResultP) object);
    }
  };

  @Override
  public BaseView getView() {
    return view;
  }
}
