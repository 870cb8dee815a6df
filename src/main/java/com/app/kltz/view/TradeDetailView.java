package com.app.kltz.view;

import com.app.model.protocol.RecordsListP;
import com.app.model.protocol.TradeInfoP;

/**
 * 交易列表及详情
 */
public interface TradeDetailView extends com.app.view.ProgressView {
    void showTrades(RecordsListP p);

    void showTradeInfo(TradeInfoP info);

    /**
     * Receives the url of the page where an account is opened.
     */
    void openAccountPage(String url);
}
