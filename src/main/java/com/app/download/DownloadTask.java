/*
 * Holds one download's settings and its byte progress. DownloadManager reads the URL and path and
 * writes the sizes as data arrives.
 */
package com.app.download;

import java.io.Serializable;

/**
 * One file to fetch: its URL, the local path it is written to, and its progress in bytes.
 */
public class DownloadTask implements Serializable {
    private String url;
    private String filePath;
    private boolean showNotification;
    private boolean autoInstall;
    private long currentSize = 0;
    private long totalSize = 0;

    public DownloadTask(String url, String filePath, boolean showNotification, boolean autoInstall) {
        this.url = url;
        this.filePath = filePath;
        this.showNotification = showNotification;
        this.autoInstall = autoInstall;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public boolean isAutoInstall() {
        return autoInstall;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * Package-private, so only code in com.app.download can set progress. Both sizes stay 0 until
     * the first chunk and are equal after a successful download.
     */
    void setProgress(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }
}
