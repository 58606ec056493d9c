/*
 * Receives the events of one download; progress and errors carry the bytes fetched so far, and
 * progress also carries the total length and speed.
 */
package com.evlalor.framework.dowmload.manager;

/**
 * Progress of a download.
 */
public interface DownloadCallback {

    void startDownload();

    void downloadSuccess();

    void downloadFileDelete();

    void downloadNetChanged();

    void onProgressUpdate(long downloadedBytes, long fileLength, int downloadSpeedInBytes);

    void onError(long downloadedBytes, Throwable cause);

    void onRequestCancel();
}
