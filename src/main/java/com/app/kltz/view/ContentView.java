package com.app.kltz.view;

public interface ContentView extends com.app.view.ProgressView{
    /**
     * Takes no data; the implementer supplies what to show.
     */
    void showContent();
}
