/*
 * Runs account flows end to end against the test backend. Each test starts from the launch screen
 * into the main tabs. It then drives pages by calling the UCApi bridge as a page's script would,
 * and checks the app's login state, the screens started and the backend's call counts. call builds
 * the bridge message; when a callback is wanted, it waits until the web view's last evaluated
 * script is the bridge callback for that id and parses its argument. open dispatches a URI from
 * the main tabs, and next starts whatever activity the app asked for.
 */
package com.evlalor.jianzhi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.kercer.kerkee.browser.KCJSBridge;
import com.kercer.kerkee.webview.KCWebView;
import com.kercer.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.evlalor.framework.base.H5BaseFragment;
import com.evlalor.jianzhi.AppTestBase;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.activity.common.CaptureActivity;
import com.evlalor.jianzhi.activity.common.LaunchActivity;
import com.evlalor.jianzhi.activity.tab.MainTabActivity;
import com.evlalor.jianzhi.activity.tab.Tab4Fragment;
import com.evlalor.jianzhi.activity.ucenter.LogInActivity;
import com.evlalor.jianzhi.activity.ucenter.UserRegisterActivity;
import com.evlalor.jianzhi.activity.ucenter.UserResetActivity;
import com.evlalor.jianzhi.config.JZUrlConfig;
import com.evlalor.jianzhi.data.ucenter.UCenterDataManger;
import com.evlalor.jianzhi.db.DataBaseUtil;
import com.evlalor.jianzhi.invite.RegInvitationManager;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.evlalor.jianzhi.utils.TimeUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** Account jobs: register, log in, user data, log out, invite codes by QR scan, sign-in points. */
public class AccountTest extends AppTestBase {

    /**
     * MOBILE gets registered in each test through register or login, while OTHER stays unknown to
     * the backend until the invite test logs it in with an SMS code.
     */
    private static final String MOBILE = "13800000011";
    private static final String OTHER = "13800000012";

    private UCenterService service;
    private Activity main;
    /**
     * Supplies callback ids, which start again at kccb1 in each test because JUnit makes a new
     * instance per test.
     */
    private int seq;

    @Before
    public void startApp() throws Exception {
        service = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
        RegInvitationManager.getInstance().load();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // The launch screen must hand over to MainTabActivity, because open dispatches every URI
        // from this activity.
        main = next();
        assertTrue(main instanceof MainTabActivity);
    }

    @Test
    public void registerThenLogInShowsUserCentreData() throws Exception {
        UserRegisterActivity register = (UserRegisterActivity) open("evlalor://Register");
        // No callback is asked for: the test waits on the backend having issued a code instead of
        // on a page answer.
        call(register.getWebView(), "mobileCode", "{\"phoneNumber\":\"" + MOBILE + "\"}", false);
        waitFor(() -> backend.getSmsCode(MOBILE) != null);
        call(register.getWebView(), "register", "{\"mobile\":\"" + MOBILE + "\",\"code\":\""
                + backend.getSmsCode(MOBILE) + "\",\"password\":\"secret1\"}", false);
        // Registering logs the user in, and logging out again makes the later login go through the
        // login page.
        waitFor(service::isLogin);
        String userId = backend.getUserId(MOBILE);
        assertNotNull(userId);
        service.logOut();

        LogInActivity login = (LogInActivity) open("evlalor://Login");
        call(login.getCurrentWebView(), "logIn", "{\"mobile\":\"" + MOBILE + "\",\"psw\":\"secret1\"}", false);
        // The login screen finishing marks a successful login, after which the OK result and the
        // login state are checked.
        waitFor(login::isFinishing);
        assertTrue(service.isLogin());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // userInfo and getUserInfo report the same user under different keys (user_id and mobile
        // against userId and phoneNumber), and all of them must match the backend's record for
        // MOBILE.
        WebView page = ucenterPage();
        JSONObject info = call(page, "userInfo", "{}", true);
        assertEquals(MOBILE, info.getString("mobile"));
        assertEquals(userId, info.getString("user_id"));
        JSONObject user = call(page, "getUserInfo", "{}", true);
        assertEquals(userId, user.getString("userId"));
        assertEquals(MOBILE, user.getString("phoneNumber"));
        JSONObject balance = call(page, "userBalance", "{}", true);
        assertEquals(MOBILE, balance.getString("mobile"));
        assertTrue(call(page, "userStatus", "{}", true).getBoolean("status"));
    }

