/*
 * String constants for analytics event IDs and labels, shaped for the eventId and label arguments
 * of EventManager.event. Event IDs are public static final String fields of the class, and labels
 * sit in nested interfaces whose fields are implicitly public static final. Most label interfaces
 * extend EventLabel, so they inherit its shared labels; for example,
 * EventLabelDetailModel.NO_LABEL resolves to EventLabel.NO_LABEL. The exact string values are what
 * TCAgent receives, so editing a value records a different event or label rather than renaming the
 * old one.
 */
package com.evlalor.jianzhi.utils.event;

/**
 * Description: 需要统计的EventID
 */
public class EventId {

    /*对应首页的来源*/
    public static final String EVENT_ID_HOME_CHANGE_CITY = "首页_点击城市切换";

    /**
     * Does not extend EventLabel, so the shared labels are not reachable through this interface;
     * LABEL_HOME_KEY repeats the string of EventLabel.LABEL_HOME, so both record as the same
     * label.
     */
    public interface EventLabelHomeModel {
        String LABEL_HOME_KEY = "首页";
        String LABEL_HOME_CLICK_NEARBY_PARTTIME_BUTTON = "点击首页附近兼职按钮";
        String LABEL_HOME_CHANGE_CITY_BUTTON = "点击城市切换入口";
        /**
         * Constants ending in KEY read as parameter keys for the key/value overload of
         * EventManager.event, with nearby constants as their values; nothing in this class ties a
         * key to its values.
         */
        String LABEL_HOME_LOGIN_STATUS_KEY = "状态";
        String LABEL_HOME_HAS_LOGIN = "已登录";
        String LABEL_HOME_NOT_LOGIN = "未登录";
        String LABEL_HOME_CLICK_EVLALOR_PAY_BUTTON = "点击首页斗米直付按钮";
        String LABEL_HOME_CLICK_URGENT_PAYING_BUTTON = "点击首页高薪急聘按钮";
        String LABEL_HOME_CLICK_ALL_PARTTIME_BUTTON = "点击首页全部兼职按钮";

        String LABEL_HOME_CHANGE_CITY = "切换城市";
        String LABEL_HOME_FILTER_KEY = "筛选";
        String LABEL_HOME_FILTER_JOB_TYPE_KEY = "筛选职位类型";
        String LABEL_HOME_FILTER_ORDER_KEY = "排序类别";
        String LABEL_HOME_STARTUP_FROM_KEY = "来源";
        String LABEL_HOME_STARTUP_FROM_START_ICON = "启动应用";
        String LABEL_HOME_STARTUP_FROM_START_OTHER = "应用内点击";
        String LABEL_HOME_STARTUP__SOURCE__BUTTON = "展现来源";
        String LABEL_HOME_PULL_TO_REFRESH = "下拉刷新";
        String LABEL_HOME_CLICK_MORE_BUTTON = "点击更多进入";
        String LABEL_HOME_LOGIN_STATE_BUTTON = "登录状态";
        String LABEL_HOME_CLICK_BOTTOM_MORE_BUTTON = "点击猜你喜欢列表底部更多按钮";
        String LABEL_HOME_DETAIL_CLICK_TITMES_BUTTON = "职位详情点击量";
    }

    public static final String EVENT_ID_HOME_PULL_TO_REFRESH = "首页_下拉刷新";
    public static final String EVENT_ID_HOME_ACCESS_PARTTIME_LIST_PAGE = "首页_访问兼职列表页";
    public static final String EVENT_ID_HOME_SIGN_IN = "首页_点击签到";
    public static final String EVENT_ID_HOME_FILTER_MENU = "筛选框_筛选";
    public static final String EVENT_ID_HOME_FILTER_MENU_BUTTON = "筛选项_筛选器入口点击";
    public static final String EVENT_ID_HOME_LIKES_LIST = "猜你喜欢列表";
    /**
     * Same string as EventLabel.LABEL_TOTAL_VIEWS, but one fills the event ID slot and the other
     * the label slot, so they do not collide.
     */
    public static final String EVENT_ID_HOME_TOTAL_VIEWS = "总访问量";

