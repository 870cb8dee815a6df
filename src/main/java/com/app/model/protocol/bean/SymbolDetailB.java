/*
 * Holds one trading symbol's details as plain mutable properties: session texts, spread, digits,
 * stop level, contract size, lot limits, commission and swap settings, the two symbol names and a
 * CFD flag. Nothing is computed or checked here. Each setter stores its argument and each getter
 * returns it, so values stay exactly as the filling code supplied them.
 */
package com.app.model.protocol.bean;

/**
 * Most numeric-looking settings are Strings, so a caller must parse them before arithmetic, and an
 * unset one reads as null. Only swap_type (int, default 0) and is_cfd (boolean, default false)
 * have primitive defaults.
 */
public class SymbolDetailB {
	/**
	 * - 品种交易时间（如：周一至周五00:15-23:45）
	 */
	private String info_trade_session;

	/**
	 * -	品种报价时间
	 */
	private String info_quote_session;

	/**
	 * -	点差
	 */
	private String spread_tiger;

	/**
	 * - digits
	 */
	private String digits;

	/**
	 * 	- stops_level
	 */
	private String stops_level;

	/**
	 * - contract_size
	 */
	private String contract_size;
	/**
	 * - lot_min 最小手数
	 */
	private String lot_min;

	/**
	 * - lot_max 最大手数
	 */
	private String lot_max;
	/**
	 * - lot_step 手数单位
	 */
	private String lot_step;

	/**
	 * - comm_base 手续费
	 */
	private String comm_base;

	/**
	 * - swap_type_name 库存费类型名称
	 */
	private String swap_type_name;

	/**
	 * 	- swap_type 库存费类型
	 */
	private int swap_type;

	/**
	 * - swap_long 多头库存费
	 */
	private String swap_long;

	/**
	 * - swap_short 空头库存费
	 */
	private String swap_short;

	/**
	 * - 品种名
	 */
	private String symbol;
	/**
	 * 	- 中文品种名
	 */
	private String symbol_cn;

	/**
	 * Stays false until setIs_cfd(true) is called, since Java gives boolean fields that default.
	 */
	private boolean is_cfd;
	/**
	 * Accessors pair with fields by name: dropping get or set and lowering the first letter gives
	 * the field name. For example, getSymbol_cn gives symbol_cn, so bean-based tools see the same
	 * names as the fields.
	 */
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

	public String getInfo_trade_session() {
		return info_trade_session;
	}

	public void setInfo_trade_session(String info_trade_session) {
		this.info_trade_session = info_trade_session;
	}

	public String getInfo_quote_session() {
		return info_quote_session;
	}

	public void setInfo_quote_session(String info_quote_session) {
		this.info_quote_session = info_quote_session;
	}

	public String getSpread_tiger() {
		return spread_tiger;
	}

	public void setSpread_tiger(String spread_tiger) {
		this.spread_tiger = spread_tiger;
	}

	public String getDigits() {
		return digits;
	}

	public void setDigits(String digits) {
		this.digits = digits;
	}

	public String getStops_level() {
		return stops_level;
	}

	public void setStops_level(String stops_level) {
		this.stops_level = stops_level;
	}

	public String getContract_size() {
		return contract_size;
	}

	public void setContract_size(String contract_size) {
		this.contract_size = contract_size;
	}

	public String getLot_min() {
		return lot_min;
	}

	public void setLot_min(String lot_min) {
		this.lot_min = lot_min;
	}

	public String getLot_max() {
		return lot_max;
	}

	public void setLot_max(String lot_max) {
		this.lot_max = lot_max;
	}

	public String getLot_step() {
		return lot_step;
	}

	public void setLot_step(String lot_step) {
		this.lot_step = lot_step;
	}

	public String getComm_base() {
		return comm_base;
	}

	public void setComm_base(String comm_base) {
		this.comm_base = comm_base;
	}

	public String getSwap_type_name() {
		return swap_type_name;
	}

	public void setSwap_type_name(String swap_type_name) {
		this.swap_type_name = swap_type_name;
	}

	/**
	 * Returns 0 when never set, which a reader cannot tell apart from an explicit 0.
	 */
	public int getSwap_type() {
		return swap_type;
	}

	public void setSwap_type(int swap_type) {
		this.swap_type = swap_type;
	}

	public String getSwap_long() {
		return swap_long;
	}

	public void setSwap_long(String swap_long) {
		this.swap_long = swap_long;
	}

	public String getSwap_short() {
		return swap_short;
	}

	public void setSwap_short(String swap_short) {
		this.swap_short = swap_short;
	}

	/**
	 * Uses the boolean is prefix. Dropping it leaves Is_cfd, which JavaBeans naming lowers to the
	 * property is_cfd, the same as the field.
	 */
	public boolean isIs_cfd() {
		return is_cfd;
	}

	public void setIs_cfd(boolean is_cfd) {
		this.is_cfd = is_cfd;
	}

}
