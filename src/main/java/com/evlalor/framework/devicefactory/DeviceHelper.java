package com.evlalor.framework.devicefactory;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.evlalor.framework.devicefactory.devicecontext.AccessTokenListener;
import com.evlalor.framework.devicefactory.devicecontext.DeviceContextWrapper;
import com.evlalor.framework.devicefactory.devicecontext.DeviceTokenFlow;

/**
 * Static front for one lazily created DeviceContextWrapper. The Application passed on the first
 * call is kept, and later ones are ignored.
 */
public class DeviceHelper {

    private static DeviceContextWrapper deviceContextWrapper;
    private static DeviceTokenFlow deviceTokenFlow;

    /**
     * synchronized so that concurrent first calls build only one wrapper.
     */
    private static synchronized DeviceContextWrapper instance(Application app) {
        if (deviceContextWrapper == null) {
            deviceContextWrapper = new DeviceContextWrapper(app);
        }
        return deviceContextWrapper;
    }

    /**
     * 得到设备token
     * 在主线程中调用时，可能会导致ui卡死
     *
     * @param app app
     * @return 设备token
     */
    public static String getDeviceToken(Application app) {
        return instance(app).getDeviceToken();
    }

    /**
     * 设置获取devicetoken的流程
     *
     * @param deviceTokenFlow DeviceTokenFlow
     */
    public static void setDeviceTokenFlow(DeviceTokenFlow deviceTokenFlow) {
        DeviceHelper.deviceTokenFlow = deviceTokenFlow;
    }

    /**
     * 得到访问token
     * 在主线程中调用时，可能会导致ui卡死
     *
     * @param app app
     * @return 访问token
     */
    public static String getAccessToken(Application app) {
        return instance(app).getAccessToken();
    }

    /**
     * 异步得到访问token
     *
     * @param app   app
     * @param accessTokenListener 监听器
     */
    public static void getAccessToken(Application app, AccessTokenListener accessTokenListener) {
        instance(app).getAccessToken(accessTokenListener, deviceTokenFlow);
    }

    /**
     * 检查是否存在token
     *
     * @param app app
     * @return 若存在token，返回true
     */
    public static boolean checkDeviceToken(Application app) {
        return instance(app).checkDeviceToken();
    }

    /**
     * 强制获取token
     *
     * @param app app
     */
    public static void obtainDeviceToken(Application app) {

        if (deviceTokenFlow != null) {
            deviceTokenFlow = deviceTokenFlow;
        }

        // With no flow set, the wrapper only logs and sends no request.
        instance(app).obtainDeviceToken(deviceTokenFlow);

    }


    /**
     * 删除本地token
     *
     * @param app app
     */
    public static void unInstallDeviceToken(Application app) {
        instance(app).unInstallToken();
    }

    /**
     * 获取手机的IMEI
     *
     * @param context app
     * @return 手机IMEI
     */
    public static String getIMEI(Context context) {
        // getDeviceId needs READ_PHONE_STATE and can return null, for example on a device without
        // telephony.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * 获取手机的UUID
     *
     * @param context app
     * @return 手机UUID
     */
    public static String getUUID(Context context) {
        return Installation.id(context);
    }

    /**
     * 获取手机的 Android ID
     *
     * @param context app
     * @return Android ID
     */
    public static String getAndroidID(Context context) {
        // Can return null; getDeviceId then falls back to another identifier.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
