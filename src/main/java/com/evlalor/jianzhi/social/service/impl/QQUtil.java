/*
 * Static helpers for the QQ and QZone share paths: a check that QQ is installed, a mapping from
 * integer result codes to ShareService.ErrCode, and one static slot for the listener of the share
 * in progress. QQShare and QZoneShare write that slot before they launch their share activity, and
 * QQShare.release clears it. The singleton instance holds no state of its own.
 */
package com.evlalor.jianzhi.social.service.impl;

import android.content.pm.PackageManager;

import com.evlalor.jianzhi.JZAppConfig;
import com.evlalor.jianzhi.social.service.ShareService;
import com.evlalor.jianzhi.utils.DLog;

public class QQUtil {
    private static final String TAG = QQUtil.class.getSimpleName();
    private static QQUtil mInstance;

    /**
     * A single slot shared by QQ and QZone; each doShare overwrites the previous listener.
     */
    private static ShareService.ShareListener mActiveListener;

    public static QQUtil getInstance() {
        if (mInstance == null) {
            mInstance = new QQUtil();
        }

        return mInstance;
    }



    private QQUtil() {
    }


    /**
     * Looks the package up by name. A NameNotFoundException is logged and gives false; a
     * successful lookup gives true.
     */
    public static boolean isQQInstalled() {
        boolean installed = false;
        try {
            PackageManager pm = JZAppConfig.getAppContext().getPackageManager();
            pm.getApplicationInfo("com.tencent.mobileqq",
                PackageManager.GET_UNINSTALLED_PACKAGES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            DLog.e(TAG, e);
        }
        return installed;
    }


    public void release() {

    }

    /**
     * Maps 0→ERR_OK, -1→ERR_COMM, -2→ERR_USER_CANCEL, -3→ERR_SENT_FAILED and -4→ERR_AUTH_DENIED.
     * Code -5 and every other code, such as -6 or 1, give ERR_UNSUPPORTED.
     */
    public static ShareService.ErrCode toShareServiceError(int qqError) {
        ShareService.ErrCode result = ShareService.ErrCode.ERR_OK;
        switch (qqError) {
            case 0:
                result = ShareService.ErrCode.ERR_OK;
                break;
            case -1:
                result = ShareService.ErrCode.ERR_COMM;
                break;
            case -2:
                result = ShareService.ErrCode.ERR_USER_CANCEL;
                break;
            case -3:
                result = ShareService.ErrCode.ERR_SENT_FAILED;
                break;
            case -4:
                result = ShareService.ErrCode.ERR_AUTH_DENIED;
                break;
            case -5:
                result = ShareService.ErrCode.ERR_UNSUPPORTED;
                break;
            default:
                result = ShareService.ErrCode.ERR_UNSUPPORTED;
                break;
        }

        return result;
    }


    public static void setActiveListener(ShareService.ShareListener mActiveListener) {
        QQUtil.mActiveListener = mActiveListener;
    }

    public static ShareService.ShareListener getActiveListener() {
        return mActiveListener;
    }
}
