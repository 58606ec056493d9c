/*
 * Maps the picture-preview URD to BigPicturePreviewActivity, a native screen with an empty default
 * H5 path, and launches it directly without login checks or added intent data.
 */
package com.evlalor.jianzhi.urd.actions;

import com.evlalor.jianzhi.activity.common.BigPicturePreviewActivity;
import com.kercer.kerkeeplus.urd.KCBaseUrdAction;
import com.kercer.kernet.uri.KCNameValuePair;

import java.util.List;

public class PicturePreviewAction extends KCBaseUrdAction<BigPicturePreviewActivity> {


    private static final String TAG = "AgreementAction";

    @Override
    public String defaultH5Path() {
        return "";
    }

    @Override
    public void invokeAction(List<KCNameValuePair> params, Object[] objects) {
        execAction();
    }
}
