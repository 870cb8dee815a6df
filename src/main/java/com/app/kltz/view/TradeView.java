/*
 * Callbacks for one trade, its closing, deleting a pending trade and a records reply.
 */
package com.app.kltz.view;

import com.app.model.protocol.RecordsListP;
import com.app.model.protocol.bean.TradeB;

public interface TradeView extends com.app.view.ProgressView {
    void showTrade(TradeB trade);

    void onTradeClosed();

    void onPendingTradeDeleted();

    void showRecordsP(RecordsListP p);

}
