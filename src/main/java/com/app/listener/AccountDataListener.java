package com.app.listener;

/**
 * The main screen, told by its tabs when the symbols to quote have changed.
 */
public interface AccountDataListener {

    void onSymbolsChanged();
}
