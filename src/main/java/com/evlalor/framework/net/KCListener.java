package com.evlalor.framework.net;

/**
 * Listeners of KCImageMgr requests.
 */
public class KCListener {

    /**
     * Called on the main thread: onPrepare before loading, then onDataReturned or onRequestError.
     */
    public interface ImageListener<T> {
        void onPrepare(String url);

        void onDataReturned(String url, T data);

        void onRequestError(String url, KCError error);
    }
}
