/*
 * Helps an activity get an image and send it to a server. showImageAndCameraChooser starts the
 * gallery or the camera for a result using the request codes below. In onActivityResult the caller
 * reads the gallery path with getPickImagePath or the camera thumbnail with getCameraBitmap, then
 * passes either one to an uploadFile overload, which loads the bytes and hands them to the
 * framework uploader.
 */
package com.evlalor.jianzhi.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 选图、拍照和上传图片. 选图的请求码为 1000, 拍照为 1001.
 */
public class ImageChooserUtil {

    private static final String TAG = ImageChooserUtil.class.getSimpleName();

    public static final int REQUEST_PICK_IMAGE = 1000;
    public static final int REQUEST_CAMERA = 1001;

    private ImageChooserUtil() {
    }

    /**
     * 弹框让用户选择"从相册选择"或"拍照", 结果回到 activity 的 onActivityResult.
     */
    public static void showImageAndCameraChooser(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"从相册选择", "拍照"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the gallery item; any other index, that is the camera item,
                        // launches capture.
                        if (which == 0) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
                        } else {
                            // No EXTRA_OUTPUT is given, so the camera returns only a small bitmap
                            // in the "data" extra, which getCameraBitmap reads.
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            activity.startActivityForResult(intent, REQUEST_CAMERA);
                        }
                    }
                }).show();
    }

    /**
     * 相册返回的图片的文件路径.
     */
    public static String getPickImagePath(Activity activity, Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        // A file URI already holds the path; any other URI, such as a content URI, is resolved
        // through the DATA column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Column 0 is DATA, the only column projected; null comes back when the query
                // fails or returns no rows.
                return cursor.getString(0);
            }
        } catch (Exception e) {
            DLog.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 相机返回的缩略图.
     */
    public static Bitmap getCameraBitmap(Intent data) {
        if (data == null || data.getExtras() == null) {
            return null;
        }
        Object bitmap = data.getExtras().get("data");
        // The instanceof test returns null both when the extra is missing and when it holds
        // something other than a Bitmap.
        return bitmap instanceof Bitmap ? (Bitmap) bitmap : null;
    }

    /**
     * 上传图片文件. 在后台线程调用.
     *
     * @return 服务器返回的内容(图片地址), 失败时为 null
     */
    public static String uploadFile(String path, String url) {
        InputStream in = null;
        try {
            File file = new File(path);
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            // The whole file is read into memory in 8 KB chunks before upload; a missing file or a
            // read error is logged and returns null.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return upload(out.toByteArray(), url);
        } catch (Exception e) {
            DLog.e(TAG, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    DLog.e(TAG, e);
                }
            }
        }
    }

    /**
     * 以 JPEG 上传图片. 在后台线程调用.
     */
    public static String uploadFile(Bitmap bitmap, String url) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 gives the largest JPEG; the bitmap itself is not modified.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return upload(out.toByteArray(), url);
    }

    /**
     * multipart/form-data 上传 (framework 的 ImageChooserUtil.uploadFile, 文件字段名为 "file"); 失败时为 null.
     */
    private static String upload(byte[] data, String url) {
        String result = com.evlalor.framework.utils.ImageChooserUtil.uploadFile(data, url);
        // A null or empty reply is folded into null, so callers test a single failure value.
        return TextUtils.isEmpty(result) ? null : result;
    }
}
