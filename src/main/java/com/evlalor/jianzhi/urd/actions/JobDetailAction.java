/*
 * Maps the job-detail URD to JobDetailActivity with the detail H5 page as its default, and
 * launches it directly on every invocation with no login check or added intent data.
 */
package com.evlalor.jianzhi.urd.actions;

import com.evlalor.jianzhi.activity.common.JobDetailActivity;
import com.kercer.kerkeeplus.urd.KCBaseUrdAction;
import com.kercer.kernet.uri.KCNameValuePair;

import java.util.List;

/**
 * current: 兼职工作详情页
 */
public class JobDetailAction extends KCBaseUrdAction<JobDetailActivity> {


    @Override
    public String defaultH5Path() {
        return "/modules/detail/detail.html";
    }

    @Override
    public void invokeAction(List<KCNameValuePair> list, Object[] objects) {
        execAction();
    }
}
