package com.evlalor.framework.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.evlalor.framework.FrameWorkEnv;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Picking an image from the gallery (request code 1000) or the camera (1001), and uploading it.
 * Local images are handed on as file:// URIs.
 */
public class ImageChooserUtil {

    public static final int REQUEST_PICK_IMAGE = 1000;
    public static final int REQUEST_CAMERA = 1001;

    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    /** Scheme and host that uploads go to instead of the callers' (runs and tests set the backend's); null keeps theirs. */
    private static String uploadHost;

    public static void setUploadHost(String host) {
        uploadHost = host;
    }

    /**
     * Asks whether to pick from the gallery or take a photo; the result arrives in the
     * activity's onActivityResult. Returns the dialog shown.
     */
    public static AlertDialog showImageAndCameraChooser(final Activity activity) {
        return new AlertDialog.Builder(activity)
                .setItems(new String[]{"从相册选择", "拍照"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
                        } else {
                            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                        }
                    }
                })
                .show();
    }

    /**
     * The picked image as a file:// URI; a content URI is copied into the cache folder first.
     * Null when the result carries no image.
     */
    public static String getPickImagePath(Activity activity, Intent data) {
        Uri uri = data != null ? data.getData() : null;
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.toString();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            File file = new File(activity.getCacheDir(), "pick" + System.currentTimeMillis() + ".jpg");
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return Uri.fromFile(file).toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * The camera's thumbnail ("data" extra), or null.
     */
    public static Bitmap getCameraBitmap(Intent data) {
        Bundle extras = data != null ? data.getExtras() : null;
        Object bitmap = extras != null ? extras.get("data") : null;
        return bitmap instanceof Bitmap ? (Bitmap) bitmap : null;
    }

    /**
     * Saves the bitmap as name.jpg in the cache folder and returns its file:// URI, or null.
     */
    public static String saveBitMapToCache(Bitmap bitmap, String name) {
        Context context = FrameWorkEnv.getApplication();
        if (bitmap == null || context == null) {
            return null;
        }
        File file = new File(context.getCacheDir(), name + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            return Uri.fromFile(file).toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(out);
        }
    }

    /**
     * JPEG bytes of a local image (file:// URI or path), scaled down so that its longer side is
     * at most 1280 pixels. Null when it cannot be read.
     */
    public static byte[] compressUriImage(String uri) {
        if (uri == null) {
            return null;
        }
        String path = uri.startsWith("file://") ? Uri.parse(uri).getPath() : uri;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return out.toByteArray();
    }

    /**
     * Posts the image as multipart form field "file" and returns the reply body (the image's
     * URL), or "" when there is no image or the upload fails. Runs on the calling thread.
     */
    public static String uploadFile(byte[] image, String url) {
        if (image == null || url == null) {
            return "";
        }
        String boundary = "----KCUpload" + System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            if (uploadHost != null) {
                url = uploadHost + new URL(url).getFile();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.writeBytes("--" + boundary + "\r\n");
            out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"image.jpg\"\r\n");
            out.writeBytes("Content-Type: image/jpeg\r\n\r\n");
            out.write(image);
            out.writeBytes("\r\n--" + boundary + "--\r\n");
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8").trim();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
