/*
 * Runs the job screens end to end from a real app start. startApp takes the launch screen through
 * to MainTabActivity; each test then drives routes through KCUriDispatcher, clicks views, and
 * answers for the H5 pages by sending JSON bridge calls and feeding the jobInfo callback. Backend
 * state is read back through its getters: call counts, favourites and applied addresses. Services
 * from ServiceFactory do the setup a user would do on other screens: completing the resume,
 * requesting SMS codes, logging out and applying to other jobs. The helpers own the waiting:
 * next() starts the screen just asked for, openDetail waits for the bottom bar, and confirmAddress
 * waits for the address dialog.
 */
package com.evlalor.jianzhi.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kercer.kerkee.browser.KCJSBridge;
import com.kercer.kerkee.webview.KCWebView;
import com.kercer.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.kercer.kernet.http.KCHttpResponse;
import com.kercer.kernet.http.KCHttpResult;
import com.evlalor.framework.base.NativeH5Activity;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.gui.widget.filtermenu.FilterMenuBar;
import com.evlalor.jianzhi.AppTestBase;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.activity.common.JobDetailActivity;
import com.evlalor.jianzhi.activity.common.JobListActivity;
import com.evlalor.jianzhi.activity.common.LaunchActivity;
import com.evlalor.jianzhi.activity.tab.MainTabActivity;
import com.evlalor.jianzhi.activity.tab.Tab1Fragment;
import com.evlalor.jianzhi.activity.ucenter.LogInActivity;
import com.evlalor.jianzhi.activity.ucenter.MiniResumeActivity;
import com.evlalor.jianzhi.db.DataBaseUtil;
import com.evlalor.jianzhi.domain.ucenter.PutUserResume;
import com.evlalor.jianzhi.http.Response;
import com.evlalor.jianzhi.map.JZLocationManager;
import com.evlalor.jianzhi.service.JobService;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.evlalor.jianzhi.utils.TimeUtil;
import com.tendcloud.tenddata.TCAgentLog;

import io.rong.imlib.RongIMClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The home tab's filter menu, the job list, and the job detail screen's apply, favourite
 * and login-first chains, from the app's start against the backend stand-in. The H5 pages run no JS
 * here: each test answers for the page (its bridge calls, and the value of its jobInfo function).
 */
public class JobsTest extends AppTestBase {

    private static final String MOBILE = "13800000010";

    /**
     * The controller is kept so that a test can pause the main screen.
     */
    private MainTabActivity main;
    private ActivityController<MainTabActivity> mainController;

