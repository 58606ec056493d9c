/*
 * Holds process-wide framework settings in static fields: the Application, user agent, API host,
 * remote-debug switches, login cookie, default image, debug panel state, environment type,
 * callbacks and one shared ActivityStack. init must run first, because it stores the Application
 * that setEnvType reads through its content resolver; before that, application is null. init also
 * sets the default URI scheme, registers the browser and native H5 actions, then calls
 * KCRegisterMgr.registerClass. The user agent and host getters fall back to fixed defaults when no
 * value was set. Only init and setAppHost are synchronized; every other accessor is a plain static
 * read or write.
 */
package com.evlalor.framework;

import android.app.Application;
import android.provider.Settings;
import android.text.TextUtils;

import com.evlalor.framework.base.ActivityStack;
import com.evlalor.framework.cache.KCMemoryCache;
import com.evlalor.framework.debug.DebugPanel;
import com.evlalor.framework.devicefactory.DeviceHelper;
import com.evlalor.framework.kerkeeapi.KCRegisterMgr;
import com.evlalor.framework.urd.UrdConstance;
import com.evlalor.framework.urd.actions.BrowserH5Action;
import com.evlalor.framework.urd.actions.NativeH5Action;
import com.evlalor.framework.widget.DefaultWebView;
import com.kercer.kercore.debug.KCLog;
import com.kercer.kerkeeplus.urd.uridispatcher.IUriRegister;
import com.kercer.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;

public class FrameWorkEnv {

	public static Application application = null;//应用上下文
	private static KCMemoryCache kcMemoryCache;//渲染缓冲池
	private static OnGetClientInfo onGetClientInfo;
	private static boolean remoteDebugEnable;//远程debug开关
	private static String remoteDebugHttp;//远程debug http接口
	private static String appHost = null;

	public static Application getApplication() {

		return application;
	}
	private static int defaultRawImage ;//自定义的默认图片

	public static boolean isUseFrameWorkActivityStack() {
		return useFrameWorkActivityStack;
	}

	private static boolean useFrameWorkActivityStack = false;//是否用框架的实现的ActivityStack


	private static String userAgent;//userAgent
	

	
	// 框架的activity栈
	private static ActivityStack activityStack = new ActivityStack();

	private static DefaultWebView.OnPhoneCall onPhoneCall;//webview电话回掉接口
	private static CheckIsLogin checkIsLogin;//是否登录接口
	private static String LoginUrd;//登录uri
	private static String logInCookie;//登录cookie	
	//框架初始化
	public synchronized static void init(Application application, String urdScheme)
	{
		// Runs on every init, so any earlier change to the KCLog flag is overwritten.
		KCLog.DEBUG = false;//设置debug开关
		FrameWorkEnv.application = application;//初始化全局变量

		KCUriDispatcher.setDefaultScheme(urdScheme);//设置全局的urd的scheme

		IUriRegister iUriRegister = KCUriDispatcher.getDefaultUriRegister();
		// With no default register, both H5 actions stay unregistered, but registerClass below
		// still runs.
		if (iUriRegister != null) {
			iUriRegister.registerAction(UrdConstance.getBrowser(), new BrowserH5Action());
			iUriRegister.registerAction(UrdConstance.getNativeH5(), new NativeH5Action());
		}
		KCRegisterMgr.registerClass();

	}

	public static KCMemoryCache getKcMemoryCache() {
		return kcMemoryCache;
	}

	public static void setKcMemoryCache(KCMemoryCache kcMemoryCache) {
		FrameWorkEnv.kcMemoryCache = kcMemoryCache;
	}

	//设置useragent
    public static void setUserAgent(String userAgent)
    {
    	 FrameWorkEnv.userAgent = userAgent;
    }
    
    //获取useragent
    public static String getUserAgent()
    {
       // TextUtils.isEmpty covers both null and "", so an empty user agent also yields the
       // fallback string.
       return !TextUtils.isEmpty(userAgent) ? userAgent : "AppClient/0.0.0 BuildCode/0 Platform/Android";
    }

    //设置远程debug的开关
	public static boolean isRemoteDebugEnable() {
		return remoteDebugEnable;
	}

	public static void setRemoteDebugEnable(boolean remoteDebugEnable) {
		FrameWorkEnv.remoteDebugEnable = remoteDebugEnable;
	}
	//设置获取日志debug的http接口
	public static void setRemoteDebugHttp(String remoteDebugHttp) {
		FrameWorkEnv.remoteDebugHttp = remoteDebugHttp;
	}

	public static String getRemoteDebugHttp() {
		return remoteDebugHttp;
	}


	public static String getAppHost() {
		// Same fallback rule as the user agent: a null or empty host gives the built-in default.
		return TextUtils.isEmpty(appHost) ? "api.app.example" : appHost;
	}

	public synchronized static void setAppHost(String appHost) {
		FrameWorkEnv.appHost = appHost;
	}
	public static DefaultWebView.OnPhoneCall getOnPhoneCall() {
		return onPhoneCall;
	}
	
	

