package com.app.kltz.view;

/**
 * 进度
 */
public interface StartEndView extends com.app.view.ProgressView {
    /**
     * Called once the user's symbols have loaded.
     */
    void showUserSymbols();

    void onSymbolRemoved();
}
