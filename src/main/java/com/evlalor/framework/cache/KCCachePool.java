package com.evlalor.framework.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's image pool: loaded bitmaps by URL, up to an eighth of the heap, and the threads that
 * load them. start() starts the threads; before it, loads run on a new thread each.
 */
public class KCCachePool {

    private static final int THREADS = 3;

    private final LruCache<String, Bitmap> bitmaps;
    private ExecutorService executor;

    public KCCachePool() {
        int maxSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        bitmaps = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public synchronized void start() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(THREADS);
        }
    }

    public Bitmap getBitmap(String key) {
        return bitmaps.get(key);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            bitmaps.put(key, bitmap);
        }
    }

    public synchronized void execute(Runnable runnable) {
        if (executor != null) {
            executor.execute(runnable);
        } else {
            new Thread(runnable).start();
        }
    }
}
