/*
 * Forwards tab selection changes unchanged to a TabView and exposes that view as the presenter's
 * view.
 */
package com.app.kltz.presenter;

import com.app.kltz.view.TabView;
import com.app.presenter.BasePresenter;

/**
 * TAB
 */
public class TabPresenter extends BasePresenter {
    private TabView view;

    public TabPresenter(TabView view) {
        super(view);
        this.view = view;
    }

    @Override
    public com.app.view.BaseView getView() {
        return view;
    }

    public void toggleSelection(int position) {
        view.toggleSelection(position);
    }

}