    /*兼职列表页来源*/

    public interface EventLabelPartTimeListModel extends EventLabel {

        String LABEL_PARTTIME_NEARBY_PARTTIME = "附近兼职";
        /**
         * Same string as LABEL_HOME_FILTER_KEY, so these two can only be told apart by the event
         * ID sent with them.
         */
        String LABEL_PARTTIME_LABEL_FILTER_BUTTON = "筛选";
        String LABEL_PARTTIME_CITY_BUTTON = "区域";
        String LABEL_PARTTIME_JOB_TYPE_BUTTON = "职位类型";
        String LABEL_PARTTIME_ORDER_BUTTON = "推荐排序";
        String LABEL_PARTTIME_ALL_PARTTIME = "全部兼职";
        String LABEL_PARTTIME_EVLALOR_PAY = "斗米直付";
        String LABEL_PARTTIME_URGENT_PAYING = "高薪急聘";
    }

    public static final String EVENT_ID_PARTTIME_LIST_ACCESS_PARTTIME_TAB = "访问兼职Tab";
    public static final String EVENT_ID_PARTTIME_LIST_PAGE_NUMBER = "兼职列表页_翻页量";
    public static final String EVENT_ID_PARTTIME_LIST_DROP_DOWN_REFRESH = "兼职列表页_下拉刷新";
    public static final String EVENT_ID_PARTTIME_LIST_ACCESS_DETAIL_TIMES = "兼职列表页_访问详情页";
    public static final String EVENT_ID_PARTTIME_LIST_CLICK_PARTTIME_LIST_FILTER_BUTTON = "兼职列表页_筛选器入口点击";
    public static final String EVENT_ID_PARTTIME_LIST_CLICK_FILTER_BUTTON = "兼职列表页_筛选";


    /*登录出界面*/
    public interface EventLabelLoginModel extends EventLabel {
        String LOGIN_FAILED_KEY = "校验失败";
        String LABEL_LOGIN_CONFIRM_CALL = "确认拨打电话";
        String LABEL_LOGIN_CANCEL_CALL = "取消拨打电话";
        String LABEL_LOGIN_LOGIN_SUCCESS = "登录成功";
        String LABEL_LOGIN_LOGIN_FAILED = "登录失败";

    }
    public static final String EVENT_ID_LOGIN_ACCESS_LOGIN_PAGE = "我的tab";
    public static final String EVENT_ID_LOGIN_GET_VERIFICATION_CODE_BUTTON = "登录_点击获取验证码按钮";
    public static final String EVENT_ID_LOGIN_LEAVE_LOGOUT_PAGE = "登录_离开退出界面";
    public static final String EVENT_ID_LOGIN_CLICK_LOGIN_BUTTON = "登录_点击登录按钮";
    public static final String EVENT_ID_LOGIN_NOT_GET_VERIFICATION_CODE_BUTTON = "登录_点击收不到验证码按钮";

    /*简历界面
    * 更新简历都已填写 未填项校验失败	保存成功 保存失败*/

    public interface EventLabelResumeModel extends EventLabel{
        String LABEL_RESUME_REAL_NAME_NO = "真实姓名未填写";
        String LABEL_RESUME_BIRTHDAY_NO = "出生年月未填写";
        String LABEL_RESUME_ALL_WRITE = "全部已填写";
        String LABEL_RESUME_REAL_NAME_KEY = "真实姓名";
        String LABEL_RESUME_BIRTHDAY_KEY = "出生年月";
        String LABEL_RESUME_CHECK_FAILED_KEY = "校验失败";
        String LABEL_RESUME_SAVE_SUCCESS = "保存成功";
        String LABEL_RESUME_SAVE_FAILED = "保存失败";


