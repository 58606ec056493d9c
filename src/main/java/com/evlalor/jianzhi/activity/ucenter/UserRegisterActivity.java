/*
 * A registration page in a web view, hosted natively. On each resume it reads the current intent,
 * which onNewIntent replaces. A digits-only "mobile" extra is passed, one second later, to
 * window.setPhoneNumber in the page. It also fetches a UserRegisterTask from the task container by
 * the "taskid" extra. A receiver for the finish-login action is registered in onCreate and removed
 * in onDestroy; it resets the load state and closes the screen.
 */
package com.evlalor.jianzhi.activity.ucenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.evlalor.framework.base.NativeH5Activity;
import com.evlalor.gui.widget.load.LoadState;
import com.evlalor.jianzhi.task.UserRegisterTask;
import com.evlalor.jianzhi.utils.DLog;
import com.kercer.kercore.task.KCTaskExecutor;
import com.kercer.kerkee.bridge.KCJSCompileExecutor;

import org.json.JSONObject;

public class UserRegisterActivity extends NativeH5Activity {

    private UserRegisterTask userRegisterTask;
    private String mobile;

    @Override
    protected void onResume() {
        super.onResume();
        mobile = getIntent().getStringExtra("mobile");
        // only digits are accepted
        if(!TextUtils.isEmpty(mobile) && TextUtils.isDigitsOnly(mobile) && null != getWebView()){
            // fill in the phone number after a delay
            KCTaskExecutor.scheduleTaskOnUiThread(1000L, new Runnable() {
                @Override
                public void run() {
                    // JSONObject.quote wraps the number in escaped quotes, so "12345" becomes
                    // window.setPhoneNumber("12345").
                    KCJSCompileExecutor.compileJS(getWebView(), null, String.format("window.setPhoneNumber(%s)", JSONObject.quote(mobile)));
                }
            });

        }
        // Runs on every resume, so the task follows the latest intent's "taskid".
        initTask();
    }

    private void initTask() {
        String taskId = getIntent().getStringExtra("taskid");
        // Stays -1 when the extra is missing or not an integer. "abc" is logged and gives -1,
        // while "42" gives 42.
        int id = -1;

        if(!TextUtils.isEmpty(taskId)) {
            try {
                id = Integer.parseInt(taskId);
            } catch (NumberFormatException e) {
                DLog.e("UserRegisterActivity", e);
            }
        }
        // The task is fetched from the task container proxy by its class and the parsed id.
        userRegisterTask = getTaskContainerProxy().getTaskAndAutoCreate(UserRegisterTask.class, id);
    }

    public UserRegisterTask getUserRegisterTask() {
        return userRegisterTask;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, the next onResume would read the extras of the original intent.
        setIntent(intent);
    }

    @Override
    public void initData() {
        super.initData();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.evlalor.action.EVLALOR_FINISH_LOGIN");
        registerReceiver(receiver, intentFilter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is not checked because the filter registers only one action.
            getLoadHandler().updateLoadState(new LoadState(1001));
            finish();
        }
    };

    public void handleSucessAction() {
        Intent intent = new Intent();
        // Sends a different action from the EVLALOR_FINISH_LOGIN action this activity listens for,
        // so the broadcast does not close this screen.
        intent.setAction("com.evlalor.action.EVLALOR_LOGIN_FINISHED_ACTION");
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
}
