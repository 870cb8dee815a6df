/*
 * Progress view that receives province records, user details and a tip text after a profile save.
 */
package com.app.account.verify.view;

import com.app.model.protocol.RecordsListP;
import com.app.model.protocol.UserP;
import com.app.view.ProgressView;

public interface ProfileView extends ProgressView {


	void showProvinces(RecordsListP recordsListP);

	void showUser(UserP p);

	void showSavedTip(String tip);
}
