package com.app.download;

/**
 * Progress of a DownloadTask, called on the download thread.
 */
public interface DownloadListener {

    void onDownloadStart(DownloadTask task);

    void onDownloadPaused(DownloadTask task);

    void onDownloadResumed(DownloadTask task);

    void onDownloadUpdated(DownloadTask task);

    void onDownloadSuccessed(DownloadTask task);

    void onDownloadCanceled(DownloadTask task);

    void onDownloadFailed(DownloadTask task);
}
