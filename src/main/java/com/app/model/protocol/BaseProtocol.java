/*
 * Holds the status fields that every reply shares; subclasses add their payload, and a caller can
 * test isErrorNone before reading any of it.
 */
package com.app.model.protocol;

import com.app.model.form.Form;

/**
 * Common part of every reply: error 0 means success, otherwise error_reason tells why. Being a Form,
 * a reply can be handed to the next screen as its param.
 */
public class BaseProtocol extends Form {
    /**
     * An int field starts at 0, so a reply object whose error is never set reads as success.
     */
    private int error;
    private String error_reason;
    private int error_code;
    private String error_url;
    private String sid;
    /**
     * Kept only as given; nothing here compares it with the running app's version.
     */
    private int android_stable_version;

    /**
     * Only 0 counts as success; any other value, negative ones included, is a failure, and
     * error_code plays no part in this test.
     */
    public boolean isErrorNone() {
        return error == 0;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getError_reason() {
        return error_reason;
    }

    public void setError_reason(String error_reason) {
        this.error_reason = error_reason;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError_url() {
        return error_url;
    }

    public void setError_url(String error_url) {
        this.error_url = error_url;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getAndroid_stable_version() {
        return android_stable_version;
    }

    public void setAndroid_stable_version(int android_stable_version) {
        this.android_stable_version = android_stable_version;
    }
}
