package com.app.kltz.view;

public interface ContentView extends com.app.view.ProgressView{
    /**
     * Called once the server has signed the user out.
     */
    void onLoggedOut();
}
