/*
 * Maps the online-task detail URD to OnlineTaskDetailActivity with the ol_detail H5 page as its
 * default. It launches the activity directly, with no login check, page-view logging or extra
 * intent data.
 */
package com.evlalor.jianzhi.urd.actions;

import com.evlalor.jianzhi.activity.common.OnlineTaskDetailActivity;
import com.kercer.kerkeeplus.urd.KCBaseUrdAction;
import com.kercer.kernet.uri.KCNameValuePair;

import java.util.List;

/**
 * current:  线上兼职详情
 */
public class OnlineTaskDetailAction extends KCBaseUrdAction<OnlineTaskDetailActivity> {

    private static final String TAG = OnlineTaskDetailAction.class.getSimpleName();

    @Override
    public String defaultH5Path() {
        return "/modules/ol_detail/ol_detail.html";
    }

    @Override
    public void invokeAction(List<KCNameValuePair> params, Object[] objects) {

        execAction();

    }

}
