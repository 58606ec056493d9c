/*
 * Splash screen that first records whether a device token already exists. 500 ms after each
 * resume, it runs on the UI thread: disabling accessibility on one API level, starting logging,
 * and checking login, device token and upgrades. It also sends push registration, then opens the
 * main tab screen with any deep link it was given. On API 11 and above it finishes right after
 * starting the main screen; below that it finishes on a new intent. Back shows an exit
 * confirmation that saves and shuts down the log before exiting.
 */
package com.evlalor.jianzhi.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import com.evlalor.framework.FrameWorkEnv;
import com.evlalor.framework.base.NormalActivity;
import com.evlalor.framework.devicefactory.DeviceHelper;
import com.evlalor.gui.widget.SimpleDialog;
import com.evlalor.jianzhi.JZAppConfig;
import com.evlalor.jianzhi.JZApplication;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.activity.tab.MainTabActivity;
import com.evlalor.jianzhi.data.ucenter.UCenterDataManger;
import com.evlalor.jianzhi.logcollect.LogHelper;
import com.evlalor.jianzhi.logcollect.logdata.dmch.DMCHBuilder;
import com.evlalor.jianzhi.push.MiPushCollectController;
import com.evlalor.jianzhi.push.XiaoMiPushReceiver;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.utils.AccessTokenUtil;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.DekUpgradeUtil;
import com.evlalor.jianzhi.utils.DeviceUtil;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.kercer.kercore.debug.KCLog;
import com.kercer.kercore.task.KCTaskExecutor;

import java.lang.reflect.Method;

public class LaunchActivity extends NormalActivity {
    private TextView mCopyRight;

    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutId(R.layout.activity_launch);
        mCopyRight = (TextView) findViewById(R.id.mCopyRight);
        mCopyRight.setText("@ 2015-2016 jobsite.example v" + JZAppConfig.getVersionName());
        // Runs in onCreate, before AccessTokenUtil.checkDeviceToken is called from onResume.
        checkStartupAct();
    }

    /**
     * 检测启动（激活或者启动）行为
     */
    public void checkStartupAct(){
        String deviceToken = DeviceHelper.getDeviceToken(JZApplication.getInstance());
        if(TextUtils.isEmpty(deviceToken)){
            // An empty device token sets the startup act to 1, and any other token sets it to 0.
            DMCHBuilder.setStartup_act(1);
        }else{
            DMCHBuilder.setStartup_act(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs 500 ms after every resume, so returning to this screen repeats the whole sequence
        // and starts the main screen again.
        KCTaskExecutor.scheduleTaskOnUiThread(500, new Runnable() {
            @Override
            public void run() {
                disableAccessibility();
                LogHelper.initLog();
                KCLog.DEBUG = false;
                UCenterService uCenterService = (UCenterService) ServiceFactory
                        .getService(ServiceFactory.UCENTER_SERVICE);
                if (uCenterService != null) {
                    // The return value is discarded.
                    uCenterService.isLogin();
                }
                AccessTokenUtil.checkDeviceToken();
                DekUpgradeUtil.check();
                bindXiaoMiPush();
                Intent intent = new Intent(LaunchActivity.this, MainTabActivity.class);
                // The deep link from EvlaLorCallBackActivity is passed on only when it is non-empty.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("launchUrd"))) {
                    intent.putExtra("afterUrd", getIntent().getStringExtra("launchUrd"));
                }
                startActivity(intent);
                // On API 11 and above the splash finishes right after starting the main screen.
                // Below that it stays until onNewIntent.
                if (Build.VERSION.SDK_INT >= 11) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // API 11 以下收到新的 Intent 时关闭本页面
        if (Build.VERSION.SDK_INT < 11) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        android.app.Dialog dialog = new SimpleDialog.Builder(this)
                .setType(SimpleDialog.CONFIRM)
                .setTitle("提示")
                .setMessage("确定要退出橙果吗？")
                .setPositiveButtonListener("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // saveLog runs before shutDown, and both run before finish and exitApp,
                        // with no delay.
                        LogHelper.saveLog();
                        LogHelper.shutDown();
                        finish();
                        FrameWorkEnv.getActivityStack().exitApp();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * 绑定小米推送
     */
    private void bindXiaoMiPush() {
        // The user id may be empty when nobody is logged in; it is sent as is.
        String token = XiaoMiPushReceiver.getRegId();
        String deviceId = DeviceUtil.getDeviceId(this);
        String userId = UCenterDataManger.getInstance().getUserId();
        MiPushCollectController.getInstance().requestCollectPushRegId(
                token, deviceId, userId, JZAppConfig.getVersionCode());
    }

    private void disableAccessibility() {
        // Only on API 17, and only while accessibility is enabled, the manager's setState method
        // is called through reflection with 0. Any failure is caught and logged, leaving the state
        // unchanged.
        if (Build.VERSION.SDK_INT == 17) {
            Context context = JZApplication.getInstance();
            if(context != null){
                try {
                    AccessibilityManager am = (AccessibilityManager) context.getSystemService(ACCESSIBILITY_SERVICE);
                    if (am.isEnabled()) {
                        Method set = am.getClass().getDeclaredMethod("setState",int.class);
                        set.setAccessible(true);
                        set.invoke(am, 0);
                    }
                } catch (Exception e) {
                    DLog.e("LaunchActivity",e);
                }
            }
        }
    }
}
