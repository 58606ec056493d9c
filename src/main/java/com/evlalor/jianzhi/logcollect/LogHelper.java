/*
 * Builds behavior-log entries and hands them to LogMgr. initLog must run first: it prepares the
 * encrypted common header and gives LogMgr the request headers and the stats URL. addPV turns a
 * page into a referrer and a log line and pushes the referrer onto the shared referrerStack. addEV
 * and postLog add to whatever referrer is on top. Every entry gets a millisecond time parameter.
 */
package com.evlalor.jianzhi.logcollect;

import android.text.TextUtils;
import android.util.Base64;

import com.evlalor.dek.KCDek;
import com.evlalor.framework.devicefactory.DeviceHelper;
import com.evlalor.framework.devicefactory.devicecontext.AccessTokenListener;
import com.evlalor.framework.log.LogMetaData;
import com.evlalor.framework.log.LogMgr;
import com.evlalor.framework.log.LogType;
import com.evlalor.framework.nativeutil.NativeUtil;
import com.evlalor.jianzhi.JZAppConfig;
import com.evlalor.jianzhi.JZApplication;
import com.evlalor.jianzhi.config.JZUrlConfig;
import com.evlalor.jianzhi.logcollect.logdata.CommonData;
import com.evlalor.jianzhi.logcollect.logdata.ReferrerStack;
import com.evlalor.jianzhi.logcollect.logdata.dmch.DMCHBuilder;
import com.evlalor.jianzhi.utils.AccessTokenUtil;
import com.evlalor.jianzhi.utils.DLog;
import com.kercer.kernet.uri.KCURI;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.HashMap;

public class LogHelper
{
    private static final String TAG = "LogHelper";
    /**
     * Computed once in initLog; every header map afterwards reuses the same value.
     */
    private static String commonData;  //所有日志的公共的head

    /**
     * Shared by every caller: the page-view methods push onto it and trim it, while addEV and
     * postLog read its current referrer.
     */
    public static final ReferrerStack referrerStack = new ReferrerStack();

    public static void initLog()
    {
        // The CommonData text is encrypted with KCDek, using a key string from NativeUtil, then
        // Base64-encoded with NO_WRAP so no line breaks end up in the header value.
        commonData = Base64.encodeToString(KCDek.encrypt(new CommonData().toString().getBytes(), NativeUtil.getRemoteString("evlalor").getBytes()), Base64.NO_WRAP);

        LogMetaData logMetaData = new LogMetaData() {
            @Override
            public HashMap<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("User-Agent", JZAppConfig.getUserAgent());
                headers.put("Info", JZAppConfig.getClientInfo());
                headers.put("AccessToken", DeviceHelper.getAccessToken(JZApplication.getInstance()));
                headers.put("Common", commonData);
                return headers;
            }

            @Override
            public String getRequestUrl() {
                return JZUrlConfig.getStats();
            }
        };

        LogMgr.getInstance().initLogMgr(JZApplication.getInstance(), logMetaData);
    }

    /**
     * 收集此条pv的参数
     */
    public static void addPV(final String pageInfo)
    {
        // With no device token, logging waits until AccessTokenUtil reports a token and then runs
        // in the callback. Otherwise it runs at once. Both branches build and push the entry the
        // same way.
        if (TextUtils.isEmpty(DeviceHelper.getDeviceToken(JZApplication.getInstance())))
        {
            AccessTokenUtil.getAccessToken(new AccessTokenListener()
            {
                @Override
                public void onAccessTokenGot(String accessToken)
                {
                    String[] tmp;
                    // An empty pageInfo uses buildOther, otherwise buildCommon. Element 0 of the
                    // result becomes the new referrer and element 1 is the log line.
                    if (TextUtils.isEmpty(pageInfo))
                    {
                        tmp = DMCHBuilder.buildOther();
                    } else
                    {
                        tmp = DMCHBuilder.buildCommon(pageInfo);
                    }
                    referrerStack.pushReferrer(tmp[0]);
                    addLog(tmp[1]);
                }
            });
        } else
        {
            String[] tmp;
            if (TextUtils.isEmpty(pageInfo))
            {
                tmp = DMCHBuilder.buildOther();
            } else
            {
                tmp = DMCHBuilder.buildCommon(pageInfo);
            }
            referrerStack.pushReferrer(tmp[0]);
            addLog(tmp[1]);
        }
    }


    /**
     * 收集此条pv的参数
     */
    public static void addPVForSingleTask(final String pageInfo)
    {
        //若此路径已在referrerStack中，先清除到该位置，再添加
        try
        {
            // Only the path is matched against the stack, so query strings are ignored. A null
            // path skips logging altogether, and a parse error is logged and the page view
            // dropped.
            KCURI pathURI = KCURI.parse(pageInfo);
            if (pathURI.getPath() != null)
            {
                int index = referrerStack.searchIndex(pathURI.getPath());
                if (index >= 0)
                {
                    referrerStack.clear(index);
                }

                //添加一条新的pv记录
                addPV(pageInfo);
            }
        } catch (URISyntaxException e)
        {
            DLog.e(TAG, e);
        }
    }

    public static void addEV(final String ev)
    {
        if (!TextUtils.isEmpty(ev))
        {
            try
            {
                // The event is UTF-8 URL-encoded so it cannot split the query; for example "a&b"
                // becomes "a%26b". An empty event logs nothing.
                addLog(referrerStack.getCurrentReferrer() + "&ev=" + URLEncoder.encode(ev, "utf-8"));
            } catch (UnsupportedEncodingException e)
            {
                DLog.e(TAG,e);
            }
        }
    }

    public static void addLog(String logData)
    {
        DLog.d("LogCollect", logData);
        // The timestamp is added when the entry is queued, not when it is sent.
        LogMgr.getInstance().addLog(LogType.BehaviorLog, logData + "&time="+System.currentTimeMillis());
    }

    public static void saveLog()
    {
        DLog.d("LogCollect", "saveLog");
        LogMgr.getInstance().saveLogSync();
    }

    public static void postLog(String log)
    {
        String logData;
        // A string starting with "/jianzhi" is built as a full page-view line but pushes no
        // referrer. Any other string is appended to the current referrer, so "a=1" becomes
        // "<referrer>&a=1".
        if (log.startsWith("/jianzhi"))
        {
            logData = DMCHBuilder.buildCommon(log)[1];
        }else
        {
            logData = referrerStack.getCurrentReferrer() + "&" + log;
        }

        DLog.d("LogCollect", "post log now :" + log);
        // An empty result is not sent. Unlike addLog, this uses postLogNow.
        if (!TextUtils.isEmpty(logData))
        {
            LogMgr.getInstance().postLogNow(LogType.BehaviorLog, logData + "&time=" + System.currentTimeMillis());
        }
    }

    public static void shutDown()
    {
        DLog.d("LogCollect", "shutdown log collect");
        LogMgr.getInstance().shutDownLogCollector();

    }

}
