/*
 * Task step that fetches the user's resume and decides whether the task chain may go on. A
 * complete resume marks the current task SUCCESS. A null resume or a network error shows a toast
 * and marks the task FAILED. An incomplete resume leaves the result unset and opens
 * ResumeActivity, passing the task control block id as the taskid extra.
 */
package com.evlalor.jianzhi.task;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.evlalor.jianzhi.activity.ucenter.ResumeActivity;
import com.evlalor.jianzhi.domain.ucenter.UserResume;
import com.evlalor.jianzhi.http.Response;
import com.evlalor.jianzhi.http.error.NetError;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.task.kertask.KCTask;
import com.task.kertask.KCTaskStatus;

/**
 * 检查简历任务，缺失的跳转到简历编辑页
 */
public class ResumeTask extends KCTask {

    public final static String TAG = ResumeTask.class.getSimpleName();
    /**
     * Used both for toasts and for starting ResumeActivity, so it must stay valid until the resume
     * request answers.
     */
    Activity mCurrentActivity;

    public ResumeTask(Activity currentActivity) {
        // The name given to the KCTask base is a fixed label for this task.
        super("用户简历任务");
        mCurrentActivity = currentActivity;
    }

    @Override
    public void run() {
        UCenterService uCenterService = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);

        uCenterService.getUCenterResume(new Response.Listener<UserResume>() {
            @Override
            public void onResponse(UserResume userResume) {
                // A null resume ends the task as FAILED.
                if (userResume != null) {
                    String realName = userResume.getReal_name();

                    String genderStr = userResume.getGender_str();
                    String atSchoolStr = userResume.getAt_school_str();
                    String birthday = userResume.getBirth_date();
                    boolean resumeFilled = true;
                    // One missing field is enough to mark the resume incomplete. So is a gender
                    // equal to the fixed literal below, or a birth date of "0". For example, with
                    // name, gender and school filled but birth_date "0", resumeFilled becomes
                    // false and the resume editor opens.
                    if (TextUtils.isEmpty(realName)
                            || TextUtils.isEmpty(genderStr)
                            || TextUtils.isEmpty(atSchoolStr)
                            || TextUtils.isEmpty(birthday)
                            || "不限".equals(genderStr)
                            || "0".equals(birthday)) {
                        resumeFilled = false;
                    }
                    if (resumeFilled) {
                        // 简历完整，标记当前任务成功
                        getTaskController().setCurrentTaskResult(KCTaskStatus.SUCCESS, null);
                        Toast.makeText(mCurrentActivity, "[DEBUG]简历完整", Toast.LENGTH_SHORT).show();

                    } else {
                        // In this branch no task result is set; only the resume screen is started,
                        // carrying the current task id.
                        Intent intent = new Intent();
                        intent.putExtra("taskid", getTaskController().getTcb().getId());
                        intent.setClass(mCurrentActivity, ResumeActivity.class);
                        mCurrentActivity.startActivity(intent);
                    }

                } else {
                    Toast.makeText(mCurrentActivity, "检查简历状态失败", Toast.LENGTH_SHORT).show();
                    getTaskController().setCurrentTaskResult(KCTaskStatus.FAILED, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(NetError error) {
                // The error may be null; it is logged only when present, but the toast and the
                // FAILED result happen either way.
                if (error != null) {
                    DLog.e(TAG, error.toString());
                }
                Toast.makeText(mCurrentActivity, "检查简历状态失败", Toast.LENGTH_SHORT).show();
                getTaskController().setCurrentTaskResult(KCTaskStatus.FAILED, null);
            }
        });
    }
}
