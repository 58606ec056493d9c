/*
 * Holds the relative paths of the app's H5 pages, one constant per page, plus two mutable static
 * fields for a test mode and a test server base. Every path starts with a slash and names no host,
 * so a base address must be put in front before a page can be loaded; for example, H5LIST yields
 * the base plus /modules/list/list.html.
 */
package com.evlalor.jianzhi.config;

public class H5Config {

    /**
     * Not final, so it can be switched at run time; it starts as false.
     */
    public static boolean isH5NativeTest = false;

    //首页
    public static final String H5INDEX = "/modules/index/index.html";

    //区域选择
    public static final String H5CITY = "/modules/city/city.html";

    //职位列表
    public static final String H5LIST = "/modules/list/list.html";

    //职位详情
    public static final String H5DETAIL = "/modules/detail/detail.html";

    //邀请码
    public static final String H5INVITECODE = "/modules/invitecode/invitecode.html";

    //提现
    public static final String H5APPLYCASH = "/modules/applycash/applycash.html";

    //钱包
    public static final String H5WALLET = "/modules/wallet/wallet.html";

    //账户
    public static final String H5ACCOUNT = "/modules/account/account.html";

    //我的面试（面试消息列表）
    public static final String H5JOBMSGLIST = "/modules/jobmsglist/jobmsglist.html";

    //面试地址
    public static final String H5JOBADDRESS = "/modules/jobaddress/jobaddress.html";

    //面试总结
    public static final String H5JOBSUMMARY = "/modules/jobsummary/jobsummary.html";

    //我的报名
    public static final String H5APPLYLIST = "/modules/applylist/applylist.html";

    //报名成功
    public static final String H5APPLYSUCCESS = "/modules/applysuccess/applysuccess.html";

    //运营消息列表
    public static final String H5OPERATIONMSGLIST = "/modules/operationsmsglist/operationsmsglist.html";

    //兑吧页面
    public static final String H5DUIBA = "/modules/duiba/duiba.html";

    //绑定支付宝
    public static final String H5BINDALIPAY = "/modules/bindalipay/bindalipay.html";

    //绑定银行卡
    public static final String H5BINDUNIONPAY = "/modules/bindunionpay/bindunionpay.html";

    //绑定微信钱包
    public static final String H5BINDWEIXINWALLET = "/modules/bindweixinwallet/bindweixinwallet.html";

    //推荐有奖
    public static final String H5RECOMMEND = "/modules/recommend/recommend.html";
    /**
     * These three pages sit under the recommend section above and follow the same
     * /modules/name/name.html pattern as that page.
     */
    public static final String H5RECOMMENDUSERLIST = "/modules/recommenduserlist/recommenduserlist.html";
    public static final String H5RECOMMENDLIST = "/modules/recommendlist/recommendlist.html";
    public static final String H5RECOMMENDDETAIL = "/modules/recommenddetail/recommenddetail.html";

    //协议页面
    public static final String H5AGREEMENT = "/modules/agreement/agreement.html";

    //我的收藏
    public static final String H5UserFavorite = "/modules/favorite/favorite.html";

    //联网任务
    public static final String H5OnlineTaskIndex = "/modules/ol_index/ol_index.html";
    /**
     * The online-task pages all share the ol_ folder prefix, while most other entries use a folder
     * that matches the page name without a prefix.
     */
    public static final String H5OnlineTaskDetail = "/modules/ol_detail/ol_detail.html";
    public static final String H5OnlineTaskSubmit = "/modules/ol_submit/ol_submit.html";
    public static final String H5OnlineTaskSubmitSuccess = "/modules/ol_submitsuccess/ol_submitsuccess.html";
    public static final String H5MyOnlineTask = "/modules/ol_mytask/ol_mytask.html";
    public static final String H5TaskIncome = "/modules/ol_income/ol_income.html";

    //我的简历
    public static final String H5UserResume = "/modules/resume/resume.html";
    /**
     * A second resume page kept alongside H5UserResume; its folder name differs from its constant
     * name, so search by path when tracing it.
     */
    public static final String H5_MINI_USER_RESUME = "/modules/sim_resume/sim_resume.html";

    //用户注册
    public static final String H5UserRegister = "/modules/register/register.html";

    //重置密码
    public static final String H5UserResetPassword = "/modules/reset/reset.html";

    //用户登录
    public static final String H5LOGIN = "/modules/login/login.html";

    //用户板块设置
    public static final String H5UserSettings = "/modules/new_frame/settings.html";

    /**
     * Mutable base address for a local test server. Unlike the paths, it includes a protocol and
     * port and has no trailing slash, so a path constant can be appended to it directly.
     */
    public static String APP_H5_TEST = "http://192.168.13.37:3001";

}
