/*
 * Loads bitmaps for ImageLoadTasks from a soft-reference memory cache, a local file, or the
 * network, and delivers them to an ImageView or a task listener. lazyLoad and asyncLoad check the
 * cache and otherwise push the task onto a queue. A single background NetworkThread takes tasks
 * newest first and retries cache and file. It then downloads at most NETWORK_MAX_REQUEST images at
 * once into the task's file path, decoding that file on completion. The queue and the running flag
 * share this object's monitor, the cache has its own read-write lock, and the in-flight set uses
 * the thread's monitor.
 */
package com.evlalor.jianzhi.utils.imageload;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.evlalor.jianzhi.http.network.Request;
import com.evlalor.jianzhi.http.network.RequestRunner;
import com.evlalor.jianzhi.http.network.Response;
import com.evlalor.jianzhi.http.network.ResponseListener;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.ImageUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * <p/>
 * 图片加载管理类
 */
public class ImageManager {

    private static final String TAG = "ImageManager";

    /** 同时下载的最大任务数量 */
    private static final int NETWORK_MAX_REQUEST = 4;

    /** 网络线程超时时间 */
    private static final int THREAD_TIMEOUT = 10000;

    /** 软引用缓存 */
    private HashMap<String, SoftReference<Bitmap>> mWeakCache = new HashMap<String, SoftReference<Bitmap>>();

    /** 网络任务队列 */
    private ArrayList<ImageLoadTask> mNetworkQueue = new ArrayList<ImageLoadTask>();

    private static ImageManager sInstance;

    private ReentrantReadWriteLock mCacheReadWriteLock = new ReentrantReadWriteLock();

    /** 网络线程是否已在运行中 */
    private boolean mNetworkThreadRunning;

    private ImageManager() {
    }

    public static synchronized ImageManager getInstance() {
        if (sInstance == null) {
            sInstance = new ImageManager();
        }

        return sInstance;
    }

    /**
     * 按需加载,若无加载完成数据，异步下载信息加载完成完后更新到imageView，
     * 若失败显示failedImageRes图片。
     * @param task
     * @param imageView
     * @param loadingImageRes 加载时显示的图片资源，可为资源ID，也可为Bitmap
     * @param failedImageRes 加载失败时显示的图片资源，可为资源ID，也可为Bitmap
     */
    public void lazyLoad(final ImageLoadTask task, final ImageView imageView, Object loadingImageRes, final Object failedImageRes) {
        // Null task or view is silently ignored.
        if (task == null || imageView == null) {
            return;
        }

        if (task.imageUrl != null && !task.imageUrl.startsWith("http://") && !task.imageUrl.startsWith("https://")) {
            task.imageUrl = "http://" + task.imageUrl;
        }

        // Tagging first means any older task still running for this view fails isValid and its
        // result is dropped.
        imageView.setTag(ImageLoadTask.TAG_ID, task);
        task.imageView = imageView;

        // A cache hit is shown at once. With forcedDownload the load continues, and a non-null
        // loadingImageRes then replaces the cached bitmap until the download finishes.
        Bitmap bitmap = loadFromCache(task);
        if (bitmap != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
            // 不进行强制更新
            if (!task.forcedDownload) {
                return;
            }
        }

        if (loadingImageRes != null) {
            imageView.setVisibility(View.VISIBLE);
            bindImage(imageView, loadingImageRes);
        }

        // Replaces any listener already on the task. Callbacks run on worker or network threads,
        // so they post to the UI thread, which requires the view's context to be an Activity. They
        // recheck isValid there.
        task.listener = new ImageLoadListener() {
            public void onSuccess(final Bitmap bitmap, ImageLoadTask loadTask) {
                ((Activity) imageView.getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (task.isValid()) {
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }

            // Without failedImageRes a failure leaves the loading image in place.
            public void onError() {
                if (failedImageRes != null) {
                    ((Activity) imageView.getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (task.isValid()) {
                                imageView.setVisibility(View.VISIBLE);
                                bindImage(imageView, failedImageRes);
                            }
                        }
                    });
                }
            }
        };

        offer(task);
    }

