/*
 * Sends analytics events to TCAgent, each overload wrapping the TCAgent.onEvent call in a Runnable
 * handed to KCTaskExecutor instead of calling it inline. Three overloads forward their arguments
 * unchecked; the varargs one validates, builds a map from a flat key/value list and delegates to
 * the Map overload.
 */
package com.evlalor.jianzhi.utils.event;

import android.text.TextUtils;

import com.evlalor.jianzhi.JZAppConfig;
import com.kercer.kercore.task.KCTaskExecutor;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

public class EventManager {

    /**
     * Parameters are final because the anonymous Runnable captures them, and the app context is
     * only read when the task runs.
     */
    public static void event(final String eventId) {
        KCTaskExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                TCAgent.onEvent(JZAppConfig.getAppContext(), eventId);
            }
        });
    }

    public static void event(final String eventId, final String label) {
        KCTaskExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                TCAgent.onEvent(JZAppConfig.getAppContext(), eventId, label);
            }
        });
    }

    public static void event(final String eventId, final String label, final Map<String, String> params) {
        KCTaskExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                TCAgent.onEvent(JZAppConfig.getAppContext(), eventId, label, params);
            }
        });
    }

    /**
     * @param eventId event id
     * @param label   event label
     * @param params  key1,value1,key2,value2
     */
    public static void event(String eventId, String label, String... params) {
        // An empty ID or label or a null array drops the event silently.
        if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(label) || params == null)
            return;
        int len = params.length;
        // An odd count drops the event, so ("e","l","k1","v1","k2") sends nothing, while
        // ("e","l","k1","v1","k2","v2") sends {k1=v1, k2=v2}.
        if (len <= 0 || len % 2 != 0) {
            return;
        }
        len /= 2;
        Map<String, String> logParam = new HashMap<>();
        for (int i = 0; i < len; i++) {
            // A repeated key keeps its later value.
            logParam.put(params[2 * i], params[2 * i + 1]);
        }
        event(eventId, label, logParam);
    }

}
