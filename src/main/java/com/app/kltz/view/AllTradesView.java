package com.app.kltz.view;

import com.app.model.protocol.bean.AllTradesB;

/**
 * 所有交易
 */
public interface AllTradesView extends com.app.view.ProgressView {
    /**
     * Receives the reply's data after each successful load of all trades.
     */
    void showAllTradesList(AllTradesB b);

    void openAccountPage(String url);

}
