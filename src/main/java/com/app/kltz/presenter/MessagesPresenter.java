package com.app.kltz.presenter;

import android.os.Handler;

import com.app.controller.ApiService;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.presenter.BasePresenter;
import com.app.kltz.view.ReloadView;
import com.app.model.protocol.RecordsListP;
import com.app.model.protocol.bean.MessagesB;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through messages of one type. response holds the last good page, so loadMore can check
 * isLastPaged and the same object is passed back to the service with each request.
 */
public class MessagesPresenter extends BasePresenter {

    private ReloadView view;
    private RecordsListP response;
    private List<MessagesB> messages;
    private ApiService service;

    public MessagesPresenter(ReloadView view) {
        super(view);
        this.view = view;
        service = AppController.getInstance();
        response = new RecordsListP();
        messages = new ArrayList<>();
    }

    private void fetchMessages(String type) {
        service.getMessages(type, response, messageCallback);
    }

    public void reloadMessages(String type) {
        view.startRequestData();
        // Nulling the held page's messages marks the next good reply as a fresh first page, so the
        // callback clears the list once more before adding to it.
        response.setMessages(null);
        messages.clear();
        fetchMessages(type);
    }

    public void loadMore(String type) {
        if (response != null) {
            if (response.isLastPaged()) {
                // On the last page no request is sent. The toast and requestDataFinish run 222 ms
                // later. new Handler() needs a Looper on the calling thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.showToast("已经是最后一页了");
                        view.requestDataFinish();
                    }
                }, 222);
            } else {
                fetchMessages(type);
            }
        }
    }

    private DataCallback<RecordsListP> messageCallback = new DataCallback<RecordsListP>() {
        @Override
        public void dataCallback(RecordsListP obj) {
            handleResponse(obj);
        }

        public void handleResponse(RecordsListP p) {
            super.dataCallback(p);
            view.requestDataFinish();
            if (isValid(p, true)) {
                if (p.getError() == 0) {
                    // Only the first reply after reloadMessages clears the list. Later replies
                    // append, so pages pile up in arrival order.
                    if (response.getMessages() == null) messages.clear();
                    response = p;
                    if (p.getMessages() != null) {
                        messages.addAll(p.getMessages());
                        // showMessages runs only when the page carried messages. An error reply
                        // shows its reason and leaves both the list and the held page as they
                        // were.
                        view.showMessages();
                    }
                } else {
                    view.showToast(p.getError_reason());
                }
            }
        }
    };

    public List<MessagesB> getMessages() {
        return messages;
    }

    public MessagesB getMessage(int index) {
        return messages.size() > 0 ? messages.get(index) : null;
    }
}
