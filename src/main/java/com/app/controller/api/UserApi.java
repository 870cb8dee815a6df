/*
 * A singleton that turns each user, product, message and region request into an HTTP call. Every
 * method looks up its endpoint URL by constant, from RuntimeData or, for provinces and profile
 * updates, from BaseRuntimeData. Some methods build a list of NameValuePair form fields or append
 * a query string. Each then passes the expected result class and the caller's DataCallback to
 * HTTPCaller's get, post or postFile, so results arrive only through the callback. The class keeps
 * no state beyond the single instance, and its methods may be called in any order.
 */
package com.app.controller.api;

import android.text.TextUtils;

import com.app.controller.DataCallback;
import com.app.model.APIDefineConst;
import com.app.model.BaseConst;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProductsP;
import com.app.model.protocol.RecordsListP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.AuthB;
import com.app.model.protocol.bean.Channels;
import com.app.model.protocol.bean.Messages;
import com.app.model.protocol.bean.ProductsB;

import java.util.ArrayList;
import java.util.List;

public class UserApi implements com.app.controller.IUserController {

    /**
     * The constructor is protected rather than private, so this package and subclasses can still
     * create instances outside getInstance.
     */
    protected UserApi() {
    }

    ;
// 静态私有成员变量
    private static UserApi instance = null;

    /**
     * The instance is created lazily on the first call, and every later call returns that same
     * object.
     */
    public static UserApi getInstance() {
        if (instance == null) {
            instance = new UserApi();
        }
        return instance;
    }

