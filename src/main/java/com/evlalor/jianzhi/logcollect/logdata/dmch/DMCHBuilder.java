/*
 * Builds page-view identifier strings: a path constant, optionally followed by "@" and "&"-joined
 * parameters. buildCommon and buildOther return a pair built from one UUIDData. The first entry
 * has no referrer. The second carries the value read from LogHelper.referrerStack just before it
 * is rendered. startup_from and startup_act are static, process-wide values set through their
 * setters and written into the first tab's string.
 */
package com.evlalor.jianzhi.logcollect.logdata.dmch;

import android.text.TextUtils;

import com.evlalor.jianzhi.logcollect.LogHelper;
import com.evlalor.jianzhi.logcollect.logdata.UUIDData;
import com.evlalor.jianzhi.utils.DLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DMCHBuilder {

    public static final String REG_REFERRER = "/jianzhi/reg";

    public static final String LOGIN_INDEX_REFERRER = "/jianzhi/login/index";

    public static final String MAIN_INDEX_REFERRER = "/jianzhi/index";

    public static final String MY_JIANZHI_REFERRER = "/jianzhi/uc/myjz";

    public static final String FAV_INDEX_REFERRER = "/jianzhi/fav/index";

    public static final String UC_MAIN_INDEX_REFERRER = "/jianzhi/uc/index";

    // 选择城市
    public static final String SELECT_CITY_REFERRER = "/jianzhi/selectcity";

    public static final String INVITE_REFERRER = "/jianzhi/uc/invite";

    public static final String INVITE_USER_LIST_REFERRER = "/jianzhi/uc/invite_list";

    //消息Tab首页
    public static final String MESSAGE_MAIN_INDEX_REFERRER = "/jianzhi/message/index";

    //消息运营页面
    public static final String MESSAGE_OPERATIONS_REFERRER = "/jianzhi/message/operations";

    //点米聊广播
    public static final String MESSAGE_DMLG_REFERRER = "/jianzhi/message/dmlg";

    //点米聊会话页面
    public static final String MESSAGE_IM_REFERRER = "/jianzhi/message/im/%s";

    public static final String INVITE_WORK_LIST_REFERRER = "/jianzhi/uc/invite_work_list";

    // 我的简历
    public static final String MY_RESUME_REFERRER = "/jianzhi/uc/myjl";

    //钱包首页
    public static final String WALLET_INDEX_REFERRER = "/jianzhi/wallet/index";

    //申请提现
    public static final String WALLET_APPLYCASH_REFERRER = "/jianzhi//wallet/applycash";

    //绑定微信
    public static final String WALLET_BIND_WEIXIN_REFERRER = "/jianzhi/wallet/bindweixin";

    //绑定支付宝
    public static final String WALLET_BIND_ALIPAY_REFERRER = "/jianzhi/wallet/bindalipay";

    //绑定银行卡
    public static final String WALLET_BIND_BANK_REFERRER = "/jianzhi/wallet/bindbank";

    //绑定身份证
    public static final String WALLET_SFZ_REFERRER = "/jianzhi/wallet/sfz";

    public static final String OTHER_REFERRER = "/jianzhi/others";

    public static final String VIEW_PAGE_KEY = "viewPage";

    //我的点米聊（原我的特工）
    public static final String MY_TEGONG_REFERRER = "/jianzhi/dmlg/my";

    public static final String ONLINE_TASK_MAIN_INDEX_REFERRER = "/jianzhi/dmlg/index";

    public static final String TEGONG_WALLET_REFERRER = "/jianzhi/dmlg/wallet";

    public static final String SETTING_REFERRER = "/jianzhi/uc/settings";

    public static final String AGREEMENT_REFERRER = "/jianzhi/login/agreement";

    public static final String JUMP_REFERRER = "/jianzhi/jump";

    /**
     * Static with no synchronization, shared by every caller, and 0 until setStartup_from runs.
     */
    private static int startup_from = 0;

    /**
     * 行为
     */
    private static int startup_act = 0;


    /**
     * With defaults, buildIndexTab1("12") gives
     * "/jianzhi/index@city=12&startup_from=0&startup_act=0". currentCity is inserted without
     * encoding.
     */
    public static String buildIndexTab1(String currentCity) {
        String mainIndexReferer = MAIN_INDEX_REFERRER + "@city=" + currentCity + "&startup_from="
                + String.valueOf(getStartup_from()) + "&startup_act=" + String.valueOf(getStartup_act());
        return mainIndexReferer;
    }

    public static String buildIndexTab2() {
        return ONLINE_TASK_MAIN_INDEX_REFERRER;
    }

    public static String buildIndexTab3() {
        return MESSAGE_MAIN_INDEX_REFERRER;
    }

    public static String buildIndexTab4() {
        return UC_MAIN_INDEX_REFERRER;
    }

    /**
     * 跳转页面的referrer，url不为空时附带编码后的url
     */
    public static String buildBrowserJump(String jumpUrl) {
        // The URL is added only when it is non-empty. For example, "x y&z" gives
        // "/jianzhi/jump@url=x+y%26z". If encoding fails, the bare JUMP_REFERRER is returned.
        String jumpRefer = JUMP_REFERRER;
        try {
            if (!TextUtils.isEmpty(jumpUrl)) {
                jumpRefer += "@url=" + URLEncoder.encode(jumpUrl, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            DLog.e("DMCHBuilder", e);
        }
        return jumpRefer;
    }

    /**
     * @return String[0]:海豚pv (演示为开始) String[1]:海豚pv (演示为结束)
     */
    public static String[] buildOther() {
        // One UUIDData serves both entries, so they share uuid, dmuser and sid. The first toString
        // runs before any referrer is set and so shows "referrer=-".
        UUIDData uuidData = new UUIDData();
        String[] pgItems = new String[2];
        pgItems[0] = OTHER_REFERRER + "@" + uuidData.toString();
        // setReferrer must come between the two toString calls; otherwise both entries would show
        // the same referrer.
        uuidData.setReferrer(LogHelper.referrerStack.getPreReferrer());
        pgItems[1] = OTHER_REFERRER + "@" + uuidData.toString();
        return pgItems;
    }

    /**
     * @param viewPage 页面标识
     * @return String[0]:海豚pv (演示为开始) String[1]:海豚pv (演示为结束)
     */
    public static String[] buildCommon(String viewPage) {
        // The separator depends on whether viewPage already has parameters. A string from
        // buildIndexTab1 contains "@", so it gets "&uuid=…". "/jianzhi/uc/index" has none, so it
        // gets "@uuid=…". A null viewPage throws a NullPointerException.
        UUIDData uuidData = new UUIDData();
        String[] pgItems = new String[2];
        if (viewPage.contains("@")) {
            pgItems[0] = viewPage + "&" + uuidData.toString();
            uuidData.setReferrer(LogHelper.referrerStack.getPreReferrer());
            pgItems[1] = viewPage + "&" + uuidData.toString();
        } else {
            pgItems[0] = viewPage + "@" + uuidData.toString();
            uuidData.setReferrer(LogHelper.referrerStack.getPreReferrer());
            pgItems[1] = viewPage + "@" + uuidData.toString();
        }
        return pgItems;
    }

    public static int getStartup_from() {
        return startup_from;
    }

    public static void setStartup_from(int startup_from) {
        DMCHBuilder.startup_from = startup_from;
    }

    public static int getStartup_act() {
        return startup_act;
    }

    public static void setStartup_act(int startup_act) {
        DMCHBuilder.startup_act = startup_act;
    }
}
