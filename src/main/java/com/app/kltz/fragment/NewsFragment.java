/*
 * Shows a pull-to-refresh list of messages held by a MessagesPresenter, with an empty-state view.
 * onCreateView wires the list, adapter and refresh listener, then starts the first load; the
 * presenter calls back into showMessages when data arrives and requestDataFinish when a request
 * ends. The adapter is built with the same presenter, so it reads the presenter's message list
 * directly. createPresenter must have run before onCreateView, because every path here uses
 * newsPresenter without a null check.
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
import com.app.trade.adapter.NewsAdapter;
import com.app.kltz.presenter.MessagesPresenter;
import com.app.kltz.view.ReloadView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class NewsFragment extends BaseActivityFragment implements ReloadView {
    private PullToRefreshListView pullRefreshList;
    private NewsAdapter adapter;
    private ListView listView;
    private View emptyView;
    /**
     * Assigned only in createPresenter; reused if createPresenter is called again.
     */
    private MessagesPresenter newsPresenter;
    //开启下拉刷新
    private com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
        // Pull-down reloads from scratch with the same "1" argument used for the initial load.
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            newsPresenter.reloadMessages("1");
        }

        // Pull-up asks the presenter to append more; the spinner stops in requestDataFinish.
        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            newsPresenter.loadMore("1");
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_nesw, container, false);
        pullRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.ptr_news_list);
        emptyView = rootView.findViewById(R.id.news_null);
        // Hidden until the first result arrives; showMessages then decides visibility from the
        // list size.
        emptyView.setVisibility(View.GONE);
        listView = pullRefreshList.getRefreshableView();
        pullRefreshList.setOnRefreshListener(refreshListener);
        // The adapter gets the presenter rather than a list, so notifyDataSetChanged alone picks
        // up new data.
        adapter = new NewsAdapter(getContext(), newsPresenter);
        listView.setAdapter(adapter);
        // First load starts as soon as the view exists; results arrive through showMessages.
        newsPresenter.reloadMessages("1");
        return rootView;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        if (newsPresenter == null)
            newsPresenter = new MessagesPresenter(this);
        return newsPresenter;
    }

    @Override
    public void showMessages() {
        // Decides visibility from the presenter's current list, so an empty reload shows the empty
        // view again.
        if (newsPresenter.getMessages().size() > 0) {
            emptyView.setVisibility(View.GONE);

        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Stops the pull-to-refresh indicator for both pull directions.
        pullRefreshList.onRefreshComplete();
    }
}
