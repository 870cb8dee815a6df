/*
 * Carries one trade's data as a mutable bean that extends BaseProtocol. It covers ticket, symbol
 * names, cmd and its name, volume, open and close prices, sl and tp, money values, margin
 * settings, copy and user fields, contract and symbol settings, session text, and current bid and
 * ask with two floating-profit figures. Every accessor only stores or returns its own field, and
 * no value is derived from another. Any agreement between, say, open_price and profit comes from
 * the code that fills the object. Money amounts such as profit, commission, swaps and margin are
 * Strings, while prices and volumes are floats.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * Shares many fields with TradeInfoB, but the types differ. Here ticket and open_time are int;
 * there ticket is a String and open_time a long. Copying ticket between the two needs an
 * int/String conversion.
 */
public class TradeB extends BaseProtocol {
    /**
     * - 	排队开平仓询价有效时间（秒）
     */
    private int expiration;

    /**
     * Held as an int, so values above 2147483647 cannot be stored, unlike the long open_time in
     * TradeInfoB. It reads 0 until set.
     */
    private int open_time;
    
    private float open_price;
    
    private float close_price;
    
    /**
     * profit, gross_profit and net_profit are separate Strings with no link in this class. Setting
     * one leaves the other two unchanged, and each reads null until set.
     */
    private String profit;
    
    private String gross_profit;
    
    private String net_profit;
    
    /**
     * - 	手续费
     */
    private String commission;
    
    /**
     * - 	库存费
     */
    private String swaps;
    /**
     * - 	最小手数
     */
    private float min_volume;
    /**
     * - 	小数位数
     */
    private int digits;
    /**
     * - 	持仓编号
     */
    private int ticket;

    /**
     * -	杠杆
     */
    private int leverage;
    /**
     * - 	订单品种
     */
    private String symbol;

    /**
     *-	订单品种中文名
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
     * - 	open_volume 手数
     */
    private float volume;
    /**
     * -	止损点
     */
    private float sl;
    /**
     * -	止盈点
     */
    private float tp;
    /**
     * - 使用保证金
     */
    private String margin;
    /**
     * - 保证金计算方式
     */
    private int margin_rate;
    
	/**
	 * An int flag rather than a boolean. The class accepts any value and reads 0 when unset.
	 */
	private int is_copy;
    
    /**
     * user_code and username are independent texts. Neither is looked up from the other here.
     */
    private String user_code;
    
    private String username;

    /**
     *- 合约大小
     */
    private float contract_size;

    /**
     *- 转换基准
     */
    private float cys;
    /**
     *- 品种停损位
     */
    private float stops_level;
    /**
     *- 乘数
     */
    private float multiply;
    /**
     * Currency text that stays null until set. Nothing here checks it against symbol or
     * origin_symbol.
     */
    private String profit_calc_currency;

    /**
     *- 原始品种名
     */
    private String origin_symbol;

    /**
     * An int rather than a boolean, so any value can be stored. It reads 0 when unset.
     */
    private int is_open;

    /**
     * Free text that stays null until set. Nothing in this class parses it.
     */
    private String info_trade_session;

    //卖价
    private float bid;
    //买价
    private float ask;

    /**
     *	- 	浮动盈亏（主动取价）
     */
    private float profit_bid;
    /**
     *	- 	浮动盈亏（被动取价）
     */
    private float profit_ask;
    
    /**
     * getCmd sits apart from setCmd further down, but both act on the same cmd field.
     */
    public int getCmd() {
        return cmd;
    }

    public int getIs_open() {
		return is_open;
	}

	public void setIs_open(int is_open) {
		this.is_open = is_open;
	}

	public String getInfo_trade_session() {
		return info_trade_session;
	}

	public void setInfo_trade_session(String info_trade_session) {
		this.info_trade_session = info_trade_session;
	}

	/**
	 * bid and ask are set separately. Nothing here keeps them in step with each other or with
	 * open_price.
	 */
	public float getBid() {
        return bid;
    }

    public void setBid(float bid) {
        this.bid = bid;
    }

    public float getAsk() {
        return ask;
    }

    public void setAsk(float ask) {
        this.ask = ask;
    }

	/**
	 * min_volume is not enforced against volume. setVolume accepts any float, including values
	 * below it or 0.
	 */
	public float getMin_volume() {
		return min_volume;
	}

	public void setMin_volume(float min_volume) {
		this.min_volume = min_volume;
	}

	public int getLeverage() {
		return leverage;
	}

	public void setLeverage(int leverage) {
		this.leverage = leverage;
	}

	public float getCys() {
		return cys;
	}

	public void setCys(float cys) {
		this.cys = cys;
	}

	public int getDigits() {
		return digits;
	}

	public void setDigits(int digits) {
		this.digits = digits;
	}

	public int getExpiration() {
		return expiration;
	}

	public void setExpiration(int expiration) {
		this.expiration = expiration;
	}

	public int getTicket() {
		return ticket;
	}

	public void setTicket(int ticket) {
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

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public String getCmd_name() {
		return cmd_name;
	}

	public void setCmd_name(String cmd_name) {
		this.cmd_name = cmd_name;
	}

	public float getVolume() {
		return volume;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	/**
	 * Returns 0 if the time was never set.
	 */
	public int getOpen_time() {
		return open_time;
	}

	public void setOpen_time(int open_time) {
		this.open_time = open_time;
	}

	public float getOpen_price() {
		return open_price;
	}

	public void setOpen_price(float open_price) {
		this.open_price = open_price;
	}

	public float getClose_price() {
		return close_price;
	}

	public void setClose_price(float close_price) {
		this.close_price = close_price;
	}

	/**
	 * Returns the String exactly as set, or null if never set. Callers must parse it before any
	 * arithmetic.
	 */
	public String getProfit() {
		return profit;
	}

	public void setProfit(String profit) {
		this.profit = profit;
	}

	public String getGross_profit() {
		return gross_profit;
	}

	public void setGross_profit(String gross_profit) {
		this.gross_profit = gross_profit;
	}

	public String getNet_profit() {
		return net_profit;
	}

	public void setNet_profit(String net_profit) {
		this.net_profit = net_profit;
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

    public String getMargin() {
        return margin;
    }

    public void setMargin(String margin) {
        this.margin = margin;
    }

    /**
     * An int, while margin is a String. The two are set independently, and neither is computed
     * from leverage.
     */
    public int getMargin_rate() {
        return margin_rate;
    }

    public void setMargin_rate(int margin_rate) {
        this.margin_rate = margin_rate;
    }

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

	public float getStops_level() {
		return stops_level;
	}

	public void setStops_level(float stops_level) {
		this.stops_level = stops_level;
	}

	public float getMultiply() {
		return multiply;
	}

	public void setMultiply(float multiply) {
		this.multiply = multiply;
	}

	public String getProfit_calc_currency() {
		return profit_calc_currency;
	}

	public void setProfit_calc_currency(String profit_calc_currency) {
		this.profit_calc_currency = profit_calc_currency;
	}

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

	public void setContract_size(float contract_size) {
		this.contract_size = contract_size;
	}

	public float getContract_size() {
		return contract_size;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getOrigin_symbol() {
		return origin_symbol;
	}

	public void setOrigin_symbol(String origin_symbol) {
		this.origin_symbol = origin_symbol;
	}

	/**
	 * profit_ask and profit_bid are independent floats. Neither is computed from bid, ask,
	 * open_price or volume here, and both read 0.0 until set.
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
}
