/*
 * Fetches the user's trades and keeps one shared copy in the BaseRuntimeData singleton, which
 * getAllTrades reads back. loadAllTrades marks the view as loading. On a good reply,
 * mergeAllTrades folds the held open-trade values into the new data before storing it, so the list
 * the view shows keeps the last held bid, ask and cys. loadOpenAccountUrl is separate: it asks the
 * service to register and passes error_url to openAccountPage when error is 0.
 */
package com.app.kltz.presenter;

import com.app.controller.ApiService;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.presenter.BasePresenter;
import com.app.kltz.view.AllTradesView;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.AllTradesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.AllTradesB;

public class AllTradesPresenter extends BasePresenter {
    private AllTradesView view;
    private ApiService service;

    public AllTradesB getAllTrades() {
        return BaseRuntimeData.getInstance().getAllTradesB();
    }

    public AllTradesPresenter(AllTradesView view) {
        super(view);
        this.view = view;
        service = AppController.getInstance();
    }

    public void loadOpenAccountUrl() {
        service.register(new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP obj) {
                handleResponse(obj);
            }

            public void handleResponse(GeneralResultP p) {
                super.dataCallback(p);
                view.startRequestData();
                if (p != null) {
                    if (p.getError() == 0) {
                        view.openAccountPage(p.getError_url());
                    }
                }
            }
        });
    }


    public void loadAllTrades() {
        view.startRequestData();

        service.getAllTrades(new DataCallback<AllTradesP>() {
            @Override
            public void dataCallback(AllTradesP obj) {
                handleResponse(obj);
            }

            public void handleResponse(AllTradesP p) {
                super.dataCallback(p);
                view.requestDataFinish();
                if (isValid(p, true)) {
                    if (p.isErrorNone()) {
                        // Merging runs before setPlSymbols and showAllTradesList, so the stored
                        // and shown data already carry the held bid, ask and cys values.
                        mergeAllTrades(p.getData());
                        BaseRuntimeData.getInstance().setPlSymbols(p.getOrigin_symbols());
                        view.showAllTradesList(p.getData());
                    }
                }
            }
        });
    }

    // Carries bid, ask and profit of open trades with the same ticket over into the new data, then stores it
    public void mergeAllTrades(AllTradesB newTrades) {
        // With no held open-trade list, the copy step is skipped and newTrades is stored as is.
        // Example: held ticket 7 and new tickets 7 and 8 give ticket 7 the held bid, ask and cys,
        // while ticket 8 keeps the server values. If the held list has duplicate tickets, the last
        // one wins.
        if (BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades() != null)
            for (int i = 0; i < BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().size(); i++) {
                for (int j = 0; j < newTrades.getOpen_trades().size(); j++) {
                    if (newTrades.getOpen_trades().get(j).getTicket() == BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(i).getTicket()
                            ) {
                        newTrades.getOpen_trades().get(j).setBid(BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(i).getBid());
                        newTrades.getOpen_trades().get(j).setAsk(BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(i).getAsk());
                        newTrades.getOpen_trades().get(j).setCys(BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(i).getCys());
                    }
                }
            }

        // The whole held object is replaced, so every field other than the three copied ones comes
        // from the new reply.
        BaseRuntimeData.getInstance().setAllTradesB(newTrades);
    }
}
