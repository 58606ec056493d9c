/*
 * Opens CreditActivity for the Duiba points page, loading /modules/duiba/duiba.html by default. It
 * applies no login check and records no page view here.
 */
package com.evlalor.jianzhi.urd.actions;

import com.evlalor.jianzhi.activity.common.CreditActivity;
import com.kercer.kerkeeplus.urd.KCBaseUrdAction;
import com.kercer.kernet.uri.KCNameValuePair;

import java.util.List;

/**
 * 兑吧积分落地页
 */
public class DuibaAction extends KCBaseUrdAction<CreditActivity> {

    @Override
    public void invokeAction(List<KCNameValuePair> nameValuePairs, Object... objects) {
        execAction();
    }

    @Override
    public String defaultH5Path() {
        return "/modules/duiba/duiba.html";
    }
}
