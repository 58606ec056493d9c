/*
 * Maps route names to action objects for the URI dispatcher, and gives callers ready-made route
 * strings. On class load, the static block binds uriRegister to the register for defaultScheme.
 * initAction then hands the application instance to the dispatch context, installs a DefaultAction
 * and registers one action per route name on that register. The name constants are the keys passed
 * to registerAction, and each Disp constant joins evlalorSchemePrefix to the same key, so a Disp
 * route and its registered action share one string. initAction also gives the preScheme register,
 * when one exists, a DefaultAction and nothing else.
 */
package com.evlalor.jianzhi.utils;

import com.evlalor.jianzhi.JZApplication;
import com.evlalor.jianzhi.urd.actions.AgreementAction;
import com.evlalor.jianzhi.urd.actions.ApplyCashAction;
import com.evlalor.jianzhi.urd.actions.ApplyListAction;
import com.evlalor.jianzhi.urd.actions.BindAliPayAction;
import com.evlalor.jianzhi.urd.actions.BindUnionPayAction;
import com.evlalor.jianzhi.urd.actions.BindWeiXinWalletAction;
import com.evlalor.jianzhi.urd.actions.CitySelectAction;
import com.evlalor.jianzhi.urd.actions.DefaultAction;
import com.evlalor.jianzhi.urd.actions.DuibaAction;
import com.evlalor.jianzhi.urd.actions.IMConversationAction;
import com.evlalor.jianzhi.urd.actions.InviteCodeAction;
import com.evlalor.jianzhi.urd.actions.JobAddressAction;
import com.evlalor.jianzhi.urd.actions.JobApplySuccessAction;
import com.evlalor.jianzhi.urd.actions.JobDetailAction;
import com.evlalor.jianzhi.urd.actions.JobListAction;
import com.evlalor.jianzhi.urd.actions.JobMsgListAction;
import com.evlalor.jianzhi.urd.actions.JobSummaryAction;
import com.evlalor.jianzhi.urd.actions.LoginAction;
import com.evlalor.jianzhi.urd.actions.MainAction;
import com.evlalor.jianzhi.urd.actions.MiniUserResumeAction;
import com.evlalor.jianzhi.urd.actions.MyOnlineTaskAction;
import com.evlalor.jianzhi.urd.actions.OnlineTaskDetailAction;
import com.evlalor.jianzhi.urd.actions.OnlineTaskInComeAction;
import com.evlalor.jianzhi.urd.actions.OnlineTaskSubmitAction;
import com.evlalor.jianzhi.urd.actions.OperationsMsgListAction;
import com.evlalor.jianzhi.urd.actions.QrCodeAction;
import com.evlalor.jianzhi.urd.actions.RecommendAction;
import com.evlalor.jianzhi.urd.actions.RecommendDetailAction;
import com.evlalor.jianzhi.urd.actions.RecommendListAction;
import com.evlalor.jianzhi.urd.actions.RecommendUserListAction;
import com.evlalor.jianzhi.urd.actions.SettingsAction;
import com.evlalor.jianzhi.urd.actions.UserAuthAction;
import com.evlalor.jianzhi.urd.actions.UserFavoriteAction;
import com.evlalor.jianzhi.urd.actions.UserRegisterAction;
import com.evlalor.jianzhi.urd.actions.UserResetAction;
import com.evlalor.jianzhi.urd.actions.UserResumeAction;
import com.evlalor.jianzhi.urd.actions.UserWalletAction;
import com.kercer.kerkeeplus.urd.KCUrdEnv;
import com.kercer.kerkeeplus.urd.uridispatcher.IUriRegister;
import com.kercer.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;

/**
 * Urd 跳转路由管理
 */
public class JianzhiUrdUtil {

    private static final String TAG = "urd";
    /**
     * Scheme whose register the static block fetches. evlalorSchemePrefix repeats it as a literal,
     * so change both together.
     */
    public static final String defaultScheme = "evlalor";

    private static final String evlalorSchemePrefix = "evlalor://";

    /**
     * Second scheme: initAction looks up its register and, only if the dispatcher returns one,
     * gives it a DefaultAction and no named routes.
     */
    public static final String preScheme = "ganji";

