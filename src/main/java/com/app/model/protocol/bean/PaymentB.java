/*
 * Describes a payment channel as the reply sends it: limits and rates as Strings, flags as ints,
 * plus one selection flag kept only by the screen. Nothing here converts the strings to numbers.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * A payment channel, its limits and notices.
 */
public class PaymentB extends BaseProtocol {
    private String id;
    private String name;
    private String remark;
    private String hint;
    /**
     * As text, "100" sorts before "20", so min and max must be parsed before any range check.
     */
    private String min;
    private String max;
    /**
     * in_rate and out_rate are kept as sent; no rate is applied here.
     */
    private String in_rate;
    private String out_rate;
    private String url;
    private String wangyin;
    private String status_message;
    /**
     * payout is text, separate from the int status that says whether payout is open.
     */
    private String payout;
    /**
     * 1 when a deposit needs a voucher.
     */
    private int evidence;
    /**
     * Raw int from the reply; this class gives it no meaning.
     */
    private int is_first;
    /**
     * 1 when payout is open.
     */
    private int status;
    /**
     * Set by the screen, not by the reply.
     */
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getIn_rate() {
        return in_rate;
    }

    public void setIn_rate(String in_rate) {
        this.in_rate = in_rate;
    }

    public String getOut_rate() {
        return out_rate;
    }

    public void setOut_rate(String out_rate) {
        this.out_rate = out_rate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWangyin() {
        return wangyin;
    }

    public void setWangyin(String wangyin) {
        this.wangyin = wangyin;
    }

    public String getStatus_message() {
        return status_message;
    }

    public void setStatus_message(String status_message) {
        this.status_message = status_message;
    }

    public String getPayout() {
        return payout;
    }

    public void setPayout(String payout) {
        this.payout = payout;
    }

    /**
     * Returns the raw flag; values other than 0 and 1 pass through unchanged.
     */
    public int getEvidence() {
        return evidence;
    }

    public void setEvidence(int evidence) {
        this.evidence = evidence;
    }

    public int getIs_first() {
        return is_first;
    }

    public void setIs_first(int is_first) {
        this.is_first = is_first;
    }

    /**
     * status and status_message are separate keys; this int is the open flag only.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Starts false, as a boolean field does, so no channel is checked until setChecked is called.
     */
    public boolean isChecked() {
        return checked;
    }

    /**
     * Only this object changes; keeping a single channel checked among several is not handled
     * here.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
