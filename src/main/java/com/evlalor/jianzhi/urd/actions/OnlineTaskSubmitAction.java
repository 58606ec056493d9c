/*
 * Maps the online-task submit URD to OnlineTaskSubmitActivity with the ol_submit H5 page as its
 * default, and launches it directly with no login check or extra intent data.
 */
package com.evlalor.jianzhi.urd.actions;

import com.evlalor.jianzhi.activity.common.OnlineTaskSubmitActivity;
import com.kercer.kerkeeplus.urd.KCBaseUrdAction;
import com.kercer.kernet.uri.KCNameValuePair;

import java.util.List;

/**
 * current:  线上兼职 任务提交
 */
public class OnlineTaskSubmitAction extends KCBaseUrdAction<OnlineTaskSubmitActivity> {

    private static final String TAG = "AgreementAction";

    @Override
    public String defaultH5Path() {
        return "/modules/ol_submit/ol_submit.html";
    }

    @Override
    public void invokeAction(List<KCNameValuePair> params, Object[] objects) {
        execAction();
    }
}
