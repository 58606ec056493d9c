package com.evlalor.jianzhi.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.cyvarex.kerkee.browser.KCJSBridge;
import com.cyvarex.kerkee.webview.KCWebView;
import com.evlalor.jianzhi.AppTestBase;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.activity.common.BigPicturePreviewActivity;
import com.evlalor.jianzhi.activity.common.LaunchActivity;
import com.evlalor.jianzhi.activity.tab.MainTabActivity;
import com.evlalor.jianzhi.activity.tab.Tab1Fragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The helper objects every page calls: cache, clientInfo, clientUI. */
public class PageApiTest extends AppTestBase {

    private MainTabActivity main;
    private KCWebView page;

    @Before
    public void startApp() throws Exception {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        main = (MainTabActivity) showNext();
        page = ((Tab1Fragment) main.getCurrentFragment()).getWebView();
    }

    @Test
    public void memoryCacheGivesBackWhatThePageSetUnderTheSameKey() throws Exception {
        call("cache", "setMemoryCache", "{\"key\":\"filter\",\"data\":\"{\\\"area\\\":3}\"}");
        assertEquals("{\"area\":3}", answer("cache", "getMemoryCache", "{\"key\":\"filter\"}"));

        call("cache", "deleteMemoryCache", "{\"key\":\"filter\"}");
        assertEquals("null", answer("cache", "getMemoryCache", "{\"key\":\"filter\"}"));
    }

    @Test
    public void confirmDialogAnswersThePageWithTheButtonsStatus() throws Exception {
        call("clientUI", "showDialog",
                "{\"callbackId\":\"d1\",\"title\":\"提示\",\"message\":\"确定取消报名吗？\",\"okBtn\":\"确定\",\"cancelBtn\":\"取消\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((TextView) dialog.findViewById(R.id.left_btn)).performClick();
        assertEquals("{\"status\":\"0\"}", lastAnswer("d1"));

        call("clientUI", "showDialog",
                "{\"callbackId\":\"d2\",\"title\":\"提示\",\"message\":\"确定取消报名吗？\",\"okBtn\":\"确定\",\"cancelBtn\":\"取消\"}");
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.right_btn)).performClick();
        assertEquals("{\"status\":\"1\"}", lastAnswer("d2"));
    }

    @Test
    public void bigPicturePreviewOpensAtTheGivenPicture() throws Exception {
        call("clientUI", "bigPicturePreview",
                "{\"title\":\"工作环境\",\"index\":1,\"imgs\":\"[\\\"file:///a.png\\\",\\\"file:///b.png\\\",\\\"file:///c.png\\\"]\"}");
        Activity preview = showNext();
        assertTrue(preview instanceof BigPicturePreviewActivity);
        ViewPager pager = preview.findViewById(R.id.mViewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", ((TextView) preview.findViewById(R.id.mCurrentImgIndex)).getText().toString());
    }

    private void call(String object, String method, String args) {
        KCJSBridge.callNative(page, "{\"clz\":\"" + object + "\",\"method\":\"" + method + "\",\"args\":" + args + "}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls with callbackId "c" and returns the value the page's callback got (JSON text). */
    private String answer(String object, String method, String args) throws Exception {
        JSONObject withCallback = new JSONObject(args).put("callbackId", "c");
        call(object, method, withCallback.toString());
        return lastAnswer("c");
    }

    /** The value of the last callback to the page, when it went to this callback id. */
    private String lastAnswer(String callbackId) throws Exception {
        String prefix = "window.__kcBridge&&__kcBridge.onCallback(\"" + callbackId + "\",";
        waitFor(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).startsWith(prefix));
        String js = shadowOf(page).getLastEvaluatedJavascript();
        return js.substring(prefix.length(), js.length() - 1);
    }

    private static Activity showNext() throws Exception {
        Activity[] next = new Activity[1];
        waitFor(() -> (next[0] = startNext()) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return next[0];
    }
}
