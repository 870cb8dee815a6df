/*
 * URL-opening view that is also told when a login succeeds.
 */
package com.app.account.verify.view;

public interface LoginView extends UrlView {
	void onLoginSuccess();
}
