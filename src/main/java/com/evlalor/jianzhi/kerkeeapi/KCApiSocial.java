/*
 * Bridge handlers that give the H5 page WeChat binding and a native share dialog. bindWeixin
 * checks that WeChat is installed, runs LoginService's auth flow, flattens the returned map into a
 * JSON object of strings and answers the page's callback id through KCJSBridge. share passes the
 * page's JSON text to showShare, which parses it with Gson into a ShareList, lays per-platform
 * entries over a default entry, fills a ShareDialog for each resulting platform key and shows it.
 */
package com.evlalor.jianzhi.kerkeeapi;

import android.app.Activity;
import android.text.TextUtils;

import com.evlalor.gui.common.activity.BaseActivity;
import com.evlalor.jianzhi.JZAppConfig;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.social.ShareList;
import com.evlalor.jianzhi.social.service.LoginService;
import com.evlalor.jianzhi.social.service.impl.WeixinUtil;
import com.evlalor.jianzhi.social.widget.ShareDialog;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.evlalor.jianzhi.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.kercer.kerkee.bridge.KCArgList;
import com.kercer.kerkee.browser.KCJSBridge;
import com.kercer.kerkee.webview.KCWebView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 与客户端交互的接口
 * 适用kerkee新的接口规范
 */
public class KCApiSocial {

    /**
     * Log tag used by every DLog call in this class.
     */
    private static final String TAG = "KCAPISocialModules";

    /**
     * 绑定微信,提供给h5
     * @param aWebView
     * @param aArgList
     */
    public static void bindWeixin(KCWebView aWebView, KCArgList aArgList) {
        // Held final so the auth listener, which runs later, can answer the same JS callback.
        final String callbackId = aArgList.getString("callbackId");

        LoginService mLoginService = LoginService.getInstance();
        UCenterService mUCenterService = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
        // Without WeChat only a toast is shown and the method returns before auth, so no callback
        // reaches the page.
        if (!WeixinUtil.getInstance().isWeixinInstalled()) {
            ToastUtil.showToast(JZAppConfig.getAppContext(), JZAppConfig.getAppContext().getString(R.string.weixin_not_install));
            return;
        }
        mLoginService.weixinAuth(new LoginService.AuthListener() {
            @Override
            public void onError(String error) {
                // On an auth error the page is still answered, but with a null payload instead of
                // user data.
                bindWeixin(aWebView, callbackId, null);
            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                // When info is null no callback is sent.
                if (info != null) {
                    JSONObject jsonContent = new JSONObject();
                    Iterator<Map.Entry<String, Object>> iter = info.entrySet().iterator();
                    try {
                        while (iter.hasNext()) {
                            Map.Entry<String, Object> entry = iter.next();
                            Object key = entry.getKey();
                            Object val = entry.getValue();
                            // Keys and values are stored as their toString() text; a null value
                            // throws here, the catch logs it, and only the entries reached before
                            // it are sent.
                            jsonContent.put(key.toString(), val.toString());
                        }
                    } catch (Exception ex) {
                        DLog.e(TAG, ex);
                    }

                    bindWeixin(aWebView, callbackId, jsonContent);
                }
            }
        });

    }

    /**
     * 执行js的callback方法
     * @param aWebView
     * @param callbackId
     * @param param
     */
    private static void bindWeixin(final KCWebView aWebView, final String callbackId, final JSONObject param) {
        // Thin wrapper so both auth outcomes answer through one path; param is null on the error
        // path.
        KCJSBridge.callbackJS(aWebView, callbackId, param);
    }


    /**
     * 绑定QQ,提供给h5
     * @param aWebView
     * @param aArgList
     */
    public static void bindQQ(KCWebView aWebView, KCArgList aArgList) {

    }


    /**
     * 绑定微博，提供给H5
     * @param aWebView
     * @param aArgList
     */
    public static  void bindWeiBo(KCWebView aWebView, KCArgList aArgList) {

    }

