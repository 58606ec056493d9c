/*
 * A request goes through getKCBitmap, which checks the pool's bitmap cache and otherwise queues a
 * task on the pool. The task reads the raw bytes with read(), shrinks them with decode(), caches
 * the bitmap and hands the outcome to deliver(), which posts it to the main thread. The cache key
 * joins URL and asked size, so one URL at two sizes is loaded and cached twice. Headers are copied
 * per request, so setHeaders does not change loads already queued.
 */
package com.evlalor.framework.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evlalor.framework.cache.KCCachePool;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads images by URL (http(s), file:// or a plain path) into bitmaps scaled down to about the
 * asked size, through the pool's threads and bitmap cache.
 */
public class KCImageMgr {

    private static final int TIMEOUT = 15000;

    private final KCCachePool cachePool;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Map<String, String> headers = new HashMap<String, String>();

    private KCImageMgr(Context context, KCCachePool cachePool) {
        // A null pool gets a private pool that is never started, so each of its loads runs on a
        // new thread.
        this.cachePool = cachePool != null ? cachePool : new KCCachePool();
    }

    public static KCImageMgr getKCImageMgr(Context context, KCCachePool cachePool) {
        return new KCImageMgr(context, cachePool);
    }

    /**
     * Request headers for the http loads of this manager.
     */
    public void setHeaders(Map<String, String> headers) {
        // Null becomes an empty map, so the header loop in read() needs no null check.
        this.headers = headers != null ? headers : new HashMap<String, String>();
    }

    /**
     * Answers from the cache at once when it holds the image; otherwise loads it on a pool
     * thread. A width or height of 0 or less keeps the full size.
     */
    public void getKCBitmap(final String url, final KCListener.ImageListener<Bitmap> listener, final int width, final int height) {
        if (listener != null) {
            // Runs on the calling thread before any check, so onPrepare comes first even for an
            // empty URL.
            listener.onPrepare(url);
        }
        if (TextUtils.isEmpty(url)) {
            // The error is posted to the main thread, not given at once.
            deliver(url, null, new KCError("empty url"), listener);
            return;
        }
        final String key = url + "#" + width + "x" + height;
        Bitmap cached = cachePool.getBitmap(key);
        if (cached != null) {
            if (listener != null) {
                // A cache hit is answered at once on the calling thread, not posted.
                listener.onDataReturned(url, cached);
            }
            return;
        }
        final Map<String, String> requestHeaders = new HashMap<String, String>(headers);
        cachePool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = read(url, requestHeaders);
                    Bitmap bitmap = decode(data, width, height);
                    if (bitmap == null) {
                        deliver(url, null, new KCError("not an image: " + url), listener);
                    } else {
                        cachePool.putBitmap(key, bitmap);
                        deliver(url, bitmap, null, listener);
                    }
                } catch (IOException e) {
                    deliver(url, null, new KCError(e), listener);
                }
            }
        });
    }

    /**
     * Results and errors both go through the main-thread handler, in the order posted.
     */
    private void deliver(final String url, final Bitmap bitmap, final KCError error, final KCListener.ImageListener<Bitmap> listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onRequestError(url, error);
                } else {
                    listener.onDataReturned(url, bitmap);
                }
            }
        });
    }

    private static byte[] read(String url, Map<String, String> headers) throws IOException {
        InputStream in;
        HttpURLConnection connection = null;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // A reply other than 200 becomes an IOException, which run() turns into a KCError.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            in = connection.getInputStream();
        } else {
            in = new FileInputStream(url.startsWith("file://") ? url.substring("file://".length()) : url);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed and the connection dropped whether copying finished or failed.
            in.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Decodes with the largest power-of-two sample size that keeps both sides at least the asked
     * size.
     */
    private static Bitmap decode(byte[] data, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sampleSize = 1;
        if (width > 0 && height > 0) {
            // For example, a 1000 by 800 image asked at 200 by 200: 2 gives 500 by 400, 4 gives
            // 250 by 200, 8 would give 125, which is too small, so the sample size is 4.
            while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // Data that is not an image decodes to null, which run() reports as "not an image".
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
