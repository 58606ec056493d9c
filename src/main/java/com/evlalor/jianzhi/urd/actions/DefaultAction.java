/*
 * Fallback action that opens no screen of its own. It logs, then 200 ms later on the UI thread
 * dispatches the JianZhiMain URD with main_index set to 0.
 */
package com.evlalor.jianzhi.urd.actions;

import com.evlalor.framework.base.NativeH5Activity;
import com.evlalor.jianzhi.utils.DLog;
import com.kercer.kercore.task.KCTaskExecutor;
import com.kercer.kerkeeplus.urd.KCBaseUrdAction;
import com.kercer.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.kercer.kernet.uri.KCNameValuePair;

import java.util.List;

/**
 * 默认跳转处理
 */
public class DefaultAction extends KCBaseUrdAction<NativeH5Activity> {

    @Override
    public void invokeAction(List<KCNameValuePair> nameValuePairs, Object[] object) {
        DLog.d("DefaultAction", "defaultAction");
        // Because the dispatch runs from a scheduled task, invokeAction returns before the main
        // URD is handled.
        KCTaskExecutor.scheduleTaskOnUiThread(200L, new Runnable() {
            @Override
            public void run() {
                KCUriDispatcher.dispatcher("evlalor://JianZhiMain/?main_index=0");
            }
        });
    }

    @Override
    public String defaultH5Path() {
        return "";
    }

}
