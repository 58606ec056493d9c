/*
 * Declares the job operations: paged listing, details, favorites, contact phone, applying, sharing
 * and cache status, plus confirm, cancel and report actions. Every method is asynchronous and
 * answers through a result listener paired with a KCHttpListener.
 */
package com.evlalor.jianzhi.service;

import com.evlalor.jianzhi.domain.Job;
import com.evlalor.jianzhi.domain.Page;
import com.kercer.kernet.http.KCHttpResult.KCHttpResultListener;
import com.kercer.kernet.http.listener.KCHttpListener;

import java.util.Map;

import org.json.JSONObject;

public interface JobService extends BaseService {
    /**
     * The map carries the query filters; the result arrives as a Page of Job.
     */
    void getJobs(Map<String, String> params, KCHttpResultListener<Page<Job>> resultListener,
                 KCHttpListener httpListener);

    void getJobDetail(String id, KCHttpResultListener<JSONObject> resultListener,
                      KCHttpListener httpListener);

    /**
     * Adding and removing a favorite take the same user and job ids and report a raw JSONObject.
     */
    void addFavorite(String userId, String jobId,
                     KCHttpResultListener<JSONObject> resultListener,
                     KCHttpListener httpListener);

    void removeFavorite(String userId, String jobId,
                        KCHttpResultListener<JSONObject> resultListener,
                        KCHttpListener httpListener);

    void getPhoneNumber(String jobId,
                        KCHttpResultListener<JSONObject> resultListener,
                        KCHttpListener httpListener);

    /**
     * Applying takes the user, the job, the resume to submit and the city id, all as strings.
     */
    void applyJob(String userId, String jobId, String resumeId, String cityId,
                  KCHttpResultListener<JSONObject> resultListener,
                  KCHttpListener httpListener);

    void getShareInfo(String jobId,
                      KCHttpResultListener<JSONObject> resultListener,
                      KCHttpListener httpListener);

    /**
     * The only job call whose result is a raw String rather than a JSONObject or a domain type.
     */
    void getDetailCacheStatus(String userId, String jobId,
                              KCHttpResultListener<String> resultListener,
                              KCHttpListener httpListener);

    /**
     * 已结束工作点击确认按钮
     */
    void confirmJob(String recordId,
                    KCHttpResultListener<JSONObject> resultListener,
                    KCHttpListener httpListener);


    /**
     * 取消已报名的工作
     */
    void cancelJob(String recordId,
                   KCHttpResultListener<JSONObject> resultListener,
                   KCHttpListener httpListener);


    /**
     * 举报工作
     */
    void reportJob(String uid, String infoId, String reportContent,
                   KCHttpResultListener<JSONObject> resultListener,
                   KCHttpListener httpListener);
}