        String LABEL_RESUME_STATUS_KEY = "简历状态";
        String LABEL_RESUME_STATUS_VALUE_FIRST = "第一次填写";
        String LABEL_RESUME_STATUS_VALUE_CHANGED = "修改";
        String LABEL_RESUME_LOGIN_PAGE = "登录界面";
        String LABEL_RESUME_UN_WRITE_KEY = "未填项";
        String LABEL_RESUME_DEVICE_BACK = "Device Back key";
        String LABEL_RESUME_SOFT_BACK = "点击界面返回按钮";
    }
    public static final String EVENT_ID_RESUME_ACCESS_RESUME_PAGE = "简历_访问简历界面";
    public static final String EVENT_ID_RESUME_LEAVE_RESUME_PAGE = "简历_离开我的简历界面";
    public static final String EVENT_ID_RESUME_CLICK_SAVE_RESUME_BUTTON = "简历_点击保存简历按钮";


    public static final String EVENT_ID_DETAIL_CLICK_FAVORITE_BUTTON = "职位详情页_点击收藏按钮";

    /*详情页统计*/
    public interface EventLabelDetailModel extends EventLabel {
        String LABEL_CALL_COMPANY = "拨打电话";
        String KEY_DETAIL = "详情页";
        String KEY_LABEL_CONTACT_COMPANY = "点击咨询商家";
        String KEY_LABEL_CONTACT_COMPANY_2 = "咨询商家";
        String KEY_SIGNUP = "点击报名";
        String LABEL_NUMBER_OF_CLICKS = "点击量";
        String LABEL_CANCEL_COPY = "点击取消";
        String LABEL_COPY = "点击复制";

        String LABEL_PARTTIME_DETAI_NOT_LOGGED_USER = "未登录用户";
        String LABEL_PARTTIME_DETAIL_CLICK_DIAL = "拨打电话";
        String LABEL_PARTTIME_DETAIL_LOGGED = "已登录";
        String LABEL_PARTTIME_DETAIL_SHARED_SUCCESS = "分享成功";
        String LABEL_PARTTIME_DETAI_CLICK_SIGNUP_BUTTON = "点击报名按钮";
        String LABEL_PARTTIME_DETAIL_SHARED_FAILED = "分享失败";
        String LABEL_PARTTIME_DETAI_NOT_LOGGED = "未登录";
        String LABEL_PARTTIME_DETAI_LOGGED_USER = "登录用户";
        String LABEL_PARTTIME_DETAI_CLICK_SHARE_BUTTON_TIMES = "按钮总点击数";
        String LABEL_PARTTIME_DETAI_CLICK_SIGNUP_TIMES = "报名按钮点击量";
        String LABEL_PARTTIME_DETAI_LOGIN_PAGE = "登录界面";
        String LABEL_PARTTIME_DETAI_RESUME_PAGE = "简历界面";

        String LABEL_REMOVE_FAVORITE = "取消收藏";
        String LABEL_ADD_FAVORITE = "点击收藏";
        String LABEL_CLICK = "点击按钮";
    }

    public static final String EVENT_ID_PARTTIME_DETAIL_TOTAL_VIEWS = "职位详情页_展现量";
    public static final String EVENT_ID_PARTTIME_DETAIL_CLICK_SIGNUP_BUTTON = "职位详情页_报名";
    public static final String EVENT_ID_PARTTIME_DETAIL_CLICK_CONFIRM_SIGNUP_BUTTON = "职位详情页_确认报名界面";
    public static final String EVENT_ID_PARTTIME_DETAIL_CLICK_CALL_BUTTON = "职位详情页_点击拨打电话按钮";
    public static final String EVENT_ID_PARTTIME_DETAIL_CLICK_SHARE_BUTTON = "职位详情页_点击分享按钮";
    public static final String EVENT_ID_PARTTIME_DETAIL_CLICK_MORE_ADDRESS = "职位详情页_更多地址";
    public static final String EVENT_ID_DETAIL_CLICK_CONTACT_COMPANY_IM = "IM_职位详情页_在线咨询按钮";



