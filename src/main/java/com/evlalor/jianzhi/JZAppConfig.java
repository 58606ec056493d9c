/*
 * Holds process-wide static settings: package version and uid, screen size and density, the
 * manifest channel id, and the service address with debug flags chosen by a state name. init must
 * run first with the Application, because getChannelId and the version and channel getters read
 * what it stores. updateAppState can then switch the address and logging. getClientInfo builds a
 * header from version, city, SIM and network data. It encrypts that header and Base64-encodes it,
 * reusing the last result while the plain text is unchanged.
 */
package com.evlalor.jianzhi;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.evlalor.dek.KCDek;
import com.evlalor.framework.nativeutil.NativeUtil;
import com.evlalor.framework.utils.SIMCardInfo;
import com.evlalor.jianzhi.config.H5Config;
import com.evlalor.jianzhi.config.JZUrlConfig;
import com.evlalor.jianzhi.domain.City;
import com.evlalor.jianzhi.service.CityService;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.NetworkUtil;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.kercer.kercore.debug.KCLog;

public class JZAppConfig {
	public static final String APP_ONLINE = "online";
	public static final String APP_TEST = "test";
	public static final String APP_WEB6 = "web6";
	/**
	 * Holds one of the three state constants; updateAppState turns any other input, null included,
	 * into the online state.
	 */
	private static String appState = APP_ONLINE;

	private static boolean logEnable = false;
	private static String agencyId = "";
	private static Application appContext;

	private static String versionName = "";
	private static String versionCode = "";
	private static String channelId = "";
	/**
	 * Meta-data key in the manifest from which init reads the channel id.
	 */
	private static final String META_DATA = "TD_CHANNEL_ID";

	public static final String appId = "10";



	private static int uid;
	private static String systemUserAgent;
	private static int screenWidth;
	private static int screenHeight;
	private static float density;

	public static final String PLATFORM = "android";
	/**
	 * Encoded header returned by getClientInfo; it stays valid only while cacheHeaderSource equals
	 * the freshly built plain text.
	 */
	private static String cacheHeader;
	private static String cacheHeaderSource;

	/**
	 * Nine placeholders whose order must match the arguments in getClientInfo: the two %d take the
	 * integer city ids and every other slot is %s, which prints "null" for a null value.
	 */
	private static String commonHeader = "v=%s;bc=%s;ch=%s;cityId=%d;selectCityId=%d;appid=%s;" +
			"IMSI=%s;phone=%s;nettype=%s";

	private JZAppConfig() {
	}

	/**
	 * 根据状态切换服务地址和日志开关
	 *
	 * @param state
	 */
	public static void updateAppState(String state) {
		// Each branch sets the state, the base address and DLog.DEBUG; only the online branch also
		// clears H5Config.isH5NativeTest.
		if (APP_TEST.equals(state)) {
			appState = APP_TEST;
			JZUrlConfig.setHttpUrl("http://api-test.example");
			DLog.DEBUG = true;
		} else if (APP_WEB6.equals(state)) {
			appState = APP_WEB6;
			JZUrlConfig.setHttpUrl("http://api-sim.example");
			DLog.DEBUG = false;
		} else {
			appState = APP_ONLINE;
			JZUrlConfig.setHttpUrl("http://api.example");
			H5Config.isH5NativeTest = false;
			DLog.DEBUG = false;
		}
	}

	public static void init(Application context) {
		appContext = context;
		// If the package lookup throws, the fields not yet assigned keep their defaults, "" for
		// strings and 0 for uid.
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// Stored as text, so a version code of 22 becomes "22".
			versionCode = packageInfo.versionCode + "";
			versionName = packageInfo.versionName;
			uid = context.getPackageManager().getApplicationInfo(appContext.getPackageName(), 0).uid;
		} catch (Exception e) {
			DLog.e("JZAppConfig", e);
		}

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;

		systemUserAgent = System.getProperty("http.agent");
		// Needs appContext assigned above, otherwise getChannelId returns null.
		channelId = getChannelId(META_DATA);

