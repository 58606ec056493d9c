/*
 * Maps the recommend-detail URD to a NativeH5Activity showing the recommenddetail H5 page, and
 * launches it directly with no login check, page-view logging or extra intent data.
 */
package com.evlalor.jianzhi.urd.actions;

import com.evlalor.framework.base.NativeH5Activity;
import com.kercer.kerkeeplus.urd.KCBaseUrdAction;
import com.kercer.kernet.uri.KCNameValuePair;

import java.util.List;

/**
 * 推荐兼职详细页
 */

public class RecommendDetailAction extends KCBaseUrdAction<NativeH5Activity> {
    private static final String TAG = "RecommendDetailAction";

    @Override
    public String defaultH5Path() {
        return "/modules/recommenddetail/recommenddetail.html";
    }

    @Override
    public void invokeAction(List<KCNameValuePair> params, Object[] objects) {
        execAction();
    }

}
