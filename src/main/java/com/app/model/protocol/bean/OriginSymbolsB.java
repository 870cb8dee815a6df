/*
 * Holds only an origin_symbols string array, returned and replaced as the same reference; it adds
 * nothing else to BaseProtocol.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class OriginSymbolsB extends BaseProtocol {
    private String[] origin_symbols; //["new_symbol_1", "new_symbol_2"]

    public String[] getOrigin_symbols() {
        return origin_symbols;
    }

    public void setOrigin_symbols(String[] origin_symbols) {
        this.origin_symbols = origin_symbols;
    }
}
