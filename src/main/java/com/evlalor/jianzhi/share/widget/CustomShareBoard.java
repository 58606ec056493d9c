/*
 * A popup share panel that shows four share targets and sends each tap to
 * SocialManager.performShare with the matching SHARE_MEDIA value. It reports the start and result
 * of a share through toasts and analytics events, and dismisses itself only once the SDK reports
 * completion. The content must be set beforehand through setShareContent or
 * setShareContentWithPlatform, which only forward to the SocialManager instance obtained in the
 * constructor. QQ and QZONE taps first check that the QQ client is installed; the WEIXIN targets
 * do not.
 */
package com.evlalor.jianzhi.share.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.share.SocialManager;
import com.evlalor.jianzhi.utils.event.EventManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;

/**
 * @导语: 分享面板
 */
public class CustomShareBoard extends PopupWindow implements View.OnClickListener {

    /**
     * Assigned after initView, which does not use it; onClick can only fire once the popup is
     * shown, so it is always set by then.
     */
    private SocialManager mSocialManager;
    /**
     * Used as the Toast context and to find the files directory in setShareContent.
     */
    private Activity mActivity;

    public CustomShareBoard(Activity activity) {
        super(activity);
        mActivity = activity;
        initView(activity);
        mSocialManager = SocialManager.getInstance(activity);
    }

    private void initView(Context context) {

        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflated with a null parent because the PopupWindow, not a view hierarchy, owns the
        // root; its size comes from setWidth and setHeight below.
        View root = mInflater.inflate(R.layout.custom_board, null);

        // 微信好友
        root.findViewById(R.id.wechat).setOnClickListener(this);
        // 微信朋友圈
        root.findViewById(R.id.wechat_circle).setOnClickListener(this);
        // QQ
        root.findViewById(R.id.qq).setOnClickListener(this);
        // QQ空间
        root.findViewById(R.id.qzone).setOnClickListener(this);

        setContentView(root);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // On older platform versions a PopupWindow closes on an outside touch or the back key only
        // when it has a background drawable; the empty BitmapDrawable supplies one without drawing
        // anything.
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
    }

    @Override
    public void onClick(View v) {

        // Ids not registered in initView fall through to default and do nothing.
        int i = v.getId();
        switch (i) {
        case R.id.wechat: // 微信好友
            performShare(SHARE_MEDIA.WEIXIN);
            break;
        case R.id.wechat_circle: // 微信朋友圈
            performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
            break;
        case R.id.qq: // QQ
            // A missing client gives a toast instead of a share attempt, and the panel stays open
            // because dismiss() runs only in onComplete.
            if (!mSocialManager.isQQInstalled()) {
                Toast.makeText(mActivity, "QQ未安装", Toast.LENGTH_LONG).show();
            } else {
                performShare(SHARE_MEDIA.QQ);
            }
            break;
        case R.id.qzone: // QQ空间
            if (!mSocialManager.isQQInstalled()) {
                Toast.makeText(mActivity, "QQ未安装", Toast.LENGTH_LONG).show();
            } else {
                performShare(SHARE_MEDIA.QZONE);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 执行分享操作
     *
     * @param platform
     */
    private void performShare(final SHARE_MEDIA platform) {
        // Any exception thrown synchronously by the SDK call is logged and shown as a generic
        // failure toast; the panel is not dismissed on this path.
        try {
            mSocialManager
                    .performShare(platform, new SocializeListeners.SnsPostListener() {

                        @Override
                        public void onStart() {
                            Toast.makeText(mActivity,
                                    "开始分享...", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete(SHARE_MEDIA platform, int eCode,
                                               SocializeEntity entity) {
                            // The toast starts with the platform display name, and a success or
                            // failure suffix is appended below.
                            String showText = SocialManager
                                    .platformToString(platform);
                            // The same event name is logged either way, with a success or failure
                            // label and the target platform as the attribute.
                            HashMap<String, String> eventKV = new HashMap<String, String>();
                            eventKV.put("分享到", SocialManager.platformToString(platform));
                            // Only code 200 counts as success; every other value is a failure.
                            if (eCode == 200) {
                                showText += "分享成功";
                                EventManager
                                        .event("职位详情页_点击分享按钮", "分享成功", eventKV);
                            } else {
                                // For a QQ failure the install check is repeated, so a missing
                                // client replaces the whole message instead of getting the failure
                                // suffix.
                                if (platform == SHARE_MEDIA.QQ) {
                                    if (!mSocialManager.isQQInstalled()) {
                                        showText = "QQ未安装";
                                    } else {
                                        showText += "分享失败";
                                    }
                                } else {
                                    showText += "分享失败";
                                }

                                EventManager
                                        .event("职位详情页_点击分享按钮", "分享失败", eventKV);
                            }

                            Toast.makeText(mActivity, showText,
                                    Toast.LENGTH_LONG).show();

                            // Closes the panel after every completed share, whether it succeeded
                            // or failed.
                            dismiss();
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mActivity, "分享失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 设置各个平台分享出去的内容，包括title、summary、url、image等
     *
     * @param platform
     * @param image
     * @param description
     * @param url
     * @param title
     */
    public void setShareContentWithPlatform(int platform, String image,
                                            String description, String url, String title) {

        // Codes 1 to 5 select the WEIXIN, WEIXIN_CIRCLE, QQ, QZONE and Sina content setters; any
        // other value is ignored silently.
        switch (platform) {
        case 1:
            mSocialManager.setWeixinShareContent(image, description, url, title);
            break;
        case 2:
            mSocialManager.setWeixinCircleShareContent(image, description, url, title);
            break;
        case 3:
            mSocialManager.setQQShareContent(image, description, url, title);
            break;
        case 4:
            mSocialManager.setQQZoneShareContent(image, description, url, title);
            break;
        case 5:
            mSocialManager.setSinaShareContent(image, description, url, title);
            break;
        default:
            break;
        }
    }

    /**
     * 设置分享的内容，图片固定使用应用图标
     *
     * @param image
     * @param description
     * @param url
     * @param title
     */
    public void setShareContent(String image, String description, String url,
                                String title) {
        // The image argument is ignored; a fixed icon path under the files directory's html/images
        // folder is sent instead.
        String jzIconPath = mActivity.getApplicationContext().getFilesDir() + "/html/images/logo_app.png";
        mSocialManager.setShareContent(jzIconPath, description, url, title);
    }
}
