/*
 * Pairs a symbol's English code with its Chinese display name as a plain mutable bean.
 */
package com.app.model.protocol.bean;

public class SymbolInfo {
	private String symbol_en;//"XAUUSD"
	private String symbol_cn;//"美金/日元"
	
	/**
	 * Leaves both names null until the setters are called.
	 */
	public SymbolInfo() {
		
	}
	
	public SymbolInfo(String symbol_en, String symbol_cn) {
		this.symbol_en = symbol_en;
		this.symbol_cn = symbol_cn;
	}

	public String getSymbol_en() {
		return symbol_en;
	}
	public void setSymbol_en(String symbol_en) {
		this.symbol_en = symbol_en;
	}
	public String getSymbol_cn() {
		return symbol_cn;
	}
	public void setSymbol_cn(String symbol_cn) {
		this.symbol_cn = symbol_cn;
	}
}
