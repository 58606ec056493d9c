/*
 * Drives online tasks from the app's start: applying, the proof countdown, submit and review,
 * sharing, and the task tab's reloads. Each screen the app asks for is built by showNext from the
 * newest started intent and kept in screens, and closeScreens tears them down after each test.
 * openDetail plays the detail page's part: it tells native the data download finished, then
 * answers native's request for taskInfo with the task JSON fetched through pageApi. Logins switch
 * users between steps, so a test can act as two users against one backend.
 */
package com.evlalor.jianzhi.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kercer.kerkee.browser.KCJSBridge;
import com.kercer.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.jianzhi.AppTestBase;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.activity.common.LaunchActivity;
import com.evlalor.jianzhi.activity.common.OnlineTaskDetailActivity;
import com.evlalor.jianzhi.activity.common.OnlineTaskSubmitActivity;
import com.evlalor.jianzhi.activity.tab.MainTabActivity;
import com.evlalor.jianzhi.activity.tab.Tab2Fragment2;
import com.evlalor.jianzhi.activity.ucenter.LogInActivity;
import com.evlalor.jianzhi.service.OnlineTaskService;
import com.evlalor.jianzhi.social.widget.ShareDialog;
import com.evlalor.jianzhi.utils.ServiceFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Online tasks from the app's start: the task tab, the task detail screen (apply, countdown, share) and the
 * proof submit screen, against the backend stand-in. The pages' JS does not run: their bridge calls and
 * the values native code reads from them are made here as the pages would.
 */
public class OnlineTaskTest extends AppTestBase {

