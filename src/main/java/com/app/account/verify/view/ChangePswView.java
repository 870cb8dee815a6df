package com.app.account.verify.view;

/**
 * URL view told when an SMS code is sent and when the password change succeeds.
 */
public interface ChangePswView extends UrlView {


	void onSmsSent();

	void onPasswordChanged();
}
