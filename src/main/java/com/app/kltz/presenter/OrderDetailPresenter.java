/*
 * Drives a trade detail view: it loads one trade's info, closes a trade or deletes a pending one,
 * and pages through quote history for a symbol. Requests from loadQuoteHistory and
 * reloadQuoteHistory share quoteCallback. That callback passes good replies to showRecordsP and
 * error reasons to requestDataFail, and it never touches the loading state. pageIndex and
 * timestamp tie successive history requests together; loadQuoteHistory reads timestamp, which only
 * setTimestamp changes.
 */
package com.app.kltz.presenter;

import com.app.controller.ApiService;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.presenter.BasePresenter;
import com.app.kltz.view.TradeView;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.RecordsListP;
import com.app.model.protocol.TradeInfoP;
import com.app.model.protocol.bean.QuoteHistoryB;
import com.app.model.protocol.bean.TradeB;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderDetailPresenter extends BasePresenter {

    private TradeView view;
    private ApiService service;
    private TradeB trade;
    /**
     * Page number that loadQuoteHistory sends next; reloadQuoteHistory resets it to 1.
     */
    private int pageIndex = 1;
    /**
     * Time that loadQuoteHistory formats into its request. It stays 0 until setTimestamp is
     * called, and 0 formats as the epoch in the default time zone.
     */
    private long timestamp;

    public OrderDetailPresenter(TradeView view) {
        super(view);
        this.view = view;
        service = AppController.getInstance();
        trade = new TradeB();
    }

    public void loadQuoteHistory(String symbol, int period) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(getTimestamp()));
        QuoteHistoryB quoteHistory = new QuoteHistoryB(symbol, period, 100, pageIndex, null, time);
        service.getQuoteHistory(quoteHistory, quoteCallback);
        // pageIndex advances as soon as the request is sent, before any reply, so two quick calls
        // ask for consecutive pages. Example: after a reload, two calls send 1 then 2 and leave
        // pageIndex at 3.
        pageIndex++;
    }

    public void reloadQuoteHistory(String symbol, int period) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
        // A reload uses the current time and sends 0 where loadQuoteHistory sends pageIndex. It
        // then sets pageIndex to 1, so the next loadQuoteHistory continues from there.
        QuoteHistoryB quoteHistory = new QuoteHistoryB(symbol, period, 100, 0, null, time);
        service.getQuoteHistory(quoteHistory, quoteCallback);
        pageIndex = 1;
    }

    private DataCallback<RecordsListP> quoteCallback = new DataCallback<RecordsListP>() {
        @Override
        public void dataCallback(RecordsListP obj) {
            handleResponse(obj);
        }

        public void handleResponse(RecordsListP p) {
            super.dataCallback(p);
            if (isValid(p, true)) {
                if (p.isErrorNone()) {
                    view.showRecordsP(p);
                } else {
                    view.requestDataFail(p.getError_reason());
                }
            }
        }
    };

    public void loadTradeInfo(String ticket) {
        view.startRequestData();
        service.getTradeInfo(ticket, new DataCallback<TradeInfoP>() {
            @Override
            public void dataCallback(TradeInfoP obj) {
                handleResponse(obj);
            }

            public void handleResponse(TradeInfoP p) {
                super.dataCallback(p);
                view.requestDataFinish();
                if (isValid(p, true)) {
                    if (p.isErrorNone()) {
                        // trade keeps the latest good reply's data, replacing the empty TradeB
                        // made in the constructor.
                        trade = p.getData();
                        view.showTrade(p.getData());
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }
            }
        });
    }

    public void closeTrade(String ticket) {
        // Closing and deleting call neither startRequestData nor requestDataFinish; only the
        // matching view callback or a toast follows.
        service.closeTrade(ticket, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP obj) {
                handleResponse(obj);
            }

            public void handleResponse(GeneralResultP p) {
                super.dataCallback(p);
                if (isValid(p, true)) {
                    if (p.isErrorNone()) {
                        view.onTradeClosed();
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }
            }
        });
    }

    public void cancelTrade(String ticket) {
        service.deletePendingTrade(ticket, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP obj) {
                handleResponse(obj);
            }

            public void handleResponse(GeneralResultP p) {
                super.dataCallback(p);
                if (isValid(p, true)) {
                    if (p.isErrorNone()) {
                        view.onPendingTradeDeleted();
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }
            }
        });
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
