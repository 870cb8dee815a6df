/*
 * Serves one row of several record lists, so on any row most fields are null or 0 and only the
 * keys its list fills mean anything. Beside the reply fields it keeps up to three local voucher
 * paths, filled in order by setAlbum. Money values are Strings kept as sent, while volume and
 * open_price are floats.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * One row of a record list: a closed trade, a deposit or withdrawal, or a deposit voucher.
 * Each list fills only its own keys.
 */
public class RecordsB extends BaseProtocol {
    private int id;
    /**
     * 0 buy, 1 sell, 2 and up pending orders.
     */
    private int cmd;
    private String symbol;
    private String symbol_cn;
    /**
     * ticket is an int, so a value above 2147483647 cannot be held here.
     */
    private int ticket;
    /**
     * volume is a float, with the same limited precision as open_price.
     */
    private float volume;
    /**
     * float holds about seven significant digits, so 1234.56789 is stored as about 1234.5679;
     * close_price, a String, keeps its text.
     */
    private float open_price;
    private String close_price;
    /**
     * "0" when not set, as tp.
     */
    private String sl;
    private String tp;
    /**
     * profit, net_profit and gross_profit are separate Strings; nothing here derives one from the
     * others.
     */
    private String profit;
    private String net_profit;
    private String gross_profit;
    private String swaps;
    private String commission;
    private String margin;
    /**
     * Unix seconds, as close_time and order_date.
     */
    private long open_time;
    /**
     * 0 when the row has none, which read as Unix seconds would be the epoch start.
     */
    private long close_time;
    private String order_no;
    /**
     * status_type and status_explain are text kept as sent, apart from the int status.
     */
    private String status_type;
    private String status_explain;
    private String amount;
    private long order_date;
    /**
     * -1 with direction -1: a withdrawal still pending, which can be cancelled.
     */
    private int status;
    /**
     * Unset reads 0, so a row missing direction never matches the -1 case.
     */
    private int direction;
    private String created_at_text;
    /**
     * Vouchers already uploaded; null when none.
     */
    private String[] pic;

    /**
     * Local paths of the vouchers picked for this deposit, not part of the reply.
     */
    private String album1;
    /**
     * album2 and album3 start null and are filled only through setAlbum; nothing clears a slot.
     */
    private String album2;
    private String album3;

    /**
     * Puts a picked voucher into the first empty slot; with all three taken, the third is replaced.
     */
    public void setAlbum(String path) {
        // Calls with a, b, c give album1 a, album2 b, album3 c; a fourth call with d makes album3
        // d. Passing null leaves the slot empty, so the next call fills that same slot.
        if (album1 == null) {
            album1 = path;
        } else if (album2 == null) {
            album2 = path;
        } else {
            album3 = path;
        }
    }

    /**
     * Null for an unfilled slot; slots are never cleared, so once album1 is set it stays.
     */
    public String getAlbum1() {
        return album1;
    }

    public String getAlbum2() {
        return album2;
    }

    public String getAlbum3() {
        return album3;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Raw code; anything 2 or above is a pending order by the field's rule, so buy and sell are
     * tested as exactly 0 and 1.
     */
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

    public String getSymbol_cn() {
        return symbol_cn;
    }

    public void setSymbol_cn(String symbol_cn) {
        this.symbol_cn = symbol_cn;
    }

    public int getTicket() {
        return ticket;
    }

    public void setTicket(int ticket) {
        this.ticket = ticket;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getOpen_price() {
        return open_price;
    }

    public void setOpen_price(float open_price) {
        this.open_price = open_price;
    }

    public String getClose_price() {
        return close_price;
    }

    public void setClose_price(String close_price) {
        this.close_price = close_price;
    }

    public String getSl() {
        return sl;
    }

    /**
     * Held as a String; a not-set level is "0", while a row that never sets it holds null instead.
     */
    public void setSl(String sl) {
        this.sl = sl;
    }

    public String getTp() {
        return tp;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public String getNet_profit() {
        return net_profit;
    }

    public void setNet_profit(String net_profit) {
        this.net_profit = net_profit;
    }

    public String getGross_profit() {
        return gross_profit;
    }

    public void setGross_profit(String gross_profit) {
        this.gross_profit = gross_profit;
    }

    public String getSwaps() {
        return swaps;
    }

    public void setSwaps(String swaps) {
        this.swaps = swaps;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getMargin() {
        return margin;
    }

    public void setMargin(String margin) {
        this.margin = margin;
    }

    public long getOpen_time() {
        return open_time;
    }

    public void setOpen_time(long open_time) {
        this.open_time = open_time;
    }

    public long getClose_time() {
        return close_time;
    }

    public void setClose_time(long close_time) {
        this.close_time = close_time;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getStatus_type() {
        return status_type;
    }

    public void setStatus_type(String status_type) {
        this.status_type = status_type;
    }

    public String getStatus_explain() {
        return status_explain;
    }

    public void setStatus_explain(String status_explain) {
        this.status_explain = status_explain;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public long getOrder_date() {
        return order_date;
    }

    public void setOrder_date(long order_date) {
        this.order_date = order_date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getCreated_at_text() {
        return created_at_text;
    }

    public void setCreated_at_text(String created_at_text) {
        this.created_at_text = created_at_text;
    }

    /**
     * Returns the stored reference, so writes into the array change this row too.
     */
    public String[] getPic() {
        return pic;
    }

    public void setPic(String[] pic) {
        this.pic = pic;
    }
}
