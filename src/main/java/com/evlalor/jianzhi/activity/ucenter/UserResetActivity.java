/*
 * Hosts the user reset page and binds it to a UserResetTask found by the numeric "taskid" extra.
 * onCreate registers a receiver for the finish-login action, and onDestroy unregisters it. When
 * that broadcast arrives, the receiver posts load state 1001 and closes the page.
 * handleSucessAction sets result code 4 and broadcasts the login-finished action, so other
 * listeners can react.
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
import com.evlalor.jianzhi.task.UserResetTask;
import com.evlalor.jianzhi.utils.DLog;

/**
 * Describe：用户重置页面
 */
public class UserResetActivity extends NativeH5Activity {

    private UserResetTask userResetTask;
    public final static int RESULT_RESET_SUCESS = 4;


    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 结束时调用
            getLoadHandler().updateLoadState(new LoadState(1001));
            // Closing here ends the page once the finish-login broadcast arrives, even if no
            // success was reported.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 登录结束时关闭页面
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.evlalor.action.EVLALOR_FINISH_LOGIN");
        registerReceiver(receiver, intentFilter);
        initTask();
    }

    private void initTask() {
        String taskId = getIntent().getStringExtra("taskid");
        // The id stays -1 when the extra is missing or empty, or when it is not a number: "abc" is
        // logged and still gives -1.
        int id = -1;
        if (!TextUtils.isEmpty(taskId)) {
            try {
                id = Integer.parseInt(taskId);
            } catch (NumberFormatException e) {
                DLog.e("UserResetActivity", e);
            }
        }
        // The task is looked up by class and id, using -1 when no valid id was given.
        userResetTask = getTaskContainerProxy().getTaskAndAutoCreate(UserResetTask.class, id);
    }

    public UserResetTask getUserResetTask() {
        return userResetTask;
    }

    public void handleSucessAction() {
        setResult(RESULT_RESET_SUCESS, null);
        Intent intent = new Intent();
        intent.setAction("com.evlalor.action.EVLALOR_LOGIN_FINISHED_ACTION");
        sendBroadcast(intent);
        
    }
   
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering balances the registration in onCreate, so the receiver does not outlive
        // the page.
        unregisterReceiver(receiver);
    }
}
