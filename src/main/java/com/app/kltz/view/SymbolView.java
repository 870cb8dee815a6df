/*
 * Receives a symbol's detail reply as a whole SymbolDetailP.
 */
package com.app.kltz.view;

import com.app.model.protocol.SymbolDetailP;

public interface SymbolView extends com.app.view.ProgressView {
    void showSymbolDetail(SymbolDetailP b);
}
