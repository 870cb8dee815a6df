/*
 * Trade model with a command code, symbol, volume, tp and sl levels, recorded and pending prices,
 * and two time values; the accessors only store and return fields.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class OpenTradesB extends BaseProtocol {
    /**
     * cmd is an int code; this class does not map it to any label.
     */
    private int cmd;
    private String symbol;
    private float volume;
    private float tp;
    private float sl;
    private float price_record;
    /**
     * price_time is a long while expiration_time below is an int, so the two accept different
     * ranges; an int tops out at 2147483647.
     */
    private long price_time;
    /**
     * pending_price is float like the other prices and reads 0 until set.
     */
    private float  pending_price;
    private int expiration_time;

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getTp() {
        return tp;
    }

    public void setTp(float tp) {
        this.tp = tp;
    }

    public float getSl() {
        return sl;
    }

    public void setSl(float sl) {
        this.sl = sl;
    }

    public float getPrice_record() {
        return price_record;
    }

    public void setPrice_record(float price_record) {
        this.price_record = price_record;
    }

    public long getPrice_time() {
        return price_time;
    }

    public void setPrice_time(long price_time) {
        this.price_time = price_time;
    }

    public float getPending_price() {
        return pending_price;
    }

    public void setPending_price(float pending_price) {
        this.pending_price = pending_price;
    }

    public int getExpiration_time() {
        return expiration_time;
    }

    public void setExpiration_time(int expiration_time) {
        this.expiration_time = expiration_time;
    }
}