    /* EVENT_ID_USER_*/
    public interface EventLabelUserCenter {
        String LABEL_USERCENTER_TOTAL_VIEWS = "访问量";
        String LABEL_USERCENTER_CLICK_MYRESUME_BUTTON = "点击我的简历";
        String LABEL_USERCENTER_CLICK_MY_WALLET_BUTTON = "点击我的钱包";
        String LABEL_USERCENTER_CLICK_RECOMMEND_BUTTON = "点击推荐有奖";
        String LABEL_USERCENTER_CLICK_MY_PARTTIME_BUTTON = "点击我的兼职";

    }
    public static final String EVENT_ID_USER_USER_CENTER = "个人中心";


    /*消息统计*/
    public interface EventLabelMessageModel extends EventLabel {

        String LABEL_MESSAGE_TOTAL_VIEWS = "总访问量";
        String LABL_MESSAGE_NO_SIGNED = "未登录";
        String LABEL_MESSAGE_HAS_LOGGED = "登录";

        String LABEL_MESSAGE_JOB_NOTICE_MESSAGE_PAGE = "访问职位通知页面";
    }
    public static final String EVENT_ID_MESSAGE_ACCESS_MESSAGE_TAB = "访问消息Tab";
    public static final String EVENT_ID_MESSAGE_CLICK_OPERATIONS_MESSAGE_ITEM = "点击运营消息入口";

    /**
     * Base label set inherited by the list, login, resume, detail, message and city interfaces;
     * adding a constant here makes it visible through all six.
     */
    public interface EventLabel {
        /**
         * NO_LABEL lets events with no natural label still pass a non-empty label, which matters
         * because the varargs overload of EventManager.event drops calls whose label is empty.
         */
        String NO_LABEL = "N/A";
        String LABEL_HOME = "首页";
        String LABEL_LIST = "列表页";
        String LABEL_TOTAL_VIEWS = "总访问量";
        String LABEL_CLICK_JOB_LIST_BUTTON = "点击导航栏兼职列表按钮";
        String LABEL_CLICK_MY_TAB = "我的tab点击量";
        String LABEL_CLICK_SIGNUP_JOIN_BUTTON = "点击报名参加";
        String LABEL_CLICK_BACK_BUTTON = "点击界面返回按钮";
        String LABEL_FROM = "来源";

        String LABEL_CLICK_DEVICE_BACK_BUTTON ="Device Back key";
    }

    /**
     * Declares nothing of its own and only exposes the EventLabel constants under a city name.
     */
    public interface EventLabelCity extends EventLabel{
    }

    //特工tab点击量
    public static final String EVENT_ID_ONLINE_ACESS_TAB = "特工tab点击量";
    //领取任务
    public static final String EVENT_ID_ONLINE_DETAIL_APPLY = "在线兼职_详情页_领取任务按钮";


    /**
     * Separate from EventLabel, so only its single constant is reachable through it.
     */
    public interface LabelOnlineDetail {
        String LABEL_CLICK_APPLY_BUTTON = "按钮点击";
    }
    //切换城市
    public static final String EVENT_ID_CITY_CHANGE_CITY = " 切换城市";

    /**
     * Catch-all event ID for events that fit none of the groups above.
     */
    public static final String EVENT_ID_OTHER = "其他";


    /*dek更新的事件统计*/
    public interface EventLabelDekModel {
        String LABEL_DEK_FAILED = "失败";
        String LABEL_DEK_SUCCESS = "成功";
        String LABEL_DEK_UPGRADE_FAILED = "dek更新失败";
        String LABEL_DEK_UPGRADE_SUCCESS = "dek更新成功";
        String LABEL_DEK_FILE_FAILED = "dek文件更新失败";
        String LABEL_DEK_FILE_SUCCESS = "dek文件更新成功";

    }
}
