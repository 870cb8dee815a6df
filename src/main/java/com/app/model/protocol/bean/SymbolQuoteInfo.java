/*
 * Holds one symbol's quote: both names, bid, ask, mid, the ctm text and two int status flags. The
 * constructors decide which of these start filled, and the setters can change any of them later.
 */
package com.app.model.protocol.bean;

public class SymbolQuoteInfo {
	private String symbol_cn;//"美金/日元"
	private String symbol_en;//"XAUUSD"
	private float bid;//"117.9750000000"
	private float ask;//"118.0000000000"
	private float mid;//"117.9750000000"
	private String ctm;//"1552291200000"
	
	//默认0
	private int downPriceStatus;
	private int upPriceStatus;
	
	public SymbolQuoteInfo() {
		
	}
	
	/**
	 * Sets both statuses and both prices to 0 explicitly, the same as Java's defaults. mid stays 0
	 * and ctm stays null.
	 */
	public SymbolQuoteInfo(String symbol_cn, String symbol_en) {
		this.symbol_cn = symbol_cn;
		this.symbol_en = symbol_en;
		this.downPriceStatus = 0;
		this.upPriceStatus = 0;
		this.bid = 0;
		this.ask = 0;
	}
	
	/**
	 * Parameter order is ask then bid, the reverse of the six-argument constructor. new
	 * SymbolQuoteInfo(cn, en, 1.5f, 1.4f) sets ask to 1.5 and bid to 1.4. Both statuses and mid
	 * stay 0, and ctm stays null.
	 */
	public SymbolQuoteInfo(String symbol_cn, String symbol_en, float ask, float bid) {
		this.symbol_cn = symbol_cn;
		this.symbol_en = symbol_en;
		this.bid = bid;
		this.ask = ask;
	}
	
	public SymbolQuoteInfo(String symbol_cn, String symbol_en, float bid, float ask, float mid, String ctm) {
		// Passes ask before bid to match this four-argument constructor's order, so each value
		// lands in its own field.
		this(symbol_cn,symbol_en,ask,bid);
		this.mid = mid;
		this.ctm = ctm;
	}

	public String getSymbol_cn() {
		return symbol_cn;
	}
	public void setSymbol_cn(String symbol_cn) {
		this.symbol_cn = symbol_cn;
	}
	public String getSymbol_en() {
		return symbol_en;
	}
	public void setSymbol_en(String symbol_en) {
		this.symbol_en = symbol_en;
	}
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
	public String getCtm() {
		return ctm;
	}
	public void setCtm(String ctm) {
		this.ctm = ctm;
	}
	public int getDownPriceStatus() {
		return downPriceStatus;
	}

	public float getMid() {
		return mid;
	}

	public void setMid(float mid) {
		this.mid = mid;
	}

	public void setDownPriceStatus(int downPriceStatus) {
		this.downPriceStatus = downPriceStatus;
	}
	public int getUpPriceStatus() {
		return upPriceStatus;
	}
	public void setUpPriceStatus(int upPriceStatus) {
		this.upPriceStatus = upPriceStatus;
	}
}
