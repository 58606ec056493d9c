/*
 * Checks that the user's short resume holds the required fields before a task chain goes on. run()
 * asks the user-center service for the resume. A complete resume ends the task as SUCCESS with a
 * fast_return extra. An incomplete one opens the MiniResume page, carrying the task id plus any
 * entries stored through setParam(), and leaves the task pending. A null resume or a network error
 * marks the task FAILED.
 */
package com.evlalor.jianzhi.task;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.evlalor.jianzhi.JZApplication;
import com.evlalor.jianzhi.domain.ucenter.UserResume;
import com.evlalor.jianzhi.http.Response;
import com.evlalor.jianzhi.http.error.NetError;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.kercer.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.task.kertask.KCTask;
import com.task.kertask.KCTaskStatus;

import java.util.HashMap;
import java.util.Map;

public class MiniResumeTask extends KCTask {
    public static final String TAG = MiniResumeTask.class.getSimpleName();

    public static final String KEY_FAST_RETURN = "fast_return";

    /**
     * Extra query parameters for the MiniResume page. They are kept in a HashMap, so their order
     * in the URI is not fixed.
     */
    private Map<String, String> mParams = new HashMap<>();

    public MiniResumeTask()
    {
        super("用户Mini简历任务");
    }

    @Override
    public void run() {

        UCenterService uCenterService = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
        assert uCenterService != null;
        uCenterService.getUCenterResume(new Response.Listener<UserResume>() {
            @Override
            public void onResponse(UserResume resume) {
                if (resume != null) {
                    String real_name = resume.getReal_name();
                    String gender = resume.getGender_str();
                    String grade_id = resume.getAt_school_str();
                    String birthday = resume.getBirth_date();
                    // A resume counts as complete only when name, gender, school status and birth
                    // date are all non-empty, gender is not "不限", and birth date is not "0".
                    boolean isResumeOk = !TextUtils.isEmpty(real_name)
                            && !TextUtils.isEmpty(gender)
                            && !TextUtils.isEmpty(grade_id)
                            && !TextUtils.isEmpty(birthday)
                            && !"不限".equals(gender)
                            && !"0".equals(birthday);
                    //检查简历状态
                    if (isResumeOk) {
                        Intent intent = new Intent();
                        intent.putExtra(KEY_FAST_RETURN,true);
                        getTaskController().setCurrentTaskResult(KCTaskStatus.SUCCESS, intent);

                    } else {
                        // For task id 3 and params {from=job} the query is "?taskid=3&from=job".
                        // Keys and values are added exactly as stored.
                        StringBuilder sb = new StringBuilder();
                        sb.append("?taskid=").append(getTaskController().getTcb().getId());
                        for (Map.Entry<String, String> entry: mParams.entrySet()) {
                            sb.append("&").append(entry.getKey()).append("=").append(entry.getValue());
                        }
                        // No status is set here; the task stays pending for the MiniResume page to
                        // finish it.
                        KCUriDispatcher.dispatcher("evlalor://MiniResume" + sb.toString());
                    }
                } else {
                    getTaskController().setCurrentTaskResult(KCTaskStatus.FAILED, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(NetError error) {
                if (error != null) {
                    DLog.e(TAG, error.toString());
                }
                // The toast and FAILED status are applied even when error is null; only the log
                // line needs an error.
                Toast.makeText(JZApplication.getInstance(), "检查简历状态失败", Toast.LENGTH_SHORT).show();
                getTaskController().setCurrentTaskResult(KCTaskStatus.FAILED, null);
            }
        });

    }


    /**
     * Merges entries into the stored parameters. A repeated key takes the new value, and a null
     * map does nothing.
     */
    public void setParam(Map<String, String> param) {
        if (param != null) {
            for(Map.Entry<String, String> entry: param.entrySet()) {
                mParams.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Returns the live map itself, so a caller's changes show up in the next run().
     */
    public Map<String, String> getParams() {
        return mParams;
    }
}
