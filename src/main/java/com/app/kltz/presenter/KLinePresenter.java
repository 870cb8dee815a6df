/*
 * Drives the trade detail screen for a TradeDetailView. It pages back through K-line history,
 * reloads the latest history, fetches an account-opening link and sends open and pending trade
 * orders. Both history calls share quoteCallback, which passes each successful RecordsListP to
 * showTrades; the two calls differ only in end time and page value. pageIndex counts up with each
 * loadHistory call and returns to 1 after loadLatestHistory, while the caller sets time through
 * setTime for loadHistory to use as its end time.
 */
package com.app.kltz.presenter;

import com.app.controller.ApiService;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.presenter.BasePresenter;
import com.app.kltz.view.TradeDetailView;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.RecordsListP;
import com.app.model.protocol.TradeInfoP;
import com.app.model.protocol.bean.OpenTradesB;
import com.app.model.protocol.bean.QuoteHistoryB;

import java.text.SimpleDateFormat;
import java.util.Date;

/*
 *描述：交易界面控制器
 */
public class KLinePresenter extends BasePresenter {
    /**
     * Milliseconds since the epoch that loadHistory uses as the request end time; it stays 0 until
     * setTime is called.
     */
    private long time;
    /**
     * The page value that the next loadHistory call sends.
     */
    private int pageIndex = 1;
    private TradeDetailView view;
    private ApiService controller;

    public KLinePresenter(TradeDetailView view) {
        super(view);
        this.view = view;
        controller = AppController.getApiService();
    }

    /**
     * Both history loads share this callback, so a reply does not say which request it answers.
     */
    private DataCallback<RecordsListP> quoteCallback = new DataCallback() {
        @Override
        public void dataCallback(Object obj) {
            super.dataCallback(obj);
            handleQuote((RecordsListP) obj);
        }

        private void handleQuote(RecordsListP obj) {
            if (checkCallbackData(obj, true)) {
                if (obj.isErrorNone()) {
                    view.showTrades(obj);
                } else {
                    view.requestDataFail(obj.getError_reason());
                }

            }
        }


    };


    /**
     * K线图历史数据
     */
    public void loadHistory(String symbolId, int range) {
        // The end time is formatted in the device's default time zone, so the same time value can
        // give different strings on differently configured devices.
        String endtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(getTime()));
        QuoteHistoryB quoteHistory = new QuoteHistoryB(symbolId, range, 100, pageIndex, null, endtime);
        controller.getQuoteHistory(quoteHistory, quoteCallback);
        // pageIndex is incremented after sending, so successive calls send 1, 2, 3 until
        // loadLatestHistory resets it.
        pageIndex++;
    }

    /**
     * 实时图表
     */
    public void loadLatestHistory(String symbolId, int range) {
        String endtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
        // This call uses the current clock rather than time, and sends the int literal 00, which
        // is 0, in place of pageIndex.
        QuoteHistoryB quoteHistory = new QuoteHistoryB(symbolId, range, 100, 00, null, endtime);
        controller.getQuoteHistory(quoteHistory, quoteCallback);
        // After this reset, the next loadHistory sends page 1 again.
        pageIndex = 1;
    }

    /**
     * 开户链接
     */
    public void loadOpenAccountUrl() {
        controller.register(new DataCallback() {
            @Override
            public void dataCallback(Object obj) {
                super.dataCallback(obj);
                handleOpenAccountUrl((GeneralResultP) obj);
            }

            private void handleOpenAccountUrl(GeneralResultP obj) {
                // Only a non-null reply with error 0 reaches the view; unlike AccountPresenter's
                // version, this one does not call startRequestData.
                if (obj != null) {
                    if (obj.getError() == 0) {
                        view.openAccountPage(obj.getError_url());
                    }
                }

            }

        });
    }

    /**
     * 开仓
     *
     * @param openTradesB 开仓参数
     */
    public void openTrade(OpenTradesB openTradesB) {
        controller.openTrade(openTradesB, new DataCallback() {
            @Override
            public void dataCallback(Object obj) {
                super.dataCallback(obj);
                handleOpen((TradeInfoP) obj);
            }

            private void handleOpen(TradeInfoP obj) {
                // On success the returned TradeInfoP goes to showTradeInfo; on failure the error
                // reason is shown as a toast.
                if (checkCallbackData(obj, true)) {
                    if (obj.isErrorNone()) {
                        view.showTradeInfo(obj);
                    } else {
                        view.showToast(obj.getError_reason());
                    }
                }
            }

        });
    }

    /**
     * 挂单
     *
     * @param openTradesB 挂单参数
     */
    public void addPendingTrade(OpenTradesB openTradesB) {
        controller.addPendingTrade(openTradesB, new DataCallback() {
            @Override
            public void dataCallback(Object obj) {
                super.dataCallback(obj);
                handlePending((TradeInfoP) obj);
            }

            private void handlePending(TradeInfoP obj) {
                // Handled the same way as handleOpen, so showTradeInfo receives both opened and
                // pending results with nothing marking which is which.
                if (checkCallbackData(obj, true)) {
                    if (obj.isErrorNone()) {
                        view.showTradeInfo(obj);

                    } else {
                        view.showToast(obj.getError_reason());
                    }
                }
            }

        });
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
