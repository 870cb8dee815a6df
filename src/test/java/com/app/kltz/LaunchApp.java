/*
 * Boots the launcher activity under Robolectric and follows whatever it starts until nothing new
 * starts, then prints the final screen's visible view tree. The loop pumps the main looper in 100
 * ms steps. It starts every queued service, creating each service class once and reusing its
 * controller for later intents. It replaces the current screen with any newly started activity and
 * pushes the 3 s quiet deadline back each time. print walks the tree depth first.
 */
package com.app.kltz;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.kltz.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The app in its host: Robolectric plays Android. It grants the launch permissions, starts
 * LauncherActivity (with KLApplication), starts each activity and service the app asks for, and
 * once no screen has been started for 3 s prints the screen reached and its views. Does nothing
 * without -Dapp.server (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // Returning early keeps the test passing in runs that have no server address.
        if (System.getProperty("app.server") == null) {
            return;
        }
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        host.grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // One controller per service class, so a repeated start only delivers another startCommand
        // to the same instance.
        Map<Class<?>, ServiceController<?>> services = new HashMap<>();
        Activity screen = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        long settled = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < settled) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            // Every queued service start is drained in each round, while activities are taken one
            // per round.
            while ((next = host.getNextStartedService()) != null) {
                Class<?> type = Class.forName(next.getComponent().getClassName());
                if (!services.containsKey(type)) {
                    services.put(type, Robolectric.buildService(type.asSubclass(Service.class), next).create());
                }
                services.get(type).withIntent(next).startCommand(0, 0);
            }
            if ((next = host.getNextStartedActivity()) != null) {
                Class<?> type = Class.forName(next.getComponent().getClassName());
                screen = Robolectric.buildActivity(type.asSubclass(Activity.class), next).setup().get();
                // Each new screen restarts the 3 s window, so the loop ends only after 3 s in
                // which no activity started.
                settled = System.currentTimeMillis() + 3000;
            }
        }
        System.out.println("Screen: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // Hidden or gone views are skipped together with their whole subtrees.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Resource ids carry a nonzero package byte and so exceed 0xFFFFFF. No id (-1), 0 and
        // other small ids therefore print no name, and the lookup is never tried on them.
        String id = view.getId() > 0xFFFFFF ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            // Children are indented two more spaces per level.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
