/*
 * One leverage choice with a display name, a lever value and a select flag.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class LeverageB extends BaseProtocol {
    /**
     * 1 when chosen.
     */
    private int select;
    private String name;
    /**
     * lever is a String; nothing here parses it into a number.
     */
    private String lever;

    public int getSelect() {
        return select;
    }

    /**
     * No value is rejected; 0 and anything other than 1 mean not chosen.
     */
    public void setSelect(int select) {
        this.select = select;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLever() {
        return lever;
    }

    public void setLever(String lever) {
        this.lever = lever;
    }
}
