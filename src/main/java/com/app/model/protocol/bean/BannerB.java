/*
 * A banner item made of two addresses: the image in image_url and a second one in url.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class BannerB extends BaseProtocol {
    private String image_url;
    /**
     * Kept apart from image_url; nothing here checks either string.
     */
    private String url;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
