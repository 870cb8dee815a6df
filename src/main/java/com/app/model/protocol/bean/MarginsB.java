/*
 * Margin summary model: two ints, position and ischeck, plus five float amounts; each accessor
 * only reads or writes its field.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class MarginsB extends BaseProtocol {
    /**
     * position and ischeck are ints, so both read 0 when never set; ischeck is not a boolean, so
     * callers compare it to a number.
     */
    private int position;
    private int ischeck;
    /**
     * Amounts are float, about seven significant digits, so large or precise sums are rounded on
     * storage.
     */
    private float floatprofitorloss;
    private float depositusable;
    private float deposithaveused;
    private float depositproportion;
    private float networth;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getIscheck() {
        return ischeck;
    }

    public void setIscheck(int ischeck) {
        this.ischeck = ischeck;
    }

    public float getFloatprofitorloss() {
        return floatprofitorloss;
    }

    public void setFloatprofitorloss(float floatprofitorloss) {
        this.floatprofitorloss = floatprofitorloss;
    }

    public float getDepositusable() {
        return depositusable;
    }

    public void setDepositusable(float depositusable) {
        this.depositusable = depositusable;
    }

    public float getDeposithaveused() {
        return deposithaveused;
    }

    public void setDeposithaveused(float deposithaveused) {
        this.deposithaveused = deposithaveused;
    }

    public float getDepositproportion() {
        return depositproportion;
    }

    public void setDepositproportion(float depositproportion) {
        this.depositproportion = depositproportion;
    }

    public float getNetworth() {
        return networth;
    }

    public void setNetworth(float networth) {
        this.networth = networth;
    }
}
