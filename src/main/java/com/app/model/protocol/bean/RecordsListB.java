/*
 * Serves two replies, the user's account summary and a page of quote history, so an object usually
 * has only one group filled: the profile and balance fields, or records. Entry is the bar type of
 * the ikvstockchart library, so records holds chart bars directly.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;
import com.wordplat.ikvstockchart.entry.Entry;

import java.util.List;

/**
 * The user's account (centre_info) or a page of quote history.
 */
public class RecordsListB extends BaseProtocol {
    private int id;
    /**
     * 2 when the trading account is open.
     */
    private int is_check;
    /**
     * Raw int; this class gives it no meaning.
     */
    private int is_true;
    /**
     * Count of bank cards as an int; also 0 when never set.
     */
    private int bank_card_num;
    /**
     * balance is a String kept as sent; parse it before any arithmetic.
     */
    private String balance;
    /**
     * Full-size and small avatar addresses are stored separately, and either may be null.
     */
    private String avatar_url;
    private String avatar_small_url;
    private String nickname;
    private String mask_mobile;
    /**
     * Chart bars of the quote history, oldest first.
     */
    private List<Entry> records;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Any value other than 2, 0 included, means not open under the field's rule.
     */
    public int getIs_check() {
        return is_check;
    }

    public void setIs_check(int is_check) {
        this.is_check = is_check;
    }

    public int getIs_true() {
        return is_true;
    }

    public void setIs_true(int is_true) {
        this.is_true = is_true;
    }

    public int getBank_card_num() {
        return bank_card_num;
    }

    public void setBank_card_num(int bank_card_num) {
        this.bank_card_num = bank_card_num;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMask_mobile() {
        return mask_mobile;
    }

    public void setMask_mobile(String mask_mobile) {
        this.mask_mobile = mask_mobile;
    }

    /**
     * Null on the account reply or when never set; bars keep the order they were stored in, as
     * nothing here sorts them.
     */
    public List<Entry> getRecords() {
        return records;
    }

    public void setRecords(List<Entry> records) {
        this.records = records;
    }
}
