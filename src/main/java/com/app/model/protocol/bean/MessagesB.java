/*
 * A message's title, time text and body, without the id or read state that Message carries.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class MessagesB extends BaseProtocol {
    private String title;
    /**
     * Text shown as is; it is not parsed into a date.
     */
    private String created_at_text;
    /**
     * content may be null; no default is supplied.
     */
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreated_at_text() {
        return created_at_text;
    }

    public void setCreated_at_text(String created_at_text) {
        this.created_at_text = created_at_text;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
