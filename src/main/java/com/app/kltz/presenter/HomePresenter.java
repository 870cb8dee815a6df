/*
 * Loads the home screen's banners, web links and hot symbols for a UrlsView. Banner and hot-symbol
 * replies arrive through the reusable bannerCallback and hotCallback fields. These store the data
 * in presenter fields, which the view then reads through getBanners, getHotSymbols and getHomeData
 * after showBanners or showHotSymbols. The first successful hot-symbol reply is stored as it is.
 * Later replies go through setHotSymbols, which copies price fields from the current list onto
 * matching entries of the new one.
 */
package com.app.kltz.presenter;

import com.app.controller.ApiService;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.view.BaseView;
import com.app.presenter.BasePresenter;
import com.app.kltz.view.UrlsView;
import com.app.model.protocol.RecordsListP;
import com.app.model.protocol.TradeInfoP;
import com.app.model.protocol.bean.BannerB;
import com.app.model.protocol.bean.HotSymbols;

import java.util.ArrayList;
import java.util.List;

/*
 *描述：首页功能卡片
 */
public class HomePresenter extends BasePresenter {
    private UrlsView view;
    private ApiService controller;
    private List<BannerB> banners;//轮播图
    private List<HotSymbols> hotSymbols;//热门品种
    /**
     * Stays false until the first successful hot-symbol reply; from then on, replies are merged
     * rather than stored directly.
     */
    private boolean hasDefaultHot = false;
    private RecordsListP homeData;

    public HomePresenter(UrlsView view) {
        super(view);
        this.view = view;
        banners = new ArrayList<>();
        hotSymbols = new ArrayList<>();
        homeData = new RecordsListP();
        controller = AppController.getApiService();
    }

    public List<BannerB> getBanners() {
        return banners;
    }

    /**
     * 获取轮播图
     */
    public void loadBanners() {
        controller.getBanners(bannerCallback);
    }

    /**
     * Kept as a field, so every loadBanners call reuses one callback; each success replaces
     * banners with the reply's list rather than appending to it.
     */
    private DataCallback<RecordsListP> bannerCallback = new DataCallback() {
        @Override
        public void dataCallback(Object obj) {
            super.dataCallback(obj);
            handleBanners((RecordsListP) obj);
        }

        private void handleBanners(RecordsListP obj) {
            if (checkCallbackData(obj, true)) {
                if (obj.isErrorNone()) {
                    banners = obj.getBanners();
                    view.showBanners();

                } else {
                    view.requestDataFail(obj.getError_reason());
                }
            }
        }
    };

    /**
     * 加载网页链接
     */
    public void loadUrls() {
        controller.getTradePage(new DataCallback() {
            @Override
            public void dataCallback(Object obj) {
                super.dataCallback(obj);
                handleUrls((TradeInfoP) obj);
            }

            private void handleUrls(TradeInfoP obj) {
                // A failed links request shows a toast instead of calling requestDataFail, as the
                // banner and hot-symbol loads do.
                if (checkCallbackData(obj, true)) {
                    if (obj.isErrorNone()) {
                        view.showUrls(obj.getUrls());

                    } else {
                        view.showToast(obj.getError_reason());
                    }
                }
            }

        });
    }

    public RecordsListP getHomeData() {
        return homeData;
    }

    /**
     * 加载热点品种
     */
    public void loadHotSymbols() {
        view.startRequestData();
        controller.getHotSymbols(hotCallback);
    }

    public List<HotSymbols> getHotSymbols() {
        return hotSymbols;
    }

    private DataCallback<RecordsListP> hotCallback = new DataCallback() {
        @Override
        public void dataCallback(Object obj) {
            super.dataCallback(obj);
            handleHot((RecordsListP) obj);
        }

        private void handleHot(RecordsListP obj) {
            view.requestDataFinish();
            if (checkCallbackData(obj, true)) {
                if (obj.isErrorNone()) {
                    // homeData keeps the whole last successful reply, while hotSymbols keeps only
                    // its symbol list, possibly merged.
                    homeData = obj;
                    if(hasDefaultHot){
                        setHotSymbols(obj.getHot_symbols());
                    }else{
                        hotSymbols = obj.getHot_symbols();
                        hasDefaultHot = true;
                    }

                    view.showHotSymbols();

                } else {
                    view.requestDataFail(obj.getError_reason());

                }
            }
        }
    };

    /**
     * 切换展示品种数据
     *
     * @param symbols 上家品种
     */
    public void setHotSymbols(List<HotSymbols> symbols) {
        // Every old entry is compared with every new one by getOrigin_symbol, so 10 old and 12 new
        // symbols take 120 comparisons. Each match copies prices, the changed flag and price_limit
        // from the old entry onto the new one. If two old entries share an origin symbol, the
        // later one wins.
        if (hotSymbols != null) {
            for (int i = 0; i < hotSymbols.size(); i++) {
                for (int j = 0; j < symbols.size(); j++) {
                    // equals is called on the new entry's origin symbol, so that value must be
                    // non-null whenever hotSymbols is non-null.
                    if (symbols.get(j).getOrigin_symbol().equals(hotSymbols.get(i).getOrigin_symbol())) {
                        symbols.get(j).setPrices(hotSymbols.get(i).getPrices());
                        symbols.get(j).setChanged(hotSymbols.get(i).isChanged());
                        symbols.get(j).setPrice_limit(hotSymbols.get(i).getPrice_limit());
                    }
                }
            }

        }
        // The new list replaces the old one even when hotSymbols was null and nothing was copied;
        // the entries of symbols are changed in place.
        this.hotSymbols = symbols;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
