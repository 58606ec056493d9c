package com.evlalor.jianzhi.utils.imageload;

import android.graphics.Bitmap;

/**
 * 图片加载监听器
 */
public interface ImageLoadListener {
    /**
     * 加载成功
     * @param bitmap
     */
    public void onSuccess(Bitmap bitmap, ImageLoadTask task);

    /**
     * 图片加载失败
     */
    public void onError();
}
