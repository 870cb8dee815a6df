/*
 * One page of site messages, with paging and status inherited from BaseListProtocol.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseListProtocol;

import java.util.List;

public class Messages extends BaseListProtocol {
    /**
     * Null if never set; no empty list is supplied.
     */
    private List<Message> site_messages;

    public List<Message> getSite_messages() {
        return site_messages;
    }

    public void setSite_messages(List<Message> site_messages) {
        this.site_messages = site_messages;
    }
}
