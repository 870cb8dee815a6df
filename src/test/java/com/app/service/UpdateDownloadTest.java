package com.app.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.app.controller.AppController;
import com.app.download.DownloadTask;
import com.app.kltz.app.KLService;
import com.app.kltz.verify.activity.FeedbackActivity;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.UpdateP;
import com.app.widget.DialogManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {

    /**
     * Agreeing to the update has the app's service fetch file_url over HTTP into a file, then
     * open the package installer on it.
     */
    @Test
    public void acceptedUpdateIsDownloadedAndInstalled() throws Exception {
        final byte[] apk = new byte[100000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, apk.length);
                OutputStream body = exchange.getResponseBody();
                body.write(apk);
                body.close();
            }
        });
        server.start();
        try {
            Robolectric.buildActivity(FeedbackActivity.class).setup();
            UpdateP update = new UpdateP();
            update.file_url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
            ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
            app.clearStartedServices();
            DialogManager.getInstance().showUpdateDialog(AppController.getInstance(), update, null);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            Intent download = app.getNextStartedService();
            // No quote symbols: the service's command then opens no quote socket.
            BaseRuntimeData.getInstance().setSymbols(null);
            Robolectric.buildService(KLService.class, download).create().startCommand(0, 1);
            Intent install = null;
            for (int i = 0; i < 200 && install == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                install = app.getNextStartedActivity();
            }
            assertNotNull(install);
            assertEquals("application/vnd.android.package-archive", install.getType());
            String path = ((DownloadTask) download.getSerializableExtra("down")).getFilePath();
            assertArrayEquals(apk, Files.readAllBytes(Paths.get(path)));
        } finally {
            BaseRuntimeData.getInstance().setSymbols(new String[0]);
            server.stop(0);
        }
    }
}
