/*
 * Per-symbol quote and trading-rule model used for the hot and user symbol lists in RecordsListP.
 * Most members are plain field accessors; getPrices is the exception, substituting yesterday's
 * close for an unset price and writing it back into the field. isChanged is a local flag with no
 * key in the sample payload.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class HotSymbols extends BaseProtocol {

    /**
     * can_delete : 1
     * origin_symbol : GBPUSD
     * symbol_group : Spread
     * digits : 4
     * id : e0ltdjdphuza5v9o
     * margin_initial : 100
     * symbol : sb_GBPUSD
     * symbol_cn : 英镑/美元
     * margin_calc_currency : USD
     * price_limit : 2.0
     * bid : 1.322477
     * yesterday_close_price : 1.32248
     * contract_size : 100000
     * stops_level : 0
     * min_volume : 0.01
     * lot_max : 1000000.0
     * multiply : 55
     * leverage : 500
     * info_trade_session : 123123123123
     * profit_ask : 128
     * profit_bid : 12
     * profit_calc_currency : CNY
     * ask : 1.322477
     * prices : 0
     */

    private int can_delete;
    /**
     * The sample shows origin_symbol and symbol as distinct strings, GBPUSD versus sb_GBPUSD, so
     * the two are not interchangeable as keys.
     */
    private String origin_symbol;
    private String symbol_group;
    private int digits;
    private String id;
    private int margin_initial;
    private String symbol;
    private String symbol_cn;
    private String margin_calc_currency;
    /**
     * The explicit 0 equals the float default; price_limit reads 0 until a value is set.
     */
    private float price_limit= 0;
    /**
     * Prices use float, which keeps about seven significant digits; the sample bid 1.322477 fits,
     * but longer quotes are rounded to the nearest float.
     */
    private float bid;
    private float yesterday_close_price;
    /**
     * An int holds the sample's 100000 with room to spare; values above 2147483647 would not fit.
     */
    private int contract_size;
    /**
     * No percentage key appears in the sample, so this int reads 0 unless the payload or a setter
     * supplies it.
     */
    private int percentage;
    private float stops_level;
    private float min_volume;
    private float lot_max;
    private int multiply;
    private int leverage;
    /**
     * Kept as a String; the sample value 123123123123 exceeds the int maximum of 2147483647, so an
     * int field could not hold it.
     */
    private String info_trade_session;
    private float profit_ask;
    private float profit_bid;
    private String profit_calc_currency;
    private float ask;
    /**
     * is_open and margin_divider are ints with no key in the sample, so each reads 0 until set.
     */
    private int is_open;
    private float prices;
    private int margin_divider;
    /**
     * Client-side flag, not in the sample payload; it starts false and changes only through
     * setChanged.
     */
    private boolean isChanged = false;

    public int getCan_delete() {
        return can_delete;
    }

    public void setCan_delete(int can_delete) {
        this.can_delete = can_delete;
    }

    public String getOrigin_symbol() {
        return origin_symbol;
    }

    public void setOrigin_symbol(String origin_symbol) {
        this.origin_symbol = origin_symbol;
    }

    public String getSymbol_group() {
        return symbol_group;
    }

    public void setSymbol_group(String symbol_group) {
        this.symbol_group = symbol_group;
    }

    public int getDigits() {
        return digits;
    }

    public void setDigits(int digits) {
        this.digits = digits;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol_cn() {
        return symbol_cn;
    }

    public void setSymbol_cn(String symbol_cn) {
        this.symbol_cn = symbol_cn;
    }

    public float getYesterday_close_price() {
        return yesterday_close_price;
    }

    public void setYesterday_close_price(float yesterday_close_price) {
        this.yesterday_close_price = yesterday_close_price;
    }

    public String getProfit_calc_currency() {
        return profit_calc_currency;
    }

    public void setProfit_calc_currency(String profit_calc_currency) {
        this.profit_calc_currency = profit_calc_currency;
    }

    public float getAsk() {
        return ask;
    }

    public void setAsk(float ask) {
        this.ask = ask;
    }

    public int getIs_open() {
        return is_open;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }

    /**
     * Lazy fallback: an exact 0 counts as unset, so yesterday_close_price is copied into prices
     * and returned; e.g. prices 0 and close 1.32248 returns 1.32248 and stores it, so later calls
     * skip the check. If the close is also 0, 0 is returned and the check repeats on each call. A
     * real price of 0 cannot be told apart from unset.
     */
    public float getPrices() {
        if (prices == 0)
            prices = yesterday_close_price;
        return prices;
    }

    /**
     * Replaces any value getPrices copied in; setting 0 re-enables the fallback on the next
     * getPrices call.
     */
    public void setPrices(float prices) {
        this.prices = prices;
    }

    public float getPrice_limit() {
        return price_limit;
    }

    public void setPrice_limit(float price_limit) {
        this.price_limit = price_limit;
    }

    public int getMargin_divider() {
        return margin_divider;
    }

    public void setMargin_divider(int margin_divider) {
        this.margin_divider = margin_divider;
    }

    public int getMargin_initial() {
        return margin_initial;
    }

    public void setMargin_initial(int margin_initial) {
        this.margin_initial = margin_initial;
    }

    public String getMargin_calc_currency() {
        return margin_calc_currency;
    }

    public void setMargin_calc_currency(String margin_calc_currency) {
        this.margin_calc_currency = margin_calc_currency;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public int getContract_size() {
        return contract_size;
    }

    public void setContract_size(int contract_size) {
        this.contract_size = contract_size;
    }

    public float getBid() {
        return bid;
    }

    public void setBid(float bid) {
        this.bid = bid;
    }

    public float getStops_level() {
        return stops_level;
    }

    public void setStops_level(float stops_level) {
        this.stops_level = stops_level;
    }

    public float getMin_volume() {
        return min_volume;
    }

    public void setMin_volume(float min_volume) {
        this.min_volume = min_volume;
    }

    public int getMultiply() {
        return multiply;
    }

    public void setMultiply(int multiply) {
        this.multiply = multiply;
    }

    public int getLeverage() {
        return leverage;
    }

    public void setLeverage(int leverage) {
        this.leverage = leverage;
    }

    public String getInfo_trade_session() {
        return info_trade_session;
    }

    public void setInfo_trade_session(String info_trade_session) {
        this.info_trade_session = info_trade_session;
    }

    public float getProfit_bid() {
        return profit_bid;
    }

    public void setProfit_bid(float profit_bid) {
        this.profit_bid = profit_bid;
    }

    public float getProfit_ask() {
        return profit_ask;
    }

    public void setProfit_ask(float profit_ask) {
        this.profit_ask = profit_ask;
    }

    public float getLot_max() {
        return lot_max;
    }

    public void setLot_max(float lot_max) {
        this.lot_max = lot_max;
    }

    /**
     * Bean-style pair for the isChanged field: the getter keeps the field's name and the setter
     * drops the is prefix.
     */
    public boolean isChanged() {
        return isChanged;
    }

    public void setChanged(boolean changed) {
        isChanged = changed;
    }
}