    @Before
    public void startApp() throws Exception {
        // The analytics event log is cleared so assertions see only events from this test.
        TCAgentLog.clear();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent[] asked = new Intent[1];
        // The intent the launch screen asked for is kept, so MainTabActivity is built with the
        // same extras.
        waitFor(() -> (asked[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        mainController = Robolectric.buildActivity(MainTabActivity.class, asked[0]).setup();
        main = mainController.get();
    }

    @Test
    public void homeFilterMenuShowsBackendFiltersAndChoiceReachesPageOptions() throws Exception {
        Tab1Fragment home = (Tab1Fragment) main.getCurrentFragment();
        FilterMenuBar menu = (FilterMenuBar) main.findViewById(R.id.mFilterMenuBar);
        // district menu first, then one per filter of the stand-in (job type, order, settlement)
        waitFor(() -> menu.getMenuCount() == 4);
        // Menu titles are indexed like the menus: 1 is the job type menu and 2 is the order menu.
        assertEquals("全部", menu.getMenuTitles()[1]);
        assertEquals("默认排序", menu.getMenuTitles()[2]);

        // The bridge call below needs the page loaded into the web view first.
        waitFor(() -> shadowOf(home.getWebView()).getLastLoadedUrl() != null); // index.html is in
        // This is the page's call to native to open filter menu 1, sent as the page would send it.
        KCJSBridge.callNative(home.getWebView(),
                "{\"clz\":\"indexPage\",\"method\":\"clickFilterMenu\",\"args\":{\"index\":1}}");
        // The popup opened by the bridge call is the newest one the application shadow has seen.
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView().findViewById(R.id.lv);
        // The click lands on the row's item view, as a finger on that row would.
        clickRow(list, 2, R.id.mFilterMenuListItem); // 派单, value 2

        // The choice updates the bar's title as well as the page's options.
        assertEquals("派单", menu.getMenuTitles()[1]);
        JSONObject options = pageOptions(home.getWebView());
        assertEquals("2", options.getJSONObject("param").getString("job_type"));
        assertEquals("派单", options.getJSONArray("filterMenuStr").getString(1));
        // The city domain is carried along with the filter values.
        assertEquals("bj", options.getString("citydomain"));

        // settlement (multi-choice): tick 日结, then finish
        KCJSBridge.callNative(home.getWebView(),
                "{\"clz\":\"indexPage\",\"method\":\"clickFilterMenu\",\"args\":{\"index\":3}}");
        // Menu 3 is the settlement menu, a multi-choice list with its own finish button.
        View settlement = latestPopup().getContentView();
        clickRow((ListView) settlement.findViewById(R.id.lv), 0, R.id.mFilterMenuMultiChoiceListItem); // 日结, value 1
        // Multi-choice values reach the options only when the finish button is pressed.
        settlement.findViewById(R.id.mFinishBtn).performClick();
        assertEquals("1", pageOptions(home.getWebView()).getJSONObject("param").getString("settlement"));
    }

    @Test
    public void filterMenuClosedByOutsideTouchOpensAgainOnItsTab() throws Exception {
        FilterMenuBar menu = (FilterMenuBar) main.findViewById(R.id.mFilterMenuBar);
        waitFor(() -> menu.getMenuCount() == 4);
        menu.show(1);
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());

        popup.dismiss(); // what a touch outside it, e.g. on a divider of the bar, does
        menu.show(1); // tap the same tab again
        // The same PopupWindow instance is shown again; no new one is made.
        assertTrue(popup.isShowing());
    }

    @Test
    public void jobListRouteLabelsDistrictMenuClick() throws Exception {
        // order=1 reaches the job list as a route parameter.
        KCUriDispatcher.dispatcher("evlalor://JobList?order=1", main);
        JobListActivity list = (JobListActivity) next();
        FilterMenuBar menu = (FilterMenuBar) list.findViewById(R.id.mFilterMenuBar);
        waitFor(() -> menu.getMenuCount() == 4);

        // FilterMenuBar is used as a ViewGroup to reach its first child, the district tab.
        ViewGroup bar = menu;
        bar.getChildAt(0).performClick(); // menu 0: district
        // The event is logged asynchronously, so the test waits for its first occurrence before
        // reading the label.
        waitFor(() -> !TCAgentLog.events("兼职列表页_筛选器入口点击").isEmpty());
        assertEquals("区域", TCAgentLog.events("兼职列表页_筛选器入口点击").get(0).label);
    }

    @Test
    public void jobListRouteKeepsTheCityInALaterFilterChoice() throws Exception {
        KCUriDispatcher.dispatcher("evlalor://JobList?order=1", main);
        JobListActivity list = (JobListActivity) next();
        FilterMenuBar menu = (FilterMenuBar) list.findViewById(R.id.mFilterMenuBar);
        waitFor(() -> menu.getMenuCount() == 4);

        menu.show(1); // job type, as a tap on it
        // Row 2 of the job type list gives the value 2 again.
        clickRow((ListView) latestPopup().getContentView().findViewById(R.id.lv), 2, R.id.mFilterMenuListItem); // 派单
        // The list screen's options come from its current fragment, not from a page bridge call.
        JSONObject options = new JSONObject(list.getCurrentFragment().getOptionsJson());
        assertEquals("2", options.getString("job_type"));
        // optString gives an empty string when citydomain is missing, so the assertion fails
        // instead of throwing.
        assertEquals("bj", options.optString("citydomain"));
    }

    @Test
    public void homeTabStopsListeningForLocationWhenPaused() throws Exception {
        Tab1Fragment home = (Tab1Fragment) main.getCurrentFragment();
        // The location manager keeps its listeners in this private map, keyed by the owner's hash
        // code.
        Field field = JZLocationManager.class.getDeclaredField("mJzLocationListeners");
        field.setAccessible(true);
        Map<?, ?> listeners = (Map<?, ?>) field.get(JZLocationManager.getInstance());
        // registered under the fragment, the key its onPause removes
        waitFor(() -> listeners.containsKey(home.hashCode()));
        // Pausing the activity pauses the home fragment, and its key must be gone afterwards.
        mainController.pause();
        assertFalse(listeners.containsKey(home.hashCode()));
    }

    @Test
    public void applyWithIncompleteResumeOpensMiniResumeWithTheTask() throws Exception {
        login(MOBILE); // a new user: no resume yet
        JobDetailActivity detail = openDetail("1");
        // The new user has no resume, so applying leads to the mini resume screen.
        detail.findViewById(R.id.button_apply_job).performClick();

        Intent miniResume = ((MiniResumeActivity) next()).getIntent();
        // The taskid extra links the mini resume screen back to the waiting apply task.
        assertFalse(miniResume.getStringExtra("taskid").isEmpty());
        assertEquals("1", miniResume.getStringExtra("job_id"));
        // job_id and job_type are handed on from the detail of job 1.
        assertEquals("1", miniResume.getStringExtra("job_type"));
    }

    @Test
    public void jobAddressLinkHandsTheJobToTheAddressPage() throws Exception {
        KCUriDispatcher.dispatcher("evlalor://JobAddress?job_id=1", main);
        // The address page is a NativeH5Activity, and the job id is appended to the module page's
        // query.
        WebView page = ((NativeH5Activity) next()).getWebView();
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/modules/jobaddress/jobaddress.html?job_id=1"));
    }

    @Test
    public void loggedInUserAppliesThenIsRefusedPastTheDailyLimit() throws Exception {
        String userId = login(MOBILE).getUserId();
        // A complete resume lets applying go on to the address dialog.
        completeResume();
        MainTabActivity.connectIM(); // as the account page does after a login
        // A chat opens after the apply, so the test waits for the IM connection first.
        waitFor(() -> RongIMClient.getInstance().isConnected());

        JobDetailActivity detail = openDetail("1");
        Button apply = (Button) detail.findViewById(R.id.button_apply_job);
        assertEquals(detail.getString(R.string.apply_job), apply.getText().toString());
        apply.performClick();
        // The backend records row 1 of job 1's address list as address 12.
        confirmAddress(1); // the second work address
        // The button turns into cancel-apply once the apply has succeeded.
        waitFor(() -> detail.getString(R.string.cancel_apply_job).equals(apply.getText().toString()));
        assertEquals("12", appliedAddress(userId, 1));
        assertEquals(1, backend.getCallCount("im/group")); // the discussion with the merchant
        // The chat is the next activity started after the apply.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("rong", chat.getData().getScheme()); // then its chat opens

        JobDetailActivity second = openDetail("2");
        Button apply2 = (Button) second.findViewById(R.id.button_apply_job);
        // The button is enabled before the daily limit is reached.
        assertTrue(apply2.isEnabled());
        // the day's other applies reach the limit (3) while this page still offers applying
        applyElsewhere("3", "31");
        // Job 1 plus jobs 3 and 4 makes 3 applies today, the limit, so the backend refuses the
        // apply below.
        applyElsewhere("4", "41");
        apply2.performClick();
        confirmAddress(0);
        waitFor(() -> second.getString(R.string.apply_job_too_many).equals(apply2.getText().toString()));
        // A refused apply leaves the button disabled and showing the too-many text.
        assertFalse(apply2.isEnabled());
        // No live application for job 2 is recorded.
        assertNull(appliedAddress(userId, 2));
    }

    @Test
    public void applyToAJobWhosePageGivesNoMerchantIdIsStillSent() throws Exception {
        String userId = login(MOBILE).getUserId();
        completeResume();
        MainTabActivity.connectIM();
        waitFor(() -> RongIMClient.getInstance().isConnected());

        // user_id is removed from the jobInfo answer, so the page gives no merchant id.
        JobDetailActivity detail = openDetail("1", "user_id");
        Button apply = (Button) detail.findViewById(R.id.button_apply_job);
        apply.performClick();
        confirmAddress(0);
        waitFor(() -> detail.getString(R.string.cancel_apply_job).equals(apply.getText().toString()));
        // Row 0 of job 1's addresses is address 11.
        assertEquals("11", appliedAddress(userId, 1));
    }

    @Test
    public void favouriteThenUnfavouriteChangesTheList() throws Exception {
        String userId = login(MOBILE).getUserId();
        JobDetailActivity detail = openDetail("2");
        View favourite = detail.findViewById(R.id.button_favorite);
        TextView text = (TextView) detail.findViewById(R.id.button_favorite_text);

        favourite.performClick();
        // The test waits both for the favourite to be saved on the backend and for the button to
        // be enabled again before it reads the text.
        waitFor(() -> backend.getFavourites(userId).contains(2));
        waitFor(favourite::isEnabled);
        assertEquals(detail.getString(R.string.already_add_favorite), text.getText().toString());

        favourite.performClick();
        // The second click removes job 2, leaving the user's favourites empty.
        waitFor(() -> backend.getFavourites(userId).isEmpty());
        waitFor(favourite::isEnabled);
        assertEquals(detail.getString(R.string.add_favorite), text.getText().toString());
    }

    @Test
    public void applyWhenLoggedOutOpensLoginWithTaskAndGoesOnAfterLogin() throws Exception {
        String userId = login(MOBILE).getUserId();
        completeResume();
        ((UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE)).logOut();

        // The user is logged out but has a complete resume, so only the login stands between the
        // click and the address dialog.
        JobDetailActivity detail = openDetail("1");
        Button apply = (Button) detail.findViewById(R.id.button_apply_job);
        apply.performClick();

        LogInActivity loginScreen = (LogInActivity) next();
        // taskid ties the login screen to the detail screen's waiting task.
        assertFalse(loginScreen.getIntent().getStringExtra("taskid").isEmpty());
        // the login screen holds the detail screen's waiting login task
        assertTrue(loginScreen.getLoginTask().getTaskController().isTaskChainRunning());

        // A code is requested first so that the backend has one to give for this number.
        requestSmsCode(MOBILE);
        // This is the page's logIn bridge call, sent with the code the backend issued.
        KCJSBridge.callNative(loginScreen.getCurrentWebView(), "{\"clz\":\"UCApi\",\"method\":\"logIn\",\"args\":"
                + "{\"mobile\":\"" + MOBILE + "\",\"code\":\"" + backend.getSmsCode(MOBILE) + "\"}}");
        // after login the chain reloads the page (the bar hides until the page answers), then asks
        // for the address
        waitFor(() -> detail.findViewById(R.id.job_detail_bottom_bar).getVisibility() == View.GONE);
        // The reloaded page has to be answered again, as the real page would after loading.
        pageLoaded(detail, "1");
        confirmAddress(0);
        waitFor(() -> detail.getString(R.string.cancel_apply_job).equals(apply.getText().toString()));
        // Row 0 was picked, so the application is recorded with address 11.
        assertEquals("11", appliedAddress(userId, 1));
    }

    /** The day's 15th distinct job viewed posts the viewing score once; viewing it again posts nothing. */
    @Test
    public void fifteenthDistinctJobViewedPostsViewingScoreOnce() throws Exception {
        String userId = login(MOBILE).getUserId();
        // This is the key for the user's viewed job ids of the day in the score database.
        String key = "scan_" + userId + "_" + TimeUtil.getDate(System.currentTimeMillis());
        // Fourteen distinct ids are already stored for today, so job 1 becomes the fifteenth.
        DataBaseUtil.getScoreDB().putString(key, "101_102_103_104_105_106_107_108_109_110_111_112_113_114");
        try {
            KCUriDispatcher.dispatcher("evlalor://JobDetail?job_id=1", main);
            next();
            // Reaching fifteen posts the score once.
            waitFor(() -> backend.getCallCount("pointsmall/score") == 1);

            KCUriDispatcher.dispatcher("evlalor://JobDetail?job_id=1", main);
            next();
            // Job 1 is already in the list, so its second view adds nothing; runFor gives any post
            // time to arrive before the count is read.
            runFor(2000);
            assertEquals(1, backend.getCallCount("pointsmall/score"));
        } finally {
            // The key is cleared even when the test fails, so later tests start with no jobs
            // viewed today.
            DataBaseUtil.getScoreDB().putString(key, null);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** The screen the app asked for next, started. */
    private static Activity next() throws Exception {
        Activity[] shown = new Activity[1];
        waitFor(() -> (shown[0] = startNext()) != null);
        return shown[0];
    }

    private JobDetailActivity openDetail(String jobId, String... dropped) throws Exception {
        KCUriDispatcher.dispatcher("evlalor://JobDetail?job_id=" + jobId, main);
        // The page is answered before the bottom bar is awaited, since the bar stays hidden until
        // the page gives its data.
        JobDetailActivity detail = (JobDetailActivity) next();
        pageLoaded(detail, jobId, dropped);
        waitFor(() -> detail.findViewById(R.id.job_detail_bottom_bar).getVisibility() == View.VISIBLE);
        return detail;
    }

    /**
     * What detail.html does once loaded: it fetches detail/&lt;id&gt; (here through the app's own
     * JobService, the same call with the same session), tells native through detailPage that its data
     * is in, and answers the jobInfo function native then evaluates (without the dropped keys).
     */
    private void pageLoaded(JobDetailActivity detail, String jobId, String... dropped) throws Exception {
        // The detail is fetched through the app's JobService, so the request carries the same
        // session the page's would.
        JSONObject[] job = new JSONObject[1];
        ((JobService) ServiceFactory.getService(ServiceFactory.JOB_SERVICE)).getJobDetail(jobId,
                new KCHttpResult.KCHttpResultListener<JSONObject>() {
                    @Override
                    public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult) {
                        job[0] = aResult;
                    }
                }, null);
        waitFor(() -> job[0] != null);
        for (String key : dropped) {
            // Removing keys lets a test give an answer that lacks fields the page would normally
            // send.
            job[0].remove(key);
        }
        DefaultWebView web = detail.getWebView();
        // This tells native that the page's data is in; native then evaluates the page's jobInfo
        // function.
        KCJSBridge.callNative(web, "{\"clz\":\"detailPage\",\"method\":\"dataDownloadFinished\",\"args\":{}}");
        // The wait holds until the evaluated script is the jobInfo call, not an earlier one.
        waitFor(() -> shadowOf(web).getLastEvaluatedJavascript() != null
                && shadowOf(web).getLastEvaluatedJavascript().contains("jobInfo"));
        // The callback receives the job JSON as the string the page's function would return.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(job[0].toString());
    }

    /** Picks a work address in the apply confirm dialog and presses OK. */
    private void confirmAddress(int row) throws Exception {
        // Only a showing popup with an OK button counts as the address dialog; earlier popups do
        // not match.
        waitFor(() -> {
            PopupWindow p = latestPopup();
            return p != null && p.isShowing() && p.getContentView().findViewById(R.id.mButtonOk) != null;
        });
        View content = latestPopup().getContentView();
        // Passing 0 clicks the whole row.
        clickRow((ListView) content.findViewById(R.id.mListView), row, 0);
        content.findViewById(R.id.mButtonOk).performClick();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A tap on a list row (on the row's view with the given id, or the row itself for 0). */
    private static void clickRow(ListView list, int position, int id) {
        // The row view is built fresh by the adapter for that position, not taken from the list on
        // screen.
        View row = list.getAdapter().getView(position, null, list);
        (id == 0 ? row : row.findViewById(id)).performClick();
    }

    /** indexPage.getOptions as the page calls it; the answer comes back to the page's callback. */
    private static JSONObject pageOptions(KCWebView web) throws Exception {
        KCJSBridge.callNative(web,
                "{\"clz\":\"indexPage\",\"method\":\"getOptions\",\"args\":{\"callbackId\":\"opt1\"}}");
        // The answer is the last script native evaluated: a call that passes the callback id and
        // then the options JSON.
        String js = shadowOf((WebView) web).getLastEvaluatedJavascript();
        String head = "\"opt1\",";
        int start = js.indexOf(head);
        // start > 0 also requires some text before the callback id.
        assertTrue(js, start > 0);
        // For a script like cb("opt1",{"a":1}), the text after "opt1", up to the last ')' is
        // {"a":1}.
        return new JSONObject(js.substring(start + head.length(), js.lastIndexOf(')')));
    }

    private void completeResume() throws Exception {
        PutUserResume resume = new PutUserResume();
        resume.real_name = "李雪";
        resume.gender = 2;
        resume.at_school = 1;
        resume.birth_date = "2001-05-01";
        Object[] done = new Object[1];
        ((UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE)).putUCenterResume(resume,
                (Response.Listener<JSONObject>) response -> done[0] = "ok", error -> done[0] = error);
        // Success stores "ok" and failure stores the error, so the assertion message shows a
        // failure's error.
        waitFor(() -> done[0] != null);
        assertEquals("ok", done[0]);
    }

    /**
     * Applies to another job for the logged-in user through JobService, outside any screen, and
     * waits for the result.
     */
    private void applyElsewhere(String jobId, String addressId) throws Exception {
        Object[] done = new Object[1];
        ((JobService) ServiceFactory.getService(ServiceFactory.JOB_SERVICE)).applyJob(jobId, addressId, null, null,
                (aResponse, aResult) -> done[0] = aResult, null);
        waitFor(() -> done[0] != null);
    }

    private void requestSmsCode(String mobile) throws Exception {
        Object[] done = new Object[1];
        ((UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE)).getMobileCode(mobile,
                response -> done[0] = response, error -> done[0] = error);
        // The error case also ends the wait, so a failed request does not hang the test here.
        waitFor(() -> done[0] != null);
    }

    /** The work address of the user's live application to a job, as the stand-in keeps it. */
    private String appliedAddress(String userId, int jobId) {
        // null means the user has no live application to that job.
        return backend.getAppliedAddress(userId, jobId);
    }
}
