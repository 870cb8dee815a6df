package com.app.presenter;

import com.app.view.BaseView;
import com.app.view.ProgressView;

/**
 * A presenter that reports to a ProgressView.
 */
public class BasePresenter extends BasePresenter2 {

    private ProgressView view;

    public BasePresenter(ProgressView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
