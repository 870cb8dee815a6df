/*
 * Returns the lazily created AppController singleton typed as IAppController.
 */
package com.app.controller;

public class ControllerFactory {

    public static IAppController getAppController() {
        return AppController.getInstance();
    }
}
