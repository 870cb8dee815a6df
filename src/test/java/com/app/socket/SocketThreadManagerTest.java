package com.app.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * TCPClient and SocketThreadManager are one per class loader. Instrumenting this package gives the
 * test a Robolectric sandbox (class loader) of its own, so both are created here, against this
 * test's server, whatever other socket tests have set up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.app.socket")
public class SocketThreadManagerTest {
    private ServerSocket server;
    private String savedSetting;

    @Before
    public void setUp() throws Exception {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        server.setSoTimeout(10000);
        savedSetting = System.setProperty("app.quote", "127.0.0.1:" + server.getLocalPort());
    }

    @After
    public void tearDown() throws Exception {
        SocketThreadManager.releaseInstance();
        server.close();
        if (savedSetting == null) {
            System.clearProperty("app.quote");
        } else {
            System.setProperty("app.quote", savedSetting);
        }
    }

    private static byte[] readFrame(DataInputStream in) throws Exception {
        byte[] header = new byte[5];
        in.readFully(header);
        byte[] frame = new byte[5 + ((header[3] & 0xff) << 8 | (header[4] & 0xff))];
        System.arraycopy(header, 0, frame, 0, 5);
        in.readFully(frame, 5, frame.length - 5);
        return frame;
    }

    /**
     * The manager connects off the caller's thread; the server then gets the login, the first
     * heartbeat and the queued frame, whole and in that order, and sees the end of the stream
     * once the manager is released.
     */
    @Test
    public void framesReachTheServerInOrderUntilRelease() throws Exception {
        byte[] subscribe = {1, 3, 3, 0, 2, '{', '}'};
        SocketThreadManager.getInstance().sendMsg(subscribe, null);

        Socket socket = server.accept();
        socket.setSoTimeout(10000);
        DataInputStream in = new DataInputStream(socket.getInputStream());
        byte[] login = readFrame(in);
        assertArrayEquals(new byte[]{1, 2, 3}, new byte[]{login[0], login[1], login[2]});
        assertTrue(new String(login, 5, login.length - 5, "UTF-8").contains("\"UserName\":\"quote\""));
        assertArrayEquals(new byte[]{1, 1, 3, 0, 0}, readFrame(in));
        assertArrayEquals(subscribe, readFrame(in));

        SocketThreadManager.releaseInstance();
        assertEquals(-1, in.read());
    }
}
