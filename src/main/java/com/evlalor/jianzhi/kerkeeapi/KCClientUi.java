/*
 * Native UI handlers that the web page calls through the kerkee JS bridge. Each static method
 * takes the KCWebView and a KCArgList of named arguments, builds an Android screen or dialog on
 * the activity hosting the web view, and replies through KCJSBridge.callbackJS with a JSON object
 * when the page passed a callbackId. Image lists arrive as JSON array strings and are parsed with
 * Gson before they go to BigPicturePreviewActivity. The captcha handler configures
 * CaptchaDialog.getCaptchaDialog(activity) when times is 1 or less, only replaces its image
 * otherwise, and calls CaptchaDialog.dispose once the dialog is dismissed. The enroll-success
 * builders wrap an EnrollSuccessDialog view in a SimpleDialog builder and load its remote image on
 * a background thread.
 */
package com.evlalor.jianzhi.kerkeeapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.evlalor.framework.kerkeeapi.KCApiClientUi;
import com.evlalor.gui.common.activity.BaseActivity;
import com.evlalor.gui.widget.SimpleDialog;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.activity.common.BigPicturePreviewActivity;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.ToastUtil;
import com.evlalor.jianzhi.widget.CaptchaDialog;
import com.evlalor.jianzhi.widget.CopyDialog;
import com.evlalor.jianzhi.widget.EnrollSuccessDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kercer.kerkee.bridge.KCArgList;
import com.kercer.kerkee.browser.KCJSBridge;
import com.kercer.kerkee.webview.KCWebView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * KCClientUi
 */
public class KCClientUi extends KCApiClientUi
{
    public static final String TAG = "KCClientUi";

    public KCClientUi()
    {

    }

    /**
     * Opens BigPicturePreviewActivity at position index among the URLs in imgs, which is a JSON
     * array string such as ["a.jpg","b.jpg"] that Gson turns into an ArrayList. Nothing happens
     * when args is null. Any exception while reading arguments or starting the activity is only
     * logged, so the page gets no reply.
     */
    public static void bigPicturePreview(final KCWebView aWebView, KCArgList args)
    {

        if (args != null)
        {
            // The web view must be hosted in a BaseActivity, and this cast sits outside the try
            // block, so another kind of context throws to the caller.
            final BaseActivity activity = (BaseActivity) aWebView.getContext();
            if (activity != null)
            {
                try
                {
                    String title = args.getString("title");
                    int index = args.getInt("index");
                    String imgUrls = args.getString("imgs");
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<String>>()
                    {
                    }.getType();
                    ArrayList<String> list = gson.fromJson(imgUrls, type);
                    Intent intent = new Intent(activity, BigPicturePreviewActivity.class);
                    // The activity is started from the application context rather than from the
                    // activity, which Android allows only with FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The extra keys title, index, imgUrl and extra_open_anim_in must match the
                    // keys the preview activity reads.
                    intent.putExtra("title",title);
                    intent.putExtra("index", index);
                    intent.putExtra("extra_open_anim_in", R.anim.activity_scale_in);
                    intent.putStringArrayListExtra("imgUrl",list);
                    activity.getApplicationContext().startActivity(intent);
                }
                catch (Exception e)
                {
                    DLog.e(TAG, e);
                }
            }
        }
    }

