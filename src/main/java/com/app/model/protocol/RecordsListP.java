/*
 * Catch-all list response for records queries: one object carries records, cards, regions, banks,
 * messages, banners, symbol lists and more alongside a data payload. Fields with no value stay
 * null, and show_remind stays 0, so callers must null-check whichever list they read.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.BanksB;
import com.app.model.protocol.bean.BannerB;
import com.app.model.protocol.bean.CardsB;
import com.app.model.protocol.bean.HotSymbols;
import com.app.model.protocol.bean.MessagesB;
import com.app.model.protocol.bean.RecordsB;
import com.app.model.protocol.bean.RecordsListB;

import java.util.List;

/**
 * 获取交易,提现,充值,消息记录, 用于查询个人各种记录
 */
public class RecordsListP extends BaseListProtocol {
    private List<RecordsB>      records;
    /**
     * A single string, not a list, unlike most fields here.
     */
    private String              evidence_url;
    private List<CardsB>        cards;
    /**
     * Cities and provinces reuse CardsB as their element type, the same class as cards, so the
     * three lists share one shape.
     */
    private List<CardsB>        cities;
    private List<CardsB>        provinces;
    private List<BanksB>        banks;
    /**
     * An int, so an absent value reads as 0; any truth test must compare against a number.
     */
    private int                 show_remind;
    private String              id;
    private List<MessagesB>     messages;
    /**
     * data holds a RecordsListB alongside the many top-level lists; both may be set on the same
     * object.
     */
    private RecordsListB        data;
    /**
     * Holds full AboutP protocol objects, each with its own overridden version accessor, rather
     * than a plain bean type.
     */
    private List<AboutP>        aboutB;
    private List<BannerB> banners;
    /**
     * Both symbol lists use HotSymbols, whose getPrices falls back to yesterday's close when its
     * price is 0.
     */
    private List<HotSymbols> hot_symbols;
    private List<HotSymbols> user_symbols;
    /**
     * An array rather than a List, matching the origin_symbols arrays in AllTradesP, AllTradesB
     * and OriginSymbolsB.
     */
    private String[] origin_symbols;
    public String[] getOrigin_symbols() {
        return origin_symbols;
    }

    public void setOrigin_symbols(String[] origin_symbols) {
        this.origin_symbols = origin_symbols;
    }

    public String getEvidence_url() {
        return evidence_url;
    }

    public void setEvidence_url(String evidence_url) {
        this.evidence_url = evidence_url;
    }

    public List<RecordsB> getRecords() {
        return records;
    }

    public void setRecords(List<RecordsB> records) {
        this.records = records;
    }

    public int getShow_remind() {
        return show_remind;
    }

    public void setShow_remind(int show_remind) {
        this.show_remind = show_remind;
    }

    public List<CardsB> getCards() {
        return cards;
    }

    public void setCards(List<CardsB> cards) {
        this.cards = cards;
    }

    public List<BanksB> getBanks() {
        return banks;
    }

    public List<CardsB> getCities() {
        return cities;
    }

    public void setCities(List<CardsB> cities) {
        this.cities = cities;
    }

    public List<CardsB> getProvinces() {
        return provinces;
    }

    public void setProvinces(List<CardsB> provinces) {
        this.provinces = provinces;
    }

    public void setBanks(List<BanksB> banks) {
        this.banks = banks;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<MessagesB> getMessages() {
        return messages;
    }

    public void setMessages(List<MessagesB> messages) {
        this.messages = messages;
    }

    public RecordsListB getData() {
        return data;
    }

    public void setData(RecordsListB data) {
        this.data = data;
    }

    public List<AboutP> getAboutB() {
        return aboutB;
    }

    public void setAboutB(List<AboutP> aboutB) {
        this.aboutB = aboutB;
    }

    public List<BannerB> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerB> banners) {
        this.banners = banners;
    }

    public List<HotSymbols> getHot_symbols() {
        return hot_symbols;
    }

    public void setHot_symbols(List<HotSymbols> hot_symbols) {
        this.hot_symbols = hot_symbols;
    }

    public List<HotSymbols> getUser_symbols() {
        return user_symbols;
    }

    public void setUser_symbols(List<HotSymbols> user_symbols) {
        this.user_symbols = user_symbols;
    }
}
