/*
 * Holds one card's number, bank name and two bank image addresses on top of the shared status
 * fields.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * A bank card; provinces and cities use only id and name.
 */
public class CardsB extends BaseProtocol {
    private int id;
    private String name;
    private String bank_name;
    /**
     * Kept as a String, so leading zeros and any masking in the number survive as sent; null on
     * region entries.
     */
    private String card_no;
    private String bank_background_url;
    private String bank_icon_url;

    /**
     * id and name are the only keys region and card entries share; an unset id reads as 0.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    /**
     * Background and icon are separate addresses, and either may be null.
     */
    public String getBank_background_url() {
        return bank_background_url;
    }

    public void setBank_background_url(String bank_background_url) {
        this.bank_background_url = bank_background_url;
    }

    public String getBank_icon_url() {
        return bank_icon_url;
    }

    public void setBank_icon_url(String bank_icon_url) {
        this.bank_icon_url = bank_icon_url;
    }
}
