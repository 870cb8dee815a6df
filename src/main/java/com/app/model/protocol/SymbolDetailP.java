/*
 * Response wrapper holding one symbol's detail as a SymbolDetailB in data; the field is
 * package-private, so the accessors are the way in from other packages.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.SymbolDetailB;

public class SymbolDetailP extends BaseProtocol {
    /**
     * data : {"origin_symbol":"GOOG","earnings_ratio":0,"contract_size":1,"symbol":"SPY","currency_unit":"USD","limit_time":[],"hot":0,"kind_name":"stock","id":"sb44","yesterday_close_price":76.12}
     * code : 0
     * request_id : 4d2cb4c02f634904b2656b13f955260d
     * message : 操作成功
     */

    SymbolDetailB data;

    public SymbolDetailB getData() {
        return data;
    }

    public void setData(SymbolDetailB data) {
        this.data = data;
    }
}
