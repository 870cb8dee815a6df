package com.app.account.verify.view;

import com.app.model.protocol.RecordsListP;
import com.app.model.protocol.UserP;
import com.app.view.ProgressView;

/**
 * Progress view for record lists, the user and a tip text.
 */
public interface RecordsView extends ProgressView {


	void showRecords(RecordsListP recordsListP);

	void showUser(UserP p);

	void showRecordsTip(String tip);
}
