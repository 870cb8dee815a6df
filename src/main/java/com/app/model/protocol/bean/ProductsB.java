/*
 * One product entry carrying a single url field beside the shared status fields.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class ProductsB extends BaseProtocol {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