	public static void setUseFrameWorkActivityStack(
			boolean useFrameWorkActivityStack) {
		FrameWorkEnv.useFrameWorkActivityStack = useFrameWorkActivityStack;
		// Turning the flag off empties the shared stack; turning it on keeps whatever the stack
		// already holds.
		if (!useFrameWorkActivityStack)
		{
			activityStack.clearActivity();
		}
	}
	// 返回activty栈
	public static ActivityStack getActivityStack() {
		return  activityStack;
	}
	// 设置接听电话的callback
	public static void setOnPhoneCall(DefaultWebView.OnPhoneCall onPhoneCall2) {
		FrameWorkEnv.onPhoneCall = onPhoneCall2;
	}
	

	public static String getLogInCookie() {
		return logInCookie;
	}
	//设置登录cookie
	public static void setLogInCookie(String logInCookie) {
		FrameWorkEnv.logInCookie = logInCookie;
	}

	/**
	 * -1 is the unset value; the setter below also changes the static ActivityStack.launchClazz.
	 */
	private static long backGroundRestartToLaunchTime = -1;
	// 返回APP后台运行后，再打开到首页需要的时间，默认-1为不设置

	private static boolean showDebug = false;//是否显示调试界面的debug开关
	private static Class<?> debugActivity;//debug接口框架内置界面

	private static EnvType envType = EnvType.DEBUG; //　开发环境/模拟环境/正式环境
	public static long getBackGroundRestartToLaunchTime() {
		return backGroundRestartToLaunchTime;
	}
	//设置上后台返回app是否进入首页
	public static void setBackGroundRestartToLaunchTime(Class<?> v,
			long backGroundRestartToLaunchTime) {
		FrameWorkEnv.backGroundRestartToLaunchTime = backGroundRestartToLaunchTime;
		// A single call sets both the time and the launch class, so the two values always change
		// together.
		ActivityStack.launchClazz = v;
	}

	public static boolean isShowDebug() {
		return showDebug;
	}
	
	public static void setShowDebug(boolean isShowDebug, Class<?> activity)
	{
		showDebug = isShowDebug;
		debugActivity = activity;
		// The panel is always removed first and rebuilt only when the flag is true; debugActivity
		// is stored before either step.
		DebugPanel.removeDebugPanel();
		if (isShowDebug)
		{
			DebugPanel.initDebugPanel();

		}
	}
	//获得客户端信息
	public static String getClientInfo() {

		// Returns an empty string, not null, when no callback has been registered.
		return onGetClientInfo != null ? onGetClientInfo.onGetInfo() : "";

	}
	public static void setClientInfoCallBack(OnGetClientInfo clientCallBack)
	{
		onGetClientInfo = clientCallBack;
	}
	// 获取debug界面activity类名
	public static Class<?> getDebugActivity() {
		return debugActivity;
	}

	//　开发环境类型
	public enum EnvType
	{

		/**
		 * trueValue (RELEASE 0, DEBUG 1, SIM 2) is the number stored in the system setting, not
		 * the ordinal.
		 */
		DEBUG (1),/**　开发环境　**/
		SIM (2),  /**　模拟环境　**/
		RELEASE(0), /**　正式环境 　**/
		;

		private int trueValue;
		EnvType(int value)
		{
			trueValue = value;
		}

		public int getTrueValue() {
			return trueValue;
		}
	}
	//设置开发环境类型
	public static void setEnvType(EnvType et) 
	{
		envType = et;

		String DOM_WORK_TYPE = "DOM_WORK_TYPE";
		// -1 means the setting has never been written. First call with DEBUG: type -1 clears the
		// device token and writes 1. A later SIM call: 1 != 2, so it clears again and writes 2. A
		// repeated SIM call: 2 == 2, so nothing happens. RELEASE with type -1 misses the first
		// branch, but 0 != -1 sends it to the second branch, which clears and writes 0.
		int type = Settings.System.getInt(application.getContentResolver(), DOM_WORK_TYPE, -1);
		if ((type == -1) && ((et==EnvType.DEBUG) || (et==EnvType.SIM)) )
		{
			DeviceHelper.unInstallDeviceToken(application);
			Settings.System.putInt(application.getContentResolver(), DOM_WORK_TYPE, envType.getTrueValue());
		}
		else if (et.getTrueValue() != type)
		{
			//类型改变,　卸载UUid
			DeviceHelper.unInstallDeviceToken(application);
			Settings.System.putInt(application.getContentResolver(), DOM_WORK_TYPE,envType.getTrueValue());
		}
		
	}
	/**
	 * Supplied through setClientInfoCallBack; getClientInfo calls onGetInfo on each request.
	 */
	public interface OnGetClientInfo
	{
		public String onGetInfo();
	}

	public interface CheckIsLogin
	{
		public boolean isLogin();
	}
	public static int getDefaultRawImage() {
		return defaultRawImage;
	}
	public static void setDefaultRawImage(int defaultRawImage) {
		FrameWorkEnv.defaultRawImage = defaultRawImage;
	}
}
