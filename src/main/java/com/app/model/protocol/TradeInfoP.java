/*
 * Response for a single trade: data carries a TradeB and urls carries a UrlsB, each a separate
 * field with plain accessors.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.TradeB;
import com.app.model.protocol.bean.UrlsB;

public class TradeInfoP extends BaseProtocol {
    private UrlsB  urls;
    private TradeB data;

    public UrlsB getUrls() {
        return urls;
    }

    public void setUrls(UrlsB urls) {
        this.urls = urls;
    }

    public TradeB getData() {
        return data;
    }

    public void setData(TradeB data) {
        this.data = data;
    }
}
