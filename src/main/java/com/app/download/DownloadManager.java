/*
 * Downloads files over HTTP. start claims the task's URL in a shared set and starts a new thread
 * that streams the response into the task's file, updating its byte counts and calling the
 * listener. remove frees the URL for a later start.
 */
package com.app.download;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * Fetches each started task over HTTP into its file on a thread of its own. A URL that is already
 * being fetched is not started again until the task is removed.
 */
public class DownloadManager {
    private static DownloadManager instance = null;
    /**
     * URLs claimed by start. A URL stays here after its download succeeds or fails, until remove
     * is called.
     */
    private final Set<String> running = new HashSet<>();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public synchronized void start(final DownloadTask task, final DownloadListener listener) {
        // Set.add returns false for a URL already present, so a second start for it returns with
        // no thread and no listener call.
        if (!running.add(task.getUrl())) {
            return;
        }
        new Thread("download") {
            @Override
            public void run() {
                download(task, listener);
            }
        }.start();
    }

    public synchronized void remove(DownloadTask task) {
        running.remove(task.getUrl());
    }

    private void download(DownloadTask task, DownloadListener listener) {
        listener.onDownloadStart(task);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // A status other than 200 throws into the outer catch, so the listener gets
            // onDownloadFailed after onDownloadStart.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            long total = conn.getContentLengthLong();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(task.getFilePath());
            byte[] buffer = new byte[8192];
            long current = 0;
            int percent = -1;
            int n;
            try {
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    current += n;
                    task.setProgress(current, total);
                    // Reports once per whole percent (or per chunk when the size is unknown).
                    int p = total > 0 ? (int) (current * 100 / total) : percent + 1;
                    // With total 200000 and 8192-byte chunks, the first chunk gives p = 819200 /
                    // 200000 = 4, so the listener fires as percent moves from -1 to 4.
                    if (p != percent) {
                        percent = p;
                        listener.onDownloadUpdated(task);
                    }
                }
            } finally {
                out.close();
                in.close();
                conn.disconnect();
            }
            // Sets the total to the bytes received, so a download whose length was unknown (-1)
            // ends with both sizes equal.
            task.setProgress(current, current);
            listener.onDownloadSuccessed(task);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onDownloadFailed(task);
        }
    }
}
