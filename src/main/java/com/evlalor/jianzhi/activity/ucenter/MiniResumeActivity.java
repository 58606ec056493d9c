/*
 * Hosts the resume-completion page, adds job_type to its URL, and ties the activity to a
 * MiniResumeTask. onCreate finds or creates that task using the number in the "taskid" extra. The
 * page's outcome then reaches onResumeComplete, which reports it to the task and, on success,
 * notifies the rest of the app.
 */
package com.evlalor.jianzhi.activity.ucenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evlalor.framework.base.NativeH5Activity;
import com.evlalor.jianzhi.JZApplication;
import com.evlalor.jianzhi.activity.tab.MainTabActivity;
import com.evlalor.jianzhi.task.MiniResumeTask;
import com.evlalor.jianzhi.utils.DLog;
import com.task.kertask.KCTaskStatus;

/**
 * 简历完善
 */
public class MiniResumeActivity extends NativeH5Activity {

    private static final String TAG = MiniResumeActivity.class.getSimpleName();

    /**
     * Set in initData from the "job_type" extra; when the extra is absent, string concatenation
     * puts the text "null" into the URL.
     */
    String job_type;
    MiniResumeTask mTask;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initResumeTask();
    }

    @Override
    public void initData() {
        super.initData();
        job_type= getIntent().getStringExtra("job_type");
    }

    @Override
    public String getLoadUrl() {
        String url = super.getLoadUrl();
        // Example with job_type "2": ".../a.html" becomes ".../a.html?job_type=2", while
        // ".../a.html?x=1" becomes ".../a.html?x=1&job_type=2".
        if (url.contains("?")) {
            url += "&job_type=" + job_type;
        } else {
            url += "?job_type=" + job_type;
        }
        return url;
    }

    /**
     * The result is reported to the task only if one was created. On success,
     * EVLALOR_UPDATE_USERINFO goes out app-wide, which makes Tab4Fragment reload, and IM is
     * connected.
     */
    public void onResumeComplete(boolean success) {
        if (mTask != null) {
            mTask.getTaskController().setCurrentTaskResult(success ? KCTaskStatus.SUCCESS : KCTaskStatus.FAILED, null);
        }
        if (success) {
            Intent intentLogin = new Intent();
            intentLogin.setAction("com.evlalor.action.EVLALOR_UPDATE_USERINFO");
            JZApplication.getInstance().sendBroadcast(intentLogin);

            MainTabActivity.connectIM();
            DLog.d(TAG, "简历完善成功, 发出broadcast");
        }
    }

    private void initResumeTask() {
        // The id stays -1 when the extra is missing, empty or not a number; a parse failure is
        // logged and not rethrown.
        int taskId = -1;
        try {
            String taskIdString = getIntent().getStringExtra("taskid");
            if (!TextUtils.isEmpty(taskIdString)) {
                taskId = Integer.parseInt(taskIdString);
            }
        } catch (NumberFormatException e) {
            DLog.e(TAG, e);
        }
        // The id, which may be -1, is passed to getTaskAndAutoCreate, and the result is kept in
        // mTask.
        mTask = getTaskContainerProxy().getTaskAndAutoCreate(MiniResumeTask.class, taskId);
    }
}
