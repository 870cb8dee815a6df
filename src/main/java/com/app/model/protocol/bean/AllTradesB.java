/*
 * Payload of the trades response, nested in AllTradesP: pending and open trades as two TradeB
 * lists plus an origin_symbols array. It extends BaseProtocol itself, and its accessors only store
 * and return the given references.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class AllTradesB extends BaseProtocol {

    /**
     * pending_trades : [{"origin_symbol":"GOOG","contract_size":1,"cmd":0,"symbol":"SPY","cmd_cn":"看涨","price_record":75.05,"volume":1,"order_id":"59e886422c764716011297","pending_price":74,"price_time":1508311621,"expiration_time":1510905539,"sl":0,"tp":0,"category":"provider","cmd_open_cn":"看涨","profit_bid":75.46,"percentage":99.45,"cmd_open":0,"order_type":1,"profit_ask":75.51},{"origin_symbol":"GOOG","contract_size":1,"cmd":1,"symbol":"SPY","cmd_cn":"看跌","price_record":75.4,"volume":1.35,"order_id":"59e886c1314a5944582848","pending_price":78,"price_time":1508311617,"expiration_time":1510905605,"sl":0,"tp":0,"category":"provider","cmd_open_cn":"看跌","profit_bid":75.46,"percentage":99.45,"cmd_open":1,"order_type":1,"profit_ask":75.51}]
     * open_trades : [{"swap":-22.97,"open_price_time":1508311710,"origin_symbol":"GOOG","contract_size":1,"commission":-20,"cmd":0,"symbol":"SPY","cmd_cn":"看涨","level":59.16,"price_record":75.69,"unity_price":0,"volume":1,"order_id":"59e887316a2dd970328803","price_time":1508311707,"expiration_time":0,"sl":0,"yesterday_price":0,"tp":0,"category":"provider","profit_cny":204}]
     * origin_symbols : ["GOOG","SPY"]
     */

    private List<TradeB> pending_trades;
    /**
     * Shares TradeB with pending_trades, so one class must carry fields of both kinds: the
     * sample's pending entries have pending_price while open ones have swap and commission.
     */
    private List<TradeB> open_trades;
    /**
     * Array of origin symbol names, as in the sample's GOOG and SPY; stored as given.
     */
    private String[] origin_symbols;

    public String[] getOrigin_symbols() {
        return origin_symbols;
    }

    public void setOrigin_symbols(String[] origin_symbols) {
        this.origin_symbols = origin_symbols;
    }


    public void setPending_trades(List<TradeB> pending_trades) {
        this.pending_trades = pending_trades;
    }

    /**
     * Returns the list itself, not a copy, so edits by a caller change this object.
     */
    public List<TradeB> getPending_trades() {
        return pending_trades;
    }

    public void setOpen_trades(List<TradeB> open_trades) {
        this.open_trades = open_trades;
    }

    public List<TradeB> getOpen_trades() {
        return open_trades;
    }
}
