/*
 * Progress view that can also be asked to open a URL.
 */
package com.app.account.verify.view;

import com.app.view.ProgressView;

public interface UrlView extends ProgressView {

	void openUrl(String url);
}