    /**
     * 分享动态
     * @param aWebView
     * @param aArgList
     */
    public static void share(KCWebView aWebView, KCArgList aArgList) {
        // The web view's context must be a BaseActivity, otherwise this cast throws
        // ClassCastException.
        BaseActivity activity = (BaseActivity) aWebView.getContext();
        if (activity != null) {
            String shareData = aArgList.getString("shareData");
            // Null or empty share data shows a failure toast and opens no dialog.
            if (TextUtils.isEmpty(shareData)) {
                ToastUtil.showToast(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.fail_to_get_share_content));
            } else {
                showShare(activity, shareData, 0);
            }
        }
    }

    /**
     * 分享到微信朋友,提供给h5
     * @param aWebView
     * @param aArgList
     */
    public static void shareToWeiXinFriends(KCWebView aWebView, KCArgList aArgList) {

    }

    /**
     * 分享到微信朋友圈, 提供给h5
     * @param aWebView
     * @param aArgList
     */
    public static void shareToWeiXinCircleOfFriend(KCWebView aWebView, KCArgList aArgList)
    {
    }



    /**
     * 分享到QQ好友，提供给h5
     * @param aWebView
     * @param aArgList
     */
    public static void shareToQQFriends(KCWebView aWebView, KCArgList aArgList)
    {

    }

    /**
     * 分享到QQ空间，提供给h5
     * @param aWebView
     * @param aArgList
     */
    public static void shareToQZone(KCWebView aWebView, KCArgList aArgList)
    {

    }

    /**
     * 调用客户端分享dialog
     * @param activity 当前界面
     * @param shareJson 要分享的内容json
     * @param jobID
     */
    public static void showShare(Activity activity,String shareJson, int jobID) {
        Gson gson = new Gson();
        Type type = new TypeToken<ShareList>() {
        }.getType();
        try {
            // Malformed JSON throws JsonSyntaxException, caught below; a null result or a missing
            // share array only logs in the else branch.
            ShareList shareList = gson.fromJson(shareJson , type);
            if (shareList != null && shareList.share != null) {
                ShareDialog shareDialog = new ShareDialog(activity,jobID);
                Map<Integer,ShareList.ShareData> resultArray = new HashMap<Integer, ShareList.ShareData>();
                final int TYPE_SIZE = 5;
                // type为0的数据填充全部平台，之后由指定平台的数据覆盖
                for (ShareList.ShareData item : shareList.share){
                    // With several type-0 items, the last one in the list fills all five keys.
                    if (item.type == 0) {
                        for (int k=0; k< TYPE_SIZE; k++) {
                            resultArray.put(k+1,item);
                        }
                    }
                }

                // Example: share=[{type:0,A},{type:2,B}] gives keys 1,3,4,5 → A and key 2 → B.
                for (ShareList.ShareData item2 : shareList.share){
                    if (item2.type != 0) {
                        // A later item with the same type replaces an earlier one, and a type
                        // outside 1..5 adds an extra key that is passed to the dialog as well.
                        resultArray.put(item2.type,item2);
                    }
                }

                // HashMap gives no fixed order, so platforms are set up in no particular sequence.
                Iterator<Map.Entry<Integer, ShareList.ShareData>> iter = resultArray.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<Integer, ShareList.ShareData> entry = iter.next();
                    ShareList.ShareData data = entry.getValue();
                    shareDialog.setShareContentWithPlatform(entry.getKey(),data.image,data.text,data.url,data.title);
                    DLog.e(TAG,"type:"+String.valueOf(entry.getKey())+" data=" + data.toString());
                }
                // The dialog is shown only after every platform entry has been set.
                shareDialog.show();
            } else {
                DLog.e(TAG,"解析分享语json失败!");
            }
        } catch (JsonSyntaxException ex){
            // Only JSON syntax errors are caught here; other runtime exceptions reach the caller.
            DLog.e(TAG,"解析分享语json失败!");
            DLog.e(TAG,ex);
        }
    }




}
