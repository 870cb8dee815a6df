/*
 * Loads channel data for a ChannelsView: loadChannels shows the loading state and asks the data
 * service, and the inline callback ends loading and then either hands the Channels object to the
 * view or reports the server's reason as a failure.
 */
package com.app.account.verify.sms;

import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.controller.IUserController;
import com.app.account.verify.view.ChannelsView;
import com.app.model.protocol.bean.Channels;
import com.app.presenter.BasePresenter;

public class ChannelsPresenter extends BasePresenter {

    ChannelsView view;
    IUserController controller;

    public ChannelsPresenter(ChannelsView view) {
        super(view);
        // controller has no initializer, so on construction it is taken from
        // AppController.getDataService().
        if (controller == null) {
            controller = AppController.getDataService();
        }
        this.view = view;
    }

    public void loadChannels() {
        view.startRequestData();
        controller.getChannelAbout(new DataCallback() {

            public void onChannelsLoaded(Channels channels) {
                super.dataCallback(channels);
                view.requestDataFinish();
                // Loading ends before the check, so it ends even when checkResult rejects the
                // reply.
                if (!checkResult(channels, true)) {
                    return;
                }
                if (channels.getError() == 0) {
                    view.showChannels(channels);
                } else {
                    view.requestDataFail(channels.getError_reason());
                }
            }

            @Override
            public void dataCallback(Object object) {
                onChannelsLoaded((Channels) object);
            }
        });
    }
}
