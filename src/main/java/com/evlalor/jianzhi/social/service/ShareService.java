/*
 * Central registry that maps each MediaType to one BaseShare instance and routes calls to it. On
 * creation the single instance registers QQ, QZone, Weixin and Weixin timeline; Weibo is added
 * only through an explicit initPlatform call. Callers set content, either for one platform or for
 * every registered one, and then call doShare with a listener. The chosen platform reports back
 * through ShareListener with an ErrCode. release and releaseAll remove entries, and doShare for a
 * removed type then throws until that type is initialized again.
 */
package com.evlalor.jianzhi.social.service;

import com.evlalor.jianzhi.social.service.impl.QQShare;
import com.evlalor.jianzhi.social.service.impl.QZoneShare;
import com.evlalor.jianzhi.social.service.impl.WeiboShare;
import com.evlalor.jianzhi.social.service.impl.WeixinCircleShare;
import com.evlalor.jianzhi.social.service.impl.WeixinShare;
import com.evlalor.jianzhi.utils.DLog;

import java.util.HashMap;

public class ShareService {
    private static final String TAG = ShareService.class.getSimpleName();
    private static ShareService mInstance;
    /**
     * Holds at most one entry per MediaType; only initPlatform creates and initializes entries.
     */
    private HashMap<MediaType, BaseShare> mServiceList;

    public enum ErrCode {
        /**
         * 分享成功
         */
        ERR_OK,
        /**
         * 分享逻辑错误
         */
        ERR_COMM,
        /**
         * 用户取消分享
         */
        ERR_USER_CANCEL,
        /**
         * 分享失败
         */
        ERR_SENT_FAILED,
        /**
         * 授权失败
         */
        ERR_AUTH_DENIED,
        /**
         * 不支持
         */
        ERR_UNSUPPORTED;
    }


    public interface ShareListener {
        void onComplete(MediaType mediaType, ErrCode status, String msg);
        void onStart();
    }

    private ShareService() {
        mServiceList = new HashMap<MediaType, BaseShare>();
        initPlatform(MediaType.QQ);
        initPlatform(MediaType.QZONE);
        initPlatform(MediaType.WEIXIN);
        initPlatform(MediaType.WEIXIN_CIRCLE);
    }

    /**
     * The instance is created lazily on the first call, without locking.
     */
    public static ShareService getInstance() {
        if (mInstance == null) {
            mInstance = new ShareService();
        }
        return mInstance;
    }

    /**
     * 初始化某个平台，比如要初始化QZone平台
     *
     * @param type 分享平台
     * @return 返回新初始化的分享平台给你装备好的分享平台
     */
    public BaseShare initPlatform(MediaType type) {
        // An existing entry is returned as it is, so repeated calls neither rebuild nor
        // re-initialize the platform.
        BaseShare service = mServiceList.get(type);
        if (service == null) {
            switch (type) {
                case WEIBO:
                    service = new WeiboShare();
                    break;
                case QZONE:
                    service = new QZoneShare();
                    break;
                case QQ:
                    service = new QQShare();
                    break;
                case WEIXIN:
                    service = new WeixinShare();
                    break;
                case WEIXIN_CIRCLE:
                    service = new WeixinCircleShare();
                    break;
                // DEFAULT has no implementation, so the method returns null and stores nothing.
                default:
                    break;
            }

            if (service != null) {
                service.initPlatform();
                mServiceList.put(type, service);
            }
        }

        return service;
    }

    /**
     * 为某个分享平台设置分享内容
     *
     * @param type         分享平台类别（要分享的分享工具类型）
     * @param shareContent 分享内容（要分享的数据内容）
     */
    public void setShareContent(MediaType type, ShareContent shareContent) {
        // A type that is not registered is ignored without any message.
        BaseShare service = mServiceList.get(type);

        if (service != null) {
            service.setShareContent(shareContent);
        }
    }

    /**
     * 设置对分享平台都有效的通用的分享数据
     *
     * @param shareContent 要分享的数据内容
     */
    public void setShareContent(ShareContent shareContent) {
        if (shareContent == null) {
            DLog.e(TAG, "setShareContent() content is null!");
        } else {
            // Every registered platform gets the same ShareContent object, so a later change to
            // its fields is seen by all of them.
            for (BaseShare baseShare : mServiceList.values()) {
                baseShare.setShareContent(shareContent);
            }
        }
    }

    /**
     * 执行分享
     *
     * @param type 具体到哪个分享平台：比如点击QQ空间图标的时候，就是分享到QQ空间
     */
    public void doShare(MediaType type, ShareListener status) {
        BaseShare service = mServiceList.get(type);
        // Throws for a type with no entry, for example WEIBO before initPlatform(MediaType.WEIBO),
        // or any type after releaseAll.
        if(service == null) {
            throw new IllegalArgumentException();
        }

        service.doShare(status);
    }

    /**
     * 释放某个分享平台
     */
    public void release(MediaType type) {
        // Only removes the entry; the platform's own release() is not called here, unlike in
        // releaseAll.
        mServiceList.remove(type);
    }

    /**
     * 释放所有分享平台
     */
    public void releaseAll() {
        for (BaseShare baseShare : mServiceList.values()) {
            baseShare.release();
        }
        mServiceList.clear();
    }

    /**
     * @param type 获取分享平台的名字
     */
    public static String getMediaTypeText(MediaType type) {
        // DEFAULT matches no case and returns the empty string.
        String result = "";
        switch (type) {
            case WEIBO:
                result = "新浪微博";
                break;
            case QZONE:
                result = "QQ空间";
                break;
            case QQ:
                result = "QQ";
                break;
            case WEIXIN:
                result = "微信";
                break;
            case WEIXIN_CIRCLE:
                result = "微信朋友圈";
                break;
        }

        return result;
    }

}
