/*
 * Adds page-view logging and a share button to the shared browser screen. After a page finishes
 * loading, the title bar's right button evaluates window.config in the page through the JS bridge.
 * The result becomes the share payload, or one is built from the page's title and URL. The share
 * then runs at once, or through shareTask, which depends on LoginTask succeeding. shareTask is
 * created in onCreate, before any click can start it. Its result checking is suspended in onPause
 * and resumed 500 ms after onResume.
 */
package com.evlalor.jianzhi.activity.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.evlalor.framework.base.BrowserActivity;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.jianzhi.kerkeeapi.KCApiSocial;
import com.evlalor.jianzhi.logcollect.LogHelper;
import com.evlalor.jianzhi.logcollect.logdata.dmch.DMCHBuilder;
import com.evlalor.jianzhi.task.LoginTask;
import com.evlalor.jianzhi.utils.DLog;
import com.kercer.kercore.task.KCTaskExecutor;
import com.kercer.kerkee.bridge.KCJSCompileExecutor;
import com.kercer.kerkee.bridge.KCJSError;
import com.kercer.kerkee.bridge.type.KCReturnCallback;
import com.task.kertask.ITask;
import com.task.kertask.KCTask;
import com.task.kertask.KCTaskStatus;

import org.json.JSONObject;

public class EvlaLorBrowserActivity extends BrowserActivity {
    private DefaultWebView defaultWebView;
    /**
     * Evaluated in the page on each share click. A JSONObject result whose text contains "share"
     * is used verbatim as the share payload.
     */
    private static final String configJS = "window.config";
    /**
     * Runs beginBrowserShare and is tied to the LoginTask from the task container reaching
     * SUCCESS. It is started only when the page config asks for login.
     */
    private ITask shareTask;
    //分享数据格式
    private String formatShareStr = "{\"share\":[{\"type\": 0," +
            "\"title\": \"%s\"," +
            "\"url\": \"%s\"," +
            "\"image\": \"\"," +
            "\"text\": \"%s\"}]}";
    //页面js获取到的分享数据
    private String shareStr;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTask();
        // A page view is logged only on a fresh start, not when the screen is recreated from saved
        // state.
        if (savedInstanceState == null) {
            setHasAddPV(true);
            // URLs containing the fixed site host are logged under one fixed path. All other URLs
            // get a path built from the URL itself.
            if (getLoadUrl().contains("jobsite.example")) {
                LogHelper.addPV("/jianzhi/others");
            } else {
                LogHelper.addPV(DMCHBuilder.buildBrowserJump(getLoadUrl()));
            }
        }
    }

    /**
     * 初始化Task
     */
    private void initTask() {
        shareTask = new KCTask() {
            @Override
            public void run() {
                beginBrowserShare();
            }
        };
        // getTaskAndAutoCreate fetches the LoginTask or creates it. The dependency is on that
        // task's SUCCESS status.
        shareTask.dependsOnForResult(KCTask.obtainTaskShip(getTaskContainerProxy().getTaskAndAutoCreate(LoginTask.class, -1), KCTaskStatus.SUCCESS));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Result checking resumes after a 500 ms delay on the UI thread, while the suspend in
        // onPause is immediate.
        KCTaskExecutor.scheduleTaskOnUiThread(500, new Runnable() {
            @Override
            public void run() {
                shareTask.getTaskController().resumeCheckResult();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        shareTask.getTaskController().suspendCheckResult();
    }

    @Override
    protected void setListener() {
        super.setListener();
        if (getWebView() != null) {
            defaultWebView = getWebView();
            // Subclasses the web view's own default client, so its base handling still runs under
            // the two hooks.
            getWebView().setWebViewClient(defaultWebView.new DefaultWebViewClient() {
                @Override
                public void onPageStarted(WebView aWebView, String aUrl, Bitmap aFavicon) {
                    super.onPageStarted(aWebView, aUrl, aFavicon);
                    // Marks the bridge script as not attached each time a new page starts.
                    hasAttachKerKeeJS.set(false);
                }

                @Override
                public void onPageFinished(WebView aWebView, String aUrl) {
                    super.onPageFinished(aWebView, aUrl);
                    if (getTitleBar() != null) {
                        // The share button is set up again on every finished load, so it appears
                        // only after the first page has loaded.
                        getTitleBar().setRightTextButtonVisible(true);
                        getTitleBar().setRightTextButtonText("分享");
                        getTitleBar().setRightTextButtonOnClickListener(new ShareClickListener());
                    }
                }
            });
        }
    }

    public class ShareClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Runs asynchronously. The error argument is not consulted, so any result that fails
            // the JSONObject check falls back to the page's own title and URL.
            KCJSCompileExecutor.compileJS(getWebView(), new KCReturnCallback() {
                @Override
                public void returnCallback(Object aObject, KCJSError aError) {
                    initShareStr(aObject);
                    // Login is required only when the config's needlogin field is the integer 1.
                    if (isNeedLogin(aObject)) {
                        DLog.d("Browser", "需要登录才能分享");
                        shareTask.start();
                    } else {
                        DLog.d("Browser", "不需要登录后分享");
                        beginBrowserShare();
                    }
                }
            }, configJS);
        }
    }

    void initShareStr(Object aObject) {
        shareStr = "";
        // The contains check is on the whole JSON text, so the word share anywhere in it, even
        // inside a value, counts.
        if (aObject != null && aObject instanceof JSONObject && aObject.toString().contains("share")) {
            shareStr = aObject.toString();
            DLog.d("Browser", "获取到分享语:" + shareStr);
        } else {
            String title = getWebView().getTitle();
            // The content description serves as the share text. When it is unset, the title is
            // reused.
            String desc = getWebView().getContentDescription() == null ? title : getWebView().getContentDescription().toString();
            String url = getWebView().getUrl();
            // Each value is escaped first, so quotes or backslashes in a title or URL stay inside
            // their JSON string.
            shareStr = String.format(formatShareStr, escapeJson(title), escapeJson(url), escapeJson(desc));
            DLog.d("Browser", "获取网页默认分享语:" + shareStr);
        }
    }

    /**
     * Escapes a string for embedding between JSON quotes. A null input returns null.
     */
    private static String escapeJson(String s) {
        if (s == null) {
            return null;
        }
        // quote wraps and escapes the text, and substring strips the two outer quotes. For
        // example, a"b becomes "a\"b", then a\"b.
        String quoted = JSONObject.quote(s);
        return quoted.substring(1, quoted.length() - 1);
    }

    boolean isNeedLogin(Object aObject) {
        if (aObject != null && aObject instanceof JSONObject) {
            JSONObject object = (JSONObject) aObject;
            try {
                // get throws when needlogin is absent. That exception is caught and logged, and
                // the method returns false.
                Object needLogin = object.get("needlogin");
                // Only an Integer 1 counts. A string "1", true, or a Long value does not.
                if (needLogin != null && needLogin instanceof Integer && (Integer) needLogin == 1) {
                    return true;
                }
            } catch (Exception e) {
                DLog.e("H5BaseActivity", e);
            }
        }
        return false;
    }

    /**
     * 开始浏览器分享
     */
    public void beginBrowserShare() {
        // shareStr is empty until initShareStr has run. After that, the last payload built is
        // reused.
        if (!TextUtils.isEmpty(shareStr)) {
            KCApiSocial.showShare(this, shareStr, 0);
        } else {
            DLog.d("Browser", "获取分享内容失败");
        }
    }
}
