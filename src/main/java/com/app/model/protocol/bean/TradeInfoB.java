/*
 * Describes one order as a mutable bean extending BaseProtocol. It holds ticket, symbol names,
 * direction, volume, open and close prices and times, sl and tp, money amounts as Strings, margin
 * and close-type fields, copy and user fields, symbol settings, session text, current bid and ask,
 * and two floating-profit figures. Each setter stores its argument and each getter returns it,
 * with no checks or derived values. An unset field reads as null, 0 or 0.0 according to its type.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * Overlaps TradeB, but ticket is a String here (int there) and open_time a long (int there).
 * close_time, comment, close_type and close_type_name appear only in this class.
 */
public class TradeInfoB extends BaseProtocol {
    /**
     * - 	订单号
     */
    private String ticket;
    /**
     * - 	订单品种
     */
    private String symbol;

    /**
     * - 	订单品种名
     */
    private String symbol_cn;
    /**
     * - 	买卖类别
     */
    private int cmd;
    /**
     * - 	买卖类别描述
     */
    private String cmd_name;
    /**
     * - 	手数
     */
    private float volume;
    /**
     * - 	开仓价格
     */
    private float open_price;
    /**
     * - 	平仓价格
     */
    private float close_price;
    /**
     * -	合约大小
     */
    private float contract_size;

    /**
     * -	买入价
     */
    private float ask;

    /**
     * -	卖出价
     */
    private float bid;
    /**
     * -	 止损点
     */
    private float sl;
    /**
     * -	 止盈点
     */
    private float tp;
    /**
     * 盈亏
     */
    private String profit;
    /**
     * 开仓时间
     */
    private long open_time;
    /**
     * 小数点位数
     */
    private int digits;
    /**
     * 	手续费
     */
    private String commission;
    /**
     * 库存费
     */
    private String swaps;
    /**
     * 平仓时间
     */
    private int close_time;
    /**
     * 	- 	到期时间
     */
    private int expiration;
    /**
     * -	注释
     */
    private String comment;

    /**
     * -	使用保证金
     */
    private String margin;

    /**
     * -	保证金率
     */
    private int margin_rate;
    /**
     * -	平仓类型
     */
    private String close_type;
    /**
     * -	平仓类型名（客户）
     */
    private String  close_type_name;

    /**
     * 	 - 是否跟单
     */
    private int is_copy;

    /**
     * 	 - 跟单编码
     */
    private String user_code;

    /**
     * 	- 用户名字
     */
    private String username;

    /**
     *- 品种停损位
     */
    private float stops_level;

    /**
     *- 乘数
     */
    private float multiply;

    /**
     * Text that stays null until set. No link to symbol or origin_symbol is enforced.
     */
    private String profit_calc_currency;


    /**
     *- 原始品种名
     */
    private String origin_symbol;

    /**
     *	- 	浮动盈亏（主动取价）
     */
    private float profit_bid;
    /**
     *	- 	浮动盈亏（被动取价）
     */
    private float profit_ask;

    /**
     * An int flag that reads 0 when unset. The class accepts any value.
     */
    private int is_open;

    /**
     * Free text that stays null until set. Nothing here parses it.
     */
    private String info_trade_session;

	public String getInfo_trade_session() {
		return info_trade_session;
	}

	public void setInfo_trade_session(String info_trade_session) {
		this.info_trade_session = info_trade_session;
	}

	public int getIs_open() {
		return is_open;
	}

	public void setIs_open(int is_open) {
		this.is_open = is_open;
	}

	/**
	 * profit_ask and profit_bid are floats while profit is a String. None of the three is derived
	 * from the others here.
	 */
	public float getProfit_ask() {
        return profit_ask;
    }

    public void setProfit_ask(float profit_ask) {
        this.profit_ask = profit_ask;
    }

    public float getProfit_bid() {
        return profit_bid;
    }

    public void setProfit_bid(float profit_bid) {
        this.profit_bid = profit_bid;
    }

    public String getProfit_calc_currency() {
        return profit_calc_currency;
    }

