package com.app.model.protocol;

/**
 * A push message. client_url is an app://module/detail route; push_type "notification" is not shown.
 */
public class MsgP extends BaseProtocol {
    private String client_url;
    private String push_type;

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public String getPush_type() {
        return push_type;
    }

    public void setPush_type(String push_type) {
        this.push_type = push_type;
    }
}
