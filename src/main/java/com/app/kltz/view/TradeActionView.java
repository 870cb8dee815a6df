package com.app.kltz.view;

public interface TradeActionView extends com.app.view.ProgressView {
    /**
     * Separate from showCount, so an empty state can be shown without a count.
     */
    void showEmpty();

    void showTitle(String title);

    void showDetail(String detail);

    void showCount(int count);

    void showMessage(String msg);
}
