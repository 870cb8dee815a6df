/*
 * Callbacks OptionalPresenter uses for refresh, tab scrolling, loaded symbols, added symbols and
 * search results.
 */
package com.app.kltz.view;

/**
 * 自选
 */
public interface OptionalView extends com.app.view.ProgressView{
    void showRefreshing();
    void scrollToTab(int preIndex, int currentIndex);
    void showOptional();
    void onSymbolsAdded();
    void showSearchResults();
}
