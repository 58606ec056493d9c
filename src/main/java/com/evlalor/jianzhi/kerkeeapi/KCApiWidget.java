package com.evlalor.jianzhi.kerkeeapi;

import android.text.TextUtils;
import android.widget.Toast;

import com.kercer.kerkee.bridge.KCArgList;
import com.kercer.kerkee.webview.KCWebView;

/**
 * JS 对象 "widget"：在框架的 widget 接口之上加上本应用的提示
 */
public class KCApiWidget extends com.evlalor.framework.kerkeeapi.KCApiWidget {

    /**
     * 页面选择结果回调，参数为回传给页面的 JSON 文本
     */
    public interface CallbackJS {
        void callBackJS(String result);
    }

    /**
     * Shows the "info" argument as a short toast; an empty text shows nothing.
     */
    public static void toast(KCWebView aWebView, KCArgList aArgList) {
        if (aWebView == null || aArgList == null) {
            return;
        }
        String info = aArgList.getString("info");
        if (!TextUtils.isEmpty(info)) {
            Toast.makeText(aWebView.getContext(), info, Toast.LENGTH_SHORT).show();
        }
    }
}
