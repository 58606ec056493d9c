/*
 * Opens EvlaLorBrowserActivity for URIs whose scheme matches UrdConstance.getBrowser() and which
 * carry a path. No default H5 path is supplied.
 */
package com.evlalor.jianzhi.urd.actions;

import com.evlalor.framework.urd.UrdConstance;
import com.evlalor.jianzhi.activity.common.EvlaLorBrowserActivity;
import com.kercer.kerkeeplus.urd.KCBaseUrdAction;
import com.kercer.kernet.uri.KCNameValuePair;

import java.util.List;

/**
 * 打开浏览器页面
 */
public class BrowserAction extends KCBaseUrdAction<EvlaLorBrowserActivity>{
    @Override
    public boolean accept(String scheme,String host, List<KCNameValuePair> params) {
        // super.accept's return value is discarded. Acceptance rests only on a case-insensitive
        // scheme match and kcUrdMetaData.isHasPath().
        super.accept(scheme,host, params);
        return UrdConstance.getBrowser().equalsIgnoreCase(scheme) && kcUrdMetaData.isHasPath();
    }

    @Override
    public void invokeAction(List<KCNameValuePair> nameValuePairs, Object[] object) {
        execAction();
    }

    @Override
    public String defaultH5Path() {
        return "";
    }
}
