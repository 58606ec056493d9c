// Stand-in for the kerkee framework's download handle (com.kercer.kernet.download.KCDownloadTask),
// written from the app's callers (they only keep it).
package com.kercer.kernet.download;

import java.util.concurrent.Future;

public class KCDownloadTask
{
    final String mUrl;
    final String mDestPath;
    Future<?> mFuture;

    KCDownloadTask(String aUrl, String aDestPath)
    {
        mUrl = aUrl;
        mDestPath = aDestPath;
    }
}