    @Override
    public void sendAuthCode(String mobile, DataCallback<AuthB> cb) {
        String url = RuntimeData.getInstance().getURL(BaseConst.API_USERS_SEND_AUTH);
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new NameValuePair("mobile", mobile));
        HTTPCaller.Instance().post(AuthB.class, url, parameters, cb);
    }

    @Override
    public void login(String sms_token, String auth_code, String mobile, String password, DataCallback<GeneralResultP> cb) {
        String url = RuntimeData.getInstance().getURL(BaseConst.API_USERS_LOGIN);
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        if (!TextUtils.isEmpty(sms_token)) {
            parameters.add(new NameValuePair("sms_token", sms_token));
        }

        if (!TextUtils.isEmpty(auth_code)) {
            parameters.add(new NameValuePair("auth_code", auth_code));
        }

        if (!TextUtils.isEmpty(password)) {
            parameters.add(new NameValuePair("password", password));
        }

        parameters.add(new NameValuePair("mobile", mobile));
        HTTPCaller.Instance().post(GeneralResultP.class, url, parameters, cb);
    }

    @Override
    public void loginWithPasswordUpdate(String sms_token, String auth_code, String password, String mobile, String is_update_password, DataCallback<GeneralResultP> cb) {
        String url = RuntimeData.getInstance().getURL(BaseConst.API_USERS_LOGIN);
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new NameValuePair("sms_token", sms_token));
        parameters.add(new NameValuePair("auth_code", auth_code));
        parameters.add(new NameValuePair("password", password));
        parameters.add(new NameValuePair("mobile", mobile));
        parameters.add(new NameValuePair("is_update_password", is_update_password));
        HTTPCaller.Instance().post(GeneralResultP.class, url, parameters, cb);
    }

    @Override
    public void logout(DataCallback<GeneralResultP> cb) {
        String url = RuntimeData.getInstance().getURL(BaseConst.API_USER_LOGOUT);
        HTTPCaller.Instance().get(GeneralResultP.class, url, cb);
    }

    @Override
    public void resetPassword(String sms_token, String auth_code, String password, String mobile, String is_update_password, DataCallback<GeneralResultP> cb) {
        String url = RuntimeData.getInstance().getURL(BaseConst.API_USERS_LOGIN);
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new NameValuePair("sms_token", sms_token));
        parameters.add(new NameValuePair("auth_code", auth_code));
        parameters.add(new NameValuePair("password", password));
        parameters.add(new NameValuePair("mobile", mobile));
        parameters.add(new NameValuePair("is_update_password", is_update_password));
        HTTPCaller.Instance().post(GeneralResultP.class, url, parameters, cb);
    }

    @Override
    public void getUnreadMessageCount(DataCallback<ProductsP> cb) {
        String url = RuntimeData.getInstance().getURL(BaseConst.API_SITE_MESSAGES_UNREAD_NUM);
        HTTPCaller.Instance().get(ProductsP.class, url, cb);
    }

    @Override
    public void getProductList(DataCallback<ProductsP> cb) {
        String url = RuntimeData.getInstance().getURL(BaseConst.API_PRODUCTS_LIST);
        HTTPCaller.Instance().get(ProductsP.class, url, cb);
    }

    @Override
    public void getProductDetail(DataCallback<ProductsB> cb) {
        // No product id is sent; the request is just the endpoint URL.
        String url = RuntimeData.getInstance().getURL(BaseConst.API_PRODUCTS_SHOW);
        HTTPCaller.Instance().get(ProductsB.class, url, cb);
    }

    @Override
    public void clickMessage(String id, DataCallback<GeneralResultP> cb) {
        // The id is concatenated into the query string as given, so a null id becomes the text
        // "null".
        String url = RuntimeData.getInstance().getURL(BaseConst.API_SITE_MESSAGES_CLICK) + "?id=" + id;
        HTTPCaller.Instance().get(GeneralResultP.class, url, cb);
    }

    @Override
    public void getUserIndex(DataCallback<UserP> cb) {
        String url = RuntimeData.getInstance().getURL(BaseConst.API_USERS_INSDEX);
        HTTPCaller.Instance().get(UserP.class, url, cb);
    }

    @Override
    public void getSiteMessages(Messages messages, DataCallback<Messages> cb) {
        String url = RuntimeData.getInstance().getURL(BaseConst.API_SITE_MESSAGES);
        // next page, capped at the last page
        int next_page = 1;
        if (null != messages && null != messages.getSite_messages() && 0 != messages.getCurrent_page()) {
            next_page = messages.getCurrent_page() + 1;
            if (next_page >= messages.getTotal_page()) {
                next_page = messages.getTotal_page();
            }
        }
        url = url + "?page=" + next_page;

        HTTPCaller.Instance().get(Messages.class, url, cb);
    }

    @Override
    public void getUserDetail(DataCallback<UserP> cb) {
        String url = RuntimeData.getInstance().getURL(BaseConst.API_USER_DETAIL);
        HTTPCaller.Instance().get(UserP.class, url, cb);
    }

    @Override
    public void getChannelAbout(DataCallback<Channels> cb) {
        String url = RuntimeData.getInstance().getURL(BaseConst.API_PRODUCT_CHANNELS_ABOUT);
        HTTPCaller.Instance().get(Channels.class, url, cb);
    }

    @Override
    public void getProvinces(DataCallback<RecordsListP> cb) {
        // The URL comes from BaseRuntimeData with an APIDefineConst key, not the
        // RuntimeData/BaseConst pair used by the methods above.
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_PROVINCES);
        HTTPCaller.Instance().get(RecordsListP.class, url, cb);
    }

    @Override
    public void updateUserInfo(String avatar_file, String nickname, String sex, String province_id, DataCallback<RecordsListP> cb) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_USERS_UPDATE);
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        if (!TextUtils.isEmpty(avatar_file)) {
            // avatar_file is the only pair built with the extra true argument.
            parameters.add(new NameValuePair("avatar_file", avatar_file, true));
        }
        if (!TextUtils.isEmpty(nickname)) {
            parameters.add(new NameValuePair("nickname", nickname));
        }
        if (!TextUtils.isEmpty(sex)) {
            parameters.add(new NameValuePair("sex", sex));
        }
        if (!TextUtils.isEmpty(province_id)) {
            parameters.add(new NameValuePair("province_id", province_id));
        }

        // The request goes through postFile rather than post, together with that flagged avatar
        // pair.
        HTTPCaller.Instance().postFile(RecordsListP.class, url, parameters, cb);
    }


}
