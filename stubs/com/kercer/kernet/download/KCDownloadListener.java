// Stand-in for the kerkee framework's download listener (com.kercer.kernet.download.KCDownloadListener),
// written from the app's callers. Called on the download thread.
package com.kercer.kernet.download;

public interface KCDownloadListener
{
    void onPrepare();

    /** The length the server announced (-1 when unknown). */
    void onReceiveFileLength(long aDownloadedBytes, long aFileLength);

    void onProgressUpdate(long aDownloadedBytes, long aFileLength, int aSpeedBytesPerSecond);

    void onComplete(long aDownloadedBytes, long aFileLength, int aTotalTimeInSeconds);

    void onError(long aDownloadedBytes, Throwable aError);
}
