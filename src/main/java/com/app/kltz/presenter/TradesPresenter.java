/*
 * Supplies the combined trading screen for an AssetView with account info, user assets by type and
 * the list of all trades. The all-trades reply is written into the BaseRuntimeData singleton
 * together with its origin symbols. getAllTrades reads back from that singleton, so other code
 * reading it sees the last successful result. Each load is independent and reports only to the
 * view.
 */
package com.app.kltz.presenter;

import com.app.controller.ApiService;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.presenter.BasePresenter;
import com.app.kltz.view.AssetView;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.AllTradesP;
import com.app.model.protocol.RecordsListP;
import com.app.model.protocol.UserAssetP;
import com.app.model.protocol.bean.AllTradesB;
import com.app.model.protocol.bean.OriginSymbolsB;

/*
 *描述：综合交易
 */
public class TradesPresenter extends BasePresenter {
    private AssetView view;
    private ApiService controller;
    private OriginSymbolsB originSymbols;
    /**
     * Holds the last successful all-trades data, but getAllTrades returns the value held by
     * BaseRuntimeData instead of this field.
     */
    private AllTradesB allTrades;

    /**
     * Returns what BaseRuntimeData holds, which is whatever loadAllTrades last stored there or any
     * value set elsewhere before that.
     */
    public AllTradesB getAllTrades() {
        return BaseRuntimeData.getInstance().getAllTradesB();
    }

    public TradesPresenter(AssetView view) {
        super(view);
        this.view = view;
        this.originSymbols = new OriginSymbolsB();
        controller = AppController.getApiService();
        allTrades = new AllTradesB();

    }

    /**
     * 获取账户信息
     */
    public void loadAccountInfo() {
        controller.getCentreInfo(new DataCallback() {
            @Override
            public void dataCallback(Object obj) {
                super.dataCallback(obj);
                handleAccountInfo((RecordsListP) obj);
            }

            private void handleAccountInfo(RecordsListP obj) {
                // Here success means error code 0, while the asset and all-trades handlers use
                // isErrorNone.
                if (checkCallbackData(obj, true)) {
                    if (obj.getError() == 0) {
                        // This is the same getCentreInfo request used by AccountPresenter.
                        view.showAccountInfo(obj.getData());
                    } else {
                        view.requestDataFail(obj.getError_reason());
                    }
                }
            }

        });
    }

    /**
     * 用户资产
     */
    public void loadAssets(int type) {
        controller.getUserAsset(type, new DataCallback() {
            @Override
            public void dataCallback(Object obj) {
                super.dataCallback(obj);
                handleAssets((UserAssetP) obj);
            }

            private void handleAssets(UserAssetP obj) {
                if (checkCallbackData(obj, true)) {
                    // A failed reply is ignored without telling the view, unlike loadAccountInfo.
                    if (obj.isErrorNone()) {
                        view.showUserAsset(obj.getData());
                    }

                }
            }

        });
    }

    /**
     * 综合交易中列表
     */
    public void loadAllTrades() {
        controller.getAllTrades(new DataCallback() {
            @Override
            public void dataCallback(Object obj) {
                super.dataCallback(obj);
                handleAllTrades((AllTradesP) obj);
            }

            private void handleAllTrades(AllTradesP obj) {
                if (checkCallbackData(obj, true)) {
                    if (obj.isErrorNone()) {
                        // The field and both singleton values are set before showAllTrades, so the
                        // view can call getAllTrades inside that callback. A failed reply changes
                        // nothing, and the view is not told.
                        allTrades = obj.getData();
                        BaseRuntimeData.getInstance().setAllTradesB(allTrades);
                        BaseRuntimeData.getInstance().setPlSymbols(obj.getOrigin_symbols());
                        view.showAllTrades(obj.getData());

                    }
                }
            }

        });
    }
}