    /**
     * Route names are used in two places: as the keys registered in initAction and as the tail of
     * the matching Disp constants. Renaming one value changes both its registration and its Disp
     * route.
     */
    public static final String JianzhiMain = "JianZhiMain"; //兼职首页
    public static final String JianzhiJobList = "JobList"; //兼职列表
    public static final String JianzhiDetail = "JobDetail"; //工作详情
    public static final String JianzhiResume = "Resume"; //简历
    public static final String JianzhiMiniResume = "MiniResume"; //迷你简历
    public static final String JianzhiJobAddress = "JobAddress"; //工作地址
    public static final String JianzhiCitySelect = "CitySelect"; //城市列表
    public static final String JianzhiUserWallet = "UserWallet"; //钱包
    public static final String JianzhiApplyCash = "ApplyCash"; //兼职提现
    public static final String JianzhiUserAuth = "UserAuth"; //身份认证
    public static final String JianzhiInviteCode = "InviteCode"; //邀请码
    public static final String JianzhiApplyList = "ApplyList"; //投递列表
    public static final String JianzhiUserAgreement = "Agreement"; //协议
    /**
     * Browser, UserJobList, NativeBrowser, NormalH5 and BigPicturePreview are never passed to
     * registerAction in initAction, so in the default scheme's register the only handler this
     * class sets that could take them is the default action.
     */
    public static final String JianzhiBrowser = "Browser"; //web
    public static final String JianzhiLogin = "Login"; //登录页
    public static final String JianzhiJobApplySuccess = "ApplySuccess"; //申请成功
    public static final String JianzhiQrCode = "QrCode"; //二维码扫描
    public static final String JianzhiUserJobList = "UserJobList"; //"我的职位"
    public static final String JianzhiRecommend = "Recommend"; //推荐
    public static final String JianzhiRecommendList = "RecommendList"; //推荐列表
    /**
     * NativeBrowser and NormalH5 are distinct names, and both Disp forms built from them end with
     * a slash.
     */
    public static final String JianzhiNativeH5 = "NativeBrowser"; //新版h5结构
    public static final String JianzhiNormalH5 = "NormalH5"; //老版h5结构
    public static final String JianzhiRecommendDetail = "RecommendDetail"; //推荐列表详情
    /**
     * Lowercase, like bindalipay, bindunionpay, bindweixinwallet, onlinesubmit and settings. Each
     * value is used exactly as written for both the registration key and the Disp tail, so the two
     * stay identical only while this constant is shared.
     */
    public static final String JianzhiIMConversation = "conversation"; //会话
    public static final String JianzhiRecommendUserList = "RecommendUserList"; //推荐用户列表
    public static final String JianzhiJobSummary = "JobSummary"; //兼职收益
    public static final String JianzhiJobMsgList = "JobMsgList"; //消息列表
    public static final String JianzhiOperationsMsgList = "OperationsMsgList"; //招聘消息列表
    public static final String JianzhiDuiba = "Duiba"; //兑吧
    public static final String JianzhiAccountRegister = "Register"; //注册页
    public static final String JianzhiBindAlipay = "bindalipay"; //绑定支付宝
    public static final String JianzhiBindUnionpay = "bindunionpay"; //绑定银行卡
    public static final String JianzhiReset = "Reset"; //重置密码
    public static final String JianzhiUserFavorite = "Favorite"; //收藏
    public static final String JianzhiBindweixinwallet = "bindweixinwallet"; //绑定微信钱包
    public static final String JianzhiOnlineTaskInCome = "OnlineIncome"; //在线兼职 个人收益页
    public static final String JianzhiMyOnlineTask = "MyOnlineTask"; //在线兼职 我的任务列表
    public static final String JianzhiOnlineTaskDetail = "OnlineTaskDetail"; //在线兼职 详情
    public static final String JianzhiOnlineTaskSubmit = "onlinesubmit"; //在线兼职 提交审核资料
    public static final String JianzhiBigPicturePreview="BigPicturePreview";  //大图预览

    public static final String JianzhiSetting="settings";//设置