    /**
     * Controllers of every screen built in a test, in start order, so that closeScreens can take
     * each one down.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        // Reversed so the newest screen is destroyed first, before the screens that started it.
        Collections.reverse(screens);
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void applyWithStockLeftStartsTheCountdownAndOpensTheSubmitScreen() throws Exception {
        MainTabActivity main = startApp();
        // The tab is shown before the apply so that its web view exists to receive the
        // updateTaskNum call.
        WebView tab = showTaskTab(main);
        login("13900001401");
        OnlineTaskDetailActivity detail = openDetail(main, 1);
        assertEquals("立即申请", buttonText(detail));

        tapApplyAndConfirm(detail);
        Activity submit = showNext();

        assertTrue(submit instanceof OnlineTaskSubmitActivity);
        WebView proof = ((OnlineTaskSubmitActivity) submit).getWebView();
        waitFor(() -> shadowOf(proof).getLastLoadedUrl() != null);
        // The submit page gets the task id and task_type in its query.
        assertTrue(shadowOf(proof).getLastLoadedUrl().endsWith("/modules/ol_submit/ol_submit.html?taskid=1&task_type=1"));
        assertEquals("提交任务", buttonText(detail));
        assertTrue(detail.findViewById(R.id.apply_button).isEnabled());
        // After the apply, the backend reports the task with btn_status 2.
        assertEquals(2, new JSONObject(pageApi("GET", "onlinetask/taskstatus/1", null))
                .getJSONObject("data").getInt("btn_status"));
        // 30 minutes to hand in the proof; the first tick shows one second less
        TextView tip = detail.findViewById(R.id.time_tip);
        // The prefix 00:29:5 matches 00:29:59 down to 00:29:50, so the check passes after up to
        // ten ticks.
        waitFor(() -> tip.getText().toString().startsWith("剩余提交时间 00:29:5"));
        assertEquals(View.VISIBLE, tip.getVisibility());
        // the apply broadcast makes the task tab refresh its numbers
        waitFor(() -> "window.updateTaskNum()".equals(shadowOf(tab).getLastEvaluatedJavascript()));
    }

    @Test
    public void applyingWhenTheLastPlaceWasTakenShowsTheStandInsMessage() throws Exception {
        MainTabActivity main = startApp();
        login("13900001402");
        // task 2 has one place; the page shows it open ...
        OnlineTaskDetailActivity detail = openDetail(main, 2);
        assertEquals("立即申请", buttonText(detail));
        // ... while another user takes it
        login("13900001403");
        OnlineTaskService service = (OnlineTaskService) ServiceFactory.getService(ServiceFactory.ONLINE_TASK_SERVICE);
        JSONObject[] other = new JSONObject[1];
        // The second user applies through the service directly; code 1000 means that apply
        // succeeded.
        service.applyTask("2", 0, (response, result) -> other[0] = result, null);
        waitFor(() -> other[0] != null);
        assertEquals(1000, other[0].getInt("code"));
        // Switches back to the first user, whose detail screen still shows the task as open.
        login("13900001402");

        tapApplyAndConfirm(detail);
        waitFor(() -> "名额已满".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(detail.findViewById(R.id.apply_button).isEnabled());
        assertEquals("立即申请", buttonText(detail));
        // A failed apply must start no screen and must leave the button enabled.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void applyingLoggedOutAsksForLoginFirst() throws Exception {
        MainTabActivity main = startApp();
        OnlineTaskDetailActivity detail = openDetail(main, 1);

        // When logged out, the tap goes straight to login with the apply action and shows no
        // confirm dialog.
        detail.findViewById(R.id.apply_button).performClick();

        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LogInActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(OnlineTaskDetailActivity.URD_VALUE_APPLY_JOB, login.getStringExtra("action"));
        assertNull(ShadowDialog.getLatestDialog());
        // No apply call reaches the backend.
        assertEquals(0, backend.getCallCount("onlinetask/taskapply/1"));
    }

    @Test
    public void afterTheSubmitBroadcastTheDetailShowsTheTaskInReview() throws Exception {
        MainTabActivity main = startApp();
        login("13900001404");
        OnlineTaskService service = (OnlineTaskService) ServiceFactory.getService(ServiceFactory.ONLINE_TASK_SERVICE);
        JSONObject[] applied = new JSONObject[1];
        // Applying first makes the detail open with its submit button instead of the apply button.
        service.applyTask("1", 0, (response, result) -> applied[0] = result, null);
        waitFor(() -> applied[0] != null);
        OnlineTaskDetailActivity detail = openDetail(main, 1);
        assertEquals("提交任务", buttonText(detail));

        // an applied task's button goes straight to the submit screen
        detail.findViewById(R.id.apply_button).performClick();
        OnlineTaskSubmitActivity submit = (OnlineTaskSubmitActivity) showNext();
        // the page posts the proof, then tells native
        JSONObject answer = new JSONObject(pageApi("POST", "onlinetask/tasksubmit/1",
                "{\"text\":\"done\",\"images\":\"http://img/1.png\",\"task_type\":\"1\"}"));
        assertEquals(1000, answer.getInt("code"));
        // Tells native that the proof was posted, as the submit page does once its POST succeeds.
        KCJSBridge.callNative(submit.getWebView(), "{\"clz\":\"ol_submitPage\",\"method\":\"noticeSubmitSuccess\",\"args\":{}}");

        waitFor(() -> "审核中".equals(buttonText(detail)));
        assertFalse(detail.findViewById(R.id.apply_button).isEnabled());
        TextView tip = detail.findViewById(R.id.time_tip);
        // 24 hours of review
        waitFor(() -> tip.getText().toString().startsWith("剩余审核时间 23:59:5"));
        // The detail queried the task status again after the submit notice.
        assertTrue(backend.getCallCount("onlinetask/taskstatus/1") > 0);
    }

    @Test
    public void shareOpensTheShareSheet() throws Exception {
        MainTabActivity main = startApp();
        login("13900001405");
        OnlineTaskDetailActivity detail = openDetail(main, 1);

        detail.findViewById(R.id.mRightClickArea).performClick();

        // The sheet is read right after the tap, without a wait.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet instanceof ShareDialog);
        assertTrue(sheet.isShowing());
    }

    @Test
    public void theTaskTabReloadsOnLoginAndCityChange() throws Exception {
        MainTabActivity main = startApp();
        WebView tab = showTaskTab(main);
        // Before each broadcast, a scrollTo call sets a known last evaluated JS, so the loadData
        // seen afterwards must come from this broadcast and not from the previous one.
        for (String action : new String[]{"com.evlalor.action.USER_STATUS", "com.jianzhi.CITY_CHANGE"}) {
            KCJSBridge.callJS(tab, "window.scrollTo(0,0)");
            waitFor(() -> "window.scrollTo(0,0)".equals(shadowOf(tab).getLastEvaluatedJavascript()));
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
            waitFor(() -> "window.loadData()".equals(shadowOf(tab).getLastEvaluatedJavascript()));
        }
    }

    // ---------------------------------------------------------------- as the app and its pages do

    private MainTabActivity startApp() throws Exception {
        // The launch controller is recorded too, so that it gets torn down with the rest.
        screens.add(Robolectric.buildActivity(LaunchActivity.class).setup());
        return (MainTabActivity) showNext();
    }

    /** A tap on the task tab; the tab's web view once its page has loaded. */
    private WebView showTaskTab(MainTabActivity main) throws Exception {
        // Tab index 1 is the task tab.
        main.getmTabHost().setCurrentTab(1);
        // Waits until the fragment, its web view and a loaded URL all exist.
        waitFor(() -> main.getCurrentFragment() instanceof Tab2Fragment2
                && ((Tab2Fragment2) main.getCurrentFragment()).getWebView() != null
                && shadowOf(((Tab2Fragment2) main.getCurrentFragment()).getWebView()).getLastLoadedUrl() != null);
        return ((Tab2Fragment2) main.getCurrentFragment()).getWebView();
    }

