/*
 * Builds the client API URLs from a single mutable base address. Each getter joins the current
 * httpUrl, the fixed PATH prefix and an endpoint suffix at call time, so nothing is cached, and a
 * call to setHttpUrl changes every URL returned after it. setHttpUrl also passes the base to
 * FrameWorkEnv, which keeps the framework's host in step with these URLs.
 */
package com.evlalor.jianzhi.config;

import com.evlalor.framework.FrameWorkEnv;

/**
 * URL
 */
public class JZUrlConfig {

    //协议
    public static final String PROTOCOL = "http://";
    /**
     * HTTP and HTTPS are protocol prefixes that can be joined with a host constant to form a value
     * for setHttpUrl; PROTOCOL is the one used for the default base.
     */
    public static final String HTTP = "http://";
    public static final String HTTPS = "https://";

    //域名
    public static final String HOST = "mob.service.example";
    /**
     * HOST_ONLINE holds the same string as HOST; the test and sim hosts are alternatives that can
     * be passed into setHttpUrl.
     */
    public static final String HOST_ONLINE = "mob.service.example";
    public static final String HOST_TEST = "mob.service-test.example";
    public static final String HOST_WEB6 = "mob.service-sim.example";

    //路径
    public static final String PATH = "/api/v2/client/";

    //接口版本
    public static final String API_VERSON = "v2";

    /**
     * An absolute address that does not go through httpUrl, so setHttpUrl has no effect on it.
     */
    public static final String UPLOAD_LOG = "http://192.168.12.60:8085/log";

    private static String httpUrl = PROTOCOL + HOST;

    // 统计
    public static String getStats() {
        return getHttpUrl() + PATH + "stats";
    }

    // 积分商城 score
    public static String getScorePost() {
        return getHttpUrl() + PATH + "pointsmall/score";
    }

    // 详情
    public static String getDetail() {
        return getHttpUrl() + PATH + "detail/";
    }

    // 详情缓存数据
    public static String getDetailCacheStatus() {
        return getHttpUrl() + PATH + "detail/old";
    }

    //获取电话号码
    public static String getPhoneNumber() {
        return getHttpUrl() + PATH + "callstatus/";
    }

    //报名
    public static String getApplyJob() {
        return getHttpUrl() + PATH + "apply/";
    }

    //职位列表
    public static String getJobList() {
        return getHttpUrl() + PATH + "list";
    }

    //收藏
    public static String getFavoriteUrl() {
        return getHttpUrl() + PATH + "collect";
    }

    //取消收藏
    public static String getDeleteFavoriteUrl() {
        return getHttpUrl() + PATH + "collect/update";
    }

    //获取验证码
    public static String getMobileUrl() {
        return getHttpUrl() + PATH + "mobilecode";
    }

    //获取兑吧url
    public static String getDuibaUrl() {
        return getHttpUrl() + PATH + "duiba/url";
    }

    //实时推送开关设置
    public static String setIMPushStatus() {
        return getHttpUrl() + PATH + "im/pushstatus";
    }

    //获取实时推送开关设置
    public static String getIMPushStatus() {
        return getHttpUrl() + PATH + "im/pushcheck";
    }

    //用户登录
    public static String getLoginUrl() {
        return getHttpUrl() + PATH + "login";
    }

    //用户注册
    public static String getRegisterUrl() {
        return getHttpUrl() + PATH + "register";
    }

    // 重置密码
    public static String getResetUrl() {
        return getHttpUrl() + PATH + "reset";
    }

    // 用户中心
    public static String getUCenterIndex() {
        // Ends in a question mark, so a query string can be appended directly without adding a
        // separator of its own.
        return getHttpUrl() + PATH + "ucenter/index?";
    }

    // 简历
    public static String getResumeUrl() {
        return getHttpUrl() + PATH + "ucenter/resume?";
    }

    // 报名
    public static String getApplyList() {
        return getHttpUrl() + PATH + "ucenter/applylist?";
    }

    // 钱包
    public static String getUserWallet() {
        return getHttpUrl() + PATH + "ucenter/balance?";
    }

    //流水
    public static String getCashRecord() {
        return getHttpUrl() + PATH + "ucenter/cashrecord?";
    }

