package com.evlalor.jianzhi.urd.actions;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evlalor.jianzhi.JZApplication;
import com.evlalor.jianzhi.im.ConversationActivity;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.kercer.kerkeeplus.urd.KCBaseUrdAction;
import com.kercer.kerkeeplus.urd.KCUrdMetaData;
import com.kercer.kernet.uri.KCNameValuePair;

import io.rong.imlib.model.Conversation;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * IM
 */
public class IMConversationAction extends KCBaseUrdAction<ConversationActivity> {

    private final static String TAG = "IMConversationAction";
    /**
     * Read by onBuildIntent, so invokeAction fills it before calling execAction().
     */
    String discussionId = "";
    String title = "";

    @Override
    public boolean accept(String scheme, String host, List<KCNameValuePair> params) {
        discussionId = "";
        title = "";

        return super.accept(scheme, host, params);
    }

    @Override
    public void invokeAction(List<KCNameValuePair> params, Object... objects) {

        // params must be non-null. Keys match case-insensitively, empty values are skipped, and a
        // later duplicate key overwrites an earlier value.
        for (KCNameValuePair param : params) {
            if ("targetId".equalsIgnoreCase(param.mKey) && !TextUtils.isEmpty(param.mValue)) {
                discussionId = param.mValue;
            } else if ("title".equalsIgnoreCase(param.mKey) && !TextUtils.isEmpty(param.mValue)) {
                try {
                    title = URLDecoder.decode(param.mValue,"utf-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    DLog.e(TAG, e);
                }
            }
        }

        execAction();
    }

    @Override
    protected void onBuildIntent(Intent intent) {
        super.onBuildIntent(intent);
        Uri uri = Uri.parse("rong://" + JZApplication.getInstance().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(Conversation.ConversationType.DISCUSSION.getName().toLowerCase())
                .appendQueryParameter("targetId", discussionId)
                .appendQueryParameter("title", title)
                .build();

        intent.setData(uri);
    }

    @Override
    protected boolean shouldRedirect(KCUrdMetaData metaData) {
        // There is no page-view record here. A signed-out user gets the Login redirect with a true
        // result.
        boolean ret = true;
        UCenterService service = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
        if (!service.isLogin()) {
            metaData.loadRedirectUrdString("evlalor://Login");
        } else {
            ret = super.shouldRedirect(metaData);
        }
        return ret;
    }

    @Override
    public String defaultH5Path() {
        return "";
    }
}
