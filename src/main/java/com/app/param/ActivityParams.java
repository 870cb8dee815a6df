package com.app.param;

import com.app.model.form.Form;

/**
 * The form that opens a screen with a type (e.g. 1 deposit, 2 withdrawal) or an amount.
 */
public class ActivityParams extends Form {

    private int type;
    private String amount;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
