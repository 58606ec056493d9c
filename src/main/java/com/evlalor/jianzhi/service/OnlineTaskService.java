/*
 * Declares online task calls for applying, checking status and fetching share info, plus string
 * constants shared with callers.
 */
package com.evlalor.jianzhi.service;

import com.kercer.kernet.http.KCHttpResult.KCHttpResultListener;
import com.kercer.kernet.http.listener.KCHttpListener;

import org.json.JSONObject;

public interface OnlineTaskService extends BaseService {
    /**
     * Interface constants are implicitly public static final, so callers read these names directly
     * from the interface.
     */
    String ACTION_SUBMIT_SUCCESS = "com.evlalor.online.submittask";
    String ACTION_APPLY_SUCCESS = "com.evlalor.online.applytask";
    String KEY_CITY_ID="city_id";
    String KEY_TASK_ID="task_id";

    void applyTask(String id, int taskId,
                   KCHttpResultListener<JSONObject> resultListener,
                   KCHttpListener httpListener);

    void getTaskStatus(String id, int taskId,
                       KCHttpResultListener<JSONObject> resultListener,
                       KCHttpListener httpListener);

    /**
     * taskId is a String here but an int in applyTask and getTaskStatus.
     */
    void getShareInfo(String id, String taskId,
                       KCHttpResultListener<JSONObject> resultListener,
                       KCHttpListener httpListener);
}
