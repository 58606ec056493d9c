/*
 * Calls the notification endpoints and turns their JSON into typed results. Reads go through get,
 * which issues a GET and parses the body into the requested Type. Mark-read calls build a
 * JSONObject body and go through post, which parses the reply as ResponseResult. Both feed
 * deliver, which calls at most one of the two listeners per response: parse failures and null
 * results become ParseError, and network errors are converted by transformError before reaching
 * errorListener.
 */
package com.evlalor.jianzhi.service.impl;

import android.net.Uri;

import com.kercer.kernet.http.KCHttpResponse;
import com.kercer.kernet.http.KCHttpResult;
import com.kercer.kernet.http.error.KCNetError;
import com.evlalor.jianzhi.config.JZUrlConfig;
import com.evlalor.jianzhi.domain.NotificationMsg;
import com.evlalor.jianzhi.domain.NotificationMsgCategory;
import com.evlalor.jianzhi.domain.Page;
import com.evlalor.jianzhi.domain.ResponseResult;
import com.evlalor.jianzhi.http.Response;
import com.evlalor.jianzhi.http.error.ParseError;
import com.evlalor.jianzhi.service.MessageService;
import com.evlalor.jianzhi.utils.DLog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 通知消息: 列表、未读汇总、标为已读.
 */
public class MessageServiceImpl extends BaseServiceImpl implements MessageService {

    private static final String TAG = MessageServiceImpl.class.getSimpleName();

    private static MessageServiceImpl instance;

    private MessageServiceImpl() {
    }

    /**
     * Lazily creates the single shared instance under the class lock.
     */
    public static synchronized MessageServiceImpl getInstance() {
        if (instance == null) {
            instance = new MessageServiceImpl();
        }
        return instance;
    }

    /**
     * 某用户的消息列表 {data:[NotificationMsg]}.
     *
     * @param pointer 用户 id
     */
    @Override
    public void getMessages(String pointer, Response.Listener<Page<NotificationMsg>> listener,
                            Response.ErrorListener errorListener) {
        // Uri.Builder percent-encodes the value, so a uid containing & or spaces stays one query
        // parameter.
        String url = Uri.parse(JZUrlConfig.getMessagesUrl()).buildUpon()
                .appendQueryParameter("uid", pointer).build().toString();
        get(url, new com.google.gson.reflect.TypeToken<Page<NotificationMsg>>() { }.getType(), listener, errorListener);
    }

    @Override
    public void setMessagesReaded(String uid, List<String> ids, Response.Listener<ResponseResult> listener,
                                  Response.ErrorListener errorListener) {
        // All three mark-read methods post to the same URL and differ only in the body fields they
        // send. A JSONException here is only logged, and the request is still posted with
        // whichever fields were added.
        JSONObject body = new JSONObject();
        try {
            body.put("uid", uid);
            // The list becomes a JSON array, so ids ["12","15"] give a body with "ids":["12","15"]
            // next to uid.
            body.put("ids", new JSONArray(ids));
        } catch (JSONException e) {
            DLog.e(TAG, e);
        }
        post(JZUrlConfig.getMessagesIsReadedUrl(), body, listener, errorListener);
    }

    /**
     * 各类消息的未读汇总.
     */
    @Override
    public void getUnReadMessages(String pointer, String nids, Response.Listener<List<NotificationMsgCategory>> listener,
                                  Response.ErrorListener errorListener) {
        // Both values go into the query string; nids is sent as one string and is not split.
        String url = Uri.parse(JZUrlConfig.getUnreadMessagesUrl()).buildUpon()
                .appendQueryParameter("uid", pointer)
                .appendQueryParameter("nids", nids).build().toString();
        get(url, new com.google.gson.reflect.TypeToken<List<NotificationMsgCategory>>() { }.getType(), listener, errorListener);
    }

    /**
     * 把某类消息全部标为已读.
     *
     * @param nidTime  用户 id
     * @param stick    消息类型
     * @param category 设备标识
     */
    @Override
    public void setAllMessagesReaded(String nidTime, int stick, String category,
                                     Response.Listener<ResponseResult> listener,
                                     Response.ErrorListener errorListener) {
        JSONObject body = new JSONObject();
        try {
            // Parameters map to body fields by position: nidTime becomes uid, stick becomes
            // message_type and category becomes device_token.
            body.put("uid", nidTime);
            body.put("message_type", stick);
            body.put("device_token", category);
        } catch (JSONException e) {
            DLog.e(TAG, e);
        }
        post(JZUrlConfig.getMessagesIsReadedUrl(), body, listener, errorListener);
    }

    /**
     * 把该用户的全部消息标为已读.
     */
    @Override
    @Deprecated
    public void setAllMessagesReaded(String nidTime, Response.Listener<ResponseResult> listener,
                                     Response.ErrorListener errorListener) {
        JSONObject body = new JSONObject();
        try {
            // Only uid is sent, with no ids or message_type; that is the only difference from the
            // other two bodies posted to this URL.
            body.put("uid", nidTime);
        } catch (JSONException e) {
            DLog.e(TAG, e);
        }
        post(JZUrlConfig.getMessagesIsReadedUrl(), body, listener, errorListener);
    }

    /**
     * Callers must pass a Type matching the listener's T; the compiler cannot check this, because
     * Gson's result is assigned to T unchecked.
     */
    private <T> void get(String url, final Type type, final Response.Listener<T> listener,
                         final Response.ErrorListener errorListener) {
        requestByGet(url, (Map<String, String>) null, new KCHttpResult.KCHttpResultListener<String>() {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, String aResult) {
                deliver(aResult, type, listener, errorListener);
            }
        }, new ErrorOnlyListener() {
            @Override
            public void onHttpError(KCNetError error) {
                if (errorListener != null) {
                    errorListener.onErrorResponse(transformError(error));
                }
            }
        });
    }

    private void post(String url, JSONObject body, final Response.Listener<ResponseResult> listener,
                      final Response.ErrorListener errorListener) {
        requestByPost(url, body, new KCHttpResult.KCHttpResultListener<JSONObject>() {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult) {
                // The JSONObject reply is turned back into text so Gson can map it onto
                // ResponseResult. A null reply becomes a null string, which Gson turns into null,
                // so it ends in ParseError.
                deliver(aResult == null ? null : aResult.toString(), ResponseResult.class, listener, errorListener);
            }
        }, new ErrorOnlyListener() {
            @Override
            public void onHttpError(KCNetError error) {
                if (errorListener != null) {
                    errorListener.onErrorResponse(transformError(error));
                }
            }
        });
    }

    private <T> void deliver(String json, Type type, Response.Listener<T> listener,
                             Response.ErrorListener errorListener) {
        T result;
        try {
            // Malformed JSON throws here and a null body yields null; both cases report ParseError
            // instead of calling listener.
            result = new Gson().fromJson(json, type);
        } catch (JsonSyntaxException e) {
            DLog.e(TAG, e);
            if (errorListener != null) {
                errorListener.onErrorResponse(new ParseError());
            }
            return;
        }
        if (result == null) {
            if (errorListener != null) {
                errorListener.onErrorResponse(new ParseError());
            }
        } else if (listener != null) {
            listener.onResponse(result);
        }
    }
}
