/*
 * Sets up the shared FrameWorkEnv for this app at startup. init runs first with the URI scheme,
 * and the calls after it apply app-specific settings such as the user agent, cache, cookie and
 * debug options.
 */
package com.evlalor.jianzhi.utils;

import android.app.Application;

import com.evlalor.framework.FrameWorkEnv;
import com.evlalor.framework.cache.KCMemoryCache;
import com.evlalor.jianzhi.JZAppConfig;
import com.evlalor.jianzhi.activity.common.LaunchActivity;
import com.evlalor.jianzhi.data.ucenter.UCenterDataManger;
import com.evlalor.jianzhi.debug.DebugActivity;

/**
 * 为本应用初始化框架层(FrameWorkEnv).
 */
public class FrameWorkUtil {

    /** URI 的 scheme: evlalor://<Route> */
    public static final String URD_SCHEME = "evlalor";

    private FrameWorkUtil() {
    }

    public static void init(Application application) {
        FrameWorkEnv.init(application, URD_SCHEME);
        FrameWorkEnv.setUserAgent(JZAppConfig.getUserAgent());
        FrameWorkEnv.setKcMemoryCache(new KCMemoryCache());
        // 上次登录保存的 cookie, 页面的 getCookie/getCommonHeaders 用它
        FrameWorkEnv.setLogInCookie(UCenterDataManger.getInstance().getCookie());
        // Passed as a callback rather than a value, so the client info is read from JZAppConfig
        // each time the framework asks for it.
        FrameWorkEnv.setClientInfoCallBack(new FrameWorkEnv.OnGetClientInfo() {
            @Override
            public String onGetInfo() {
                return JZAppConfig.getClientInfo();
            }
        });
        FrameWorkEnv.setUseFrameWorkActivityStack(true);
        // 调试面板默认关闭; 打开时(FrameWorkEnv.setShowDebug)点 "Debug" 进入 DebugActivity
        FrameWorkEnv.setShowDebug(false, DebugActivity.class);
        // -1: 从后台回来不重新进入启动页; 启动页用于 H5 包缺失时重新安装
        FrameWorkEnv.setBackGroundRestartToLaunchTime(LaunchActivity.class, -1);
    }
}
