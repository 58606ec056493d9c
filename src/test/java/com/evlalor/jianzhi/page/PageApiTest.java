/*
 * Exercises the native objects pages call through the bridge (cache, clientInfo, clientUI), the
 * web view's chrome and URL clients, and the debug panel, all under Robolectric. Each test starts
 * from the home tab's web view, and some point the page field at the city screen's web view
 * instead. call sends a JSON bridge message to whichever web view page holds and then idles the
 * main looper; answer and lastAnswer read the reply from the last script that the shadow web view
 * evaluated. Only the last evaluated script is kept, so a reply must be read before anything else
 * makes the page run JavaScript.
 */
package com.evlalor.jianzhi.page;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.kercer.kerkee.browser.KCJSBridge;
import com.kercer.kerkee.webview.KCWebView;
import com.kercer.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.evlalor.framework.FrameWorkEnv;
import com.evlalor.framework.debug.DebugPanel;
import com.evlalor.jianzhi.AppTestBase;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.activity.common.BigPicturePreviewActivity;
import com.evlalor.jianzhi.activity.common.CityActivity;
import com.evlalor.jianzhi.activity.common.LaunchActivity;
import com.evlalor.jianzhi.activity.tab.MainTabActivity;
import com.evlalor.jianzhi.activity.tab.Tab1Fragment;
import com.evlalor.jianzhi.debug.DebugActivity;
import com.evlalor.jianzhi.http.Response;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.utils.ServiceFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/** The helper objects every page calls: cache, clientInfo, clientUI. */
public class PageApiTest extends AppTestBase {

    private MainTabActivity main;
    private KCWebView page;

    @Before
    public void startApp() throws Exception {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // showNext also idles 500 ms, so the main screen's home tab has its web view before it is
        // read.
        main = (MainTabActivity) showNext();
        page = ((Tab1Fragment) main.getCurrentFragment()).getWebView();
    }

    @Test
    public void memoryCacheGivesBackWhatThePageSetUnderTheSameKey() throws Exception {
        // data is a string holding JSON text, not a nested object, and it comes back as that same
        // text.
        call("cache", "setMemoryCache", "{\"key\":\"filter\",\"data\":\"{\\\"area\\\":3}\"}");
        assertEquals("{\"area\":3}", answer("cache", "getMemoryCache", "{\"key\":\"filter\"}"));

        call("cache", "deleteMemoryCache", "{\"key\":\"filter\"}");
        // After the delete, the callback receives the literal text null.
        assertEquals("null", answer("cache", "getMemoryCache", "{\"key\":\"filter\"}"));
    }

    @Test
    public void diskCacheGivesBackTheTextThePageSetWithItsBlankLines() throws Exception {
        String note = "时薪20元\n\n周末可做";
        call("cache", "setCache", new JSONObject().put("cacheKey", "note").put("cacheData", note)
                .put("cacheTime", "300").toString());
        // JSONObject.quote gives the JSON string form, so the two line breaks must survive as
        // escaped \n characters.
        assertEquals(JSONObject.quote(note), answer("cache", "getCache", "{\"cacheKey\":\"note\"}"));
    }

    @Test
    public void commonHeadersAreTheCookieInfoAndAccessTokenTheServicesSend() throws Exception {
        login("13800000017");
        UCenterService service = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
        String[] code = new String[1];
        // The invite-code request is the service call whose sent headers are compared with what
        // the page gets.
        service.getInviteCode(new Response.Listener<String>() {
            @Override
            public void onResponse(String inviteCode) {
                code[0] = inviteCode;
            }
        }, null);
        // the page asks in the same clock second as the service's request
        JSONObject headers = new JSONObject(answer("clientInfo", "getCommonHeaders", "{}"));
        waitFor(() -> code[0] != null);

        // The headers the backend received on the invite-code path.
        Map<String, String> sent = backend.getLastHeaders("ucenter/invitecode");
        assertTrue(sent.get("Cookie"), sent.get("Cookie").contains("evlalor_melon="));
        // The page reads the keys cookie and accessToken, while the request carries Cookie and
        // AccessToken; Info has the same name on both sides.
        assertEquals(sent.get("Cookie"), headers.getString("cookie"));
        assertEquals(sent.get("Info"), headers.getString("Info"));
        assertFalse(headers.getString("accessToken").isEmpty());
        // The access token must be non-empty as well as equal, so two empty values cannot pass.
        assertEquals(sent.get("AccessToken"), headers.getString("accessToken"));
    }

