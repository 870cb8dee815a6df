package com.app.controller;

import com.app.model.protocol.UpdateP;

/**
 * Asks the server for a newer version; the app's service (ServiceMain) shows the progress, the
 * tips and the update dialog.
 */
public class UpdateChecker {

    private ApiService service = null;

    /**
     * Called once, when the service starts.
     */
    public void init() {
        service = AppController.getApiService();
    }

    /**
     * isShow belongs to the caller, which shows its own progress and tips.
     */
    public void checkUpdate(boolean isShow, DataCallback<UpdateP> callback) {
        service.checkUpgrade(callback);
    }
}