    /** Opens the task's detail by its route; its page fetches the task and hands native its taskInfo. */
    private OnlineTaskDetailActivity openDetail(Activity from, int taskId) throws Exception {
        KCUriDispatcher.dispatcher("evlalor://OnlineTaskDetail?task_id=" + taskId, from);
        OnlineTaskDetailActivity detail = (OnlineTaskDetailActivity) showNext();
        DefaultWebView web = detail.getWebView();
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        // The task JSON is fetched before the bridge call, ready to answer the taskInfo request
        // that native makes next.
        String task = pageApi("GET", "onlinetask/detail/" + taskId + "?city_id=0", null);
        KCJSBridge.callNative(web, "{\"clz\":\"ol_detailPage\",\"method\":\"dataDownloadFinished\",\"args\":{\"url\":"
                + JSONObject.quote(url) + "}}");
        waitFor(() -> shadowOf(web).getLastEvaluatedJavascript() != null
                && shadowOf(web).getLastEvaluatedJavascript().contains("taskInfo"));
        // Native asks the page for taskInfo through evaluated JS, and the callback of that
        // evaluation is answered with the task JSON.
        ValueCallback<String> page = shadowOf(web).getLastEvaluatedJavascriptCallback();
        page.onReceiveValue(task);
        // A visible bottom bar shows that native applied the task info.
        waitFor(() -> detail.findViewById(R.id.bottom_bar).getVisibility() == View.VISIBLE);
        return detail;
    }

    private void tapApplyAndConfirm(OnlineTaskDetailActivity detail) {
        detail.findViewById(R.id.apply_button).performClick();
        // The apply tap must open a confirm dialog; right_btn confirms it.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.findViewById(R.id.right_btn).performClick();
    }

    private static String buttonText(OnlineTaskDetailActivity detail) {
        return ((TextView) detail.findViewById(R.id.apply_button_text)).getText().toString();
    }

    /** Starts the screen the app last asked for, once it has asked. */
    private Activity showNext() throws Exception {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Peeking first and then getting consumes the intent, so the next call sees only later
        // starts.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        screens.add(controller);
        waitFor(() -> true);
        return controller.get();
    }
}
