/*
 * Process startup: onCreate runs once in each process of the app. It stores the instance, loads
 * JZAppConfig first, and then starts networking, URI routing, location, the shared cache pool,
 * analytics, the crash handler, the database and city data. After that come push, the image loader
 * and IM. Push registration and IM setup check the current process name, so the heavier work runs
 * only in the main process, or also in the IM push process. The static instance and push handler
 * are set through synchronized setters and read through plain getters.
 */
package com.evlalor.jianzhi;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.evlalor.framework.cache.KCCachePool;
import com.evlalor.framework.urd.UrdConstance;
import com.evlalor.jianzhi.db.DataBaseUtil;
import com.evlalor.jianzhi.db.city.EvlaLorAssetManager;
import com.evlalor.jianzhi.im.DemoContext;
import com.evlalor.jianzhi.im.EvlaLorIM;
import com.evlalor.jianzhi.kerkeeapi.KCRegistMgr;
import com.evlalor.jianzhi.map.JZLocationManager;
import com.evlalor.jianzhi.push.XiaoMiPushMessageHandler;
import com.evlalor.jianzhi.urd.actions.BrowserAction;
import com.evlalor.jianzhi.utils.CrashHandler;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.FrameWorkUtil;
import com.evlalor.jianzhi.utils.JianzhiUrdUtil;
import com.evlalor.jianzhi.utils.MyVolley;
import com.kercer.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tendcloud.tenddata.TCAgent;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.rong.imkit.RongIM;
import io.rong.imkit.db.IMKitDB;
import io.rong.imkit.message.CardMessage;
import io.rong.imkit.message.CardReceiptMessage;
import io.rong.imkit.message.NoticeMessage;
import io.rong.imkit.message.provider.CardMessageItemProvider;
import io.rong.imkit.message.provider.CardReceiptMsgItemProvider;
import io.rong.imkit.message.provider.NoticeMessageItemProvider;

import java.util.List;

public class JZApplication extends Application {

    // 请替换为自己申请的 appId, appKey.
    public static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";
    public static final String TAG = "XiaoMiPush";

    /**
     * Created lazily in initXiaoMiPush, only while still null.
     */
    private static XiaoMiPushMessageHandler handler = null;

    /**
     * Null until onCreate starts; it is assigned before any other setup.
     */
    private static JZApplication instance;

    /**
     * Shared static pool, started once per process in onCreate.
     */
    public static final KCCachePool cachePool = new KCCachePool();

    @Override
    public void onCreate() {
        super.onCreate();
        JZApplication.setInstance(this);
        this.initAppConfig();
        this.initVolley();
        JianzhiUrdUtil.initAction();
        FrameWorkUtil.init(this);
        KCUriDispatcher.getDefaultUriRegister().registerAction(UrdConstance.getBrowser(), new BrowserAction());
        this.initBaiDuLocation();
        this.cachePool.start();

        TCAgent.init(this);
        KCRegistMgr.registClass();

        CrashHandler mUncaughtExceptionHandler = CrashHandler.getInstance();
        mUncaughtExceptionHandler.init(this);

        DataBaseUtil.getInstance();
        // City data is loaded only after the database path has been set from this context.
        DataBaseUtil.setDataBasePath(this);
        EvlaLorAssetManager.initCityData();

        initXiaoMiPush();
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this).build();
        ImageLoader.getInstance().init(configuration);

        this.initIM();
        // 初始化本地存储工具类
        IMKitDB.init(this);
    }


    /*
     * 在主进程和融云推送进程中初始化融云 SDK
     */
    private void initIM() {

        // The main process is the one named after the package; a null process name matches neither
        // check, so RongIM is not initialized.
        if (getApplicationInfo().packageName.equals(JZApplication.getCurProcessName(getApplicationContext())) ||"io.rong.push".equals(JZApplication.getCurProcessName(getApplicationContext()))) {

            RongIM.init(this);

            // 仅在主进程中初始化 IM 上下文并注册自定义消息
            if (getApplicationInfo().packageName.equals(JZApplication.getCurProcessName(getApplicationContext()))) {

                EvlaLorIM.init(this);
                DemoContext.init(this);
                // A registration failure is logged and not thrown again, so the rest of onCreate
                // still runs.
                try {
                    RongIM.registerMessageType(CardMessage.class);
                    RongIM.registerMessageTemplate(new CardMessageItemProvider());

                    RongIM.registerMessageType(CardReceiptMessage.class);
                    RongIM.registerMessageTemplate(new CardReceiptMsgItemProvider());

                    RongIM.registerMessageType(NoticeMessage.class);
                    RongIM.registerMessageTemplate(new NoticeMessageItemProvider());
                } catch (Exception e) {
                    DLog.e(TAG, e);
                }



            }
        }

    }
    /**
     * Finds this process's own pid among the running processes and returns that entry's name, or
     * null when no entry matches.
     */
    public static String getCurProcessName(Context context) {

        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {

            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    private void initAppConfig() {
        JZAppConfig.init(this);
    }

    private void initVolley() {
        MyVolley.init(this);
    }

    private void initBaiDuLocation() {
        JZLocationManager.init(this);
    }

    private void initXiaoMiPush() {
        // Only the main process registers with the push service.
        if (shouldInit()) {
            MiPushClient.registerPush(this, APP_ID, APP_KEY);
        }

        // Sends push SDK output to Log.d under TAG; the SDK's tag is ignored.
        LoggerInterface newLogger = new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d(TAG, content, t);
            }

            @Override
            public void log(String content) {
                Log.d(TAG, content);
            }
        };
        Logger.setLogger(this, newLogger);

        if (getHandler() == null) {
            setHandler(new XiaoMiPushMessageHandler(getApplicationContext()));
        }


    }

    /**
     * Returns true only when an entry with this pid carries the package name, and false for a null
     * process list.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static XiaoMiPushMessageHandler getHandler() {
        return handler;
    }

    private static synchronized void setHandler(XiaoMiPushMessageHandler xiaomiHandler) {
        handler = xiaomiHandler;
    }

    public static JZApplication getInstance() {
        return instance;
    }

    private static synchronized void setInstance(JZApplication app) {
        instance = app;
    }
}
