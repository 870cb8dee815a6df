/*
 * One bank entry as a numeric id and a display name.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class BanksB extends BaseProtocol {
    /**
     * Reads 0 when never set, as an int field starts at 0, so 0 cannot tell a real id apart from a
     * missing one.
     */
    private int id;
    private String bank_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }
}
