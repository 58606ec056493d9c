package com.evlalor.jianzhi.activity.ucenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.evlalor.framework.base.NormalActivity;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.gui.widget.load.ILoadHandler;
import com.evlalor.gui.widget.load.LoadState;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.activity.tab.LoginFragment;
import com.evlalor.jianzhi.task.LoginTask;
import com.evlalor.jianzhi.utils.DLog;
import com.kercer.kerkee.bridge.KCJSCompileExecutor;

/**
 * 类描述：登录界面
 * Hosts the login page (LoginFragment). Extras: "taskid" (the LoginTask waiting for the result),
 * "register" (invite code, read by the fragment), "mobile" (pre-filled phone number) and
 * "action" (what the caller wanted to do after login; given back in the result).
 */
public class LogInActivity extends NormalActivity {

    private static final String TAG = "LogInActivity";

    public enum LoginStatus {
        LOADING
    }

    private LoginFragment loginFragment;
    private LoginTask loginTask;

    /**
     * Closes the screen once the user is logged in (login, or register from the register page).
     * After KCApiUC has already finished this screen it does nothing.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.evlalor.action.USER_STATUS".equals(intent.getAction())
                    && intent.getIntExtra("userStatus", 0) != 1) {
                return;
            }
            if (!isFinishing()) {
                loginStatusChanged(null);
                Intent result = new Intent();
                result.putExtra("action", getIntent().getStringExtra("action"));
                LogInActivity.this.setResult(RESULT_OK, result);
                finish();
                invokeAfterUrd();
            }
        }
    };

    @Override
    protected boolean showTitle() {
        // The fragment has its own title bar.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutId(R.layout.activity_login);
        loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        if (loginFragment == null) {
            loginFragment = new LoginFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.main_fragment, loginFragment).commit();
        }
        initTask();
        setMobile();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evlalor.action.USER_STATUS");
        filter.addAction("com.evlalor.action.EVLALOR_LOGIN_FINISHED_ACTION");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initTask();
        setMobile();
    }

    /**
     * Binds the LoginTask named by the "taskid" extra; without one a new task is created.
     */
    private void initTask() {
        String taskId = getIntent().getStringExtra("taskid");
        int id = -1;
        if (!TextUtils.isEmpty(taskId)) {
            try {
                id = Integer.parseInt(taskId);
            } catch (NumberFormatException e) {
                DLog.e(TAG, e);
            }
        }
        loginTask = getTaskContainerProxy().getTaskAndAutoCreate(LoginTask.class, id);
    }

    private void setMobile() {
        String mobile = getIntent().getStringExtra("mobile");
        if (loginFragment != null && !TextUtils.isEmpty(mobile) && TextUtils.isDigitsOnly(mobile)) {
            loginFragment.setMobile(mobile);
        }
    }

    public LoginTask getLoginTask() {
        return loginTask;
    }

    public LoginFragment getCurrentFragment() {
        return loginFragment;
    }

    public DefaultWebView getCurrentWebView() {
        return loginFragment != null ? loginFragment.getWebView() : null;
    }

    /**
     * The page's load view, so the loading state covers the login page.
     */
    @Override
    public ILoadHandler getLoadHandler() {
        if (loginFragment != null && loginFragment.getLoadHandler() != null) {
            return loginFragment.getLoadHandler();
        }
        return super.getLoadHandler();
    }

    /**
     * LOADING shows the loading view while the login request runs; null hides it.
     */
    public void loginStatusChanged(LoginStatus status) {
        if (getLoadHandler() != null) {
            getLoadHandler().updateLoadState(new LoadState(status == LoginStatus.LOADING ? 1000 : 1001));
        }
    }

    @Override
    public void onBackPressed() {
        // The page script is told about the exit before the normal back handling closes the
        // activity.
        if (getCurrentWebView() != null) {
            KCJSCompileExecutor.compileJS(getCurrentWebView(), null, "window.deviceExit()");
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
}
