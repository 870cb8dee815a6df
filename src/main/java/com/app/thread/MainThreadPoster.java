package com.app.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread, from any thread.
 */
public class MainThreadPoster {

    private static final MainThreadPoster instance = new MainThreadPoster();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MainThreadPoster getInstance() {
        return instance;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
