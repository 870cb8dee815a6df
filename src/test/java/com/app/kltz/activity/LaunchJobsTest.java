/*
 * Starts LauncherActivity under Robolectric and checks where it sends the user. launch builds the
 * screen, idles until it finishes, and returns the short class names of the activities it started,
 * in order. The server version set through Jobs.server() and the sign-in state from Jobs.signIn
 * choose between the guide, login, main and web-main screens. A view intent is routed by its URI
 * scheme, and with no active network the launcher asks to switch Wi-Fi on.
 */
package com.app.kltz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.app.controller.AppController;
import com.app.kltz.Jobs;
import com.app.kltz.R;
import com.app.kltz.verify.activity.LoginBActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.StandInServer;

/**
 * L1–L5: the launch screen registers the device with the stand-in, whose reply carries the version
 * that picks the A or B screens, then routes by first run and login; a deep link with the app's
 * scheme opens its in-app route; with no network it offers to open it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobsTest {

    @Before
    public void grant() throws Exception {
        // Calling Jobs.server() makes sure the server exists before any launch. Both permissions
        // are granted so the launcher's permission checks pass.
        Jobs.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the launch screen until it has finished; the screens it started, in order. */
    static List<String> launch(Intent intent) throws Exception {
        final LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        Jobs.idleUntil(launcher::isFinishing);
        List<String> started = new ArrayList<>();
        // getNextStartedActivity removes each intent it returns, so this loop drains the queue in
        // start order.
        for (Intent next; (next = shadowOf(launcher).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getShortClassName());
        }
        return started;
    }

    @Test
    public void launchRoutesByFirstRunServerVersionAndLogin() throws Exception {
        StandInServer server = Jobs.server();
        // Under version 1, a first run goes to the three-page guide, whose enter control stays
        // invisible until the last page (index 2).
        server.setVersion(1);
        try {
            // Built to get the expected short class name, then reused to start the guide.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FirstLauncherActivity.class);
            assertEquals(Collections.singletonList(intent.getComponent().getShortClassName()), launch(null));
            FirstLauncherActivity guide = Robolectric.buildActivity(FirstLauncherActivity.class, intent).setup().get();
            ViewPager pages = guide.findViewById(R.id.viewPager);
            assertEquals(3, pages.getAdapter().getCount());
            assertEquals(View.INVISIBLE, guide.findViewById(R.id.ll_goto_main).getVisibility());
            pages.setCurrentItem(2);
            assertEquals(View.VISIBLE, guide.findViewById(R.id.ll_goto_main).getVisibility());
            guide.findViewById(R.id.tv_goto_main).performClick();
            assertEquals(LoginBActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
            assertTrue(guide.isFinishing());

            // Under version 2, a signed-out user goes to LoginActivity and a signed-in one to
            // MainActivity. The logout URL signs the user out, so the next launch returns to
            // login.
            server.setVersion(2);
            assertEquals(Collections.singletonList(".activity.LoginActivity"), launch(null));
            Jobs.signIn(false);
            assertEquals(Collections.singletonList(".activity.MainActivity"), launch(null));
            AppController.getInstance().openUrl("app://users/logout");
            assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
            assertEquals(Collections.singletonList(".activity.LoginActivity"), launch(null));
            Jobs.signIn(false);
            // Signed in under version 1, the launcher opens MainWebBActivity instead.
            server.setVersion(1);
            assertEquals(Collections.singletonList(".verify.activity.MainWebBActivity"), launch(null));
        } finally {
            // Version 2 is put back even when an assertion fails, so later tests see it again.
            server.setVersion(2);
        }
    }

    @Test
    public void launchedWithoutNetworkOffersToSwitchWifiOn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // With Wi-Fi off and no active network, the launcher shows the network-error alert, and
        // its positive button must switch Wi-Fi back on.
        wifi.setWifiEnabled(false);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent start = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LauncherActivity.class);
        Robolectric.buildActivity(LauncherActivity.class, start).setup();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_title_err_net), shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void aDeepLinkWithTheAppSchemeOpensItsRouteAndOthersAreIgnored() throws Exception {
        // The app's own scheme leads to MainActivity for this route; the same path under http must
        // not.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("kaoltz://users/optional"));
        assertTrue(launch(link).contains(".activity.MainActivity"));
        link.setData(Uri.parse("http://users/optional"));
        assertFalse(launch(link).contains(".activity.MainActivity"));
    }
}
