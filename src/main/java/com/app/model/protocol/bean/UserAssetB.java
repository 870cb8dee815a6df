/*
 * Holds a user's asset summary as a plain mutable bean with no superclass. It has balance, credit,
 * margin, ratio and volume floats, wallet and cash-flow amounts as Strings, two int trade counts
 * and a float profit. Each accessor stores or returns one field. Nothing here computes one figure
 * from another or checks one against another.
 */
package com.app.model.protocol.bean;

public class UserAssetB {
    /**
     * - 余额
     */
    private float balance;
    /**
     * - 信用
     */
    private float credit;

    /**
     * The credit accessors sit between field declarations, which does not change behaviour. credit
     * reads 0.0 until set.
     */
    public float getCredit() {
        return credit;
    }

    public void setCredit(float credit) {
        this.credit = credit;
    }

    /**
     * - 保证金
     */
    private float margin;
    /**
     * - 当前保证金比例
     */
    private float profit_rate;
    /**
     * - 假设持仓交易量
     */
    private float volume;

    /**
     * -钱包余额
     */
    private String wallet_balance;

    /**
     * -个人交易量
     */
    private int self_trade;
    /**
     * -个人盈利交易量
     */
    private int self_profit_trade;

    /**
     * -个人提现金额
     */
    private String withdraw_amount;

    /**
     * -个人存款金额
     */
    private String deposit_amount;

    /**
     * -返佣金额（收佣）
     */
    private String copy_commission;
    /**
     * -个人盈利金额（分润）
     */
    private String copy_profit;


    /**
     * -个人盈利金额
     */
    private float profit;

    /**
     * profit is a float while copy_profit and copy_commission are Strings. They are set
     * separately, and nothing here sums them.
     */
    public float getProfit() {
        return profit;
    }

    public void setProfit(float profit) {
        this.profit = profit;
    }

    public String getCopy_profit() {
        return copy_profit;
    }

    public void setCopy_profit(String copy_profit) {
        this.copy_profit = copy_profit;
    }

    public String getCopy_commission() {
        return copy_commission;
    }

    public void setCopy_commission(String copy_commission) {
        this.copy_commission = copy_commission;
    }

    /**
     * deposit_amount and withdraw_amount are Strings that stay null until set. They are not netted
     * against balance here.
     */
    public String getDeposit_amount() {
        return deposit_amount;
    }

    public void setDeposit_amount(String deposit_amount) {
        this.deposit_amount = deposit_amount;
    }

    public String getWithdraw_amount() {
        return withdraw_amount;
    }

    public void setWithdraw_amount(String withdraw_amount) {
        this.withdraw_amount = withdraw_amount;
    }

    /**
     * self_trade and self_profit_trade are independent ints. Neither is derived from the other,
     * and both read 0 when unset.
     */
    public int getSelf_trade() {
        return self_trade;
    }

    public void setSelf_trade(int self_trade) {
        this.self_trade = self_trade;
    }

    public int getSelf_profit_trade() {
        return self_profit_trade;
    }

    public void setSelf_profit_trade(int self_profit_trade) {
        this.self_profit_trade = self_profit_trade;
    }

    /**
     * wallet_balance is a String, unlike the float balance. The two are not kept in step by this
     * class.
     */
    public String getWallet_balance() {
        return wallet_balance;
    }

    public void setWallet_balance(String wallet_balance) {
        this.wallet_balance = wallet_balance;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    /**
     * A float that reads 0.0 until set. It is not derived from margin or balance here.
     */
    public float getProfit_rate() {
        return profit_rate;
    }

    public void setProfit_rate(float profit_rate) {
        this.profit_rate = profit_rate;
    }

    public float getMargin() {
        return margin;
    }

    public void setMargin(float margin) {
        this.margin = margin;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }


}
