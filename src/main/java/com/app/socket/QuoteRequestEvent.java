/*
 * Carries the list of SymbolQuoteInfo parsed from one quote frame; SocketInputThread posts it on
 * the default EventBus for subscribers to read.
 */
package com.app.socket;

import com.app.model.protocol.bean.SymbolQuoteInfo;

import java.util.ArrayList;

public class QuoteRequestEvent {
    private ArrayList<SymbolQuoteInfo> quoteList;
    public QuoteRequestEvent(ArrayList<SymbolQuoteInfo> qList){
        quoteList = qList;
    }

    public ArrayList<SymbolQuoteInfo> getQuoteList() {
        return quoteList;
    }

    public void setQuoteList(ArrayList<SymbolQuoteInfo> quoteList) {
        this.quoteList = quoteList;
    }
}
