// Stand-in for the kerkee framework's downloader (com.kercer.kernet.download.KCDownloadEngine),
// written from the app's callers: downloads a URL to a file over HttpURLConnection with progress.
package com.kercer.kernet.download;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class KCDownloadEngine
{
    private static final int TIMEOUT_MS = 20000;
    private static final long PROGRESS_INTERVAL_MS = 200;

    private final ExecutorService mPool;

    /** aThreadCount downloads may run at once on threads named after aName. */
    public KCDownloadEngine(final String aName, int aThreadCount)
    {
        mPool = Executors.newFixedThreadPool(Math.max(1, aThreadCount), new ThreadFactory()
        {
            @Override
            public Thread newThread(Runnable aRunnable)
            {
                Thread thread = new Thread(aRunnable, "KCDownload-" + aName);
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * Starts downloading aUrl to aDestPath; aListener hears about it on the download thread.
     * aDeleteExisting removes a file already at aDestPath first; aCreateDirs creates the missing folders.
     * Throws URISyntaxException for a malformed URL and FileNotFoundException when the file cannot be written.
     */
    public KCDownloadTask startDownload(final String aUrl, final String aDestPath, final KCDownloadListener aListener,
                                        boolean aDeleteExisting, boolean aCreateDirs)
            throws FileNotFoundException, URISyntaxException
    {
        final URI uri = new URI(aUrl);
        if (uri.getScheme() == null)
            throw new URISyntaxException(aUrl, "no scheme");
        final File dest = new File(aDestPath);
        File dir = dest.getAbsoluteFile().getParentFile();
        if (aCreateDirs && dir != null && !dir.exists())
            dir.mkdirs();
        if (dest.isDirectory() || (dir != null && !dir.isDirectory()))
            throw new FileNotFoundException(aDestPath);
        if (aDeleteExisting && dest.exists())
            dest.delete();
        KCDownloadTask task = new KCDownloadTask(aUrl, aDestPath);
        task.mFuture = mPool.submit(new Runnable()
        {
            @Override
            public void run()
            {
                download(uri, dest, aListener);
            }
        });
        return task;
    }

    private void download(URI aUri, File aDest, KCDownloadListener aListener)
    {
        long downloaded = 0;
        long start = System.currentTimeMillis();
        HttpURLConnection conn = null;
        try
        {
            if (aListener != null)
                aListener.onPrepare();
            conn = (HttpURLConnection) aUri.toURL().openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            int status = conn.getResponseCode();
            if (status / 100 != 2)
                throw new IOException("HTTP " + status + " for " + aUri);
            long length = conn.getContentLengthLong();
            if (aListener != null)
                aListener.onReceiveFileLength(0, length);
            long lastReport = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(aDest))
            {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1)
                {
                    out.write(buf, 0, n);
                    downloaded += n;
                    long now = System.currentTimeMillis();
                    if (aListener != null && now - lastReport >= PROGRESS_INTERVAL_MS)
                    {
                        lastReport = now;
                        aListener.onProgressUpdate(downloaded, length, speed(downloaded, start, now));
                    }
                }
            }
            long end = System.currentTimeMillis();
            if (aListener != null)
            {
                aListener.onProgressUpdate(downloaded, length < 0 ? downloaded : length, speed(downloaded, start, end));
                aListener.onComplete(downloaded, length < 0 ? downloaded : length, (int) ((end - start) / 1000));
            }
        }
        catch (Exception e)
        {
            if (aListener != null)
                aListener.onError(downloaded, e);
        }
        finally
        {
            if (conn != null)
                conn.disconnect();
        }
    }

    private static int speed(long aBytes, long aStart, long aNow)
    {
        long ms = Math.max(1, aNow - aStart);
        return (int) Math.min(Integer.MAX_VALUE, aBytes * 1000 / ms);
    }

    /** Takes no new downloads; running ones finish. */
    public void shutdown()
    {
        mPool.shutdown();
    }
}