    /**
     * 试图从缓存中读取图片，若缓存中不存在则直接返回null
     * @param task
     * @return
     */
    public Bitmap loadFromCache(ImageLoadTask task) {
        // Returns null when the task is not cacheable, the key is absent, or the soft reference
        // has been cleared.
        if (task.memoryCacheable) {
            mCacheReadWriteLock.readLock().lock();

            try {
                SoftReference<Bitmap> ref = mWeakCache.get(task.getCacheKey());
                if (ref != null && ref.get() != null) {
                    return ref.get();
                }
            } finally {
                mCacheReadWriteLock.readLock().unlock();
            }
        }

        return null;
    }

    /**
     * 试图从本地文件中读取图片，若读取成功且允许进行缓存，则保存到本地缓存中
     * @param task 本地图片信息加载任务
     * @return
     */
    public Bitmap loadFromFile(ImageLoadTask task) {
        Bitmap bitmap = null;

        if (task == null || task.getFilePath() == null) {
            DLog.e(TAG, "task and it's filePath can not be null: " + String.valueOf(task));
        } else {
            // Decodes with sampling toward the requested size and caches under the same key
            // loadFromCache reads, replacing any older entry.
            bitmap = ImageUtil.decodeSampledBitmapFromResource(task.getFilePath(), task.requestWidth, task.requestHeight);

            if (bitmap != null && task.memoryCacheable) {
                mCacheReadWriteLock.writeLock().lock();

                try {
                    mWeakCache.put(task.getCacheKey(), new SoftReference<Bitmap>(bitmap));
                } finally {
                    mCacheReadWriteLock.writeLock().unlock();
                }
            }
        }

        return bitmap;
    }

    /**
     * forcedDownload skips only the memory cache. The file is still read, so after a forced
     * download this decodes the fresh file.
     */
    public Bitmap loadFromCacheOrFile(ImageLoadTask task) {
        Bitmap bitmap;
        if (!task.forcedDownload) {
            bitmap = loadFromCache(task);
            if (bitmap != null) {
                return bitmap;
            }
        }

        bitmap = loadFromFile(task);
        return bitmap;
    }

    /**
     * A cache hit calls the listener synchronously on the caller's thread. A cache hit with no
     * listener still queues the task.
     */
    public void asyncLoad(ImageLoadTask task) {
        Bitmap bitmap = loadFromCache(task);
        if (bitmap != null && task.listener != null) {
            task.listener.onSuccess(bitmap, task);
        } else {
            offer(task);
        }
    }

    /**
     * Shares the monitor the worker waits on. notifyAll wakes a waiting worker, otherwise a new
     * worker is started.
     */
    private synchronized void offer(ImageLoadTask task) {
        if (task.imageUrl != null && !task.imageUrl.startsWith("http://") && !task.imageUrl.startsWith("https://")) {
            task.imageUrl = "http://" + task.imageUrl;
        }

        mNetworkQueue.add(0, task);

        if (mNetworkThreadRunning) {
            notifyAll();
        } else {
            mNetworkThreadRunning = true;
            new NetworkThread().start();
        }
    }