    //账户
    public static String getUserAuth() {
        return getHttpUrl() + PATH + "ucenter/userauth";
    }

    //提现
    public static String getApplyCash() {
        return getHttpUrl() + PATH + "ucenter/applycash";
    }

    //邀请码
    public static String getInviteCode() {
        return getHttpUrl() + PATH + "ucenter/invitecode";
    }

    //获取AB测版本
    public static String getCheckDek() {
        return getHttpUrl() + PATH + "dek/manifest";
    }

    //获取填写的邀请人
    public static String getInviteUser() {
        return getHttpUrl() + PATH + "inviter";
    }

    //获取分享信息
    public static String getShareInfo() {
        return getHttpUrl() + PATH + "share";
    }

    //获取微信授权信息
    public static String getWxBindStatus() {
        return getHttpUrl() + PATH + "ucenter/follow-wechat";
    }

    //解绑微信
    public static String unbindWx() {
        return getHttpUrl() + PATH + "ucenter/weixin";
    }

    //绑定微信
    public static String bindWx() {
        // Returns exactly the same string as unbindWx, so the URL alone does not tell binding and
        // unbinding apart.
        return getHttpUrl() + PATH + "ucenter/weixin";
    }

    // 上传推送的token
    public static String deviceToken() {
        return getHttpUrl() + PATH + "devicetoken";
    }

    //获取列表筛选
    public static String getFilters() {
        return getHttpUrl() + PATH + "list/filter";
    }

    //获取城市列表
    public static String getCities() {
        return getHttpUrl() + PATH + "citys";
    }

    //获取定位城市
    public static String getLocationCity() { return getHttpUrl() + PATH + "latlng/"; }

    //获取区县信息
    public static String getDistricts() { return getHttpUrl() + PATH + "districts/"; }

    //绑定DeviceToken
    public static String getBindDeviceTokenUrl() { return getHttpUrl() + PATH + "bindDevToken"; }

    //获取OTA版本更新信息
    public static String getCheckVersionUpdateUrl() {
        return getHttpUrl() + PATH + "upgrade";
    }

    //获取未读消息数量
    public static String getUnreadMessagesUrl() { return getHttpUrl() + PATH + "message/all"; }

    //获取消息列表
    public static String getMessagesUrl() { return getHttpUrl() + PATH + "message?"; }

    //更新message 阅读状态
    public static String getMessagesIsReadedUrl() { return getHttpUrl() + PATH + "message/isread"; }

    //上传第三方APP
    public static String getUpLoadThirdAppUrl() { return getHttpUrl() + PATH + "thirdapps"; }

    //联网任务申请
    public static String getOnlineApplyTask() { return getHttpUrl() + PATH + "onlinetask/taskapply/"; }

    //联网任务状态
    public static String getOnlineTaskStatus() { return getHttpUrl() + PATH + "onlinetask/taskstatus/"; }

    //联网任务获取分享信息
    public static String getOnlineTaskShareInfo() { return getHttpUrl() + PATH + "onlinetask/usershare/"; }

    //注销
    public static String getLogOut() { return getHttpUrl() + PATH + "logout"; }

    //获取im用户信息
    public static String getIMUserInfoUrl() { return getHttpUrl() + PATH + "im/userinfo"; }

    //获取im token
    public static String getIMTokenUrl() { return getHttpUrl() + PATH + "im/token"; }

    //获取组聊信息
    public static String getDiscussionUrl() { return getHttpUrl() + PATH + "im/group"; }

    // 分享卡片消息
    public static String getCardMsgUrl() { return getHttpUrl() + PATH + "im/cardmes"; }

    // 用户点击分享卡片回执
    public static String getCardAckUrl() { return getHttpUrl() + PATH + "im/cardack"; }

    public static void setHttpUrl(String httpUrl) {
        JZUrlConfig.httpUrl = httpUrl;
        FrameWorkEnv.setAppHost(JZUrlConfig.httpUrl);
    }

    /**
     * Returns the current base, which every endpoint getter in this class puts in front of PATH.
     */
    public static String getHttpUrl() {
        return httpUrl;
    }

}
