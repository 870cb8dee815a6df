/*
 * Response wrapper whose data field carries a UserAssetB; the accessors just read and write it.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.UserAssetB;

public class UserAssetP extends BaseProtocol {
    UserAssetB data;

    public UserAssetB getData() {
        return data;
    }

    public void setData(UserAssetB data) {
        this.data = data;
    }
}
