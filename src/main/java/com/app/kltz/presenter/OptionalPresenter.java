/*
 * Loads and holds the watch-list symbols, split into four categories, and the two-group search
 * results for an OptionalView. loadOptional, addSymbols and searchSymbols each start the view's
 * progress and send one ApiService request. The matching callback field ends the progress first,
 * then fills the lists or reports the error. The getters hand out the live lists, and the two list
 * callbacks update them in different ways, so what a kept reference shows depends on which list it
 * is.
 */
package com.app.kltz.presenter;

import com.app.controller.ApiService;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.kltz.view.OptionalView;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.OptionalP;
import com.app.model.protocol.bean.VarietiesB;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class OptionalPresenter extends BasePresenter {

    private ApiService controller;
    private OptionalView view;
    private List<String> tabTitles;
    private List<VarietiesB> forexList;
    private List<VarietiesB> metalList;
    private List<VarietiesB> energyList;
    private List<VarietiesB> cfdList;
    private List<VarietiesB> forexMetalList;
    private List<VarietiesB> energyCfdList;

    /**
     * forexMetal and energyCfd hold the latest search results; the four single-category getters
     * hold the last group load.
     */
    public List<VarietiesB> getForexMetal() {
        return forexMetalList;
    }

    public List<VarietiesB> getEnergyCfd() {
        return energyCfdList;
    }

    public List<VarietiesB> getForex() {
        return forexList;
    }

    public List<VarietiesB> getMetal() {
        return metalList;
    }

    public List<VarietiesB> getEnergy() {
        return energyList;
    }

    public List<VarietiesB> getCfd() {
        return cfdList;
    }

    public OptionalPresenter(OptionalView view) {
        super(view);
        this.view = view;
        controller = AppController.getApiService();
        // Four fixed titles at indexes 0 to 3: forex, precious metals, energy and CFD.
        tabTitles = new ArrayList<String>();
        tabTitles.add("外汇");
        tabTitles.add("贵金属");
        tabTitles.add("能源");
        tabTitles.add("差价合同");
        forexList = new ArrayList<VarietiesB>();
        metalList = new ArrayList<VarietiesB>();
        energyList = new ArrayList<VarietiesB>();
        cfdList = new ArrayList<VarietiesB>();
        forexMetalList = new ArrayList<VarietiesB>();
        energyCfdList = new ArrayList<VarietiesB>();
    }

    public void loadOptional() {
        view.startRequestData();
        controller.getGroupSymbols(optionalListener);
    }

    /**
     * This only asks the view to show refreshing and sends no request, so new data arrives only
     * through another loadOptional.
     */
    public void reload() {
        view.showRefreshing();
    }

    @Override
    public com.app.view.BaseView getView() {
        return view;
    }

    public List<String> getTabTitles() {
        return tabTitles;
    }

    public void addSymbols(String symbols) {
        view.startRequestData();
        controller.addUserSymbol(symbols, generalListener);
    }

    public void searchSymbols(String keyword) {
        view.startRequestData();
        controller.searchSymbols(keyword, listListener);
    }

    /**
     * Both indexes are passed to the view unchanged.
     */
    public void onTabChanged(int from, int to) {
        view.scrollToTab(from, to);
    }

    /**
     * Each category field is pointed at the reply's own list, and only when that list is non-null,
     * so a missing category keeps its old contents. A list taken earlier through a getter is not
     * updated, because the field now refers to a different object. A failure goes to
     * requestDataFail rather than a toast.
     */
    private DataCallback<OptionalP> optionalListener = new DataCallback<OptionalP>() {
        @Override
        public void dataCallback(OptionalP o) {
            super.dataCallback(o);
            // Progress ends before the reply is checked, so it stops even when checkCallbackData
            // rejects the reply.
            view.requestDataFinish();
            if (checkCallbackData(o, true)) {
                if (o.getError() == 0) {
                    if (o.getData().getForex() != null) {
                        forexList = o.getData().getForex();
                    }
                    if (o.getData().getMetal() != null) {
                        metalList = o.getData().getMetal();
                    }
                    if (o.getData().getEnergy() != null) {
                        energyList = o.getData().getEnergy();
                    }
                    if (o.getData().getCfd() != null) {
                        cfdList = o.getData().getCfd();
                    }
                    view.showOptional();
                    MLog.i("ccccccccccccccccc", forexList.size()+"");
                } else {
                    view.requestDataFail(o.getError_reason());
                }
            }
        }

    };
    /**
     * Success is judged here by error_code, not by error as in the other two callbacks.
     */
    private DataCallback<GeneralResultP> generalListener = new DataCallback<GeneralResultP>() {
        @Override
        public void dataCallback(GeneralResultP o) {
            super.dataCallback(o);
            view.requestDataFinish();
            if (checkCallbackData(o, true)) {
                if (o.getError_code() == 0) {
                    view.onSymbolsAdded();
                } else {
                    view.showToast(o.getError_reason());
                }
            }
        }
    };
    //自选分类
    private DataCallback<OptionalP> listListener = new DataCallback<OptionalP>() {
        // Search results are cleared and refilled in place, so list objects that callers already
        // hold stay current.
        @Override
        public void dataCallback(OptionalP o) {
            super.dataCallback(o);
            view.requestDataFinish();
            if (checkCallbackData(o, true)) {
                // Once a reply is accepted, both lists are emptied before the error check, so a
                // reply with a non-zero error leaves them empty.
                energyCfdList.clear();
                forexMetalList.clear();
                if (o.getError() == 0) {
                    if (o.getData().getForex_metal() != null){
                        forexMetalList.addAll(o.getData().getForex_metal());
                    }
                    if (o.getData().getEnergy_cfd() != null){
                        energyCfdList.addAll(o.getData().getEnergy_cfd());
                    }
                    view.showSearchResults();
                } else {
                    view.showToast(o.getError_reason());
                }
            }
        }
    };
}
