package com.app.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.kltz.verify.activity.FeedbackActivity;
import com.app.protocol.ByteConstants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * TCPClient is one per class loader: a configuration that no other test uses gives this test a
 * Robolectric sandbox of its own, so the client is created against this test's server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.app.socket", "com.app.protocol"})
public class SocketInputThreadTest {
    private final CountDownLatch loggedIn = new CountDownLatch(1);
    private ServerSocket server;
    private String savedSetting;

    @Subscribe
    public void onEvent(SocketLoginEvent event) {
        loggedIn.countDown();
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        SocketThreadManager.releaseInstance();
        server.close();
        if (savedSetting == null) {
            System.clearProperty("app.quote");
        } else {
            System.setProperty("app.quote", savedSetting);
        }
    }

    /**
     * The login ack, sent in one write with more ticks than one 1024-byte read takes, still logs the
     * feed in; when the server then ends the stream, the feed connects again.
     */
    @Test
    public void anAckReadTogetherWithTicksLogsIn() throws Exception {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        server.setSoTimeout(10000);
        savedSetting = System.setProperty("app.quote", "127.0.0.1:" + server.getLocalPort());
        // the reader reads only while a screen is alive
        Robolectric.buildActivity(FeedbackActivity.class).setup();
        EventBus.getDefault().register(this);
        SocketThreadManager.getInstance();
        Socket socket = server.accept();
        byte[] body = "{\"Result\":[\"EURUSD\",\"1.08500\",\"1.08515\",\"1.08507\",\"1700000000000\"]}".getBytes("ISO-8859-1");
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write(ByteConstants.loginAckBytes);
        for (int i = 0; i < 20; i++) {
            reply.write(new byte[]{2, 3, 3, 0, (byte) body.length});
            reply.write(body);
        }
        socket.getOutputStream().write(reply.toByteArray());
        assertTrue(loggedIn.await(15, TimeUnit.SECONDS));

        // the server ends its side of the stream: the client drops the connection and connects anew
        socket.shutdownOutput();
        server.setSoTimeout(15000);
        assertEquals(1, server.accept().getInputStream().read());
    }
}