    /**
     * Shows a two-item chooser for an image. Item 0 opens the same preview as bigPicturePreview
     * with the parsed imgs list and sends no callback. Item 1 replies to callbackId with
     * {"key":"1"} and leaves the deletion to the page. Closing the list without choosing sends
     * nothing.
     */
    public static void pictureOperationDialog(final KCWebView aWebView, KCArgList args)
    {
        if (args != null)
        {
            final BaseActivity activity = (BaseActivity) aWebView.getContext();
            final String callbackId = args.getString("callbackId");
            final CharSequence[] items = {"查看大图", "删除"};
            final HashMap<String, String> callBackJson = new HashMap<String, String>();
            if (activity != null)
            {
                try
                {
                    final String title = args.getString("title");
                    final int index = args.getInt("index");
                    String imgUrls = args.getString("imgs");
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<String>>()
                    {
                    }.getType();
                    // The list is parsed once, when the dialog is built, and the click listener
                    // reuses it on every click.
                    final ArrayList<String> imgUrlList = gson.fromJson(imgUrls, type);
                    AlertDialog dlg = new AlertDialog.Builder(activity)
                            .setTitle("选择图片")
                            .setItems(items, new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int item)
                                {
                                    if (item == 0)
                                    {
                                        Intent intent = new Intent(activity, BigPicturePreviewActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("title", title);
                                        intent.putExtra("index", index);
                                        intent.putStringArrayListExtra("imgUrl",imgUrlList);
                                        activity.getApplicationContext().startActivity(intent);
                                    }
                                    else if (item == 1)
                                    {
                                        // item + "" turns the index 1 into the string "1" before
                                        // it goes into the JSON reply.
                                        callBackJson.put("key", item + "");
                                        KCJSBridge.callbackJS(aWebView, callbackId, new JSONObject(callBackJson));
                                    }
                                }
                            }).create();
                    dlg.show();
                }
                catch (Exception e)
                {
                    DLog.e(TAG, e);
                }
            }
        }
    }

    /**
     * With times at 1 or less, the dialog is configured and shown. OK replies status 1 with the
     * entered code, or status 0 plus a toast when the field is empty. Cancelling replies status 0.
     * The change-code control runs the page's own showCaptchaDialog() function. For example, times
     * 1 builds and shows the dialog, while times 3 only calls setAuthImage.
     */
    public static void showCaptchaDialog(final KCWebView aWebView, KCArgList args)
    {

        final Activity activity = (Activity) aWebView.getContext();
        final String callbackId = args.getString("callbackId");

        if (activity != null)
        {
            int times = args.getInt("times");
            String title = args.getString("title");
            String img = args.getString("image");
            // One map is shared by the OK and cancel handlers. A code put there by an earlier OK
            // click stays in later replies, while status is overwritten each time.
            final HashMap<String, String> callBackJson = new HashMap<String, String>();
            // The bitmap stays null when image is empty, and BitmapFactory returns null for bytes
            // it cannot decode. Either way null is handed to setAuthImage.
            Bitmap bitmap = null;

            if (!TextUtils.isEmpty(img))
            {


                // The data-URI prefix of any image type is stripped before the string reaches the
                // decoder.
                img = img.replaceFirst("^data:image/[^;,]*;base64,",""); //过滤base64ecode前面部分字符串
                // For example, "data:image/png;base64,ABCD" reaches the NO_WRAP decoder as "ABCD".
                byte[] decodedBytes = Base64.decode(img, Base64.NO_WRAP);
                bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);


            }

            // The listeners are attached before show(), so they are in place from the first click.
            if (times<=1)
            {
                CaptchaDialog.getCaptchaDialog(activity).setTitle(title);
                CaptchaDialog.getCaptchaDialog(activity).setAuthImage(bitmap);
                CaptchaDialog.getCaptchaDialog(activity).setOkListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        String code = CaptchaDialog.getCaptchaDialog(activity).getCode();
                        if (!TextUtils.isEmpty(code))
                        {
                            callBackJson.put("code", code);
                            callBackJson.put("status", "1");

                        }
                        else
                        {
                            callBackJson.put("status", "0");
                            ToastUtil.showToast(activity, "验证码不能为空!");
                        }


                        // A reply is sent on every OK click, including the empty-code case, so the
                        // page receives status 0 there too.
                        KCJSBridge.callbackJS(aWebView, callbackId, new JSONObject(callBackJson));
                    }

                });
                CaptchaDialog.getCaptchaDialog(activity).setChangeCodeListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Instead of replying to callbackId, this runs the page's
                        // showCaptchaDialog() on the main thread.
                        KCJSBridge.callJSOnMainThread(aWebView, "showCaptchaDialog()");
                    }
                });
                CaptchaDialog.getCaptchaDialog(activity).setOnCanceled(new DialogInterface.OnCancelListener()
                {

                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        callBackJson.put("status", "0");
                        KCJSBridge.callbackJS(aWebView, callbackId, new JSONObject(callBackJson));
                    }
                });

                // CaptchaDialog.dispose is called whenever this dialog is dismissed.
                CaptchaDialog.getCaptchaDialog(activity).setOnDismiss(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        CaptchaDialog.dispose();
                    }
                });

                CaptchaDialog.getCaptchaDialog(activity).show();
            }
            else
            {
                CaptchaDialog.getCaptchaDialog(activity).setAuthImage(bitmap);
            }
        }

    }

    /**
     * When imgUrl is not empty, a download starts on a new thread and the builder is returned at
     * once. Once the bitmap arrives, it is passed to cv.setImage together with the right drawable,
     * possibly after the dialog is already shown. A malformed URL or an I/O failure is only logged
     * and leaves cv without that image.
     */
    private static SimpleDialog.Builder getEnrollSuccessDialogBuilder(final Activity activity, final EnrollSuccessDialog cv, final String imgUrl)
    {

        if (!TextUtils.isEmpty(imgUrl))
        {
            new Thread(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        URL url = new URL(imgUrl);
                        HttpURLConnection con = (HttpURLConnection) url.openConnection();
                        try
                        {
                            con.setDoInput(true);
                            con.connect();
                            InputStream in = con.getInputStream();
                            final Bitmap tempBitmap;
                            // The stream is closed in finally even if decoding throws, and the
                            // outer finally always disconnects the connection.
                            try
                            {
                                tempBitmap = BitmapFactory.decodeStream(in);
                            }
                            finally
                            {
                                in.close();
                            }
                            cv.setImage(BitmapFactory.decodeResource(activity.getResources(), R.drawable.right), tempBitmap);
                        }
                        finally
                        {
                            con.disconnect();
                        }
                    } catch (MalformedURLException e)
                    {
                        DLog.e(TAG, e);
                    } catch (IOException e)
                    {
                        DLog.e(TAG, e);
                    }

                }
            }).start();
        }
        // This is an alert-type dialog with its title hidden and the prepared cv as its content.
        // The caller creates and shows the dialog from this builder.
        SimpleDialog.Builder builder = new SimpleDialog.Builder(activity).setType(SimpleDialog.ALERT).setTitle("").setmHideTitle(true).setCancelable(true)
                .setContentView(cv, null);
        return builder;
    }

    /**
     * The first non-empty value of userName, phone and nickName, checked in that order, is
     * formatted into apply_job_first_message; if all are empty, an empty string is used. The
     * second line is always apply_job_second_message. For example, an empty userName and a phone
     * of "p" formats the message with "p".
     */
    public static SimpleDialog.Builder getEnrollSuccessDialogBuilder(Activity activity, String imgUrl, String userName, String phone, String nickName)
    {
        String firstMessage = activity.getResources().getString(R.string.apply_job_first_message);
        EnrollSuccessDialog enrollSuccessDialog = new EnrollSuccessDialog(activity);
        if (!TextUtils.isEmpty(userName))
        {
            enrollSuccessDialog.setMessage(String.format(firstMessage, userName), activity.getResources().getString(R.string.apply_job_second_message));
        }
        else if (!TextUtils.isEmpty(phone))
        {
            enrollSuccessDialog.setMessage(String.format(firstMessage, phone), activity.getResources().getString(R.string.apply_job_second_message));

        }
        else if(!TextUtils.isEmpty(nickName))
        {
            enrollSuccessDialog.setMessage(String.format(firstMessage, nickName), activity.getResources().getString(R.string.apply_job_second_message));
        }
        else
        {
            enrollSuccessDialog.setMessage(String.format(firstMessage, ""), activity.getResources().getString(R.string.apply_job_second_message));
        }
        return getEnrollSuccessDialogBuilder(activity, enrollSuccessDialog, imgUrl);
    }
    /**
     * Shows a CopyDialog built from the page's title, subtitle, detail and button labels. The
     * positive button replies status 1 to callbackId and the negative button replies status 0. No
     * cancel listener is set here, so other ways of closing send no reply from this method.
     */
    public static void copyDialog(final KCWebView webView, KCArgList args) {

        final String callbackId = args.getString("callbackId");
        DLog.d(TAG, "copyDialog called: " + callbackId);
        String title = args.getString("title");
        String subTitle = args.getString("subtitle");
        String detail = args.getString("detail");
        String confirm = args.getString("confirmButton");
        String cancel = args.getString("cancelButton");
        // Both buttons share this map, and each click overwrites status before the reply is sent.
        final HashMap<String, String> callBack = new HashMap<String, String>();

        CopyDialog dialog = new CopyDialog(webView.getContext(),webView,title,subTitle,detail,confirm,cancel);
        dialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DLog.d(TAG, "copyDialog: PositiveButton clicked");
                callBack.put("status", "1");
                KCJSBridge.callbackJS(webView, callbackId, new JSONObject(callBack));
            }
        });
        dialog.setNegativeButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DLog.d(TAG, "copyDialog: NegativeButton clicked");
                callBack.put("status", "0");
                KCJSBridge.callbackJS(webView, callbackId, new JSONObject(callBack));
            }
        });
        dialog.show();
    }

}
