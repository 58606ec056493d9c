package com.evlalor.jianzhi.urd.actions;

import com.evlalor.framework.base.NativeH5Activity;
import com.cyvarex.kerkeeplus.urd.KCBaseUrdAction;
import com.cyvarex.kernet.uri.KCNameValuePair;

import java.util.List;

public class JobAddressAction extends KCBaseUrdAction<NativeH5Activity> {
    private static final String TAG = "JobAddressAction";


    @Override
    public String defaultH5Path() {
        return "/modules/jobaddress/jobaddress.html";
    }

    /**
     * Starts the job address page straight away, with no login check and the params left
     * untouched.
     */
    @Override
    public void invokeAction(List<KCNameValuePair> list, Object[] objects) {
        execAction();
    }
}
