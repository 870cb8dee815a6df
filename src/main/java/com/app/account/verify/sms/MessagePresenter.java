/*
 * Pages through site messages for a MessageView and collects them in one list that the view reads
 * through getMessages. messagePage holds the last successful page reply and is sent back with each
 * request. Whether it is null decides if a reply starts a new list or is appended to the old one.
 * refreshMessages resets it to start over, loadNextPage continues from it, and markAsRead reports
 * a single message as read.
 */
package com.app.account.verify.sms;

import android.os.Handler;

import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.controller.IUserController;
import com.app.account.verify.view.MessageView;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Message;
import com.app.model.protocol.bean.Messages;
import com.app.presenter.BasePresenter;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class MessagePresenter extends BasePresenter {

    MessageView view;
    IUserController controller;
    List<Message> messages = new ArrayList<Message>();
    /**
     * Null means the next successful reply is treated as a first page.
     */
    Messages messagePage = null;

    public MessagePresenter(MessageView view) {
        super(view);
        this.view = view;
        if (controller == null) {
            controller = AppController.getDataService();
        }

    }

    public List<Message> getMessages() {
        return messages;
    }

    public void loadPage() {
        view.startRequestData();
        controller.getSiteMessages(messagePage, pageCallback);
    }

    public DataCallback<Messages> pageCallback = new DataCallback() {

        public void onPageResult(Messages result) {
            super.dataCallback(result);
            view.requestDataFinish();
            if (!checkResult(result, true)) {
                return;
            }
            if (result.getError() == 0) {
                // Example: after refreshMessages, messagePage is null, so a successful reply
                // clears the old list, is stored, and its items are added; a following
                // loadNextPage sends that stored reply, and the next success only appends.
                if (messagePage == null) {
                    messages.clear();
                }
                messagePage = result;
                // A page with no message list still becomes messagePage, and the view is refreshed
                // with the unchanged list.
                if (result.getSite_messages() != null) {
                    messages.addAll(result.getSite_messages());
                }
                view.showMessages();
            } else {
                view.requestDataFail(result.getError_reason());
            }
        }

        @Override
        public void dataCallback(Object object) {
            onPageResult((Messages) object);
        }
    };

    private void requestCurrentPage() {
        loadPage();
    }

    public void refreshMessages() {
        messagePage = null;
        requestCurrentPage();
    }

    public void loadNextPage() {
        // Before any successful load there is no page to continue from, so the call does nothing
        // and no loading state is started.
        if (messagePage != null) {
            if (messagePage.isLastPaged()) {
                // On the last page no request is made; after 200 ms the loading state is ended and
                // a no-more-data toast is shown. The Handler is created on the calling thread,
                // which must have a Looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.requestDataFinish();
                        view.showToast("没有数据了");
                    }
                }, 200);
            } else
                requestCurrentPage();
        }
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void markAsRead(String msgId) {
        view.startRequestData();
        // Success only notifies the view; the stored message list is not changed here.
        controller.clickMessage(msgId, new DataCallback() {

            public void onMarkResult(GeneralResultP result) {
                view.requestDataFinish();
                if (!checkResult(result, true)) {
                    return;
                }
                if (result.getError() == 0) {
                    view.onMessageMarked();
                } else {
                    view.requestDataFail(result.getError_reason());
                }
            }

            @Override
            public void dataCallback(Object object) {
                onMarkResult((GeneralResultP) object);
            }
        });
    }
}
