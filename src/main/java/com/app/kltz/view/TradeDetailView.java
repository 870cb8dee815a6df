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
     * Error path for both the trade list and the trade detail.
     */
    void showTradeError(String msg);
}
