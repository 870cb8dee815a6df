/*
 * One site message with its title, time text, body and read state.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class Message extends BaseProtocol {
    /**
     * Digits only: the list uses it as the item id.
     */
    private String id;
    private String title;
    /**
     * created_at_text is ready-made text, not a timestamp, so it cannot be sorted or compared as a
     * time.
     */
    private String created_at_text;
    private String content;
    /**
     * 0 unread.
     */
    private int read_status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    /**
     * Unset also reads 0, so a message whose reply left out read_status counts as unread.
     */
    public int getRead_status() {
        return read_status;
    }

    /**
     * Setting it changes only this object; nothing here reports the change anywhere else.
     */
    public void setRead_status(int read_status) {
        this.read_status = read_status;
    }
}
