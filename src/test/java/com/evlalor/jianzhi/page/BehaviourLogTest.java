/*
 * Checks that page-view lines a page adds through the clientInfo.addLog bridge call reach the
 * backend's stats endpoint unchanged, both while online and after being held in files while
 * offline. startApp resets LogMgr's singleton, starts the app and keeps the home tab's web view as
 * the page that sends bridge calls. addPageViews returns the page names it logged, and each test
 * compares them, sorted, with the pages parsed from the lines the backend received. The post
 * interval in BehaviorLog is global state, so POST_DURATION keeps its starting value and the
 * @After method puts it back.
 */
package com.evlalor.jianzhi.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.kercer.kerkee.browser.KCJSBridge;
import com.kercer.kerkee.webview.KCWebView;
import com.evlalor.framework.devicefactory.DeviceHelper;
import com.evlalor.framework.log.BehaviorLog;
import com.evlalor.framework.log.Log;
import com.evlalor.framework.log.LogFileUtil;
import com.evlalor.framework.log.LogMgr;
import com.evlalor.jianzhi.AppTestBase;
import com.evlalor.jianzhi.activity.common.LaunchActivity;
import com.evlalor.jianzhi.activity.tab.MainTabActivity;
import com.evlalor.jianzhi.activity.tab.Tab1Fragment;
import com.evlalor.jianzhi.logcollect.logdata.dmch.DMCHBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Behaviour logs: pages add PV lines through clientInfo.addLog; LogMgr posts them to the backend's stats. */
public class BehaviourLogTest extends AppTestBase {

    /**
     * Read once when the class loads, before any test changes the interval.
     */
    private static final long POST_DURATION = BehaviorLog.getPostDuration();

    private KCWebView page;

    @Before
    public void startApp() throws Exception {
        // LogMgr is a process singleton holding the application it was started with
        java.lang.reflect.Field instance = LogMgr.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static field makes the next getInstance build a new LogMgr bound to this
        // test's application, since Robolectric creates a fresh application for each test.
        instance.set(null, null);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        MainTabActivity[] main = new MainTabActivity[1];
        waitFor(() -> (main[0] = (MainTabActivity) startNext()) != null);
        // Lets 500 ms of main-looper time pass so the home tab's fragment has created its web
        // view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        page = ((Tab1Fragment) main[0].getCurrentFragment()).getWebView();
        // Logging starts only once a device token exists.
        waitFor(() -> !DeviceHelper.getDeviceToken(RuntimeEnvironment.getApplication()).isEmpty());
    }

    @Test
    public void hundredPageViewsReachStatsAsLogged() throws Exception {
        List<String> pages = addPageViews("/jianzhi/test/", 100);
        // the hundredth line in the buffer posts it (the home tab's own PV is one of them)
        waitFor(() -> backend.getReceivedLogs().size() >= 100);

        // The first post carried 100 of the 101 lines (100 added plus the home tab's PV); the
        // flush sends the one left in the buffer.
        LogMgr.getInstance().flushLog();
        pages.add(DMCHBuilder.MAIN_INDEX_REFERRER);
        waitFor(() -> backend.getReceivedLogs().size() >= pages.size());
        // Both sides are sorted because lines sent in separate posts need not arrive in logging
        // order.
        assertEquals(sorted(pages), sorted(pagesOf(backend.getReceivedLogs())));
    }

    @Test
    public void offlineLinesAreKeptInAFileAndSentOnceOnlineAndOld() throws Exception {
        // With both network types down, the 100 lines go to files and no stats call is made.
        setNetwork(false);
        List<String> pages = addPageViews("/jianzhi/offline/", 100);
        File dir = new File(LogFileUtil.getLogFileRoot() + Log.basePath);
        waitFor(() -> logFiles(dir).length > 0);
        assertEquals(0, backend.getCallCount("stats"));

        setNetwork(true);
        // a file is sent once older than the post interval (20 minutes; the clock the logs read is the real one)
        BehaviorLog.setPostDuration(0);
        // The online lines trigger sending the offline files; the expected list grows to 200
        // pages.
        pages.addAll(addPageViews("/jianzhi/online/", 100));
        waitFor(() -> logFiles(dir).length == 0);
        LogMgr.getInstance().flushLog();
        pages.add(DMCHBuilder.MAIN_INDEX_REFERRER);
        // 201 lines are expected: 100 offline, 100 online and the home tab's PV.
        waitFor(() -> backend.getReceivedLogs().size() >= pages.size());
        assertEquals(sorted(pages), sorted(pagesOf(backend.getReceivedLogs())));
    }

    @After
    public void postInterval() {
        BehaviorLog.setPostDuration(POST_DURATION);
    }

    private static File[] logFiles(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null when the directory does not exist, which is treated as no files.
        return files == null ? new File[0] : files;
    }

    private static void setNetwork(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both types get the same state, so the app sees the same answer whichever type it checks.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, on, on));
        }
    }

    private static List<String> sorted(List<String> list) {
        // Sorts a copy, so the caller's list keeps its logging order.
        List<String> copy = new ArrayList<>(list);
        Collections.sort(copy);
        return copy;
    }

    private List<String> addPageViews(String prefix, int count) {
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            pages.add(prefix + i);
            // A type 1 log whose text is just the page name; the backend line then has the form
            // shown on pagesOf.
            KCJSBridge.callNative(page, "{\"clz\":\"clientInfo\",\"method\":\"addLog\",\"args\":{\"type\":1,\"log\":\""
                    + prefix + i + "\"}}");
        }
        return pages;
    }

    /** The page of each PV line ("<page>@uuid=...&time=..."). */
    private static List<String> pagesOf(List<String> lines) {
        List<String> pages = new ArrayList<>();
        for (String line : lines) {
            // Keeps the text before the first '@'; a line without '@' gives -1 and substring
            // throws.
            pages.add(line.substring(0, line.indexOf('@')));
        }
        return pages;
    }
}
