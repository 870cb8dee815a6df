/*
 * Manages the user's chosen symbol list for a StartEndView: loadUserSymbols fetches it and
 * removeSymbol deletes one symbol by id. Each call starts the view's loading state, and one of two
 * reusable callbacks ends it when the reply arrives. Each successful list reply replaces
 * userSymbols, which the view reads through getUserSymbols after showUserSymbols.
 */
package com.app.kltz.presenter;

import com.app.controller.ApiService;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.view.BaseView;
import com.app.presenter.BasePresenter;
import com.app.kltz.view.StartEndView;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.RecordsListP;
import com.app.model.protocol.bean.HotSymbols;

import java.util.ArrayList;
import java.util.List;

/*
 *描述：选择品种
 */
public class SymbolPresenter extends BasePresenter {
    private ApiService controller;
    private StartEndView view;
    private List<HotSymbols> userSymbols;//选择品种列表

    public SymbolPresenter(StartEndView view) {
        super(view);
        this.view = view;
        controller = AppController.getApiService();
        this.userSymbols = new ArrayList<>();
    }

    private DataCallback<RecordsListP> userSymbolsCallback = new DataCallback() {
        @Override
        public void dataCallback(Object obj) {
            super.dataCallback(obj);
            handleUserSymbols((RecordsListP) obj);
        }

        private void handleUserSymbols(RecordsListP obj) {
            view.requestDataFinish();
            if (checkCallbackData(obj, true)) {
                if (obj.isErrorNone()) {
                    // The field is replaced, not appended to, so it reflects only the last
                    // successful reply.
                    userSymbols = obj.getUser_symbols();
                    view.showUserSymbols();

                } else {
                    view.requestDataFail(obj.getError_reason());
                }
            }

        }
    };
    private DataCallback<GeneralResultP> resultCallback = new DataCallback() {
        @Override
        public void dataCallback(Object obj) {
            super.dataCallback(obj);
            handleResult((GeneralResultP) obj);
        }

        private void handleResult(GeneralResultP obj) {
            view.requestDataFinish();
            if (checkCallbackData(obj, true)) {
                // The delete reply is checked with getError_code, while the list reply uses
                // isErrorNone. A successful delete only calls onSymbolRemoved; the removed entry
                // stays in userSymbols until loadUserSymbols runs again.
                if (obj.getError_code() == 0) {
                    view.onSymbolRemoved();

                } else {
                    view.showToast(obj.getError_reason());
                }
            }
        }
    };

    /**
     * 用户自选的列表
     */
    public void loadUserSymbols() {
        view.startRequestData();
        controller.getUserSymbols(userSymbolsCallback);
    }

    /**
     * 删除就交易品种
     */
    public void removeSymbol(String symbolId) {
        // Starting the loading state before the request gives the callback's requestDataFinish a
        // matching start, as loadUserSymbols does.
        view.startRequestData();
        controller.deleteUserSymbol(symbolId, resultCallback);
    }

    public List<HotSymbols> getUserSymbols() {
        return userSymbols;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