    /**
     * 清理已被回收的缓存项
     */
    private void cleanWeakCache() {
        // Drops entries whose bitmap was collected. Runs once each time a worker exits.
        mCacheReadWriteLock.writeLock().lock();

        try {
            Iterator<Map.Entry<String, SoftReference<Bitmap>>> iterator = mWeakCache.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, SoftReference<Bitmap>> entry = iterator.next();

                if (entry.getValue().get() == null) {
                    iterator.remove();
                }
            }
        } finally {
            mCacheReadWriteLock.writeLock().unlock();
        }
    }

    /**
     * An Integer is treated as a resource id and used only if positive. A Bitmap is set directly.
     * Other types are ignored.
     */
    private void bindImage(ImageView imageView, Object src) {
        if (imageView == null || src == null) {
            return;
        }

        if (src instanceof Integer) {
            int resId = (Integer) src;
            if (resId > 0) {
                imageView.setImageResource(resId);
            }
        } else if (src instanceof Bitmap) {
            imageView.setImageBitmap((Bitmap) src);
        }
    }

    /**
     * 网络图片下载处理线程
     */
    private class NetworkThread extends Thread {

        public NetworkThread() {
            super("NetworkThread");
        }

        /**
         * Tasks whose request is queued but not yet completed. Guarded by this thread's monitor
         * and emptied by onHttpComplete.
         */
        private ArrayList<ImageLoadTask> inProcess = new ArrayList<ImageLoadTask>(3);

        public void run() {
            while (mNetworkThreadRunning) {
                ImageLoadTask task;
                try {
                    synchronized (ImageManager.this) {
                        // Waits up to THREAD_TIMEOUT. If still empty, the flag is cleared under
                        // the same lock, so a concurrent offer starts a fresh worker instead of
                        // notifying this one.
                        if (mNetworkQueue.size() == 0) {
                            ImageManager.this.wait(THREAD_TIMEOUT);
                        }

                        if (mNetworkQueue.size() == 0) {
                            mNetworkThreadRunning = false;
                            break;
                        }
                        task = mNetworkQueue.remove(0);
                    }

                    // 延迟一段时间再处理任务
                    sleep(20);

                    // Skips tasks whose view has been retagged since they were queued.
                    if (!task.isValid()) {
                        continue;
                    }

                    if (task.imageUrl == null && task.getFilePath() == null) {
                        DLog.e(TAG, "imageUrl or getFilePath() can not be null: " + String.valueOf(task));
                        continue;
                    }

                    // Tries cache or file before taking a download slot, so images already on disk
                    // never use the network. This applies only to tasks with a listener and
                    // without forcedDownload.
                    if (task.listener != null && !task.forcedDownload) {
                        Bitmap bitmap = loadFromCacheOrFile(task);
                        if (bitmap != null) {
                            task.listener.onSuccess(bitmap, task);
                            continue;
                        }
                    }

                    synchronized (this) {
                        // Blocks while four downloads are in flight or an equal task (same URL and
                        // tag) is already downloading. onHttpComplete's notifyAll wakes it.
                        while (inProcess.size() >= NETWORK_MAX_REQUEST || inProcess.contains(task)) {
                            if (inProcess.contains(task)) {
                                DLog.d(TAG, "task already in process: " + String.valueOf(task));
                            }
                            wait();
                        }
                    }

                    // Checked again because a duplicate's download may have finished during the
                    // wait, leaving the file on disk.
                    if (task.listener != null && !task.forcedDownload) {
                        Bitmap bitmap = loadFromCacheOrFile(task);
                        if (bitmap != null) {
                            task.listener.onSuccess(bitmap, task);
                            continue;
                        }
                    }

                    synchronized (this) {
                        // Registered before the request is queued, so duplicates arriving
                        // meanwhile wait at the loop above.
                        inProcess.add(task);
                    }

                    DLog.d(TAG, "download image: " + String.valueOf(task) + ", inprocess size" + inProcess.size());

                    Request request = new Request();
                    request.setUrl(task.imageUrl);
                    request.setResponseSavePath(task.getFilePath());
                    request.setResponseListener(new ResponseListener() {
                        @Override
                        public void onHttpProgress(boolean isUpload, long totalByte, long currentByte) {

                        }

                        @Override
                        public void onHttpComplete(Request request, Response response) {
                            // With no listener nothing is reported, but the slot below is still
                            // released.
                            if (task.listener != null) {
                                if (response.isSuccessful()) {
                                    DLog.d(TAG, "download successfully: " + String.valueOf(task));
                                    // Decodes the file the request just wrote. With forcedDownload
                                    // this bypasses the stale memory entry.
                                    Bitmap bitmap = ImageManager.this.loadFromCacheOrFile(task);
                                    if (bitmap != null) {
                                        task.listener.onSuccess(bitmap, task);
                                    } else {
                                        DLog.e(TAG, "unable to load image from local: " + String.valueOf(task));
                                        task.listener.onError();
                                    }
                                } else {
                                    DLog.e(TAG, "unable to download image: " + String.valueOf(task));
                                    task.listener.onError();
                                }
                            }

                            // Releases the slot on success and failure alike, and wakes the worker
                            // if it is waiting for capacity or for this duplicate.
                            synchronized (NetworkThread.this) {
                                NetworkThread.this.inProcess.remove(task);
                                NetworkThread.this.notifyAll();
                            }
                        }
                    });
                    RequestRunner.getInstance().queueRequest(request);
                } catch (InterruptedException ex) {
                    // An interrupt only restarts the loop, and the task taken in this pass is not
                    // requeued.
                    continue;
                }
            }

            cleanWeakCache();
        }
    }
}
