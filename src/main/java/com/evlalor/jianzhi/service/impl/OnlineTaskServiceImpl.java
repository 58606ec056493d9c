/*
 * Issues the online-task requests, each addressed by appending the percent-encoded task id to a
 * base URL from JZUrlConfig. applyTask sends the city id in a JSON POST body under KEY_CITY_ID.
 * The status and share-info reads pass it as a query parameter built by url. Replies go to the
 * caller's listeners as JSONObject without further parsing.
 */
package com.evlalor.jianzhi.service.impl;

import android.net.Uri;

import com.kercer.kernet.http.KCHttpResult;
import com.kercer.kernet.http.listener.KCHttpListener;
import com.evlalor.jianzhi.config.JZUrlConfig;
import com.evlalor.jianzhi.service.OnlineTaskService;
import com.evlalor.jianzhi.utils.DLog;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * 线上任务: 申领、状态、分享信息. 路径为 .../<任务 id>, 城市 id 以 city_id 传.
 */
public class OnlineTaskServiceImpl extends BaseServiceImpl implements OnlineTaskService {

    private static final String TAG = OnlineTaskServiceImpl.class.getSimpleName();

    private static OnlineTaskServiceImpl instance;

    private OnlineTaskServiceImpl() {
    }

    public static synchronized OnlineTaskServiceImpl getInstance() {
        if (instance == null) {
            instance = new OnlineTaskServiceImpl();
        }
        return instance;
    }

    /**
     * 申领任务.
     *
     * @param id     任务 id
     * @param taskId 城市 id
     */
    @Override
    public void applyTask(String id, int taskId, KCHttpResult.KCHttpResultListener<JSONObject> resultListener,
                          KCHttpListener httpListener) {
        JSONObject body = new JSONObject();
        try {
            // The int is stored as a JSON number. If put throws, the error is only logged and the
            // POST goes out with an empty body.
            body.put(KEY_CITY_ID, taskId);
        } catch (JSONException e) {
            DLog.e(TAG, e);
        }
        requestByPost(JZUrlConfig.getOnlineApplyTask() + Uri.encode(id), body, resultListener, httpListener);
    }

    /**
     * 任务状态.
     *
     * @param id     任务 id
     * @param taskId 城市 id
     */
    @Override
    public void getTaskStatus(String id, int taskId, KCHttpResult.KCHttpResultListener<JSONObject> resultListener,
                              KCHttpListener httpListener) {
        // The int city id becomes its decimal string for the query; the cast picks the JSONObject
        // overload of requestByGet.
        requestByGet(url(JZUrlConfig.getOnlineTaskStatus(), id, String.valueOf(taskId)), (JSONObject) null,
                resultListener, httpListener);
    }

    /**
     * 任务的分享内容.
     *
     * @param id     任务 id
     * @param taskId 城市 id
     */
    @Override
    public void getShareInfo(String id, String taskId, KCHttpResult.KCHttpResultListener<JSONObject> resultListener,
                             KCHttpListener httpListener) {
        requestByGet(url(JZUrlConfig.getOnlineTaskShareInfo(), id, taskId), (JSONObject) null,
                resultListener, httpListener);
    }

    /**
     * Example: taskId "a b" and cityId "3" give the base plus "a%20b", with "3" added under
     * KEY_CITY_ID. Uri.encode also escapes slashes, so a task id cannot add path segments.
     */
    private static String url(String base, String taskId, String cityId) {
        return Uri.parse(base + Uri.encode(taskId)).buildUpon()
                .appendQueryParameter(KEY_CITY_ID, cityId).build().toString();
    }
}
