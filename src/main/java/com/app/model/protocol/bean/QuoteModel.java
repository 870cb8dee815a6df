/*
 * Quote request built from params, a request number and a service code, turned into a JSON byte
 * body by getBodyBytes.
 */
package com.app.model.protocol.bean;

import android.util.Log;

import com.google.gson.Gson;

public class QuoteModel {
    /**
     * Params : ["ORD_SYMBOL"]
     * RequestNo : SO000000001
     * ServiceCode : 2200
     */

    private String Params[];
    private String RequestNo;
    private String ServiceCode;

    public QuoteModel(String[] Params, String RequestNo, String ServiceCode) {
        this.Params = Params;
        this.RequestNo = RequestNo;
        this.ServiceCode = ServiceCode;
    }

    public String[] getParams() {
        return Params;
    }

    public void setParams(String[] Params) {
        this.Params = Params;
    }

    public String getRequestNo() {
        return RequestNo;
    }

    public void setRequestNo(String RequestNo) {
        this.RequestNo = RequestNo;
    }

    public String getServiceCode() {
        return ServiceCode;
    }

    public void setServiceCode(String ServiceCode) {
        this.ServiceCode = ServiceCode;
    }

    /**
     * Gson names JSON keys after the fields, so output keys are capitalised, as in Params and
     * RequestNo, and null fields are left out. Each call logs the body at error level, and
     * getBytes uses the platform default charset.
     */
    public byte[] getBodyBytes() {
        String body = new Gson().toJson(this).toString();
        Log.e("quote body", "getBodyBytes: " + body);
        return body.getBytes();

    }
}
