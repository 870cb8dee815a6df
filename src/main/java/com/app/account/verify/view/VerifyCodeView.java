/*
 * URL-opening view that can also start the code countdown and learn of a successful registration.
 */
package com.app.account.verify.view;

public interface VerifyCodeView extends UrlView {

	void startCountDown();

	void onRegisterSuccess();
}
