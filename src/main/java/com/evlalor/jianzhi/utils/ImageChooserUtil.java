package com.evlalor.jianzhi.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 选图、拍照和上传图片. 选图的请求码为 1000, 拍照为 1001.
 */
public class ImageChooserUtil {

    private static final String TAG = ImageChooserUtil.class.getSimpleName();

    public static final int REQUEST_PICK_IMAGE = 1000;
    public static final int REQUEST_CAMERA = 1001;

    private static final String BOUNDARY = "----EvlaLorUpload";

    private static String sUploadHost;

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
                        if (which == 0) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
                        } else {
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
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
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
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return upload(out.toByteArray(), file.getName(), url);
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
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return upload(out.toByteArray(), "image" + System.currentTimeMillis() + ".jpg", url);
    }

    /**
     * 上传改发到这个 scheme://host[:port] (路径不变), 例如测试或本机运行的服务; null 时用调用方给的地址.
     */
    public static void setUploadHost(String host) {
        sUploadHost = host;
    }

    /**
     * multipart/form-data 上传, 文件字段名为 "file".
     */
    private static String upload(byte[] data, String fileName, String url) {
        HttpURLConnection connection = null;
        try {
            if (sUploadHost != null) {
                url = sUploadHost + new URL(url).getFile();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.writeBytes("--" + BOUNDARY + "\r\n");
            out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n");
            out.writeBytes("Content-Type: image/jpeg\r\n\r\n");
            out.write(data);
            out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
            out.close();
            if (connection.getResponseCode() / 100 != 2) {
                DLog.e(TAG, "upload failed: " + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                result.write(buffer, 0, len);
            }
            in.close();
            return result.toString("UTF-8").trim();
        } catch (Exception e) {
            DLog.e(TAG, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
