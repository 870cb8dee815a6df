/*
 * Shows a pull-to-refresh list of the messages that MessagesPresenter loads with the argument "2".
 * onCreateView builds the list, gives it an adapter that shares the presenter, and starts the
 * first reload. Pulling down reloads the list and pulling up loads more. showMessages switches the
 * empty view and redraws the list. requestDataFinish ends the refresh indicator.
 */
package com.app.kltz.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.app.base.BaseActivityFragment;
import com.app.presenter.BasePresenter2;
import com.app.kltz.R;
import com.app.trade.adapter.NewsAdapter2;
import com.app.kltz.presenter.MessagesPresenter;
import com.app.kltz.view.ReloadView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 交易记录页面
 */
public class TransactionFragment extends BaseActivityFragment implements ReloadView {

    /**
     * Adapter, empty view and list are bound in onCreateView, so showMessages must not run before
     * the view exists.
     */
    private NewsAdapter2 adapter;
    private ListView listView;
    private View emptyView;
    private PullToRefreshListView refreshListView;
    private MessagesPresenter presenter;
    /**
     * Both gestures pass the same "2" as the first load in onCreateView, so paging continues the
     * same list.
     */
    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            presenter.reloadMessages("2");
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            presenter.loadMore("2");
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transaction, container, false);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.ptr_transaction_list);
        emptyView = view.findViewById(R.id.news_null);
        emptyView.setVisibility(View.GONE);
        listView = refreshListView.getRefreshableView();
        refreshListView.setOnRefreshListener(refreshListener);
        // The adapter receives the presenter, which is only set in createPresenter. That must have
        // run before onCreateView.
        adapter = new NewsAdapter2(getContext(), presenter);
        listView.setAdapter(adapter);
        // The first load starts after the adapter is attached, so showMessages can redraw it.
        presenter.reloadMessages("2");
        return view;

    }

    @Override
    protected BasePresenter2 createPresenter() {
        if (presenter == null) {
            presenter = new MessagesPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showMessages() {
        if (presenter.getMessages().size()>0) {
            emptyView.setVisibility(View.GONE);
        }else {
            emptyView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        refreshListView.onRefreshComplete();
    }
}
