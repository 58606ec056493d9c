// Stand-in for the TalkingData analytics SDK's com.tendcloud.tenddata.TCAgent: keeps what it
// was told in process (TCAgentLog) instead of sending it.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class TCAgent {

    /**
     * Unlike TalkingData's init, which reads the app id from the manifest, this only logs the
     * package name.
     */
    public static void init(Context context) {
        TCAgentLog.add(new TCAgentLog.Record("init", context.getPackageName(), null, null));
    }

    public static void onPageStart(Context context, String pageName) {
        TCAgentLog.pageStart(pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        TCAgentLog.pageEnd(pageName);
    }

    public static void onResume(Activity activity) {
        TCAgentLog.add(new TCAgentLog.Record("resume", activity.getClass().getName(), null, null));
    }

    public static void onPause(Activity activity) {
        TCAgentLog.add(new TCAgentLog.Record("pause", activity.getClass().getName(), null, null));
    }

    public static void onEvent(Context context, String eventId) {
        TCAgentLog.add(new TCAgentLog.Record("event", eventId, null, null));
    }

    public static void onEvent(Context context, String eventId, String label) {
        TCAgentLog.add(new TCAgentLog.Record("event", eventId, label, null));
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, ?> params) {
        TCAgentLog.add(new TCAgentLog.Record("event", eventId, label, params));
    }
}
