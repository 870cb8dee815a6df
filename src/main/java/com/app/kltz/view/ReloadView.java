package com.app.kltz.view;

public interface ReloadView extends com.app.view.ProgressView {
    /**
     * Called once a page of messages has been added to the list.
     */
    void showMessages();
}
