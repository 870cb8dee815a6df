/*
 * Runs two jobs of KLService end to end under Robolectric: each test has AppController send a
 * command, builds the service from the intent it started, and waits until the effect shows. The
 * first follows an update check through its progress dialog and offer to a downloaded file handed
 * to the installer; the second reports going to the background and back to the server and pins a
 * shortcut. Quote symbols are cleared before each test and restored after, so the commands request
 * no quotes.
 */
package com.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.widget.TextView;

import com.app.activity.CameraJobsTest;
import com.app.controller.AppController;
import com.app.download.DownloadTask;
import com.app.kltz.Jobs;
import com.app.kltz.R;
import com.app.kltz.activity.LauncherActivity;
import com.app.kltz.app.KLService;
import com.app.kltz.verify.activity.FeedbackActivity;
import com.app.model.AppConfig;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
    /**
     * Records the services and activities the app starts, which the tests read back.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    private String[] symbols;

    /** No quote symbols while these commands run, so that they request no quotes. */
    @Before
    public void noQuotes() {
        // The current symbols are kept so restoreQuotes can put them back.
        symbols = BaseRuntimeData.getInstance().getSymbols();
        BaseRuntimeData.getInstance().setSymbols(null);
    }

    @After
    public void restoreQuotes() {
        BaseRuntimeData.getInstance().setSymbols(symbols);
    }

    /**
     * Walks a view tree recursively and does nothing at each node.
     */
    static void dump(android.view.View v, String p) {
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), p + "  ");
    }

    /** The app's service receives the command the app just sent it. */
    private void runService() {
        // getNextStartedService consumes the intent, so each call runs the next command once;
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(KLService.class, app.getNextStartedService()).create().startCommand(0, 1);
    }

    /**
     * A shown update check waits under a progress dialog for the server's offer; accepting it has
     * the service fetch file_url and hand the file to the package installer.
     */
    @Test
    public void offeredUpdateIsDownloadedAndInstalled() throws Exception {
        Jobs.server();
        CameraJobsTest.freshFileProvider();
        Robolectric.buildActivity(FeedbackActivity.class).setup();
        // Earlier starts are cleared, so the next started service is the update command.
        app.clearStartedServices();
        AppController.getInstance().checkUpdate(true);
        runService();
        // Waits until the latest dialog is no longer the progress dialog, meaning the offer has
        // replaced it.
        Jobs.idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // The first dialog shown is the progress dialog; it must carry the checking message and be
        // closed by now.
        Dialog progress = ShadowDialog.getShownDialogs().get(0);
        assertEquals("正在检查更新...", ((TextView) progress.findViewById(R.id.message)).getText().toString());
        assertFalse(progress.isShowing());
        // Accepting the offer starts the download service.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the click handler run and start that service.
        shadowOf(Looper.getMainLooper()).idle();
        // peek leaves the intent for runService to consume, while keeping it to read the "down"
        // extra.
        Intent download = app.peekNextStartedService();
        runService();
        Jobs.idleUntil(() -> app.peekNextStartedActivity() != null);
        // The installer is opened with the Android package MIME type.
        assertEquals("application/vnd.android.package-archive", app.getNextStartedActivity().getType());
        String path = ((DownloadTask) download.getSerializableExtra("down")).getFilePath();
        // The file at the task's path holds the package text the test server serves.
        assertTrue(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8).startsWith("stand-in update package"));
    }

    /**
     * Going to the background and the start (back in the foreground) are reported for the
     * session; the start also pins the home-screen shortcut when the config names one.
     */
    @Test
    public void backgroundAndStartAreReportedAndTheShortcutPinned() throws Exception {
        final StandInServer server = Jobs.server();
        Jobs.signIn(false);
        // The sid keys the server's per-session status.
        final String sid = RuntimeData.getInstance().getSid();
        // Command 1 with true reports the app as gone to the background.
        AppController.getInstance().sendServiceCommand(1, "back", true);
        runService();
        Jobs.idleUntil(() -> "background".equals(server.device("status:" + sid)));

        AppConfig config = RuntimeData.getInstance().getAppConfig();
        // With an icon and a class name in the config, the start command also pins a shortcut.
        config.iconResourceId = R.mipmap.ic_launcher;
        config.shortcutClassName = LauncherActivity.class.getName();
        try {
            // Command 0 reports the start, back in the foreground.
            AppController.getInstance().sendServiceCommand(0, "back", false);
            runService();
            Jobs.idleUntil(() -> "foreground".equals(server.device("status:" + sid)));
            ShortcutManager shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
            // The pinned shortcut's id is the configured class name.
            assertEquals(LauncherActivity.class.getName(), shortcuts.getPinnedShortcuts().get(0).getId());
        } finally {
            // Reset in finally so a failed assertion still leaves the shared config without a
            // shortcut.
            config.iconResourceId = -1;
            config.shortcutClassName = null;
        }
    }
}