    public static final String DispJianzhiMain = evlalorSchemePrefix + JianzhiMain; //兼职首页
    public static final String DispJianzhiDetail = evlalorSchemePrefix + JianzhiDetail; //工作详情
    public static final String DispJIanzhiJobAddress = evlalorSchemePrefix + JianzhiJobAddress; //工作地址
    public static final String DispJianZhiCitySelect = evlalorSchemePrefix + JianzhiCitySelect; //城市列表
    public static final String DispJianZhiUserWallet = evlalorSchemePrefix + JianzhiUserWallet; //钱包
    public static final String DispJianZhiApplyCash = evlalorSchemePrefix + JianzhiApplyCash; //兼职提现
    public static final String DispJianZhiUserAuth = evlalorSchemePrefix + JianzhiUserAuth; //身份认证
    public static final String DispJianZhiUserResume = evlalorSchemePrefix + JianzhiResume; //简历
    public static final String DispJianZhiMiniUserResume = evlalorSchemePrefix + JianzhiMiniResume; //迷你简历
    public static final String DispJianZhiInviteCode = evlalorSchemePrefix + JianzhiInviteCode; //邀请码
    public static final String DispJianZhiApplyList = evlalorSchemePrefix + JianzhiApplyList; //投递列表
    public static final String DispJianZhiAgreement = evlalorSchemePrefix + JianzhiUserAgreement; //斗米协议
    public static final String DispJianZhiBrowser = evlalorSchemePrefix + JianzhiBrowser + "/"; //web页面
    public static final String DispJianZhiLogin = evlalorSchemePrefix + JianzhiLogin; //登录页
    public static final String DispJianZhiJobList = evlalorSchemePrefix + JianzhiJobList; //列表
    public static final String DispJianZhiQrCode = evlalorSchemePrefix + JianzhiQrCode; //二维码扫描
    public static final String DispJianzhiRecommend = evlalorSchemePrefix + JianzhiRecommend; //推荐
    public static final String DispJianzhiRecommendList= evlalorSchemePrefix + JianzhiRecommendList; //推荐职位列表
    public static final String DispJianzhiNativeH5 = evlalorSchemePrefix + JianzhiNativeH5 + "/"; //新版h5结构
    public static final String DispJianzhiNormalH5 = evlalorSchemePrefix + JianzhiNormalH5 + "/"; //老版h5结构
    public static final String DispJianzhiRecommendDetail= evlalorSchemePrefix + JianzhiRecommendDetail; //推荐职位列表详情
    public static final String DispJianzhiApplySuccess = evlalorSchemePrefix + JianzhiJobApplySuccess; //申请成功
    public static final String DispJianzhiIMConversation = evlalorSchemePrefix + JianzhiIMConversation;
    public static final String DispJianzhiRecommendUserList = evlalorSchemePrefix + JianzhiRecommendUserList; //推荐用户列表
    public static final String DispJianzhiJobMsgList = evlalorSchemePrefix + JianzhiJobMsgList; //消息列表
    public static final String DispJianzhiOperationsMsgList = evlalorSchemePrefix + JianzhiOperationsMsgList;//招聘运营消息列表
    public static final String DispJianzhiDuiba = evlalorSchemePrefix + JianzhiDuiba; //兑吧
    public static final String DispJianzhiAccountRegister = evlalorSchemePrefix + JianzhiAccountRegister; //注册
    public static final String DispJianzhiReset = evlalorSchemePrefix + JianzhiReset; //重置密码
    public static final String DispJianzhiOnlineTaskInCome = evlalorSchemePrefix + JianzhiOnlineTaskInCome; //在线兼职收益
    public static final String DispJianzhiMyOnlineTask = evlalorSchemePrefix + JianzhiMyOnlineTask; //我的在线兼职
    public static final String DispJianzhiOnlineTaskDetail = evlalorSchemePrefix + JianzhiOnlineTaskDetail; //在线兼职详情
    public static final String DispJianzhiOnlinesubmit = evlalorSchemePrefix + JianzhiOnlineTaskSubmit; //在线兼职提交
    public static final String DispJianzhiBigPicturePreview=evlalorSchemePrefix + JianzhiBigPicturePreview;  //大图预览
    public static final String DispJianzhiSettings=evlalorSchemePrefix + JianzhiSetting;  //设置

    /**
     * Parameter key names kept alongside the routes; nothing in this class reads them.
     */
    public static class JianzhiParamConstant {
        public static final String MainIndex = "main_index"; //兼职主页 index 变量
        public static final String JobId = "job_id"; //工作详情 工作id 变量
    }

    /**
     * Register for defaultScheme, fixed by the static block; every registration in initAction goes
     * through it.
     */
    private static IUriRegister uriRegister;

