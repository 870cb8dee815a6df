/*
 * Holds two fixed tab labels and has the view show them on refresh.
 */
package com.app.kltz.presenter;

import com.app.controller.ApiService;
import com.app.controller.AppController;
import com.app.view.BaseView;
import com.app.presenter.BasePresenter;
import com.app.kltz.view.RefreshView;

import java.util.ArrayList;
import java.util.List;

public class TradeTabPresenter extends BasePresenter {

    private RefreshView view;
    private ApiService service;
    /**
     * Filled once in the constructor, in the order added. getTabs returns this same list, so a
     * caller's changes show on the next refresh.
     */
    private List<String> tabs;

    public TradeTabPresenter(RefreshView view) {
        super(view);
        this.view = view;
        service = AppController.getInstance();
        tabs = new ArrayList<>();
        tabs.add("持仓");
        tabs.add("历史");
    }

    public void refresh() {
        // No request is made here. A refresh only calls showTabs.
        view.showTabs();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public List<String> getTabs() {
        return tabs;
    }
}
