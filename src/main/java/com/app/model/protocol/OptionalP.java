/*
 * Response wrapper whose data holds an OptionalB, the six category lists of VarietiesB entries.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.OptionalB;

public class OptionalP extends BaseListProtocol {
    private OptionalB data;

    public OptionalB getData() {
        return data;
    }

    public void setData(OptionalB data) {
        this.data = data;
    }
}
