/*
 * Checks CoreActivity from two sides: a subclass that records each creation hook it receives, and
 * the real launch screen run to its hand-off. The first test also sends an ActivityParams through
 * goTo and reads it back from the screen built on the resulting intent.
 */
package com.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.app.kltz.activity.FirstLauncherActivity;
import com.app.kltz.activity.LauncherActivity;
import com.app.param.ActivityParams;
import com.app.presenter.BasePresenter2;
import com.app.widget.CoreWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreActivityTest {

    public static class HookActivity extends CoreActivity {
        /**
         * Filled in call order during setup(); the test reads it once creation is done.
         */
        final List<String> hooks = new ArrayList<String>();

        @Override
        protected void onBeforeCreate(Bundle savedInstanceState) {
            hooks.add("onBeforeCreate");
        }

        @Override
        protected BasePresenter2 getPresenter() {
            hooks.add("getPresenter");
            return null;
        }

        @Override
        protected void onCreateContent(Bundle savedInstanceState) {
            hooks.add("onCreateContent");
        }

        @Override
        protected CoreWidget onCreateWidget() {
            hooks.add("onCreateWidget");
            return null;
        }

        @Override
        protected void addViewAction() {
            hooks.add("addViewAction");
        }

        @Override
        protected void onAfterCreate(Bundle savedInstanceState) {
            hooks.add("onAfterCreate");
        }
    }

    @Test
    public void hooksRunInOrderAndAFormReachesTheNextScreen() {
        HookActivity first = Robolectric.buildActivity(HookActivity.class).setup().get();
        assertEquals(Arrays.asList("onBeforeCreate", "getPresenter", "onCreateContent", "onCreateWidget",
                "addViewAction", "onAfterCreate"), first.hooks);

        ActivityParams params = new ActivityParams();
        params.setType(2);
        // With isOpenNewTask set, goTo starts the screen in a new, cleared task, as the flags
        // asserted below show.
        params.isOpenNewTask = true;
        first.goTo(HookActivity.class, params);
        Intent intent = shadowOf(first).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        // Building the next screen from the very intent goTo produced shows the params survive the
        // trip; getParam hands them back with type 2.
        HookActivity next = Robolectric.buildActivity(HookActivity.class, intent).setup().get();
        assertEquals(2, ((ActivityParams) next.getParam()).getType());
    }

    @Test
    public void theLaunchScreenStartsTheAppAndOpensTheGuideOnFirstRun() throws Exception {
        // Granted in advance so no permission prompt stops the launcher.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // the device registration goes nowhere (no app.server here) and fails off the main thread
        long deadline = System.currentTimeMillis() + 10000;
        // Polls for at most ten seconds. Each round sleeps 10 ms for the background work and runs
        // 100 ms of main-looper time, until the launcher finishes itself.
        while (!launcher.isFinishing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // In a fresh test environment the app has not run before, so the next screen is
        // FirstLauncherActivity.
        assertEquals(FirstLauncherActivity.class.getName(), next.getComponent().getClassName());
    }
}
