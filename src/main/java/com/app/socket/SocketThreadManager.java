package com.app.socket;

import com.app.activity.CoreActivity;
import com.app.core.R;
import com.app.model.RuntimeData;
import com.app.thread.MainThreadPoster;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs the quote socket's threads: the SocketInputThread that reads, and one writer thread that
 * sends the queued frames and, every HEART_PERIOD ms, the heartbeat. Writing from that one thread
 * keeps frames whole, and the first connect (TCPClient blocks while it connects) happens there,
 * off the main thread. A heartbeat that cannot be sent reconnects.
 */
public class SocketThreadManager {
    private static final long HEART_PERIOD = 10000;
    private static SocketThreadManager instance = null;
    private final SocketInputThread inputThread = new SocketInputThread();
    private final ScheduledExecutorService writer = Executors.newSingleThreadScheduledExecutor();

    private SocketThreadManager() {
        inputThread.start();
        writer.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                TCPClient client = TCPClient.getInstance();
                if (!client.isConnect() || !client.heart()) {
                    client.reConnect();
                }
            }
        }, 0, HEART_PERIOD, TimeUnit.MILLISECONDS);
    }

    public static synchronized SocketThreadManager getInstance() {
        if (instance == null) {
            instance = new SocketThreadManager();
        }
        return instance;
    }

    /**
     * Stops the threads and closes the connection; the next getInstance starts afresh.
     */
    public static synchronized void releaseInstance() {
        if (instance != null) {
            instance.inputThread.setStart(false);
            instance.writer.execute(new Runnable() {
                @Override
                public void run() {
                    TCPClient.getInstance().closeTCPSocket();
                }
            });
            instance.writer.shutdown();
            instance = null;
        }
    }

    /**
     * Queues one frame. If it cannot be sent, even after a reconnect, and a poster is given, the
     * current screen says so through the poster (on the main thread).
     */
    public void sendMsg(final byte[] msg, final MainThreadPoster poster) {
        writer.execute(new Runnable() {
            @Override
            public void run() {
                TCPClient client = TCPClient.getInstance();
                try {
                    client.sendMsg(msg);
                } catch (Exception e) {
                    if (client.reConnect()) {
                        client.sendMsg(msg);
                    } else if (poster != null) {
                        poster.post(new Runnable() {
                            @Override
                            public void run() {
                                CoreActivity activity = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
                                if (activity != null) {
                                    activity.showToast(R.string.error_request_fail);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Called after a malformed frame: when the connection is gone, the writer reconnects.
     */
    public void checkThread() {
        writer.execute(new Runnable() {
            @Override
            public void run() {
                if (!TCPClient.getInstance().isConnect()) {
                    TCPClient.getInstance().reConnect();
                }
            }
        });
    }
}
