/*
 * Acts as a hop that turns the ShareContent from its launching intent into a QQ or QQ-zone share
 * request through the Tencent SDK, then reports the outcome. onCreate reads the intent extras
 * through initData. Only on first creation does it call startShare, which picks setQQParams or
 * setQZoneParams by the is_qq_share flag. The SDK result comes back through onActivityResult into
 * the single QQShareListener, whose callbacks finish the activity and pass a ShareService.ErrCode
 * to the listener QQUtil currently holds. mTencent is created in initData and released in
 * onDestroy, so it is usable only between those calls.
 */
package com.evlalor.jianzhi.social.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.social.service.MediaType;
import com.evlalor.jianzhi.social.service.ShareContent;
import com.evlalor.jianzhi.social.service.ShareService;
import com.evlalor.jianzhi.social.service.impl.QQUtil;
import com.evlalor.jianzhi.utils.DLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 *
 * QQ分享中转页
 */
public class QQShareDummyActivity extends Activity {
    public static final String TAG = QQShareDummyActivity.class.getSimpleName();

    private Tencent mTencent;

    // 要分享的消息
    private ShareContent mShareContent;

    // 分享到qq or qqzone
    private boolean mIsQQShare;

    /**
     * One instance serves both the share call and onActivityResult, so the SDK delivers the result
     * to the same callbacks.
     */
    private QQShareListener qqShareListener = new QQShareListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qqdummy);
        initData();
        // A recreated activity (non-null state) skips the request so that a second share screen is
        // not opened; a pending result is then handled only through onActivityResult.
        if (savedInstanceState == null) {
            // The request is sent once, when the page is first created.
            startShare(mShareContent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        // 通过appId获取Tencent实例
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        Intent intent = getIntent();
        mShareContent = (ShareContent) intent.getSerializableExtra(
                "share_content");
        // A missing extra defaults to true, so a launch without is_qq_share goes to QQ rather than
        // QQ zone.
        mIsQQShare = intent.getBooleanExtra("is_qq_share", true);
    }

    public void startShare(ShareContent shareContent) {
        // Null content, or content that ShareContent.isValid rejects, shows a failure toast and
        // never reaches the SDK; on this path neither onStart nor onComplete is sent to any
        // listener.
        if (shareContent == null || !shareContent.isValid()) {
            DLog.e(TAG, "share content is null!");
            Toast.makeText(this, getResources().getString(R.string.share_failure_with_unknown_reason), Toast.LENGTH_SHORT).show();
            // finish is posted to the main-thread queue instead of being called directly, so it
            // runs after onCreate has returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        } else {
            // onStart is reported before the request is handed to the SDK.
            if (QQUtil.getActiveListener() != null) {
                QQUtil.getActiveListener().onStart();
            }
            if (mIsQQShare) {
                Bundle params = setQQParams(shareContent);
                mTencent.shareToQQ(QQShareDummyActivity.this, params, qqShareListener);
            } else {
                Bundle params = setQZoneParams(shareContent);
                mTencent.shareToQzone(QQShareDummyActivity.this, params, qqShareListener);
            }
        }
    }

    /**
     * Any key whose source field is null or empty is left out; e.g. content with only a title and
     * a url yields a bundle holding just targetUrl and title.
     */
    private Bundle setQQParams(ShareContent shareContent) {
        Bundle params = new Bundle();
        if (!TextUtils.isEmpty(shareContent.url)) {
            params.putString("targetUrl", shareContent.url);
        }
        if (!TextUtils.isEmpty(shareContent.title)) {
            params.putString("title", shareContent.title);
        }
        if (!TextUtils.isEmpty(shareContent.img)) {
            params.putString("imageUrl", shareContent.img);
        }
        if (!TextUtils.isEmpty(shareContent.content)) {
            params.putString("summary", shareContent.content);
        }
        return params;
    }

    private Bundle setQZoneParams(ShareContent shareContent) {
        Bundle params = new Bundle();
        // 图文分享类型
        params.putInt("req_type", 1);
        if (!TextUtils.isEmpty(shareContent.url)) {
            params.putString("targetUrl", shareContent.url);
        }
        if (!TextUtils.isEmpty(shareContent.title)) {
            params.putString("title", shareContent.title);
        }
        // Unlike the QQ bundle, the zone bundle always carries imageUrl, as a list; with no image
        // the list is empty.
        ArrayList<String> imageUrls = new ArrayList<>();
        if (!TextUtils.isEmpty(shareContent.img)) {
            imageUrls.add(shareContent.img);
        }
        params.putStringArrayList("imageUrl", imageUrls);
        if (!TextUtils.isEmpty(shareContent.content)) {
            params.putString("summary", shareContent.content);
        }
        return params;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the SDK instance made in initData; nothing recreates it, so this activity cannot
        // share again once destroyed.
        mTencent.releaseResource();
        mTencent = null;
    }

    /**
     * Each callback finishes the activity before notifying. mIsQQShare decides whether the result
     * is reported as QQ or QZONE.
     */
    private class QQShareListener implements IUiListener {

        @Override
        public void onCancel() {
            DLog.e(TAG, "QQShare cancelled!" + mIsQQShare);
            finish();
            notifyListener(ShareService.ErrCode.ERR_USER_CANCEL, "\u7528\u6237\u53d6\u6d88\u5206\u4eab");
        }

        @Override
        public void onComplete(Object response) {
            DLog.i(TAG, "QQShare completed" + response.toString());
            finish();
            notifyListener(ShareService.ErrCode.ERR_OK, "\u5206\u4eab\u6210\u529f");
        }

        @Override
        public void onError(UiError e) {
            // All three UiError fields go into the log, but only errorMessage is passed on to the
            // listener.
            String error = String.format("errorCode: %d errorDetail: %s errorMsg: %s"
                    , e.errorCode, e.errorDetail, e.errorMessage);
            DLog.e(TAG, "[DEBUG]QQShare error!" + error);
            finish();
            notifyListener(ShareService.ErrCode.ERR_SENT_FAILED, e.errorMessage);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ分享和QQ空间分享的请求码
        if (requestCode == 10103 || requestCode == 10104) {
            // Results for other request codes skip the SDK and get only the default handling
            // below.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 仅仅将错误码回传给分享接口调用者
     */
    private void notifyListener(final ShareService.ErrCode errorCode, final String errorMsg) {
        // The listener is fetched when the result arrives, not cached, so whichever one QQUtil
        // holds at that moment gets the result; if there is none, the result is dropped.
        ShareService.ShareListener listener = QQUtil.getActiveListener();

        if (listener != null) {
            listener.onComplete(mIsQQShare ? MediaType.QQ : MediaType.QZONE, errorCode, errorMsg);
        }
    }

}