    @Test
    public void resetPasswordWithSmsCodeLogsInAndTheNewPasswordWorks() throws Exception {
        // The helper registers MOBILE, so the reset has an existing account to act on.
        login(MOBILE);
        service.logOut();
        UserResetActivity reset = (UserResetActivity) open("evlalor://Reset");
        call(reset.getWebView(), "mobileCode", "{\"phoneNumber\":\"" + MOBILE + "\"}", false);
        waitFor(() -> backend.getSmsCode(MOBILE) != null);
        call(reset.getWebView(), "reset", "{\"mobile\":\"" + MOBILE + "\",\"code\":\""
                + backend.getSmsCode(MOBILE) + "\",\"password\":\"newpass\"}", false);
        waitFor(service::isLogin);
        assertEquals(UserResetActivity.RESULT_RESET_SUCESS, shadowOf(reset).getResultCode());
        service.logOut();

        LogInActivity login = (LogInActivity) open("evlalor://Login");
        call(login.getCurrentWebView(), "logIn", "{\"mobile\":\"" + MOBILE + "\",\"psw\":\"newpass\"}", false);
        waitFor(service::isLogin);
    }

    /** A refused login calls the page back with the stand-in's code; a call from another screen blocks nothing. */
    @Test
    public void refusedLoginsAnswerThePageAndLeaveLoginOpen() throws Exception {
        login(MOBILE);
        service.logOut();
        // not the login screen: nothing is sent, and later logins still run
        WebView home = ((H5BaseFragment) ((MainTabActivity) main).getCurrentFragment()).getWebView();
        call(home, "logIn", "{\"mobile\":\"" + MOBILE + "\",\"psw\":\"x\"}", false);
        // The count of 1 is the helper's own login, so the home page's logIn call added nothing.
        assertEquals(1, backend.getCallCount("login"));

        LogInActivity login = (LogInActivity) open("evlalor://Login");
        JSONObject refusal = call(login.getCurrentWebView(), "logIn",
                "{\"mobile\":\"" + MOBILE + "\",\"psw\":\"wrong\"}", true);
        // -312 comes back for the wrong password here, and -313 below for the unknown mobile
        // OTHER; both arrive through the page callback.
        assertEquals("-312", refusal.getString("code"));
        assertFalse(service.isLogin());
        assertFalse(login.isFinishing());
        // The refusal also shows a dialog while the login screen stays open.
        assertNotNull(ShadowDialog.getLatestDialog());

        JSONObject unknown = call(login.getCurrentWebView(), "logIn",
                "{\"mobile\":\"" + OTHER + "\",\"psw\":\"secret\"}", true);
        assertEquals("-313", unknown.getString("code"));
        // Confirming the dialog for an unknown mobile starts registration, with that mobile passed
        // in the mobile extra.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        Intent register = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserRegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals(OTHER, register.getStringExtra("mobile"));
    }

    @Test
    public void logOutClearsTheSessionAndTellsTheStandIn() throws Exception {
        login(MOBILE);
        // The cookie is kept before logout so the backend can be asked afterwards whether it still
        // accepts it.
        String cookie = UCenterDataManger.getInstance().getCookie();
        WebView page = ucenterPage();
        call(page, "logOut", "{}", false);
        assertFalse(service.isLogin());
        assertNull(UCenterDataManger.getInstance().getUserId());
        // Logout must reach the backend through both logout and im/pushstatus, each exactly once.
        waitFor(() -> backend.getCallCount("logout") == 1 && backend.getCallCount("im/pushstatus") == 1);
        assertFalse(call(page, "userStatus", "{}", true).getBoolean("status"));
        // A 401 shows that the backend dropped the session, not only that the app forgot the
        // cookie.
        assertEquals(401, get("ucenter/index", cookie));
    }

