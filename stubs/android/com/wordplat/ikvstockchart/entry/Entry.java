// Stand-in for the modified ikvStockChart's Entry: one candle, as the quote history's records carry it
// (open, high, low, close and the start time of its period in milliseconds, as a string). The setters let
// the JSON reader fill it.
package com.wordplat.ikvstockchart.entry;

public class Entry {
    private float open;
    private float high;
    private float low;
    private float close;
    private String time;

    public float getOpen() {
        return open;
    }

    public void setOpen(float open) {
        this.open = open;
    }

    public float getHigh() {
        return high;
    }

    public void setHigh(float high) {
        this.high = high;
    }

    public float getLow() {
        return low;
    }

    public void setLow(float low) {
        this.low = low;
    }

    public float getClose() {
        return close;
    }

    public void setClose(float close) {
        this.close = close;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