    public void setProfit_calc_currency(String profit_calc_currency) {
        this.profit_calc_currency = profit_calc_currency;
    }

    public String getOrigin_symbol() {
        return origin_symbol;
    }

    public void setOrigin_symbol(String origin_symbol) {
        this.origin_symbol = origin_symbol;
    }

    public float getMultiply() {
        return multiply;
    }

    public void setMultiply(float multiply) {
        this.multiply = multiply;
    }

    public float getStops_level() {
        return stops_level;
    }

    public void setStops_level(float stops_level) {
        this.stops_level = stops_level;
    }

    public float getAsk() {
        return ask;
    }

    public void setAsk(float ask) {
        this.ask = ask;
    }

    /**
     * bid and ask are stored independently. Nothing here keeps ask at or above bid, and both read
     * 0.0 until set.
     */
    public float getBid() {
        return bid;
    }

    public void setBid(float bid) {
        this.bid = bid;
    }

    /**
     * Ticket is a String here, so a numeric int ticket taken from TradeB must be converted, for
     * example with String.valueOf.
     */
    public String getTicket() {
        return ticket;
    }

 	public void setTicket(String ticket) {
        this.ticket = ticket;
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

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public String getCmd_name() {
        return cmd_name;
    }

    public void setCmd_name(String cmd_name) {
        this.cmd_name = cmd_name;
    }

    public int getMargin_rate() {
        return margin_rate;
    }

    public void setMargin_rate(int margin_rate) {
        this.margin_rate = margin_rate;
    }

    public float getSl() {
        return sl;
    }

    public void setSl(float sl) {
        this.sl = sl;
    }

    public float getTp() {
        return tp;
    }

    public void setTp(float tp) {
        this.tp = tp;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    /**
     * open_price and close_price are floats. close_price reads 0.0 until set, which looks the same
     * as a real price of zero.
     */
    public float getOpen_price() {
        return open_price;
    }

    public void setOpen_price(float open_price) {
        this.open_price = open_price;
    }

    public float getContract_size() {
        return contract_size;
    }

    public void setContract_size(float contract_size) {
        this.contract_size = contract_size;
    }

    public float getClose_price() {
        return close_price;
    }

    public void setClose_price(float close_price) {
        this.close_price = close_price;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    /**
     * open_time is a long but close_time is an int. close_time cannot hold values above
     * 2147483647, while open_time is limited only by Long.MAX_VALUE.
     */
    public long getOpen_time() {
        return open_time;
    }

    public void setOpen_time(long open_time) {
        this.open_time = open_time;
    }

    public int getDigits() {
        return digits;
    }

    public void setDigits(int digits) {
        this.digits = digits;
    }

    /**
     * commission and swaps stay as the Strings received. They must be parsed before they can be
     * combined with volume or prices.
     */
    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getSwaps() {
        return swaps;
    }

    public void setSwaps(String swaps) {
        this.swaps = swaps;
    }

    public int getClose_time() {
        return close_time;
    }

    public void setClose_time(int close_time) {
        this.close_time = close_time;
    }

    /**
     * Reads 0 when unset.
     */
    public int getExpiration() {
        return expiration;
    }

    public void setExpiration(int expiration) {
        this.expiration = expiration;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getMargin() {
        return margin;
    }

    public void setMargin(String margin) {
        this.margin = margin;
    }

    /**
     * close_type and close_type_name are separate Strings. Setting one does not update the other.
     */
    public String getClose_type() {
        return close_type;
    }

    public void setClose_type(String close_type) {
        this.close_type = close_type;
    }

    public String getClose_type_name() {
        return close_type_name;
    }

    public void setClose_type_name(String close_type_name) {
        this.close_type_name = close_type_name;
    }

    /**
     * An int flag with any value accepted. It reads 0 when unset.
     */
    public int getIs_copy() {
        return is_copy;
    }

    public void setIs_copy(int is_copy) {
        this.is_copy = is_copy;
    }

    public String getUser_code() {
        return user_code;
    }

    public void setUser_code(String user_code) {
        this.user_code = user_code;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
