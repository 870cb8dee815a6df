/*
 * One symbol with its symbol_cn text, a select flag and its list of leverage choices.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class VarietiesB extends BaseProtocol {
    /**
     * Each LeverageB carries its own select flag, so the chosen leverage is found by scanning this
     * list; nothing here stops more than one being marked.
     */
    private List<LeverageB> leverage;
    /**
     * 1 when chosen.
     */
    private int select;
    private String symbol;
    private String symbol_cn;

    public List<LeverageB> getLeverage() {
        return leverage;
    }

    public void setLeverage(List<LeverageB> leverage) {
        this.leverage = leverage;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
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
}
