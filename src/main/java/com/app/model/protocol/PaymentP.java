/*
 * Payment-channel list response: keeps one PaymentB as notify, one as data and a list of channels,
 * all independent references with plain accessors.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.PaymentB;

import java.util.List;

/**
 * 获取 已开通通道列表 接口（充值页面）
 */

public class PaymentP extends BaseListProtocol {
	private PaymentB       notify;                                                                                                         //通知的payment_channel
	private List<PaymentB> payment_channels;                                                                                                //payment_channel列表
	/**
	 * Same type as notify and the list elements but a separate field; setting one never changes
	 * the others, and it stays null unless set.
	 */
	private PaymentB       data;

	public PaymentB getNotify() {
		return notify;
	}

	public void setNotify(PaymentB notify) {
		this.notify = notify;
	}

	public List<PaymentB> getPayment_channels() {
		return payment_channels;
	}

	public void setPayment_channels(List<PaymentB> payment_channels) {
		this.payment_channels = payment_channels;
	}

    public PaymentB getData() {
        return data;
    }

    public void setData(PaymentB data) {
        this.data = data;
    }
}
