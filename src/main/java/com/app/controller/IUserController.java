/*
 * Is served by UserApi's singleton rather than AppController, so presenters reach it through
 * AppController.getDataService. The password screen calls sendAuthCode first and keeps the AuthB's
 * sms_token for resetPassword; the profile screen uses getUserDetail, getProvinces and
 * updateUserInfo.
 */
package com.app.controller;

import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProductsP;
import com.app.model.protocol.RecordsListP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.AuthB;
import com.app.model.protocol.bean.Channels;
import com.app.model.protocol.bean.Messages;
import com.app.model.protocol.bean.ProductsB;

/**
 * The user API of the B screens (account, messages, products); UserApi implements it, and
 * AppController.getDataService hands it out.
 */
public interface IUserController {

    void sendAuthCode(String mobile, DataCallback<AuthB> cb);

    /**
     * Same order as ApiService.login: mobile precedes password here, unlike resetPassword.
     */
    void login(String sms_token, String auth_code, String mobile, String password, DataCallback<GeneralResultP> cb);

    void loginWithPasswordUpdate(String sms_token, String auth_code, String password, String mobile, String is_update_password, DataCallback<GeneralResultP> cb);

    void logout(DataCallback<GeneralResultP> cb);

    /**
     * ChangePswPresenter passes the phone as mobile and "1" as is_update_password, and calls this
     * only once sendAuthCode has given a token.
     */
    void resetPassword(String sms_token, String auth_code, String password, String mobile, String is_update_password, DataCallback<GeneralResultP> cb);

    void getUnreadMessageCount(DataCallback<ProductsP> cb);

    void getProductList(DataCallback<ProductsP> cb);

    void getProductDetail(DataCallback<ProductsB> cb);

    void clickMessage(String id, DataCallback<GeneralResultP> cb);

    void getUserIndex(DataCallback<UserP> cb);

    void getSiteMessages(Messages messages, DataCallback<Messages> cb);

    void getUserDetail(DataCallback<UserP> cb);

    void getChannelAbout(DataCallback<Channels> cb);

    void getProvinces(DataCallback<RecordsListP> cb);

    /**
     * The RecordsListP answer's getData yields the RecordsListB that ProfilePresenter stores.
     */
    void updateUserInfo(String avatar_file, String nickname, String sex, String province_id, DataCallback<RecordsListP> cb);
}
