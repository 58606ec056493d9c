/*
 * Describes one image load, including its source URL, optional local file path, requested decode
 * size, caching flags and completion listener, and derives a local file path, a memory-cache key
 * and an identity from these. ImageManager stores the task on an ImageView under TAG_ID and later
 * calls isValid to drop results for views that have since been given another task. Identity in
 * equals and hashCode uses only imageUrl and tag. Two tasks for the same URL and tag at different
 * sizes are therefore equal but have different cache keys.
 */
package com.evlalor.jianzhi.utils.imageload;

import android.text.TextUtils;
import android.widget.ImageView;

import com.evlalor.jianzhi.JZAppConfig;
import com.evlalor.jianzhi.utils.FileUtil;
import com.evlalor.jianzhi.utils.StringUtil;

public class ImageLoadTask {
    /** 支持定义宽度以便进行压缩，默认为手机屏幕宽度大小 */
    public int requestWidth = JZAppConfig.screenWidth;

    /** 支持定义高度以便进行压缩，默认为手机屏幕高度大小 */
    public int requestHeight = JZAppConfig.screenHeight;

    /** 网络图片地址 */
    public String imageUrl;

    /** 确定唯一任务标示 */
    public Object tag;
    /** 异步加载完成后的回调 */
    public ImageLoadListener listener;

    /** 是否进行缓存 */
    public boolean memoryCacheable = true;

    /** 是否强制下载 */
    public boolean forcedDownload = false;

    /** 网络图片加载时对应的本地存储目录名称 */
    public String saveDirName = "postImage";

    protected ImageView imageView;

    /**
     * View tag key shared by ImageManager.lazyLoad, which stores the task on the view, and
     * isValid, which reads it back.
     */
    public static final int TAG_ID = 0xFF000000;

    private String mFilePath;

    /** 图片文件的主要源 */
    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    /**
     * Lazily computed and then kept. An explicit path wins, otherwise the file name is the MD5 of
     * imageUrl, or the tag's string, or the current time in milliseconds. Later changes to
     * imageUrl or saveDirName do not move an already computed path.
     */
    public String getFilePath() {
        if (mFilePath == null) {
            String filename;
            if (TextUtils.isEmpty(imageUrl)) {
                // With neither URL nor tag, each task gets a time-based name, so such tasks never
                // share a file.
                filename = tag == null ? String.valueOf(System.currentTimeMillis()) : tag.toString();
            } else {
                filename = StringUtil.MD5(imageUrl);
            }
            mFilePath = FileUtil.getCacheFile(saveDirName, filename).getAbsolutePath();
        }
        return mFilePath;
    }

    protected boolean isValid() {
        // A task with no view is always valid. With a view, it is valid only while the view's tag
        // still equals it, so a later lazyLoad with another URL or tag invalidates it.
        return imageView == null ? true : this.equals(imageView.getTag(TAG_ID));
    }

    public String getCacheKey() {
        return (imageUrl == null ? getFilePath() : imageUrl) + '|' + requestWidth + '|' + requestHeight;
    }

    @Override
    public boolean equals(Object o) {
        boolean equal = false;
        if (o instanceof ImageLoadTask) {
            ImageLoadTask l = (ImageLoadTask) o;
            // Null-safe match: each field is equal when both are null or when equals holds.
            equal = (imageUrl != null && imageUrl.equals(l.imageUrl) || imageUrl == l.imageUrl)
                    && (tag != null && tag.equals(l.tag) || tag == l.tag);
        }

        return equal;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, skipping null ones, so equal tasks hash
        // alike.
        int result = 17;
        if (imageUrl != null) {
            result = 37 * result + imageUrl.hashCode();
        }
        if (tag != null) {
            result = 37 * result + tag.hashCode();
        }
        return result;
    }

    @Override
    public String toString() {
        return "requestWidth: " + requestWidth + ", requestHeight: " + requestHeight +
                ", tag: " + tag + ", imageUrl: " + imageUrl + ", localPath: " + getFilePath();
    }
}
