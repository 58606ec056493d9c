/*
 * Registers the bridge's API classes and page objects with KCJSBridge in a static initializer. The
 * registrations therefore run once, when this class is first initialized. Calling the empty
 * registClass method is enough to trigger that initialization.
 */
package com.evlalor.jianzhi.kerkeeapi;

import com.kercer.kerkee.browser.KCJSBridge;

public class KCRegistMgr
{
    public static void registClass()
    {

    }

    static
    {
        // Global JS logging is switched off before anything is registered.
        KCJSBridge.openGlobalJSLog(false);
        // JSGlobal 实现的接口
        KCJSBridge.registClass("widget", KCApiWidget.class);
        KCJSBridge.registClass("clientInfo", KCApiClientInfo.class);
        // 前端页面
        KCJSBridge.registObject(new KCPageList());
        KCJSBridge.registObject(new KCPageIndex());
        KCJSBridge.registObject(new KCPageMsg());
        KCJSBridge.registObject(new KCPageDetail());
        KCJSBridge.registObject(new KCPageOnline());
        KCJSBridge.registObject(new KCPageUC());
        KCJSBridge.registObject(new KCPageOLIndex());
        KCJSBridge.registObject(new KCPageOLSubmit());

        KCJSBridge.registObject(new KCPageFavorite());

        // 后端接口
        KCJSBridge.registClass("cityApi", KCApiCity.class);
        KCJSBridge.registClass("settingsApi", KCApiSettings.class);
        KCJSBridge.registClass("socialApi", KCApiSocial.class);
        KCJSBridge.registClass("clientUI", KCClientUi.class);
        KCJSBridge.registClass("UCApi", KCApiUC.class);
        // 缓存接口
        KCJSBridge.registClass("cache",KCCache.class);

    }
}
