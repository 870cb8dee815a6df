package com.app.kltz.view;

import com.app.model.protocol.bean.AllTradesB;

/**
 * 所有交易
 */
public interface AllTradesView extends com.app.view.ProgressView {
    /**
     * Error path paired with showAllTradesList.
     */
    void showAllTradesList(AllTradesB b);

    void showAllTradesError(String msg);

}
