package com.app.model.form;

/**
 * What a shown push notification carries back when it is tapped (the intent's "param" extra).
 */
public class NotificationForm extends Form {
    private int id;
    private int type;
    private String client_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }
}
