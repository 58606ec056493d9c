/*
 * Static bridge handlers that a web page calls with its web view and an argument list. Most of
 * them read "callbackId" and answer through KCJSBridge.callbackJS with a JSONObject or a string;
 * makePhoneCall, makeSms, dataDownloadFinished, setCache and goBack send no reply. They report
 * cookies, client info, access tokens, host, device and network details. They also start phone and
 * SMS actions, encrypt and decrypt text through KCDek, and close the hosting activity. Several
 * handlers do their work only when the view is a DefaultWebView, and some cast the view's context
 * to Activity or BaseActivity.
 */
package com.evlalor.framework.kerkeeapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.evlalor.dek.KCDek;
import com.evlalor.framework.FrameWorkEnv;
import com.evlalor.framework.devicefactory.DeviceHelper;
import com.evlalor.framework.devicefactory.devicecontext.AccessTokenListener;
import com.evlalor.framework.nativeutil.NativeUtil;
import com.evlalor.framework.utils.CacheUtil;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.gui.common.activity.BaseActivity;
import com.kercer.kercore.debug.KCLog;
import com.kercer.kercore.task.KCTaskExecutor;
import com.kercer.kerkee.bridge.KCArgList;
import com.kercer.kerkee.browser.KCJSBridge;
import com.kercer.kerkee.webview.KCWebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KCApiClientInfo
{
    /**
     * Values that getNetworkType sends under "network".
     */
    public static final String NETWORKTYPE_INVALID = "invalid";
    public static final String NETWORKTYPE_WAP = "wap";
    public static final String NETWORKTYPE_2G = "2g";
    public static final String NETWORKTYPE_3G = "3g";
    public static final String NETWORKTYPE_WIFI = "wifi";

    /**
     * Fills "cookie" (only for a DefaultWebView, with "" when the cookie is empty) and "Info"
     * right away. It adds "accessToken" and replies only inside the AccessTokenListener, so the
     * page gets an answer only when DeviceHelper calls onAccessTokenGot. The object is final so
     * that the anonymous listener can add to it.
     */
    public static void getCommonHeaders(final KCWebView aWebView, final KCArgList aArgList)
	{
		final String callbackId = aArgList.getString("callbackId");

        final JSONObject jsonObject = new JSONObject();

        if (aWebView instanceof DefaultWebView)
        {
            try
            {
                jsonObject.put("cookie",TextUtils.isEmpty(((DefaultWebView) aWebView).getCookie())? "": ((DefaultWebView) aWebView).getCookie());
            }
            catch (JSONException e)
            {
                Log.e("getCommonHeaders", e.getMessage());
            }
        }
        try
        {
            jsonObject.put("Info",FrameWorkEnv.getClientInfo());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // The cast to Application holds as long as getApplicationContext returns the Application
        // object.
        DeviceHelper.getAccessToken((Application) aWebView.getContext().getApplicationContext(), new AccessTokenListener()
        {
            @Override
            public void onAccessTokenGot(String accessToken)
            {
                try
                {
                    jsonObject.put("accessToken", accessToken);
                }
                catch (JSONException e)
                {
                    Log.e("getCommonHeaders", e.getMessage());
                }

                KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
            }
        });
	}

	/**
	 * Same token path as getCommonHeaders, but the reply holds only "accessToken" and is sent only
	 * from the listener.
	 */
	public static void getAccessToken(final KCWebView aWebView, final KCArgList aArgList)
	{
		final String callbackId = aArgList.getString("callbackId");

        final JSONObject jsonObject = new JSONObject();

        DeviceHelper.getAccessToken((Application) aWebView.getContext().getApplicationContext(), new AccessTokenListener()
        {
            @Override
            public void onAccessTokenGot(String accessToken)
            {
                try
                {
                    jsonObject.put("accessToken",accessToken);
                }
                catch (JSONException e)
                {
                    Log.e("getAccessToken", e.getMessage());
                }

                KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
            }
        });
	}
    
    /**
     * Replies at once. If the put fails, an empty object is still sent.
     */
    public static void getClientInfo(final KCWebView aWebView, final KCArgList aArgList)
   	{
           final String callbackId = aArgList.getString("callbackId");
           
           final JSONObject jsonObject = new JSONObject();
           
           try {
               jsonObject.put("Info",FrameWorkEnv.getClientInfo());
           } catch (JSONException e) {
               e.printStackTrace();
           }
           
           KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
   	}
    
    /**
     * For a view that is not a DefaultWebView, the reply is an empty JSON object.
     */
    public static void getCookie(final KCWebView aWebView, final KCArgList aArgList)
    {
        final String callbackId = aArgList.getString("callbackId");
        
        final JSONObject jsonObject = new JSONObject();
        
        try {
            if (aWebView instanceof DefaultWebView) {
                jsonObject
                        .put("cookie",
                                TextUtils.isEmpty(((DefaultWebView) aWebView)
                                        .getCookie()) ? "" : ((DefaultWebView) aWebView)
                                        .getCookie());
            }
        } catch (JSONException e) {
            Log.e("getCookie", e.getMessage());
        }
        KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
    }

    public static void getHost(final KCWebView aWebView, final KCArgList aArgList)
    {
        final String callbackId = aArgList.getString("callbackId");

        JSONObject jsonObject = null;
        try {
            if (aWebView instanceof DefaultWebView) {
                // The JSON text is built by formatting, and it relies on org.json accepting single
                // quotes and '=' as the key separator. A host containing a single quote makes
                // parsing throw, and the reply then carries null.
                jsonObject = new JSONObject(String.format("{'info'='%s'}", ((DefaultWebView) aWebView).getHost()));
            } else {
                // Any other view type gets this fixed host string.
                jsonObject = new JSONObject(String.format("{'info'='%s'}", "m.app.example"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
    }
    
    /**
     * Does nothing for views that are not a DefaultWebView, and never replies.
     */
    public static void makePhoneCall(final KCWebView aWebView, final KCArgList aArgList)
   	{
        if (aWebView instanceof DefaultWebView)
        {
            String phoneNumber = aArgList.getString("phoneNumber");
            ((DefaultWebView) aWebView).makePhoneCall(phoneNumber);
        }
   	}


    public static void makeSms(final KCWebView aWebView, final KCArgList aArgList)
    {
        String phoneNumber = aArgList.getString("phoneNumber");
        String smsBody = aArgList.getString("smsBody");

        // The number is inserted unencoded, so "123" becomes "smsto:123". The body travels in the
        // "sms_body" extra.
        Uri smsToUri = Uri.parse(String.format("smsto:%s",phoneNumber));
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", smsBody);

        // The cast throws ClassCastException if the context is not an Activity. The null check
        // below covers only a null context.
        Activity jzActivity = (Activity) aWebView.getContext();

        if(jzActivity != null)
            jzActivity.startActivity(intent);
    }

    public static void getDevice(final KCWebView aWebView, final KCArgList aArgList)
    {
        if (KCLog.DEBUG)
        {
            KCLog.d(">>>>>> NewApiTest getDevice called: " + aArgList.toString());
        }

        String callbackId = aArgList.getString("callbackId");

        DisplayMetrics dm = new DisplayMetrics();
        dm = aWebView.getContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("model", android.os.Build.MODEL);
            jsonObject.put("brand", android.os.Build.BRAND);
            jsonObject.put("device", android.os.Build.DEVICE);
            // Width comes first, then height, both in pixels. A 1080 by 1920 screen gives
            // "1080X1920".
            jsonObject.put("display", screenWidth + "X" + screenHeight);
            jsonObject.put("product", android.os.Build.PRODUCT);
            jsonObject.put("hardware", android.os.Build.HARDWARE);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
    }

    public static void getNetworkType(final KCWebView aWebView, final KCArgList aArgList)
    {
        if (KCLog.DEBUG)
        {
            KCLog.d(">>>>>> NewApiTest getNetworkType called: " + aArgList.toString());
        }

        String networkType = NETWORKTYPE_INVALID;
        String callbackId = aArgList.getString("callbackId");

        // Result order: no connected network gives "invalid", a type named WIFI gives "wifi", and
        // a MOBILE type gives "wap" when a default proxy host is set. Otherwise it gives "3g" or
        // "2g" from isFastMobileNetwork. Any other connected type keeps the starting "invalid".
        ConnectivityManager connectivityManager = (ConnectivityManager) aWebView.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        if (activeNetInfo != null && activeNetInfo.isConnected())
        {
            String type = activeNetInfo.getTypeName();
            if (type.equalsIgnoreCase("WIFI"))
            {
                networkType = NETWORKTYPE_WIFI;
            }
            else if (type.equalsIgnoreCase("MOBILE"))
            {
                // A non-empty default proxy host is what selects "wap". The radio type is checked
                // only when no proxy is set.
                String proxyHost = Proxy.getDefaultHost();
                if (TextUtils.isEmpty(proxyHost))
                {
                    if (isFastMobileNetwork(aWebView.getContext()))
                    {
                        networkType = NETWORKTYPE_3G;
                    }
                    else
                    {
                        networkType = NETWORKTYPE_2G;
                    }
                }
                else
                {
                    networkType = NETWORKTYPE_WAP;
                }
            }
        }
        else
        {
            networkType = NETWORKTYPE_INVALID;
        }

        JSONObject jsonObject = null;
        try
        {
            jsonObject = new JSONObject();
            jsonObject.put("network", networkType);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
    }

    /**
     * Maps the TelephonyManager network type to fast or slow. 1xRTT, CDMA, EDGE, GPRS, IDEN and
     * UNKNOWN give false. EVDO_0, EVDO_A, HSDPA, HSPA, HSUPA, the literal 12, EHRPD, HSPAP, LTE
     * and UMTS give true. Any value not listed falls to default and gives false.
     */
    public static boolean isFastMobileNetwork(Context context)
    {
        boolean result = false;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        switch (telephonyManager.getNetworkType())
        {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                result = false;
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                result = false;
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                result = false;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                result = true;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                result = true;
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                result = false;
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                result = true;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                result = true;
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                result = true;
                break;
            case 12:
                result = true;
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                result = true;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                result = true;
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                result = false;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                result = true;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                result = true;
                break;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                result = false;
                break;
        }

        return result;
    }


    public static void dataDownloadFinished(final KCWebView aWebView, final KCArgList aArgList)
	{
		String url = aArgList.getString("url");

		// Passes the view to its own onDataDownloadFinished along with the URL. Other view types
		// are ignored, and no reply is sent.
		if (aWebView instanceof DefaultWebView)
		{
			((DefaultWebView) aWebView).onDataDownloadFinished((DefaultWebView) aWebView, url);
		}
	}

    /**
     * Same steps as KCApiCache.setCache: the values go to CacheUtil.setH5Cache unchanged, with no
     * reply.
     */
    @Deprecated
    public static void setCache(final KCWebView aWebView, final KCArgList aArgList)
    {
        String cacheKey = aArgList.getString("cacheKey");

        String cacheData = aArgList.getString("cacheData");

        String cacheTime = aArgList.getString("cacheTime");

        CacheUtil.getInstance(aWebView.getContext().getApplicationContext()).setH5Cache(cacheKey,cacheData,cacheTime);
    }
    /**
     * Same lookup and reply rules as KCApiCache.getCache, run inside a KCTaskExecutor task.
     */
    @Deprecated
    public static void getCache(final KCWebView aWebView, final KCArgList aArgList)
    {
        KCTaskExecutor.executeTask(new Runnable()
        {
            @Override
            public void run()
            {
                String cacheKey = aArgList.getString("cacheKey");
                final String callbackId = aArgList.getString("callbackId");

                String cacheData = CacheUtil.getInstance(aWebView.getContext().getApplicationContext()).getH5Cache(cacheKey);

                JSONObject jsonObject = null;

                try
                {
                    if (!TextUtils.isEmpty(cacheData))
                    {
                        if(cacheData.startsWith("["))
                        {// → json array
                            JSONArray jsonArray = new JSONArray(cacheData);
                            KCJSBridge.callbackJS(aWebView, callbackId, jsonArray);
                        }
                        else if(cacheData.startsWith("{"))
                        {
                            JSONObject j = new JSONObject(cacheData);
                            KCJSBridge.callbackJS(aWebView, callbackId, j);
                        }
                        else
                        {
                            KCJSBridge.callbackJS(aWebView, callbackId, cacheData);
                        }
                    }
                    else
                    {
                        // Empty or missing data is answered with null, because jsonObject is never
                        // assigned.
                        KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
                    }
                }
                catch (JSONException e)
                {
                    KCJSBridge.callbackJS(aWebView, callbackId, cacheData);
                }
            }
        });
    }

    public static void getWebImageCacheDir(final KCWebView aWebView, final KCArgList aArgList)
    {
        String callbackId = aArgList.getString("callbackId");
        KCJSBridge.callbackJS(aWebView, callbackId, "file://" + aWebView.getContext().getCacheDir().getAbsolutePath());
    }


    /**
     * The text is encrypted with KCDek, using the bytes of a string from
     * NativeUtil.getRemoteString as the key, and the result is sent back as Base64. Null or empty
     * input, or a null result from KCDek, gives a reply of "".
     */
    public static void dekEncrypt(final KCWebView aWebView, final KCArgList aArgList)
    {
        String text = aArgList.getString("data");
        String callbackId = aArgList.getString("callbackId");
        String result = "";

        if (text != null && !text.isEmpty()) {
            // getBytes uses the platform default charset, so the decrypting side must use the same
            // one to get the text back.
            byte[] bresult = KCDek.encrypt(text.getBytes(), NativeUtil.getRemoteString("evlalor").getBytes());
            if (bresult != null){
                // Base64.DEFAULT is 0, so the flags amount to NO_WRAP alone and the output has no
                // line breaks.
                result = Base64.encodeToString(bresult,  Base64.NO_WRAP | Base64.DEFAULT);
            }
        }
        KCJSBridge.callbackJS(aWebView, callbackId, result);
    }

    /**
     * Reverses dekEncrypt: Base64-decode, KCDek.decrypt with the same key source, then build a
     * String in the default charset. Null or empty input, or a null result, gives "". Malformed
     * Base64 makes Base64.decode throw IllegalArgumentException, which is not caught here.
     */
    public static void dekDecrypt(final KCWebView aWebView, final KCArgList aArgList)
    {
        String text = aArgList.getString("data");
        String callbackId = aArgList.getString("callbackId");
        String result = "";

        if (text != null && !text.isEmpty()){
            byte[] textbytes = Base64.decode(text.getBytes(), Base64.NO_WRAP | Base64.DEFAULT);
            byte[] bresult = KCDek.decrypt(textbytes, NativeUtil.getRemoteString("evlalor").getBytes());
            if (bresult != null){
                result = new String(bresult);
            }
        }
        KCJSBridge.callbackJS(aWebView, callbackId, result);
    }

    public static void goBack(final KCWebView aWebView, final KCArgList aArgList)
    {
        // The context must be a BaseActivity, or the cast throws ClassCastException.
        BaseActivity jzActivity = (BaseActivity) aWebView.getContext();
        if(jzActivity != null)
        {
            if (aArgList!=null){
                try {
                    // If "isLoad" cannot be read as an int, the NumberFormatException is only
                    // logged. No result is set, but the activity still finishes below.
                    int idLoad = aArgList.getInt("isLoad");
                    Intent intent = new Intent();
                    intent.putExtra("isLoad", idLoad);
                    // The result is set with code 1 before finish, because an activity hands back
                    // only the result set before it finishes.
                    jzActivity.setResult(1, intent);
                }
                catch (NumberFormatException nfe)
                {
                    Log.d("goback", nfe.getMessage());
                }
            }

            jzActivity.finish();
        }
    }

}
