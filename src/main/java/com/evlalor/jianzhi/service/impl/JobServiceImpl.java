/*
 * Wraps the job endpoints: job list, job detail, contact number, apply, cancel, share info, detail
 * cache status, favorites and confirmation. Each method checks its ids, builds a URL and sometimes
 * a JSON body, and calls the base class's GET, POST or PUT helper. It then logs the reply and
 * passes it to the caller's result listener, or passes the library error to the error listener.
 * Some error paths also show a short Toast with getErrorMessage's text, using the application
 * context. getHeadersForRequest adds the stored user-center cookie to the base headers while the
 * user is logged in. getInstance creates one shared instance on first use.
 */
package com.evlalor.jianzhi.service.impl;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.evlalor.jianzhi.JZApplication;
import com.evlalor.jianzhi.config.JZUrlConfig;
import com.evlalor.jianzhi.data.ucenter.UCenterDataManger;
import com.evlalor.jianzhi.domain.Job;
import com.evlalor.jianzhi.domain.Page;
import com.evlalor.jianzhi.service.JobService;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kercer.kernet.http.KCHttpRequest;
import com.kercer.kernet.http.KCHttpResponse;
import com.kercer.kernet.http.KCHttpResult;
import com.kercer.kernet.http.base.KCHeaderGroup;
import com.kercer.kernet.http.base.KCStatusLine;
import com.kercer.kernet.http.error.KCNetError;
import com.kercer.kernet.http.listener.KCHttpListener;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Job Service
 */
public class JobServiceImpl extends BaseServiceImpl implements JobService
{
    private static final String TAG = JobServiceImpl.class.getSimpleName();

    /** 单例对象 */
    private static JobServiceImpl mJobServiceImpl;

    /**
     * Private, so the only instance comes from getInstance.
     */
    private JobServiceImpl()
    {
    }

    /**
     * @return 返回JobService
     */
    public static JobServiceImpl getInstance()
    {
        // The class lock covers both the null check and the creation, so concurrent first calls
        // cannot create two instances.
        synchronized (JobServiceImpl.class)
        {
            if (mJobServiceImpl == null)
            {
                mJobServiceImpl = new JobServiceImpl();
            }

            return mJobServiceImpl;
        }
    }

    /**
     * 获取job数据
     */
    @Override
    public void getJobs(Map<String, String> params, final KCHttpResult.KCHttpResultListener<Page<Job>> aResultListener,
                        KCHttpListener aListener)
    {
        String url = JZUrlConfig.getJobList();
        Uri.Builder builder = Uri.parse(url).buildUpon();

        // 拼接参数
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry<String, String> param = it.next();
            // 构造URL参数字符串
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }

