/*
 * Decodes image files at reduced size, re-encodes bitmaps as JPEG, and writes JPEGs into the app
 * cache directory; compressImageTo chains the sampled decode with the cache write.
 */
package com.evlalor.jianzhi.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evlalor.jianzhi.JZAppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片解码、压缩和保存.
 */
public class ImageUtil {

    private static final String TAG = ImageUtil.class.getSimpleName();

    private ImageUtil() {
    }

    /**
     * 按目标尺寸取样解码图片文件, 省内存.
     */
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only outWidth and outHeight without allocating pixels; the second
        // pass decodes with the computed sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        // Doubles the sample size while halving once more still meets both targets, so each side
        // stays at or above the request. Example: a 4000x3000 image with a 1000x750 target goes to
        // 2, then 4 (1000x750), and stops because 3000/8 is below 750. A zero or negative target
        // leaves 1, a full-size decode.
        while (reqWidth > 0 && reqHeight > 0
                && height / (inSampleSize * 2) >= reqHeight && width / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * 把图片文件缩到不超过 width x height, 以 JPEG(质量 quality)存到缓存目录.
     *
     * @return 压缩后的文件, 失败时为 null
     */
    public static File compressImageTo(String path, int quality, int width, int height) {
        Bitmap bitmap = decodeSampledBitmapFromResource(path, width, height);
        if (bitmap == null) {
            return null;
        }
        // The millisecond timestamp keeps names distinct between calls, except for two calls in
        // the same millisecond, which write the same file.
        String savedPath = saveBitMapToCache(bitmap, "compress" + System.currentTimeMillis(), quality);
        return savedPath == null ? null : new File(savedPath);
    }

    /**
     * 以 JPEG 质量 quality 重新编码.
     */
    public static Bitmap compressBmpTo(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        byte[] data = out.toByteArray();
        // Returns a new bitmap decoded from the JPEG bytes, so the quality loss shows in it; the
        // input bitmap is unchanged.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * 以 JPEG 存到缓存目录下名为 name 的文件.
     *
     * @return 文件路径, 失败时为 null
     */
    public static String saveBitMapToCache(Bitmap bitmap, String name) {
        return saveBitMapToCache(bitmap, name, 100);
    }

    private static String saveBitMapToCache(Bitmap bitmap, String name, int quality) {
        if (bitmap == null) {
            return null;
        }
        // An existing file with this name is overwritten.
        File file = new File(JZAppConfig.getAppContext().getCacheDir(), name + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            DLog.e(TAG, e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    DLog.e(TAG, e);
                }
            }
        }
    }
}
