package com.app.account.verify.view;

/**
 * URL view told when an SMS code is sent and when registration succeeds.
 */
public interface SmsRegisterView extends UrlView {


	void onSmsSent();

	void onRegisterSuccess();
}
