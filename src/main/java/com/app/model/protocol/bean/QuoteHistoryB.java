package com.app.model.protocol.bean;

/**
 * Query of one page of quote history: limit bars of type (the chart period) for symbol, offset
 * pages back, up to stop_time ("yyyy-MM-dd HH:mm:ss").
 */
public class QuoteHistoryB {
    private String symbol;
    private int type;
    private int limit;
    private int offset;
    private String start_time;
    private String stop_time;

    public QuoteHistoryB(String symbol, int type, int limit, int offset, String start_time, String stop_time) {
        this.symbol = symbol;
        this.type = type;
        this.limit = limit;
        this.offset = offset;
        this.start_time = start_time;
        this.stop_time = stop_time;
    }

    public String getSymbol() {
        return symbol;
    }

    public int getType() {
        return type;
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getStop_time() {
        return stop_time;
    }
}
