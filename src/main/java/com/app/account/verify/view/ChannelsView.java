/*
 * Progress view that also receives a loaded Channels object to show.
 */
package com.app.account.verify.view;

import com.app.model.protocol.bean.Channels;
import com.app.view.ProgressView;

public interface ChannelsView extends ProgressView {
	void showChannels(Channels channels);
}