    @Test
    public void scannedInviteCodeIsLookedUpAndKeptForRegistration() throws Exception {
        login(MOBILE);
        // The logged-in user's own invite code is what the QR frame will carry.
        String inviteCode = call(ucenterPage(), "inviteCode", "{}", true).getString("invite_code");
        service.logOut();

        LogInActivity login = (LogInActivity) open("evlalor://Login");
        // The title bar's right text button starts the scanner for a result, and that intent is
        // replayed into a real CaptureActivity.
        login.getCurrentFragment().getTitleBar().getRightTextButton().performClick();
        Intent scan = shadowOf(login).getNextStartedActivityForResult().intent;
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // size is both the QR width and height and the frame size passed to decodeFrame, so
        // qrFrame returns 240*240*3/2 = 86400 bytes.
        int size = 240;
        assertEquals(inviteCode, capture.decodeFrame(qrFrame(inviteCode, size), size, size));
        idle();
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        Intent result = shadowOf(capture).getResultIntent();
        assertEquals(inviteCode, result.getStringExtra("registerCode"));

        // The capture result is fed back to the login screen as an activity result, and the screen
        // then asks the backend for the inviter and shows it through showInviteUser.
        shadowOf(login).callOnActivityResult(1000, Activity.RESULT_OK, result);
        waitFor(() -> String.valueOf(shadowOf(login.getCurrentWebView()).getLastEvaluatedJavascript())
                .startsWith("showInviteUser("));
        assertEquals(1, backend.getCallCount("inviter"));
        assertTrue(shadowOf(login.getCurrentWebView()).getLastEvaluatedJavascript().contains(inviteCode));
        // The invitation manager keeps the scanned code until a registration uses it.
        assertTrue(RegInvitationManager.getInstance().hasOngoingInvitation());
        assertEquals(inviteCode, RegInvitationManager.getInstance().getInviteCode());

        // a new mobile logs in with an SMS code: it registers with the kept code
        call(login.getCurrentWebView(), "mobileCode", "{\"phoneNumber\":\"" + OTHER + "\"}", false);
        waitFor(() -> backend.getSmsCode(OTHER) != null);
        call(login.getCurrentWebView(), "logIn", "{\"mobile\":\"" + OTHER + "\",\"code\":\""
                + backend.getSmsCode(OTHER) + "\"}", false);
        waitFor(login::isFinishing);
        assertEquals("邀请码已生效", ShadowToast.getTextOfLatestToast());
        // After the new mobile registers through login, no invitation is ongoing, so the kept code
        // is used once.
        assertFalse(RegInvitationManager.getInstance().hasOngoingInvitation());
    }

    @Test
    public void signInScoreIsPostedOnceADay() throws Exception {
        login(MOBILE);
        // A click on the sign-in container posts a score, and success is judged by the toast's
        // prefix.
        main.findViewById(R.id.sign_in_container).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("签到成功"));
        assertEquals(1, backend.getCallCount("pointsmall/score"));

