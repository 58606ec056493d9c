package com.evlalor.jianzhi.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.evlalor.framework.base.H5BaseActivity;
import com.evlalor.jianzhi.AppTestBase;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.activity.common.CreditActivity;
import com.evlalor.jianzhi.activity.common.EvlaLorBrowserActivity;
import com.evlalor.jianzhi.activity.common.LaunchActivity;
import com.evlalor.jianzhi.activity.ucenter.LogInActivity;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.social.service.impl.WeixinUtil;
import com.evlalor.jianzhi.social.widget.ShareDialog;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.evlalor.jianzhi.wxapi.WXEntryActivity;
import com.kercer.kerkee.browser.KCJSBridge;
import com.kercer.kerkee.webview.KCWebView;
import com.kercer.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXApp;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The share sheet with WeChat, WeChat binding, the points mall and the in-app browser, from the
 * app's start. WeChat is the SDK stand-in's WXApp; its answers arrive through wxapi/WXEntryActivity as the
 * WeChat app would start it.
 */
public class ShareAndSignInTest extends AppTestBase {

    /**
     * The screen that startApp keeps; open uses it as the context for every route dispatch.
     */
    private Activity main;

    @Before
    public void startApp() throws Exception {
        // Runs before the launch so each test starts from WXApp's reset state rather than what an
        // earlier test left, such as recorded requests or setInstalled(false).
        WXApp.reset();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // The assignment inside the condition keeps the screen that startNext returns, so the wait
        // ends holding it.
        waitFor(() -> (main = startNext()) != null);
    }

