package com.app.kltz.presenter;

import com.app.controller.ApiService;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.view.BaseView;
import com.app.presenter.BasePresenter;
import com.app.kltz.view.PullRefreshView;
import com.app.model.protocol.RecordsListP;
import com.app.model.protocol.bean.HotSymbols;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the hot symbol list. After the first good reply, each refresh keeps the prices already
 * held for symbols found in both lists.
 */
public class HotSymbolsPresenter extends BasePresenter {

    private PullRefreshView view;
    private RecordsListP response;
    private List<HotSymbols> hotSymbols;
    private ApiService service;
    /**
     * Once true, hasLoaded never goes back to false. Only the first good reply takes the list as
     * is, without merging.
     */
    private boolean hasLoaded = false;

    public HotSymbolsPresenter(PullRefreshView view) {
        super(view);
        this.view = view;
        response = new RecordsListP();
        hotSymbols = new ArrayList<>();
        service = AppController.getInstance();
    }

    public void loadHotSymbols() {
        view.startRequestData();
        service.getUserSymbols(hotSymbolsCallback);
    }

    private DataCallback<RecordsListP> hotSymbolsCallback = new DataCallback<RecordsListP>() {
        @Override
        public void dataCallback(RecordsListP obj) {
            handleResponse(obj);
        }

        public void handleResponse(RecordsListP p) {
            super.dataCallback(p);
            view.requestDataFinish();
            if (isValid(p, true)) {
                if (p.isErrorNone()) {
                    response = p;
                    if (hasLoaded) {
                        mergeHotSymbols(p.getUser_symbols());
                    } else {
                        // A reply without a list counts as an empty one, as in mergeHotSymbols.
                        hotSymbols = p.getUser_symbols() != null ? p.getUser_symbols() : new ArrayList<HotSymbols>();
                        hasLoaded = true;
                    }
                    view.showHotSymbols();
                } else {
                    view.requestDataFail(p.getError_reason());
                }
            }
        }
    };

    public List<HotSymbols> getHotSymbols() {
        return hotSymbols;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public RecordsListP getResponse() {
        return response;
    }

    // Carries the current prices of matching symbols over into the new list, then replaces it
    public void mergeHotSymbols(List<HotSymbols> newSymbols) {
        // A null newSymbols counts as an empty list. Each new origin_symbol must be non-null,
        // because equals is called on it. If the held list has duplicates, the last match wins.
        // Example: held [A at 1.2], new [A, B] gives A at 1.2, and B keeps the server values.
        if (newSymbols == null) {
            newSymbols = new ArrayList<>();
        }
        if (hotSymbols != null) {
            for (int i = 0; i < hotSymbols.size(); i++) {
                for (int j = 0; j < newSymbols.size(); j++) {
                    if (newSymbols.get(j).getOrigin_symbol().equals(hotSymbols.get(i).getOrigin_symbol())) {
                        newSymbols.get(j).setPrices(hotSymbols.get(i).getPrices());
                        newSymbols.get(j).setChanged(hotSymbols.get(i).isChanged());
                        newSymbols.get(j).setPrice_limit(hotSymbols.get(i).getPrice_limit());
                    }
                }
            }
        }
        hotSymbols = newSymbols;
    }
}
