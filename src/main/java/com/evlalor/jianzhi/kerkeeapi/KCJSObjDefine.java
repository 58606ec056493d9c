package com.evlalor.jianzhi.kerkeeapi;

/**
 * KCJSObjDefine
 * 公用JS对象定义
 */
public class KCJSObjDefine
{
	//clientUI
	public static final String kJSObj_clientUi = "clientUI";	
	//client info
	public static final String kJSObj_clientInfo = "clientInfo";
	//platform
	public static final String kJSObj_platform = "platform";
	//cache obj
	public static final String kJSObj_cache = "cache";
	//客户端H5通信
	public static final String kJSObj_widget = "widget";
	
	//H5页面切换城市/登陆注册
	public static final String kJSObj_cityPage = "cityApi";
	
	//用户中心Api
	public static final String  kJSObj_ucenterApi= "UCApi";
		
	//用户中心页
	public static final String  kJSObj_ucenterPage= "UCPage";
	
	//sociaPage分享
	public static final String kJSObj_socialApi = "socialApi";
	
	//SettingsApi 管理设置相关 系统设置、当前城市、证件管理、我的帐号、消息收取规则
	public static final String kJSObj_settingsApi = "settingsApi";
	
	//收藏页面
	public static final String kJSObj_favoritePage = "favoritePage";
	//详情页面
	public static final String kJSObj_detailPage = "detailPage";
	//列表页面
	public static final String kJSObj_listPage = "listPage";
	//消息页面
	public static final String kJSObj_messagePage = "msgPage";
	//首页
	public static final String kJSObj_indexPage = "indexPage";


	// open live job
	public static final String kJSObj_ol_detailPage = "ol_detailPage";// 蜂鸟活单详情页
	/**
	 * Each value is the name an object returns from getJSObjectName, so it is the name pages call
	 * it by. Renaming a value changes what the H5 side must use.
	 */
	public static final String kJSObj_ol_submitPage = "ol_submitPage";// 蜂鸟活单结算页
	public static final String kJSObj_ol_indexPage = "ol_indexPage";// 蜂鸟服务全团（蜂团）
}
