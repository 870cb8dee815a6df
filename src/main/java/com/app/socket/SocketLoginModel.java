/*
 * Builds the JSON body of the login frame that TCPClient.login sends, with a Token digested from a
 * fixed prefix plus login time, user name and device id.
 */
package com.app.socket;

import com.app.protocol.DigestUtil;
import com.google.gson.Gson;

public class SocketLoginModel {

    private String Token;

    private String UserName;

    private String LoginTime;

    private String DevId;

    public SocketLoginModel(String userName, String loginTime, String devId) {
        UserName = userName;
        LoginTime = loginTime;
        DevId = devId;
        initToken();
    }

    /**
     * Computed only in the constructor; the setters afterwards do not refresh the token.
     */
    private void initToken() {
        Token = DigestUtil.digestString("YOUR_TOKEN_SALT" + LoginTime + UserName + DevId);
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getLoginTime() {
        return LoginTime;
    }

    public void setLoginTime(String loginTime) {
        LoginTime = loginTime;
    }

    public String getDevId() {
        return DevId;
    }

    public void setDevId(String devId) {
        DevId = devId;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    /**
     * modelToJson
     */
    public byte[] modelToJsonByte() {
        // Gson uses the field names as keys, so the JSON keys are Token, UserName, LoginTime and
        // DevId; getBytes encodes with the platform default charset.
        Gson gson = new Gson();
        return gson.toJson(this).toString().getBytes();
    }
}
