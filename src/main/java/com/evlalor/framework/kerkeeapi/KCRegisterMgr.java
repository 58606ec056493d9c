/*
 * Registers the four native API classes with the kerkee bridge under the object names pages use,
 * after switching off the bridge's global JS log.
 */
package com.evlalor.framework.kerkeeapi;

import com.kercer.kerkee.browser.KCJSBridge;

/**
 * JavaScript 接口注册
 */
public class KCRegisterMgr {

	public static final String kJSObj_widget = "widget";
	public static final String kJSObj_clientInfo = "clientInfo";
	public static final String kJSObj_clientUi = "clientUI";
	public static final String kJSObj_cache = "cache";

    static {
        //关闭 js log
        KCJSBridge.openGlobalJSLog(false);
        KCJSBridge.registClass(kJSObj_widget, KCApiWidget.class);
		KCJSBridge.registClass(kJSObj_clientInfo, KCApiClientInfo.class);
		KCJSBridge.registClass(kJSObj_clientUi, KCApiClientUi.class);
		KCJSBridge.registClass(kJSObj_cache, KCApiCache.class);
    }

    /**
     * Calling this empty method loads the class, which runs the static registration block once.
     */
    public static void registerClass() {
    }
}
