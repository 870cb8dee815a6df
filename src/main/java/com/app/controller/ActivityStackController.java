package com.app.controller;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every open screen (CoreActivity adds and removes itself) so the app can close them all.
 */
public class ActivityStackController {

    private static ActivityStackController instance = null;

    private final List<Activity> activities = new ArrayList<Activity>();

    public static ActivityStackController getInstance() {
        if (instance == null) {
            instance = new ActivityStackController();
        }
        return instance;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every open screen.
     */
    public void exitApp() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
    }
}
