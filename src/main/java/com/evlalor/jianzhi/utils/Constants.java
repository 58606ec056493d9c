/*
 * Holds shared string keys: broadcast action names, the preferences file name, and the preference
 * keys with their sentinel defaults.
 */
package com.evlalor.jianzhi.utils;

public class Constants {
	//动态注册的广播
	public static class Action {
		
		/**
		 * Senders and receivers match on these exact strings, so any change must reach both sides.
		 */
		public static final String JIANZHI_INTNET_ACTION_UPDATE_MESSAGE_COUNT_FORM_SERVER =
				"jianzhi.intent.action.UPDATE_NOTIFICATION_MESSAGE_FROM_SERVER";
		
		public static final String JIANZHI_INTENT_ACTION_NOTIFICATION_MESSAGE = 
				"jianzhi.intent.action.NOTIFICATION_MESSAGE";
		
		public static final String JIANZHI_INTENT_ACTION_LOGIN = 
				"jianzhi.intent.action.LOGIN";
		public static final String JIANZHI_INTENT_ACTION_SHARE = "jianzhi.intent.action.SHARE";

	}
	
	public static class Category{
		
	}
	
	// prefKey 常量
	public static final String APP_FILE = "jianZhi";
	
	/**
	 * This has the same value as PrefKey.IS_FIRST_START, so reads and writes through either
	 * constant hit one preference entry.
	 */
	public static final String IS_FIRST_START = "isFirstStart";
	
	public static class PrefKey {
		public static final String IS_FIRST_START = "isFirstStart";
		public static final String NEW_VERSION_URL = "newVersionUrl";
		public static final String NEW_VERSION_STATE = "newVersionState";
        public static final String VERSION_CODE = "versionCode";
        public static final String CHANNEL_ID = "channelID";
        public static final String INSTALL_ID = "installId";
        public static final String LAST_TIME_CANCEL="last_time_cancel";
        public static final String IS_FIRST_SHOW_UPDATE = "is_first_show_update";
        public static final String GJ_Update_Info = "gj_update_info";
        public static final String KEY_IS_BACKGROUND = "isBackGround";
        public static final String KEY_BEGIN_BACKGROUND_TIME = "begin_background_time";
        public static final String KEY_SHOW_UPGRADE = "upgradeVersion";
        
        /**
         * Unread counts are kept under separate keys, one for general messages and one for IM
         * messages.
         */
        public static final String KEY_MESSAGE_NOT_READ_COUNT = "messageNotReadCount";
        public static final String KEY_MESSAGE_IM_NOT_READ_COUNT = "messageImNotReadCount";
        
        public static final String KEY_UPLOAD_APP_INFO_TIME = "upLoadAppInfoTime";
		
		//默认没读取到
		public static final String DEFAULT_VALUE = "-100";
		//默认没安装
		public static final String DEFAULT_INSTALL_ID = "-0";
		
		// 保存邀请码的key值
		public static final String KEY_REG_INVITATION = "reg_invitation";
		public static final String KEY_JOB_INVITATION = "job_invitation";
		
		//登录看用户ID
		public static final String KEY_USER_ID = "userId";
		public static final String KEY_MIPUSH_REGID = "MIPUSH_REGID";
	}
}
