package com.app.model.form;

/**
 * A payment handed to PayManager.pay; showTip asks for a tip on success and failure.
 */
public class PayForm extends Form {
    public boolean showTip;
}
