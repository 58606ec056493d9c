/*
 * Maps the apply-success URD to JobApplySuccessActivity with the apply-success H5 page as its
 * default; invokeAction launches it directly, with no login check or extra intent data.
 */
package com.evlalor.jianzhi.urd.actions;

import com.evlalor.jianzhi.activity.ucenter.JobApplySuccessActivity;
import com.kercer.kerkeeplus.urd.KCBaseUrdAction;
import com.kercer.kernet.uri.KCNameValuePair;

import java.util.List;

public class JobApplySuccessAction extends KCBaseUrdAction<JobApplySuccessActivity> {
    @Override
    public String defaultH5Path() {
        return "/modules/applysuccess/applysuccess.html";
    }

    @Override
    public void invokeAction(List<KCNameValuePair> list, Object[] objects) {
        execAction();
    }

}
