/*
 * Lists the user's messages in a pull-to-refresh list, backed by a MessagePresenter that holds the
 * message data and feeds a MessageAdapter. Pulling down refreshes the list, pulling up asks for
 * the next page, and the list is refreshed again each time the screen starts. Tapping a row
 * remembers that message and asks the presenter to mark it read by its row id; once
 * onMessageMarked is called, the detail screen opens with that message. The progress dialog and
 * the refresh indicator are driven by startRequestData and requestDataFinish.
 */
package com.app.kltz.verify.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.BaseSimpleCoreActivity;
import com.app.kltz.R;
import com.app.kltz.verify.message.MessageAdapter;
import com.app.account.verify.sms.MessagePresenter;
import com.app.account.verify.view.MessageView;
import com.app.model.protocol.bean.Message;
import com.app.presenter.BasePresenter2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MessageCenterBActivity extends BaseSimpleCoreActivity implements MessageView {

    /**
     * Null until getOrCreatePresenter runs; the refresh listener, addViewAction and onStart read
     * this field directly, so they need it to be created first.
     */
    private MessagePresenter presenter = null;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private TextView emptyView;
    private MessageAdapter adapter;
    private Message selectedMessage;

    @Override
    public BasePresenter2 getPresenter() {
        return getOrCreatePresenter();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_center_b);
        super.onCreateContent(savedInstanceState);

        this.refreshListView = (PullToRefreshListView) this.findViewById(R.id.message_center_pull_refresh);
        // The inner ListView takes the adapter and item clicks, while the wrapper handles the
        // refresh gestures and visibility.
        this.listView = this.refreshListView.getRefreshableView();
        this.refreshListView.setOnRefreshListener(this.refreshListener);
        this.emptyView = (TextView) this.findViewById(R.id.message_center_no_message);

    }

    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
            presenter.refreshMessages();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
            presenter.loadNextPage();
        }
    };

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("消息中心");
        setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.adapter = new MessageAdapter(this, presenter);
        this.listView.setAdapter(this.adapter);

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // position 0 is the pull-to-refresh header
                selectedMessage = MessageCenterBActivity.this.presenter.getMessages().get(i - 1);
                // selectedMessage is set before the mark request so that onMessageMarked can pass
                // it on; the row id is sent as a string, and tapping row i=3 selects
                // getMessages().get(2).
                presenter.markAsRead("" + l);
            }
        });
    }

    public MessagePresenter getOrCreatePresenter() {
        if (this.presenter == null) {
            this.presenter = new MessagePresenter(this);
        }

        return this.presenter;
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.presenter.refreshMessages();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        this.hideProgress();
        // Ends the refresh animation for either pull direction once a request completes.
        this.refreshListView.onRefreshComplete();
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
        this.showProgress("加载中");
    }

    @Override
    public void showMessages() {
        // The adapter is fully invalidated rather than only told that its data changed.
        this.adapter.notifyDataSetInvalidated();
        // With no messages the list is hidden and the empty text is shown; otherwise it is the
        // reverse.
        if (this.presenter.getMessages().size() > 0) {
            this.refreshListView.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
        } else {
            this.refreshListView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMessageMarked() {
        // Opens the detail screen with the message chosen in the last item click.
        this.goTo(MessageDetailsBActivity.class, selectedMessage);
    }
}
