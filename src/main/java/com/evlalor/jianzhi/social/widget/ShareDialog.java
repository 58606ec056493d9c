/*
 * Shows a full-size, bottom-anchored popup with buttons for WeChat, WeChat moments, QQ and QQ
 * zone, and passes the chosen MediaType to the ShareService singleton. Callers first store content
 * per platform with setShareContentWithPlatform and then call show. A button click calls doShare
 * with the static mShareListener and dismisses the popup. That listener shows toasts and logs an
 * analytics event. On success it also posts a score for the job id in the static mShareJobId,
 * which each new dialog overwrites. The cancel button and any other clicked view only dismiss.
 */
package com.evlalor.jianzhi.social.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.evlalor.jianzhi.JZAppConfig;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.social.service.MediaType;
import com.evlalor.jianzhi.social.service.ShareContent;
import com.evlalor.jianzhi.social.service.ShareService;
import com.evlalor.jianzhi.social.service.impl.WeixinUtil;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.ScoreUtil;
import com.evlalor.jianzhi.utils.ToastUtil;
import com.evlalor.jianzhi.utils.event.EventManager;

import java.util.HashMap;

/**
 *
 * 分享到popupWindow
 */
public class ShareDialog extends PopupWindow implements View.OnClickListener {

    private static final String TAG = "ShareDialog";

    // 整个顶层容器
    private View mRootContainer;
    // 弹出动画
    private Animation mAnimationIn;
    private ShareService mShareService;

    /**
     * Static, so it is shared by every ShareDialog and read by the static listener; zero means the
     * share is not tied to a job, and then no score is posted.
     */
    private static int mShareJobId = 0;

    private Activity mActivity;

    /**
     * @param activity        父Activity
     * @param shareJobId 分享的职位id，为零表示不是职位详情页的分享
     */
    public ShareDialog(Activity activity,int shareJobId) {
        super(activity);

        initView(activity);

        mShareService = ShareService.getInstance();
        mShareJobId = shareJobId;
        mActivity = activity;
    }

    private void initView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the layout root's own layout params are ignored; the
        // size comes from the MATCH_PARENT width and height set below.
        View rootView = mInflater.inflate(R.layout.share_dialog, null);
        mRootContainer = rootView.findViewById(R.id.mRootContainer);

        View wechat = rootView.findViewById(R.id.wechat);
        View wechatCircle = rootView.findViewById(R.id.wechat_circle);
        View qq = rootView.findViewById(R.id.qq);
        View qzone = rootView.findViewById(R.id.qzone);
        View cancel = rootView.findViewById(R.id.cancel_button);

        wechat.setOnClickListener(this);
        wechatCircle.setOnClickListener(this);
        qq.setOnClickListener(this);
        qzone.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // 设置rootview事件背景,通知popupWindow消失
        rootView.setOnClickListener(this);