        // A second click on the same day shows a different toast and posts nothing, so the count
        // stays 1.
        main.findViewById(R.id.sign_in_container).performClick();
        idle();
        assertEquals("已签到", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.getCallCount("pointsmall/score"));
    }

    /** A failed sign-in post is queued in the score store and posted again with its type. */
    @Test
    public void failedScorePostIsQueuedAndRetried() throws Exception {
        login(MOBILE);
        String userId = backend.getUserId(MOBILE);
        // The key joins the user id, an underscore and today's date as TimeUtil formats it; it is
        // the score store entry a failed post leaves behind.
        String key = userId + "_" + TimeUtil.getDate(System.currentTimeMillis());
        // the stand-in forgets the session; the app still holds its cookie
        assertEquals(200, post("logout", "{\"userId\":\"" + userId + "\",\"mobile\":\"" + MOBILE + "\"}"));
        try {
            main.findViewById(R.id.sign_in_container).performClick();
            // Waits for the toast the app shows when the backend refuses the post.
            waitFor(() -> "服务器错误".equals(ShadowToast.getTextOfLatestToast()));
            idle();
            // The queued entry's value is the score type, signin.
            assertEquals("signin", DataBaseUtil.getScoreDB().getString(key));

            // Logging in again gives the backend a live session, so the queued retry can be
            // accepted.
            login(MOBILE);
            // the retry runs 10 s after the failure
            waitFor(() -> backend.getCallCount("pointsmall/score") >= 2, 20000);
            // A positive score shows that the retried post was accepted, not only sent.
            assertTrue(call(ucenterPage(), "userInfo", "{}", true).getInt("score") > 0);
        } finally {
            // Putting null for the key clears the queued entry even when an assertion above
            // failed.
            DataBaseUtil.getScoreDB().putString(key, null);
        }
    }

    // ---------------------------------------------------------------- helpers

    private Activity next() throws Exception {
        Activity[] shown = new Activity[1];
        // startNext returns null until the app has asked for a screen, and the assignment inside
        // the condition keeps the screen it started.
        waitFor(() -> (shown[0] = startNext()) != null);
        idle();
        return shown[0];
    }

    private Activity open(String urd) throws Exception {
        // The URI handler starts the target screen from the main tabs, and next then starts that
        // activity.
        KCUriDispatcher.dispatcher(urd, main);
        return next();
    }

    /** The user-centre tab's page (JianZhiMain, tab 3). */
    private WebView ucenterPage() throws Exception {
        // main_index=3 selects the fourth tab, whose fragment is a Tab4Fragment.
        MainTabActivity tabs = (MainTabActivity) open("evlalor://JianZhiMain?main_index=3");
        return ((Tab4Fragment) tabs.getCurrentFragment()).getWebView();
    }

    /** Calls a UCApi method as the page's bridge does; with a callback, waits for and returns its answer. */
    private JSONObject call(WebView page, String method, String args, boolean callback) throws Exception {
        JSONObject a = new JSONObject(args);
        // Ids run kccb1, kccb2 and so on, so each awaited answer is told apart from earlier
        // answers on the same page.
        String id = "kccb" + (++seq);
        if (callback) {
            a.put("callbackId", id);
        }
        // The message names the class UCApi, the method and its args, in the JSON form that
        // callNative parses.
        JSONObject c = new JSONObject().put("clz", "UCApi").put("method", method).put("args", a);
        KCJSBridge.callNative((KCWebView) page, c.toString());
        // Without a callback only 500 ms of looper time runs, and the caller checks the effects
        // itself.
        if (!callback) {
            idle();
            return null;
        }
        // Answers arrive as the script window.__kcBridge&&__kcBridge.onCallback("kccb3",{...});
        // stripping this prefix and the final ")" leaves the JSON argument {...}.
        String prefix = "window.__kcBridge&&__kcBridge.onCallback(" + JSONObject.quote(id) + ",";
        String[] js = new String[1];
        // The assignment keeps the script that matched, so it can be parsed below.
        waitFor(() -> String.valueOf(js[0] = shadowOf(page).getLastEvaluatedJavascript()).startsWith(prefix));
        return new JSONObject(js[0].substring(prefix.length(), js[0].length() - 1));
    }

    /** waitFor with a longer limit, for the score retry's fixed delay. */
    private static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
        // Uses the base class's loop but takes the time limit from the caller; the retry test
        // passes 20000 ms.
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static void idle() {
        // Runs posted and delayed work that falls due within 500 ms of looper time, with no real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** An NV21 camera frame showing the text as a QR code (luminance plane, then neutral colour). */
    private static byte[] qrFrame(String text, int size) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // NV21 holds size*size luminance bytes followed by size*size/2 interleaved chroma bytes,
        // and filling every byte with 128 leaves the chroma neutral.
        byte[] yuv = new byte[size * size * 3 / 2];
        Arrays.fill(yuv, (byte) 128);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // matrix.get takes the column first; dark modules become 0 and light ones 255 in
                // the row-major luminance plane.
                yuv[y * size + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        return yuv;
    }

    private int get(String call, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(JZUrlConfig.getHttpUrl() + "/api/v2/client/" + call)
                .openConnection();
        // The cookie is sent as given and only the status code is read.
        c.setRequestProperty("Cookie", cookie);
        return c.getResponseCode();
    }

    /**
     * Talks to the backend directly, outside the app, so the backend's session state changes while
     * the app keeps its cookie.
     */
    private int post(String call, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(JZUrlConfig.getHttpUrl() + "/api/v2/client/" + call)
                .openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return c.getResponseCode();
    }
}
