package com.app.model.protocol;

/**
 * A push message. client_url is an app://module/detail route; push_type "notification" is not shown;
 * push_code names the push in the server's push statistics.
 */
public class MsgP extends BaseProtocol {
    private String client_url;
    private String push_type;
    private String push_code;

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

    public String getPush_code() {
        return push_code;
    }

    public void setPush_code(String push_code) {
        this.push_code = push_code;
    }
}