        // The cast on null selects the requestByGet overload that takes a Map, which delivers the
        // body here as a String for manual parsing.
        requestByGet(builder.toString(), (Map) null, new KCHttpResult.KCHttpResultListener<String>()
        {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, String aResult)
            {
                DLog.d(TAG, "getJobs->onHttpResult() : " + aResult);
                // With no result listener, the body is logged but not parsed.
                if (aResultListener != null)
                {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<Page<Job>>() { }.getType();
                    // String.valueOf turns a null body into the text "null", which Gson reads as a
                    // JSON null, so jobList can be null. Any other body must match the Page<Job>
                    // structure for Gson to parse it.
                    Page<Job> jobList = gson.fromJson(String.valueOf(aResult), listType);

                    // The original HTTP response is passed along with the parsed page, so callers
                    // can still read status or headers.
                    aResultListener.onHttpResult(aResponse,jobList);
                }
            }
        },new KCHttpListener() {
            @Override
            public void onHttpComplete(KCHttpRequest<?> kcHttpRequest, KCHttpResponse kcHttpResponse) {

            }

            @Override
            public void onHttpError(KCNetError kcNetError) {
                // The Toast appears on every transport error, even without a listener. Forwarding
                // and the debug log happen only when a listener exists.
                Toast.makeText(JZApplication.getInstance().getApplicationContext(), getErrorMessage(kcNetError), Toast.LENGTH_SHORT).show();
                if (aListener != null) {
                    aListener.onHttpError(kcNetError);
                    DLog.d(TAG, kcNetError.toString());
                }
            }

            @Override
            public void onResponseHeaders(KCStatusLine kcStatusLine, KCHeaderGroup kcHeaderGroup) {

            }
        });
    }

    /**
     * @param jobId 兼职ID
     */
    @Override
    public void getJobDetail(String jobId, final KCHttpResult.KCHttpResultListener<JSONObject> aResultListener,KCHttpListener aListener)
    {
        // A null or empty jobId skips the request, and neither listener is called.
        if(!TextUtils.isEmpty(jobId))
        {
            // The id is joined to the detail base URL as it is, with no encoding; for example,
            // base plus "42" requests base42.
            String url = JZUrlConfig.getDetail() + jobId;

            // Casting null to JSONObject selects the overload that sends no body and returns the
            // reply as a JSONObject.
            requestByGet(url, (JSONObject)null ,new KCHttpResult.KCHttpResultListener<JSONObject>()
            {
                @Override
                public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult)
                {
                    DLog.d(TAG, "getJobDetail->onHttpResult() : " + aResult);
                    if (aResultListener != null)
                    {
                        // The JSONObject is passed through unchanged; unlike getJobs, no model
                        // parsing happens here.
                        aResultListener.onHttpResult(aResponse,aResult);
                    }
                }
            },new KCHttpListener() {
                @Override
                public void onHttpComplete(KCHttpRequest<?> kcHttpRequest, KCHttpResponse kcHttpResponse) {

                }

                @Override
                public void onHttpError(KCNetError kcNetError) {
                    // Errors are logged and shown as a Toast before the listener is told.
                    DLog.e(TAG, "[getJobDetail] onErrorResponse" + kcNetError.toString());
                    Toast.makeText(JZApplication.getInstance().getApplicationContext(), getErrorMessage(kcNetError), Toast.LENGTH_SHORT).show();
                    if (aListener != null) {
                        aListener.onHttpError(kcNetError);
                    }
                }

                @Override
                public void onResponseHeaders(KCStatusLine kcStatusLine, KCHeaderGroup kcHeaderGroup) {

                }
            });
        }
    }

    /**
     *
     * @param jobId 兼职ID
     */
    @Override
    public void getPhoneNumber(String jobId, final KCHttpResult.KCHttpResultListener<JSONObject> aResultListener,KCHttpListener aListener)
    {
        // jobId is appended without a check or encoding, and the POST is sent with a null body.
        String url = JZUrlConfig.getPhoneNumber() + jobId;

        // The caller's result listener is passed straight through, so success replies are neither
        // logged nor wrapped here.
        requestByPost(url, (JSONObject)null, aResultListener, new KCHttpListener() {
            @Override
            public void onHttpComplete(KCHttpRequest<?> kcHttpRequest, KCHttpResponse kcHttpResponse) {

            }

            @Override
            public void onHttpError(KCNetError kcNetError) {
                DLog.e(TAG, "[getPhoneNumber] onErrorResponse" + kcNetError.toString());
                // The Toast appears only when no server response came back, such as a connection
                // failure. Errors that carry an HTTP response get no Toast, so the caller is
                // expected to show them.
                if (kcNetError.networkResponse == null)
                {
                    Toast.makeText(JZApplication.getInstance().getApplicationContext(), getErrorMessage(kcNetError), Toast.LENGTH_SHORT).show();
                }

                if (aListener != null)
                {
                    aListener.onHttpError(kcNetError);
                }

            }

            @Override
            public void onResponseHeaders(KCStatusLine kcStatusLine, KCHeaderGroup kcHeaderGroup) {

            }
        });
    }

    @Override
    public void applyJob(String jobId, String addressId, String invitationCode,String ca_source, final KCHttpResult.KCHttpResultListener<JSONObject> aResultListener,
                         KCHttpListener aListener)
    {
        // Both jobId and addressId are required. If either is missing, the method returns without
        // calling any listener.
        if(TextUtils.isEmpty(jobId) || TextUtils.isEmpty(addressId))
            return;

        String url = JZUrlConfig.getApplyJob() + jobId;
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("addr_id",addressId);
            // ca_platform is always sent with the fixed value 6. invite_code and ca_source are
            // added only when they are non-empty, so null and "" both leave those keys out.
            jsonObject.put("ca_platform",6);
            if(!TextUtils.isEmpty(invitationCode)){
                jsonObject.put("invite_code",invitationCode);
            }
            if(!TextUtils.isEmpty(ca_source)){
                jsonObject.put("ca_source",ca_source);
            }
        }catch(JSONException e)
        {
            DLog.e(TAG, e);
            return;
        }

        requestByPost(url.toString(), jsonObject, new KCHttpResult.KCHttpResultListener<JSONObject>()
        {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult)
            {
                DLog.d(TAG,"applyJob->onHttpResult() :" + aResult);
                if (aResultListener != null)
                {
                    // On success, the reply is only logged and forwarded; the body is not checked
                    // here.
                    aResultListener.onHttpResult(aResponse,aResult);
                }
            }
        },new KCHttpListener() {
            @Override
            public void onHttpComplete(KCHttpRequest<?> kcHttpRequest, KCHttpResponse kcHttpResponse) {

            }

            @Override
            public void onHttpError(KCNetError kcNetError) {
                DLog.e(TAG, "[applyJob] onErrorResponse" + kcNetError.toString());
                // Every apply error shows a Toast, whether or not the server answered.
                Toast.makeText(JZApplication.getInstance().getApplicationContext(), getErrorMessage(kcNetError), Toast.LENGTH_SHORT).show();
                if (aListener != null) {
                    aListener.onHttpError(kcNetError);
                }
            }

            @Override
            public void onResponseHeaders(KCStatusLine kcStatusLine, KCHeaderGroup kcHeaderGroup) {

            }
        });
    }

    @Override
    public void cancelJob(String jobId, final KCHttpResult.KCHttpResultListener<JSONObject> aResultListener,
                          KCHttpListener aListener)
    {
        // A null or empty jobId does nothing. Otherwise, this sends a PUT with an empty JSON
        // object to the same URL that applyJob posts to.
        if(!TextUtils.isEmpty(jobId)){

            String url = JZUrlConfig.getApplyJob() + jobId;
            JSONObject jsonObject = new JSONObject();

            requestByPut(url.toString(), jsonObject, new KCHttpResult.KCHttpResultListener<JSONObject>()
            {
                @Override
                public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult)
                {
                    DLog.d(TAG,"cancelJob->onHttpResult() : "  + aResult);
                    if (aResultListener != null)
                    {
                        aResultListener.onHttpResult(aResponse, aResult);
                    }
                }
            }, new KCHttpListener() {
                @Override
                public void onHttpComplete(KCHttpRequest<?> kcHttpRequest, KCHttpResponse kcHttpResponse) {

                }

                @Override
                public void onHttpError(KCNetError kcNetError) {
                    DLog.e(TAG, "[cancelJob] onErrorResponse" + kcNetError.toString());
                    // As with apply, every cancel error gets a Toast before it is forwarded.
                    Toast.makeText(JZApplication.getInstance().getApplicationContext(), getErrorMessage(kcNetError), Toast.LENGTH_SHORT).show();
                    if (aListener != null)
                    {
                        aListener.onHttpError(kcNetError);
                    }
                }

                @Override
                public void onResponseHeaders(KCStatusLine kcStatusLine, KCHeaderGroup kcHeaderGroup) {

                }
            });
        }
    }

    @Override
    public void reportJob(String jobId, String reason, String content, final KCHttpResult.KCHttpResultListener<JSONObject> aResultListener,
                          KCHttpListener aListener)
    {
        if(TextUtils.isEmpty(jobId)){
        }
    }

    @Override
    public void getShareInfo(String jobId, final KCHttpResult.KCHttpResultListener<JSONObject> aResultListener,
                             KCHttpListener aListener) {

        // Only null is rejected here; an empty jobId is still sent as post_id.
        if (jobId != null) {

            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("post_id", jobId);
            } catch (JSONException e) {
                DLog.e(TAG, e);
                return;
            }

            // Unlike the detail and phone calls, the id goes in the JSON body as post_id instead
            // of the URL.
            requestByPost(JZUrlConfig.getShareInfo(), jsonObj, new KCHttpResult.KCHttpResultListener<JSONObject>() {

                @Override
                public void onHttpResult(KCHttpResponse kcHttpResponse, JSONObject jsonObject) {
                    DLog.i(TAG, "getShareInfo->onHttpResult() : " + jsonObject);
                    if (aResultListener != null) {
                        aResultListener.onHttpResult(kcHttpResponse, jsonObject);
                    }
                }

            }, new KCHttpListener() {
                @Override
                public void onHttpComplete(KCHttpRequest<?> kcHttpRequest, KCHttpResponse kcHttpResponse) {

                }

                @Override
                public void onHttpError(KCNetError kcNetError) {
                    DLog.e(TAG, "getShareInfo->onHttpError() " + kcNetError);

                    // When the server did respond, its raw body bytes are turned into a String and
                    // logged for diagnosis. No Toast is shown on any path of this method.
                    if (kcNetError != null && kcNetError.networkResponse != null) {
                        String content = new String(kcNetError.networkResponse.getContent());
                        DLog.i(TAG, content);
                    }

                    if (aListener != null) {
                        aListener.onHttpError(kcNetError);
                    }
                }

                @Override
                public void onResponseHeaders(KCStatusLine kcStatusLine, KCHeaderGroup kcHeaderGroup) {

                }
            });
        }
    }

    @Override
    protected Map<String, String> getHeadersForRequest()
    {
        // Starts from the base class headers, which may be null.
        Map<String, String> map = super.getHeadersForRequest();
        // The user-center service is looked up on every call, so the current login state decides
        // whether the cookie is added.
        UCenterService uCenterService = (UCenterService)ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
        if (uCenterService.isLogin())
        {
            // Logged in but with an empty stored cookie: no header is added.
            String cookie = UCenterDataManger.getInstance().getCookie();
            if( !TextUtils.isEmpty(cookie))
            {
                // A new map is created only when there is a cookie to add, so the method can still
                // return null when the base returned null.
                if(map == null)
                {
                    map = new HashMap<String, String>();
                }
                // Any Cookie entry already in the base headers is replaced by the stored cookie.
                map.put("Cookie",cookie);
            }
        }
        return map;
    }

    @Override
    public void getDetailCacheStatus(String aJobId, String aHash,
                                     KCHttpResult.KCHttpResultListener<String> aResultListener,
                                     KCHttpListener aListener) {

        // Both the job id and the hash are required. Otherwise the method logs an error and
        // returns without notifying either listener.
        if (TextUtils.isEmpty(aJobId) || TextUtils.isEmpty(aHash)) {
            DLog.e(TAG, "getDetailCacheStatus() parameter is null!");
            return;
        }

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(JZUrlConfig.getDetailCacheStatus());

        // The query string is built by hand without encoding; for example, id 12 and hash ab give
        // base?post_id=12&hash=ab.
        strBuilder.append("?post_id=").append(aJobId).append("&hash=").append(aHash);

        // As in getJobs, the cast on null selects the Map overload, so the reply arrives as a raw
        // String.
        requestByGet(strBuilder.toString(),
                (Map)null, new KCHttpResult.KCHttpResultListener<String>() {
                    @Override
                    public void onHttpResult(KCHttpResponse aResponse, String aResult)
                    {
                        DLog.d(TAG, "getDetailCacheStatus->onHttpResult() : " + aResult);
                        if (aResultListener != null)
                        {
                            aResultListener.onHttpResult(aResponse,aResult);
                        }
                    }
                },new KCHttpListener() {
            @Override
            public void onHttpComplete(KCHttpRequest<?> kcHttpRequest, KCHttpResponse kcHttpResponse) {

            }

            // No Toast here; the error goes only to the log and to the listener.
            @Override
            public void onHttpError(KCNetError kcNetError) {
                DLog.e(TAG, "getDetailCacheStatus->onHttpError() : " + kcNetError);
                if (aListener != null)
                {
                    aListener.onHttpError(kcNetError);
                }
            }

            @Override
            public void onResponseHeaders(KCStatusLine kcStatusLine, KCHeaderGroup kcHeaderGroup) {

            }
        });
    }

    @Override
    public void addFavorite(String aJobId, String aCityId, final KCHttpResult.KCHttpResultListener<JSONObject> aResultListener,
                            KCHttpListener aListener)
    {
        // Both ids are required. If either is missing, the method logs them and returns before
        // building a body.
        if (TextUtils.isEmpty(aJobId) || TextUtils.isEmpty(aCityId))
        {
            DLog.e(TAG, "addFavorite() parameter is NULL, jobId=" + aJobId + ", cityId=" + aCityId);
            return;
        }

        // The try also wraps the request call. A JSONException from put skips the request, and it
        // is only logged.
        try
        {
            JSONObject param = new JSONObject();
            // The keys are camel case, postId and cityId, unlike the post_id key used by
            // getShareInfo.
            param.put("postId", aJobId);
            param.put("cityId", aCityId);

            requestByPost(JZUrlConfig.getFavoriteUrl(), param,new KCHttpResult.KCHttpResultListener<JSONObject>()
            {
                @Override
                public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult)
                {
                    DLog.d(TAG, "addFavorite->onHttpResult() :" + aResult);
                    if (aResultListener != null)
                    {
                        aResultListener.onHttpResult(aResponse,aResult);
                    }
                }
            },new KCHttpListener() {
                @Override
                public void onHttpComplete(KCHttpRequest<?> kcHttpRequest, KCHttpResponse kcHttpResponse) {

                }

                @Override
                public void onHttpError(KCNetError kcNetError) {
                    // Favorite errors are logged and forwarded without a Toast.
                    DLog.e(TAG, "addFavorite->onHttpError() : " + kcNetError);
                    if (aListener != null)
                    {
                        aListener.onHttpError(kcNetError);
                    }
                }

                @Override
                public void onResponseHeaders(KCStatusLine kcStatusLine, KCHeaderGroup kcHeaderGroup) {

                }
            });
        }
        catch (JSONException e)
        {
            DLog.e(TAG, e);
        }
    }

    @Override
    public void removeFavorite(String aJobId, String aCityId, final KCHttpResult.KCHttpResultListener<JSONObject> aResultListener,
                               KCHttpListener aListener)
    {
        // Has the same required ids and the same early return as addFavorite.
        if (TextUtils.isEmpty(aJobId) || TextUtils.isEmpty(aCityId))
        {
            DLog.e(TAG, "removeFavorite() parameter is NULL, jobId=" + aJobId + ", cityId=" + aCityId);
            return;
        }

        try
        {
            JSONObject param = new JSONObject();
            // The body matches addFavorite's, but it is posted to the delete-favorite URL.
            param.put("postId", aJobId);
            param.put("cityId", aCityId);

            requestByPost(JZUrlConfig.getDeleteFavoriteUrl(), param, new KCHttpResult.KCHttpResultListener<JSONObject>()
            {
                @Override
                public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult)
                {
                    DLog.d(TAG, "removeFavorite->onHttpResult() : " + aResult);
                    if (aResultListener != null)
                    {
                        aResultListener.onHttpResult(aResponse,aResult);
                    }
                }
            }, new KCHttpListener() {
                @Override
                public void onHttpComplete(KCHttpRequest<?> kcHttpRequest, KCHttpResponse kcHttpResponse) {

                }

                @Override
                public void onHttpError(KCNetError kcNetError) {
                    DLog.e(TAG, "removeFavorite->onHttpError() :  " + kcNetError);
                    if (aListener != null)
                    {
                        aListener.onHttpError(kcNetError);
                    }
                }

                @Override
                public void onResponseHeaders(KCStatusLine kcStatusLine, KCHeaderGroup kcHeaderGroup) {

                }
            });
        }
        catch (JSONException e)
        {
            DLog.e(TAG, e);
        }
    }

    @Override
    public void confirmJob(String jobId, final KCHttpResult.KCHttpResultListener<JSONObject> aResultListener,
                           KCHttpListener aListener) {
        // A null or empty jobId is logged, and the method returns with no request and no callback.
        if (TextUtils.isEmpty(jobId)) {
            DLog.e(TAG, "confirmJob() parameter(jobId)is NULL");
            return;
        }

        try
        {
            JSONObject param = new JSONObject();
            // This body uses the snake-case key job_id.
            param.put("job_id", jobId);

            requestByPost(JZUrlConfig.getDeleteFavoriteUrl(), param, new KCHttpResult.KCHttpResultListener<JSONObject>()
            {
                @Override
                public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult) {
                    DLog.d(TAG, "confirmJob->onHttpResult() :" + aResult);
                    if (aResultListener != null)
                    {
                        aResultListener.onHttpResult(aResponse,aResult);
                    }
                }
            }, new KCHttpListener() {
                @Override
                public void onHttpComplete(KCHttpRequest<?> kcHttpRequest, KCHttpResponse kcHttpResponse) {

                }

                @Override
                public void onHttpError(KCNetError kcNetError) {
                    // Errors are logged and forwarded without a Toast, as in the favorite calls.
                    DLog.e(TAG, "confirmJob->onHttpError() : " + kcNetError);
                    if (aListener != null)
                    {
                        aListener.onHttpError(kcNetError);
                    }
                }

                @Override
                public void onResponseHeaders(KCStatusLine kcStatusLine, KCHeaderGroup kcHeaderGroup) {

                }
            });
        }
        catch (JSONException e)
        {
            DLog.e(TAG, e);
        }
    }
}
