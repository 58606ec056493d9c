/*
 * Bridges a ShareContent from the launching intent to the Weibo client as a web-page message and
 * relays the client's reply. On first creation, onCreate registers the app with the Weibo SDK and
 * calls startShare. When recreated, it instead hands its current intent to handleWeiboResponse.
 * onNewIntent does the same for replies delivered to the running instance. Both routes land in
 * onResponse, which shows a toast, sends an ErrCode through notifyListener to the listener
 * WeiboShare holds, and finishes. startShare builds its request from getWebpageObj, which always
 * uses the bundled icon as the thumbnail.
 */
package com.evlalor.jianzhi.social.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.social.service.MediaType;
import com.evlalor.jianzhi.social.service.ShareContent;
import com.evlalor.jianzhi.social.service.ShareService;
import com.evlalor.jianzhi.social.service.impl.WeiboShare;
import com.evlalor.jianzhi.utils.DLog;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

/**
 * 新浪微博分享中转页
 */
public class WeiboDummyActivity extends Activity implements IWeiboHandler.Response{

    private static String TAG = WeiboDummyActivity.class.getSimpleName();

    private IWeiboShareAPI               mWeiboShareAPI;

    private ShareContent                 mShareContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo_dummy);
        // 创建微博分享接口实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        // 注册第三方应用到微博客户端
        mWeiboShareAPI.registerApp();

        // Runs after the SDK is set up and before startShare, which reads mShareContent.
        initData();
        if (savedInstanceState != null) {
            // 界面重建时接收微博客户端返回的数据
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        } else {
            // The request is sent once, when the page is first created.
            startShare();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void initData() {
        Intent intent = getIntent();
        mShareContent = (ShareContent) intent.getSerializableExtra(
                "share_content");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reply delivered to this running activity comes in as a new intent; the SDK parses it
        // and calls back into onResponse.
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    /**
     * 接收微博客户端返回的分享结果，0：成功，1：取消，2：失败
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        // Codes outside 0 to 2 neither show a toast nor notify anyone, but the activity still
        // finishes below.
        switch (baseResp.errCode) {
        case 0:
            DLog.i(TAG, "[weibo share] successful." + baseResp.errMsg);
            Toast.makeText(this, "[weibo share] successful." + baseResp.errMsg, Toast.LENGTH_SHORT).show();
            notifyListener(ShareService.ErrCode.ERR_OK, baseResp.errMsg);
            break;
        case 1:
            DLog.i(TAG, "[weibo share] user cancelled." + baseResp.errMsg);
            Toast.makeText(this, "[weibo share] user cancelled." + baseResp.errMsg,Toast.LENGTH_SHORT).show();
            notifyListener(ShareService.ErrCode.ERR_USER_CANCEL, baseResp.errMsg);
            break;
        case 2:
            DLog.i(TAG, "[Weibo share] failed." + baseResp.errMsg);
            Toast.makeText(this, "[Weibo share] failed." + baseResp.errMsg,Toast.LENGTH_SHORT).show();
            notifyListener(ShareService.ErrCode.ERR_SENT_FAILED, baseResp.errMsg);
            break;
        default:
            break;
        }

        finish();
    }

    /**
     * 仅仅将错误码回传给分享接口调用者
     */
    private void notifyListener(final ShareService.ErrCode errorCode, final String errMsg) {
        // Fetched when the reply arrives; with no active listener the result is dropped.
        ShareService.ShareListener listener = WeiboShare.getActiveListener();

        if (listener != null) {
            switch (errorCode) {
                case ERR_OK:
                    // Success reports an empty message instead of the client's errMsg; cancel and
                    // failure pass errMsg through unchanged.
                    listener.onComplete(MediaType.WEIBO, ShareService.ErrCode.ERR_OK, "");
                    break;
                case ERR_USER_CANCEL:
                    listener.onComplete(MediaType.WEIBO, ShareService.ErrCode.ERR_USER_CANCEL, errMsg);
                    break;
                case ERR_SENT_FAILED:
                    listener.onComplete(MediaType.WEIBO, ShareService.ErrCode.ERR_SENT_FAILED, errMsg);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 发送分享请求到微博，内容为空时提示失败并关闭页面
     */
    private void startShare() {
        // Content counts as empty only when title, content and img are all empty; the url is not
        // checked, so content holding only a url is rejected.
        if (mShareContent == null || (TextUtils.isEmpty(mShareContent.title) &&
                TextUtils.isEmpty(mShareContent.content) &&
                TextUtils.isEmpty(mShareContent.img))) {
            DLog.e(TAG, "share content is null!");
            Toast.makeText(this, getResources().getString(R.string.share_failure_with_unknown_reason), Toast.LENGTH_SHORT).show();
            // finish is posted rather than called, so it runs after onCreate has returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
            return;
        }

        // 初始化从第三方到微博的消息请求
        WeiboMessage weiboMessage = new WeiboMessage();
        weiboMessage.mediaObject = getWebpageObj(mShareContent);

        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;

        // 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(WeiboDummyActivity.this, request);
    }

    /**
     * 获取分享的网页对象
     */
    private WebpageObject getWebpageObj(ShareContent shareContent) {
        WebpageObject mediaObject = new WebpageObject();
        // Each message gets a fresh GUID as its identifier.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = shareContent.title;
        mediaObject.description = shareContent.content;
        // The thumbnail is always the bundled icon; shareContent.img is not used for Weibo.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = shareContent.url;
        // content serves both as the description and as the default text.
        mediaObject.defaultText = shareContent.content;
        return mediaObject;
    }

}