    @Test
    public void shareJobToMomentsSendsTitleAndUrlAndPostsShareScore() throws Exception {
        login("13900001501");
        // The wechat_circle button stands for the timeline, so the request's scene must be
        // WXSceneTimeline; the wechat button in other tests gives WXSceneSession.
        shareSheetOfJob(1).getContentView().findViewById(R.id.wechat_circle).performClick();

        SendMessageToWX.Req req = (SendMessageToWX.Req) last(WXApp.requests());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals(jobTitle(1), req.message.title);
        // The shared link is the backend base URL plus /share/job/ and the job id, so job 1 gives
        // base + "/share/job/1".
        assertEquals(backend.getBaseUrl() + "/share/job/1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        // Starting the entry screen delivers WeChat's answer. With no answer set, the share counts
        // as done, and exactly one pointsmall/score call must follow.
        assertTrue(startNext() instanceof WXEntryActivity);
        waitFor(() -> backend.getCallCount("pointsmall/score") == 1);
    }

    @Test
    public void momentsWithWeixinNotInstalledSaysSo() throws Exception {
        login("13900001502");
        PopupWindow sheet = shareSheetOfJob(1);
        // Set after the sheet is already showing, so the installed check must happen at tap time,
        // and no request may be sent.
        WXApp.setInstalled(false);
        sheet.getContentView().findViewById(R.id.wechat_circle).performClick();

        assertEquals(main.getString(R.string.weixin_not_install), ShadowToast.getTextOfLatestToast());
        assertTrue(WXApp.requests().isEmpty());
    }

    @Test
    public void shareCancelledInWeixinPostsNoScore() throws Exception {
        login("13900001503");
        // Set before the tap so that the entry screen started afterwards reports a user cancel
        // instead of success.
        WXApp.setAnswer(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        shareSheetOfJob(1).getContentView().findViewById(R.id.wechat).performClick();

        // The wechat button gives the session scene, unlike wechat_circle in the first test.
        assertEquals(SendMessageToWX.Req.WXSceneSession, ((SendMessageToWX.Req) last(WXApp.requests())).scene);
        assertTrue(startNext() instanceof WXEntryActivity);
        assertEquals("微信分享失败：用户取消", ShadowToast.getTextOfLatestToast());
        // Drains the main looper so a score post queued by the cancel answer would already be
        // counted before the zero check.
        idle();
        assertEquals(0, backend.getCallCount("pointsmall/score"));
    }

    /**
     * WeChat's OAuth server is not rebuilt: WXEntryActivity exchanges the code at api.weixin.qq.com (two
     * fixed https URLs), so the test hands the auth listener the profile that exchange yields, as
     * WXEntryActivity does, and the page binds it with ucenter/weixin.
     */
    @Test
    public void weixinAuthAnswerWithProfileIsBoundAtStandIn() throws Exception {
        login("13900001504");
        KCWebView page = webViewOf(open("evlalor://bindweixinwallet"));
        // Calls the bridge as the page's JS would; the callbackId wx1 is what the native callback
        // must echo back into the page.
        KCJSBridge.callNative(page, "{\"clz\":\"socialApi\",\"method\":\"bindWeixin\",\"args\":{\"callbackId\":\"wx1\"}}");

        SendAuth.Req req = (SendAuth.Req) last(WXApp.requests());
        assertEquals("snsapi_userinfo", req.scope);
        // The answer intent is only inspected and not started, because its activity would exchange
        // the code over the network.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());

        Map<String, Object> profile = new HashMap<>();
        profile.put("nickname", "小微");
        profile.put("openid", "openid-1504");
        profile.put("unionid", "union-1504");
        // Result code 0 with a profile map is the success path that WXEntryActivity takes after
        // its exchange.
        WeixinUtil.getActiveAuthListener().onComplete(0, profile);
        idle();
        // The JS the page receives must name callback wx1 and carry the openid from the profile.
        String callback = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(callback, callback.contains("\"wx1\"") && callback.contains("openid-1504"));

        UCenterService service = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
        Object[] bound = new Object[1];
        // Both the success and the error callback store into bound[0], so the wait ends either
        // way; the one-slot arrays exist because lambdas can only capture effectively final
        // locals.
        service.bindWeixin(new JSONObject(profile), r -> bound[0] = r, e -> bound[0] = e);
        waitFor(() -> bound[0] != null);
        JSONObject[] status = new JSONObject[1];
        service.getWxFollowStatus(r -> status[0] = r, null);
        waitFor(() -> status[0] != null);
        // The follow status read back from the backend proves the bind stuck, with the nickname
        // taken from the profile.
        assertTrue(status[0].getBoolean("is_bind"));
        assertEquals("小微", status[0].getString("nickname"));
    }

    @Test
    public void weixinAuthCancelledGivesPageNullAndBindsNothing() throws Exception {
        login("13900001505");
        KCWebView page = webViewOf(open("evlalor://bindweixinwallet"));
        WXApp.setAnswer(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        KCJSBridge.callNative(page, "{\"clz\":\"socialApi\",\"method\":\"bindWeixin\",\"args\":{\"callbackId\":\"wx2\"}}");

        Activity entry = startNext();
        assertTrue(entry instanceof WXEntryActivity);
        // On a cancel answer the entry screen closes itself at once.
        assertTrue(entry.isFinishing());
        idle();
        // The page's callback gets null as its second argument, after the callback id.
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().endsWith("(\"wx2\",null)"));
        assertEquals(0, backend.getCallCount("ucenter/weixin"));
    }

    @Test
    public void weixinAuthDeniedGivesPageNullAndClosesEntry() throws Exception {
        login("13900001508");
        KCWebView page = webViewOf(open("evlalor://bindweixinwallet"));
        // Same flow as the cancel case, but with ERR_AUTH_DENIED; the page must still get null.
        WXApp.setAnswer(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        KCJSBridge.callNative(page, "{\"clz\":\"socialApi\",\"method\":\"bindWeixin\",\"args\":{\"callbackId\":\"wx3\"}}");

        Activity entry = startNext();
        assertTrue(entry instanceof WXEntryActivity);
        assertTrue(entry.isFinishing());
        idle();
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().endsWith("(\"wx3\",null)"));
    }

    @Test
    public void pointsMallRouteAsksForLoginThenLoadsMallUrl() throws Exception {
        // No login happens first, so the mall opens logged out and its login call must open the
        // login screen.
        CreditActivity mall = (CreditActivity) open("evlalor://Duiba");
        waitFor(() -> shadowOf(mall.getWebView()).getLastLoadedUrl() != null);
        callDuibaApp(mall, "login");

        Activity login = next();
        assertTrue(login instanceof LogInActivity);
        logInOnScreen((LogInActivity) login, "13900001506");
        // After logging in, the mall reloads its page with the new user's uid in the query, so the
        // wait matches the URL prefix.
        waitFor(() -> String.valueOf(shadowOf(mall.getWebView()).getLastLoadedUrl())
                .startsWith(backend.getBaseUrl() + "/duiba/mall?uid=" + backend.getUserId("13900001506")));
    }

    @Test
    public void pageOfAnotherSiteInPointsMallCannotStartMallLogin() throws Exception {
        login("13900001509");
        CreditActivity mall = (CreditActivity) open("evlalor://Duiba");
        waitFor(() -> shadowOf(mall.getWebView()).getLastLoadedUrl() != null);
        String other = "https://www.example.com/";
        // Sends the mall's web view to a page on another site before the login call. The test then
        // expects no duiba/url call, and the other site stays loaded.
        shadowOf(mall.getWebView()).getWebViewClient().shouldOverrideUrlLoading(mall.getWebView(), other);
        callDuibaApp(mall, "login");

        // Advances the clock by 2000 so that a delayed request would already show up in the count.
        runFor(2000);
        assertEquals(0, backend.getCallCount("duiba/url"));
        assertEquals(other, shadowOf(mall.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void browserPageAskingForLoginSharesItsConfigAfterLogin() throws Exception {
        String url = backend.getBaseUrl() + "/share/job/2";
        // The Browser route carries the full page URL after the slash.
        EvlaLorBrowserActivity browser = (EvlaLorBrowserActivity) open("evlalor://Browser/" + url);
        waitFor(() -> url.equals(shadowOf(browser.getWebView()).getLastLoadedUrl()));
        // Page finish is sent by hand so the browser treats the page as loaded before the title
        // bar's share tap.
        shadowOf(browser.getWebView()).getWebViewClient().onPageFinished(browser.getWebView(), url);
        browser.findViewById(com.evlalor.gui.R.id.mRightClickArea).performClick();
        idle();
        // Answers the JS the browser evaluates to read the page's config. needlogin 1 makes it ask
        // for login first, and the share entry of type 0 supplies the title and URL later sent to
        // WeChat.
        shadowOf(browser.getWebView()).getLastEvaluatedJavascriptCallback().onReceiveValue(
                "{\"needlogin\":1,\"share\":[{\"type\":0,\"title\":\"页面标题\",\"url\":\"" + url + "\",\"text\":\"t\"}]}");

        Activity login = next();
        assertTrue(login instanceof LogInActivity);
        logInOnScreen((LogInActivity) login, "13900001507");
        // The sheet appears only after login, and it is built from the config given earlier.
        shareSheet().getContentView().findViewById(R.id.wechat).performClick();
        SendMessageToWX.Req req = (SendMessageToWX.Req) last(WXApp.requests());
        assertEquals("页面标题", req.message.title);
        assertEquals(url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    // ------------------------------------------------------------------ helpers

    private Activity open(String urd) throws Exception {
        // The dispatcher asks for the route's screen from main, and next starts it.
        KCUriDispatcher.dispatcher(urd, main);
        return next();
    }

    /** Waits for the screen the app asks for next and starts it. */
    private static Activity next() throws Exception {
        Activity[] next = new Activity[1];
        waitFor(() -> (next[0] = startNext()) != null);
        return next[0];
    }

    /** Opens the job's detail screen and taps the title bar's share, once the screen holds the share info. */
    private PopupWindow shareSheetOfJob(int jobId) throws Exception {
        Activity detail = open("evlalor://JobDetail?job_id=" + jobId);
        // Reads the private mShareInfo field by reflection. The wait ensures the share tap happens
        // only after the screen has loaded the job's share data.
        Field shareInfo = detail.getClass().getDeclaredField("mShareInfo");
        shareInfo.setAccessible(true);
        waitFor(() -> shareInfo.get(detail) != null);
        detail.findViewById(com.evlalor.gui.R.id.mRightClickArea).performClick();
        return shareSheet();
    }

    private PopupWindow shareSheet() throws Exception {
        waitFor(() -> {
            // Only a ShareDialog that is showing ends the wait; another popup, or one already
            // dismissed, does not.
            PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return w instanceof ShareDialog && w.isShowing();
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Logs in on the login screen as its page does: an SMS code, then UCApi.logIn. */
    private void logInOnScreen(LogInActivity screen, String mobile) throws Exception {
        // The mobile code is requested first so that the backend has an SMS code for this number,
        // which the logIn bridge call then sends.
        UCenterService service = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
        boolean[] sent = new boolean[1];
        service.getMobileCode(mobile, r -> sent[0] = true, null);
        waitFor(() -> sent[0]);
        KCJSBridge.callNative((KCWebView) screen.getCurrentWebView(), "{\"clz\":\"UCApi\",\"method\":\"logIn\",\"args\":"
                + "{\"mobile\":\"" + mobile + "\",\"code\":\"" + backend.getSmsCode(mobile) + "\"}}");
        // The login screen finishing marks the login as complete.
        waitFor(screen::isFinishing);
    }

    /** Calls the mall page's JS object duiba_app as the page would. */
    private static void callDuibaApp(CreditActivity mall, String method) throws Exception {
        Object duibaApp = shadowOf(mall.getWebView()).getJavascriptInterface("duiba_app");
        assertNotNull(duibaApp);
        // The method is looked up by name and must be public with no arguments.
        Method m = duibaApp.getClass().getMethod(method);
        m.setAccessible(true);
        m.invoke(duibaApp);
    }

    private static KCWebView webViewOf(Activity screen) throws Exception {
        // The screen must be an H5BaseActivity; the web view is returned only after it has loaded
        // a URL.
        KCWebView web = ((H5BaseActivity) screen).getWebView();
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        return web;
    }

    /** The job's title as the backend stand-in's detail call gives it. */
    private String jobTitle(int jobId) throws Exception {
        // Fetches the job detail straight from the backend as UTF-8 JSON, so the expected title
        // matches what the app received; try-with-resources closes the stream.
        try (InputStreamReader in = new InputStreamReader(
                new URL(backend.getBaseUrl() + "/api/v2/client/detail/" + jobId).openStream(), StandardCharsets.UTF_8)) {
            JsonObject job = JsonParser.parseReader(in).getAsJsonObject();
            return job.get("title").getAsString();
        }
    }

    private static BaseReq last(List<BaseReq> requests) {
        // Fails with a readable message instead of an index error when nothing was sent.
        assertFalse("WeChat got no request", requests.isEmpty());
        return requests.get(requests.size() - 1);
    }

    private static void idle() {
        // Runs every task queued on the main looper.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