        this.setContentView(rootView);
        // Focusable so the popup receives key input such as back.
        this.setFocusable(true);
        this.setTouchable(true);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every id not listed here, including the root view's, falls to default and only
        // dismisses.
        switch (id) {
            case R.id.wechat:
                performShare(MediaType.WEIXIN);
                break;

            case R.id.qq:
                performShare(MediaType.QQ);
                break;

            case R.id.wechat_circle:
                performShare(MediaType.WEIXIN_CIRCLE);
                break;

            case R.id.qzone:
                performShare(MediaType.QZONE);
                break;

            case R.id.cancel_button:
                dismiss();
                break;

            default:
                dismiss();
                break;
        }

    }


    /**
     * A visible popup is dismissed first so that showAtLocation is never called on one that is
     * already showing.
     */
    public void show() {

        if (this.isShowing()) {
            this.dismiss();
        }

        // Anchored to the activity's decor view at the bottom with zero offset; since width and
        // height match the parent, it covers the window.
        this.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // 加载动画
        if (mAnimationIn == null) {
            // 底部弹出动画
            mAnimationIn = AnimationUtils.loadAnimation(mActivity, R.anim.pop_selector_in);
        }
        // The cached animation is cancelled and the container's animation cleared, so repeated
        // show calls restart the slide-in from its beginning.
        mAnimationIn.cancel();
        mRootContainer.clearAnimation();
        mRootContainer.startAnimation(mAnimationIn);
    }


    /**
     * 分享
     *
     * @param type wechat qq weibo weixin_circle qqzone
     */
    private void performShare(MediaType type) {

        // Dismisses right after dispatching, without waiting; the outcome arrives later through
        // mShareListener.
        mShareService.doShare(type, mShareListener);
        dismiss();
    }


    /**
     * 分享结果有三种：
     * 1：成功
     * 2：失败
     * 3：取消
     * 这里的错误都是在本地捕获，将相应的错误码进行log上报
     */
    private static ShareService.ShareListener mShareListener = new ShareService.ShareListener() {
        @Override
        public void onStart() {
            DLog.i(TAG, "performShare() onStart");
            String content = JZAppConfig.getAppContext().getString(R.string.start_share);
            ToastUtil.showToast(JZAppConfig.getAppContext(), content);
        }

        @Override
        public void onComplete(MediaType medaiType, final ShareService.ErrCode error, String errorMsg) {
            DLog.i(TAG, "performShare() onComplete" + medaiType + ":" + error);
            // Clears the WeixinUtil active listener on every outcome, whatever the media type.
            WeixinUtil.setActiveListener(null);
            String content = ShareService.getMediaTypeText(medaiType);

            // Each analytics event carries one key-value pair naming the target platform.
            HashMap<String, String> kv = new HashMap<String, String>();
            kv.put("\u5206\u4eab\u5230", content);
            String result;

            switch (error) {
                case ERR_OK:
                    // The score is posted only on success and only when a job id was given.
                    if (mShareJobId != 0) {
                        ScoreUtil.getScoreUtilInstance().postScore(ScoreUtil.SHARE_ACTION, mShareJobId);
                    }
                    result = JZAppConfig.getAppContext().getResources().getString(R.string.share_success);
                    // The toast text becomes the platform text followed by the success string.
                    content = content + result;
                    EventManager.event("\u804c\u4f4d\u8be6\u60c5\u9875_\u70b9\u51fb\u5206\u4eab\u6309\u94ae", "\u5206\u4eab\u6210\u529f", kv);
                    break;
                case ERR_USER_CANCEL:
                    content += "\u5206\u4eab\u5931\u8d25\uff1a\u7528\u6237\u53d6\u6d88";
                    EventManager.event("\u804c\u4f4d\u8be6\u60c5\u9875_\u70b9\u51fb\u5206\u4eab\u6309\u94ae", "\u5206\u4eab\u5931\u8d25", kv);
                    break;
                default:
                    // For other codes the error message is appended only when it is non-empty;
                    // e.g. a null errorMsg yields just the platform text plus the failure text.
                    if (TextUtils.isEmpty(errorMsg)) {
                        content += "\u5206\u4eab\u5931\u8d25";
                    } else {
                        content = content + "\u5206\u4eab\u5931\u8d25:" + errorMsg;
                    }
                    EventManager.event("\u804c\u4f4d\u8be6\u60c5\u9875_\u70b9\u51fb\u5206\u4eab\u6309\u94ae", "\u5206\u4eab\u5931\u8d25", kv);
                    break;
            }
            ToastUtil.showToast(JZAppConfig.getAppContext(), content);
        }
    };


    /**
     * pos picks the platform: 1 WeChat, 2 moments, 3 QQ, 4 QQ zone, 5 Weibo. Any other value
     * builds the content but stores nothing. For the two WeChat cases the passed imgUrl is
     * replaced by a logo path under the app's files directory, i.e. filesDir +
     * /html/static/images/logo_app.png.
     */
    public void setShareContentWithPlatform(int pos, String imgUrl, String content, String url, String title) {
        ShareContent shareContent = new ShareContent();
        shareContent.img = imgUrl;
        shareContent.url = url;
        shareContent.title = title;
        shareContent.content = content;

        switch (pos) {
            case 1:
                shareContent.img = JZAppConfig.getAppContext().getFilesDir() + "/html/static/images/logo_app.png";
                mShareService.setShareContent(MediaType.WEIXIN, shareContent);
                break;
            case 2:
                shareContent.img = JZAppConfig.getAppContext().getFilesDir() + "/html/static/images/logo_app.png";
                mShareService.setShareContent(MediaType.WEIXIN_CIRCLE, shareContent);
                break;
            case 3:
                mShareService.setShareContent(MediaType.QQ, shareContent);
                break;
            case 4:
                mShareService.setShareContent(MediaType.QZONE, shareContent);
                break;
            case 5:
                mShareService.setShareContent(MediaType.WEIBO, shareContent);
                break;
            default:
                break;
        }

    }

}
