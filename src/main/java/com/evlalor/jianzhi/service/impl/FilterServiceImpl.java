/*
 * Fetches the filter groups with a GET request and parses the filter_data field of the JSON reply
 * into a list of Filter objects with Gson. Before passing the list on, it copies each group's
 * field, choice_type and name onto every item in that group. The finished list goes to the
 * caller's result listener. Bad JSON becomes a ParseError, a null list becomes a NetError, and
 * transport failures go through transformError; each of these reaches the error listener only when
 * one was given. getInstance creates one shared instance on first use.
 */
package com.evlalor.jianzhi.service.impl;

import android.net.Uri;

import com.evlalor.jianzhi.config.JZUrlConfig;
import com.evlalor.jianzhi.domain.Filter;
import com.evlalor.jianzhi.domain.FilterItem;
import com.evlalor.jianzhi.http.Response;
import com.evlalor.jianzhi.http.error.NetError;
import com.evlalor.jianzhi.http.error.ParseError;
import com.evlalor.jianzhi.service.FilterService;
import com.evlalor.jianzhi.utils.DLog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.kercer.kernet.http.KCHttpRequest;
import com.kercer.kernet.http.KCHttpResponse;
import com.kercer.kernet.http.KCHttpResult;
import com.kercer.kernet.http.base.KCHeaderGroup;
import com.kercer.kernet.http.base.KCStatusLine;
import com.kercer.kernet.http.error.KCNetError;
import com.kercer.kernet.http.listener.KCHttpListener;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 筛选项Service
 */
public class FilterServiceImpl extends BaseServiceImpl implements FilterService
{
    private static final String TAG = FilterServiceImpl.class.getSimpleName();

    /** 单例对象 */
    private static FilterServiceImpl mFilterServiceImpl;

    /**
     * Private, so instances come only from getInstance.
     */
    private FilterServiceImpl()
    {
    }

    /**
     * @return 返回筛选Service
     */
    public static FilterServiceImpl getInstance()
    {
        // Holding the class lock on every call makes the null check and the creation one atomic
        // step, so threads calling at the same time during first use still share one instance.
        synchronized (FilterServiceImpl.class)
        {
            if (mFilterServiceImpl == null)
            {
                mFilterServiceImpl = new FilterServiceImpl();
            }

            return mFilterServiceImpl;
        }
    }

    @Override
    public void getFilters(final Response.Listener<List<Filter>> aResultListener, Response.ErrorListener aListener)
    {
        String url = JZUrlConfig.getFilters();
        // No query parameters are added, so the builder only turns the configured URL back into a
        // string.
        Uri.Builder builder = Uri.parse(url).buildUpon();

        // The reply body reaches the first listener as a String, and transport events go to the
        // second.
        requestByGet(builder.toString(), null, true, new KCHttpResult.KCHttpResultListener<String>()
        {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, String aResult)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(aResult);
                    // If filter_data is missing, optString returns an empty string, which Gson
                    // parses to null; control then reaches the NetError branch below.
                    String filterArrayStr = jsonObject.optString("filter_data");
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds Filter objects instead of generic maps.
                    Type listType = new TypeToken<List<Filter>>() { }.getType();
                    List<Filter> filterList = gson.fromJson(filterArrayStr, listType);
                    // instanceof is false for null, so this branch runs only for a parsed list
                    // that has a listener; a list with no result listener is dropped.
                    if (aResultListener != null && filterList instanceof List)
                    {
                        // 因为Filter里的全部 FilterItem集合里的数据都需要用到 field、choice_type、filter_category_name,
                        // 为了方便,所以都传递到FilterItem里
                        for(Filter filter : filterList)
                        {
                            // A null group or a null item list is skipped, so one incomplete group
                            // does not fail the whole result.
                            if(filter != null && filter.filter_items != null){
                                for(FilterItem filterItem : filter.filter_items){
                                    filterItem.field = filter.field;
                                    filterItem.choice_type = filter.choice_type;
                                    filterItem.filter_category_name = filter.name;
                                }
                            }
                        }

                        aResultListener.onResponse(filterList);
                    }
                    else if(filterList == null && aListener != null)
                    {
                        // Reached only when Gson produced null. If no error listener is set
                        // either, nothing is reported at all.
                        aListener.onErrorResponse(new NetError("服务器返回错误"));
                    }
                }
                catch (JSONException e)
                {
                    DLog.e(TAG, e);
                    // Malformed outer JSON is reported as a ParseError, not as a network error.
                    NetError parseError = new ParseError();
                    if (aListener != null)
                    {
                        aListener.onErrorResponse(parseError);
                    }
                }
                catch (NumberFormatException e)
                {
                    // Treated the same as the JSON errors: it is logged and reported as a
                    // ParseError.
                    DLog.e(TAG, e);
                    NetError parseError = new ParseError();
                    if (aListener != null)
                    {
                        aListener.onErrorResponse(parseError);
                    }
                }
                catch (JsonSyntaxException jsonSyntaxException)
                {
                    // Gson throws this when filter_data is not valid JSON or does not fit the
                    // List<Filter> shape.
                    DLog.e(TAG, jsonSyntaxException);
                    NetError parseError = new ParseError();
                    if (aListener != null)
                    {
                        aListener.onErrorResponse(parseError);
                    }
                }
            }
        },new KCHttpListener() {
            // Left empty; success and failure are handled in onHttpResult and onHttpError.
            @Override
            public void onHttpComplete(KCHttpRequest<?> kcHttpRequest, KCHttpResponse kcHttpResponse) {

            }

            @Override
            public void onHttpError(KCNetError kcNetError) {
                if (aListener != null) {
                    // transformError, from the base class, converts the library error into the
                    // error type the listener expects.
                    aListener.onErrorResponse(transformError(kcNetError));
                }
            }

            @Override
            public void onResponseHeaders(KCStatusLine kcStatusLine, KCHeaderGroup kcHeaderGroup) {

            }
        });
    }
}