		// Whatever state was set earlier is forced back to online here, with KCLog also silenced,
		// so updateAppState must come after init to switch servers.
		appState = APP_ONLINE;

		JZUrlConfig.setHttpUrl("http://api.example");
		DLog.DEBUG = false;
		KCLog.DEBUG = false;
		H5Config.isH5NativeTest = false;
	}

	public static String getClientInfo() {
		CityService mCityService = (CityService) ServiceFactory.getService(ServiceFactory.CITY_SERVICE);
		City city = null;
		City selectcity = null;
		// Ids stay 0 when the city service or either city is missing.
		int cityId=0;
		int selectCityId=0;

		if (mCityService!=null){
			city = mCityService.getLocationCity();
			selectcity = mCityService.getCurrentCity();
		}
		if (city!=null){
			cityId = city.id;
		}
		if (selectcity!=null){
			selectCityId = selectcity.id;
		}
		// E.g. version "2.1", code "22", no cities gives
		// "v=2.1;bc=22;ch=…;cityId=0;selectCityId=0;appid=10;…".
		String commonHeader2 = String.format(commonHeader, getVersionName(), getVersionCode(), getChannelId(), cityId, selectCityId, appId,
				SIMCardInfo.getProvidersName(), SIMCardInfo.getNativePhoneNumber(),NetworkUtil.getCurrentNetworkType());
		// A change in any field, such as network type or selected city, triggers a new encryption;
		// otherwise the cached string is returned.
		if (TextUtils.isEmpty(cacheHeader) || !commonHeader2.equals(cacheHeaderSource)) {
			// The header is encrypted with the bytes of the string NativeUtil.getRemoteString
			// returns for the given name as the key.
			byte[] data2 = KCDek.encrypt(commonHeader2.getBytes(), NativeUtil.getRemoteString("evlalor").getBytes());
			// NO_WRAP leaves out line breaks, so the result fits a single header value.
			cacheHeader = Base64.encodeToString(data2, Base64.NO_WRAP);
			cacheHeaderSource = commonHeader2;
		}
		return cacheHeader;
	}

	/**
	 * E.g. "EvlaLor/2.1 BuildCode/22 Platform/Android ChannelId/…"; a null channel id is appended
	 * as "null".
	 */
	public static String getUserAgent() {
		StringBuilder builder = new StringBuilder();
		builder.append("EvlaLor/").append(getVersionName());
		builder.append(" BuildCode/").append(getVersionCode());
		builder.append(" Platform/").append("Android");
		builder.append(" ChannelId/").append(getChannelId());
		return builder.toString();
	}

	/**
	 * Returns null before init, for an empty name, when metadata is absent, or when the key is
	 * missing or holds a non-string value.
	 */
	public static String getChannelId(String name) {
		if (appContext == null || TextUtils.isEmpty(name))
			return null;
		String resultData = null;
		PackageManager packageManager = appContext.getPackageManager();
		ApplicationInfo applicationInfo = null;
		try {
			if (packageManager != null) {
				applicationInfo = packageManager.getApplicationInfo(appContext
						.getPackageName(), PackageManager.GET_META_DATA);
				if (applicationInfo != null && applicationInfo.metaData != null) {
					resultData = applicationInfo.metaData.getString(name);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			DLog.e("JZAppConfig", e);
		}
		return resultData;
	}


	public static Application getAppContext() {
		return appContext;
	}

	public static String getAppState() {
		return appState;
	}

	public static boolean isLogEnable() {
		return logEnable;
	}

	public static String getAgencyId() {
		return agencyId;
	}

	public static String getVersionName() {
		return versionName;
	}

	public static String getVersionCode() {
		return versionCode;
	}

	public static String getChannelId() {
		return channelId;
	}

	public static int getUid() {
		return uid;
	}

	public static String getSystemUserAgent() {
		return systemUserAgent;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static float getDensity() {
		return density;
	}

}