    @Test
    public void confirmDialogAnswersThePageWithTheButtonsStatus() throws Exception {
        call("clientUI", "showDialog",
                "{\"callbackId\":\"d1\",\"title\":\"提示\",\"message\":\"确定取消报名吗？\",\"okBtn\":\"确定\",\"cancelBtn\":\"取消\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((TextView) dialog.findViewById(R.id.left_btn)).performClick();
        assertEquals("{\"status\":\"0\"}", lastAnswer("d1"));

        // A new callback id keeps this answer from being mistaken for the first dialog's.
        call("clientUI", "showDialog",
                "{\"callbackId\":\"d2\",\"title\":\"提示\",\"message\":\"确定取消报名吗？\",\"okBtn\":\"确定\",\"cancelBtn\":\"取消\"}");
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.right_btn)).performClick();
        assertEquals("{\"status\":\"1\"}", lastAnswer("d2"));
    }

    @Test
    public void bigPicturePreviewOpensAtTheGivenPicture() throws Exception {
        // imgs is a JSON array passed as a string, and index 1 is zero-based, so the pager opens
        // on the second of three pictures.
        call("clientUI", "bigPicturePreview",
                "{\"title\":\"工作环境\",\"index\":1,\"imgs\":\"[\\\"file:///a.png\\\",\\\"file:///b.png\\\",\\\"file:///c.png\\\"]\"}");
        Activity preview = showNext();
        assertTrue(preview instanceof BigPicturePreviewActivity);
        ViewPager pager = preview.findViewById(R.id.mViewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The label is one-based: item 1 of 3 shows "2/3".
        assertEquals("2/3", ((TextView) preview.findViewById(R.id.mCurrentImgIndex)).getText().toString());
    }

    @Test
    public void uploadedImageComesBackAsItsUrlOnTheBackend() throws Exception {
        KCUriDispatcher.dispatcher("evlalor://CitySelect", main);
        page = ((CityActivity) showNext()).getWebView();
        // Eleven bytes, sent Base64-encoded and compared byte for byte with what the returned URL
        // serves.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};

        JSONObject answer = new JSONObject(answer("clientUI", "uploadImage",
                "{\"data\":\"" + Base64.getEncoder().encodeToString(image) + "\"}"));
        // The status comes back as the string "1", not a number.
        assertEquals("1", answer.getString("status"));
        String url = answer.getString("imageURL");
        assertTrue(url, url.startsWith(backend.getBaseUrl() + "/files/"));
        // Reads the uploaded file back over HTTP from the backend's file URL.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(image, in.readAllBytes());
        }
    }

    @Test
    public void fileRequestIsAnsweredWithNothingWhenTheChooserIsCancelled() throws Exception {
        KCUriDispatcher.dispatcher("evlalor://CitySelect", main);
        page = ((CityActivity) showNext()).getWebView();
        List<Uri[]> answers = new ArrayList<>();
        // Calls the chrome client directly, with answers::add as the value callback and no chooser
        // parameters.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, answers::add, null);
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling must answer exactly once, with null, so the page is not left waiting.
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }

    @Test
    public void pickerWithoutDefaultPositionsAnswersThePageWithTheChosenRow() throws Exception {
        KCUriDispatcher.dispatcher("evlalor://CitySelect", main);
        page = ((CityActivity) showNext()).getWebView();
        // One column, data1, with two rows; no default position is given.
        call("clientUI", "showPicker",
                "{\"callbackId\":\"p\",\"title\":\"性别\",\"data\":\"{\\\"data1\\\":[\\\"男\\\",\\\"女\\\"]}\"}");
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The picker container's first child is the list for the data1 column.
        ListView rows = (ListView) ((ViewGroup) picker.findViewById(R.id.mSelectorContainer)).getChildAt(0);
        rows.performItemClick(null, 1, 1);
        picker.findViewById(R.id.mDone).performClick();
        // The answer maps the column to the chosen row index as a string: row 1 gives "1".
        assertEquals("{\"data1\":\"1\"}", lastAnswer("p"));
    }

    @Test
    public void mailLinkWithNoMailAppIsHandledWithoutACrash() throws Exception {
        // With activity checks on, starting an activity that nothing resolves throws, so the mail
        // link must be handled without a plain start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:jobs@example.com"));
    }

    @Test
    public void debugPanelIsOffUntilSwitchedOnAndOpensTheDebugScreen() throws Exception {
        assertFalse(FrameWorkEnv.isShowDebug());
        assertEquals(DebugActivity.class, FrameWorkEnv.getDebugActivity());
        WindowManager windows = (WindowManager) main.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // The number of window views before the switch is the baseline, so views that were already
        // shown do not affect the count.
        int shown = windowViews(windows).size();

        FrameWorkEnv.setShowDebug(true, FrameWorkEnv.getDebugActivity());
        List<View> views = windowViews(windows);
        assertEquals(shown + 1, views.size());
        // The panel is the view added last to the window manager.
        View panel = views.get(views.size() - 1);
        assertTrue(panel instanceof DebugPanel);
        panel.performClick();
        assertTrue(showNext() instanceof DebugActivity);

        FrameWorkEnv.setShowDebug(false, FrameWorkEnv.getDebugActivity());
        // Switching off removes the panel view from the window manager.
        assertFalse(windowViews(windows).contains(panel));
    }

    private static List<View> windowViews(WindowManager windows) {
        // Shadow.extract reaches Robolectric's window manager shadow, which lists the views added
        // to windows.
        return ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
    }

    private void call(String object, String method, String args) {
        // args is pasted in as raw JSON, so it must already be a valid JSON value.
        KCJSBridge.callNative(page, "{\"clz\":\"" + object + "\",\"method\":\"" + method + "\",\"args\":" + args + "}");
        // Idling runs the work the bridge posted to the main thread before the caller reads
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls with callbackId "c" and returns the value the page's callback got (JSON text). */
    private String answer(String object, String method, String args) throws Exception {
        // Any callbackId already in args is replaced by "c".
        JSONObject withCallback = new JSONObject(args).put("callbackId", "c");
        call(object, method, withCallback.toString());
        return lastAnswer("c");
    }

    /** The value of the last callback to the page, when it went to this callback id. */
    private String lastAnswer(String callbackId) throws Exception {
        String prefix = "window.__kcBridge&&__kcBridge.onCallback(\"" + callbackId + "\",";
        // String.valueOf turns a missing script into "null", so polling before any callback does
        // not throw.
        waitFor(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).startsWith(prefix));
        String js = shadowOf(page).getLastEvaluatedJavascript();
        // Strips the prefix and the final closing parenthesis: onCallback("c",{"status":"1"})
        // gives {"status":"1"}.
        return js.substring(prefix.length(), js.length() - 1);
    }

    private static Activity showNext() throws Exception {
        Activity[] next = new Activity[1];
        waitFor(() -> (next[0] = startNext()) != null);
        // Lets 500 ms of main-looper time pass so the new screen has finished creating its views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return next[0];
    }
}