    static {
        // The scheme must be set before getDefaultUriRegister, so the register returned is the one
        // for "evlalor". This runs once on class load, before initAction can be called.
        KCUriDispatcher.setDefaultScheme(defaultScheme);
        uriRegister = KCUriDispatcher.getDefaultUriRegister();
    }

    /**
     * Must run after the application instance exists, since JZApplication.getInstance() is handed
     * to the dispatch context before any action is registered. Each call creates fresh action
     * instances and registers them again under the same names.
     */
    public static void initAction() {
        // Runs first, so every action below is added after the dispatch context has been set.
        KCUrdEnv.initUrdContext(JZApplication.getInstance());
        // DefaultAction is installed as the register's default before any named action is added.
        uriRegister.setDefaultAction(new DefaultAction());
        uriRegister.registerAction(JianzhiMain, new MainAction());
        uriRegister.registerAction(JianzhiDetail, new JobDetailAction());
        uriRegister.registerAction(JianzhiJobApplySuccess, new JobApplySuccessAction());
        uriRegister.registerAction(JianzhiCitySelect, new CitySelectAction());
        uriRegister.registerAction(JianzhiJobAddress, new JobAddressAction());
        uriRegister.registerAction(JianzhiUserWallet, new UserWalletAction());
        uriRegister.registerAction(JianzhiApplyCash, new ApplyCashAction());
        uriRegister.registerAction(JianzhiBindAlipay, new BindAliPayAction());
        uriRegister.registerAction(JianzhiBindweixinwallet, new BindWeiXinWalletAction());
        uriRegister.registerAction(JianzhiBindUnionpay, new BindUnionPayAction());
        uriRegister.registerAction(JianzhiUserAuth, new UserAuthAction());
        uriRegister.registerAction(JianzhiResume, new UserResumeAction());
        uriRegister.registerAction(JianzhiMiniResume, new MiniUserResumeAction());
        uriRegister.registerAction(JianzhiInviteCode, new InviteCodeAction());
        uriRegister.registerAction(JianzhiApplyList, new ApplyListAction());
        uriRegister.registerAction(JianzhiUserAgreement, new AgreementAction());
        uriRegister.registerAction(JianzhiLogin,new LoginAction());
        uriRegister.registerAction(JianzhiJobList,new JobListAction());
        uriRegister.registerAction(JianzhiQrCode, new QrCodeAction());
        uriRegister.registerAction(JianzhiRecommend, new RecommendAction());
        uriRegister.registerAction(JianzhiRecommendList, new RecommendListAction());
        uriRegister.registerAction(JianzhiRecommendDetail, new RecommendDetailAction());
        uriRegister.registerAction(JianzhiRecommendUserList, new RecommendUserListAction());
        // JobSummary here, and Favorite and the three bind routes, are registered even though this
        // class defines no Disp string for them.
        uriRegister.registerAction(JianzhiJobSummary, new JobSummaryAction());
        uriRegister.registerAction(JianzhiJobMsgList, new JobMsgListAction());
        uriRegister.registerAction(JianzhiOperationsMsgList, new OperationsMsgListAction());
        uriRegister.registerAction(JianzhiDuiba,new DuibaAction());
        uriRegister.registerAction(JianzhiAccountRegister, new UserRegisterAction());
        uriRegister.registerAction(JianzhiReset, new UserResetAction());
        uriRegister.registerAction(JianzhiUserFavorite, new UserFavoriteAction());
        uriRegister.registerAction(JianzhiOnlineTaskInCome, new OnlineTaskInComeAction());
        uriRegister.registerAction(JianzhiMyOnlineTask, new MyOnlineTaskAction());
        uriRegister.registerAction(JianzhiOnlineTaskDetail, new OnlineTaskDetailAction());
        uriRegister.registerAction(JianzhiOnlineTaskSubmit, new OnlineTaskSubmitAction());
        // settings and conversation are lowercase keys; registration uses the constant values
        // exactly as written.
        uriRegister.registerAction(JianzhiSetting,new SettingsAction());
        uriRegister.registerAction(JianzhiIMConversation,new IMConversationAction());

        //设置兼容老版本
        IUriRegister gjUriRegister = KCUriDispatcher.getUriRegister(preScheme);
        // The dispatcher may hold no register for preScheme, in which case nothing is set. When
        // one exists, it gets only a default action and none of the named actions above.
        if (gjUriRegister != null) {
            gjUriRegister.setDefaultAction(new DefaultAction()); //旧的路由器，默认处理
        }
    }

}
