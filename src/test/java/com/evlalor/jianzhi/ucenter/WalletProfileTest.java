/*
 * Runs the app's user-centre flows under Robolectric against the backend object of AppTestBase,
 * and checks both the screens and what the backend stored. The longest test takes an unverified
 * user from cash withdrawal to the identity screen, uploads two card photos, binds a bank card and
 * withdraws part of a task reward. The others cover refused identity submits, a race between the
 * two photo uploads, image picking inside the withdrawal page, the applications tabs, and a mini
 * resume that ends an apply chain. Before each test, setUp registers MediaProvider, logs in and
 * reaches the main tabs. next() takes each screen the app starts, and gallery() and photo() build
 * the picked images.
 */
package com.evlalor.jianzhi.ucenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.provider.MediaStore;
import android.widget.EditText;

import com.kercer.kerkee.browser.KCJSBridge;
import com.kercer.kerkee.webview.KCWebView;
import com.kercer.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.evlalor.framework.base.H5BaseActivity;
import com.evlalor.framework.base.NativeH5Activity;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.gui.widget.headtitlebar.DefaultTitleBar;
import com.evlalor.jianzhi.AppTestBase;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.activity.common.JobDetailActivity;
import com.evlalor.jianzhi.activity.common.LaunchActivity;
import com.evlalor.jianzhi.activity.tab.MainTabActivity;
import com.evlalor.jianzhi.activity.tab.Tab4Fragment;
import com.evlalor.jianzhi.activity.ucenter.UserApplyCashActivity;
import com.evlalor.jianzhi.activity.ucenter.MiniResumeActivity;
import com.evlalor.jianzhi.activity.ucenter.UserAuthActivity;
import com.evlalor.jianzhi.activity.ucenter.UserListActivity;
import com.evlalor.jianzhi.activity.ucenter.UserListFragment;
import com.evlalor.jianzhi.data.ucenter.UCenterDataManger;
import com.evlalor.jianzhi.domain.ucenter.PutUserResume;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.task.MiniResumeTask;
import com.evlalor.jianzhi.utils.ImageChooserUtil;
import com.evlalor.jianzhi.utils.ServiceFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

/**
 * Cash withdrawal and the identity check, the applications screen, the mini resume.
 */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class WalletProfileTest extends AppTestBase {

    /**
     * The one account every test logs in as; the backend is also queried with it for the user id
     * and the SMS code.
     */
    private static final String MOBILE = "13800001212";

    /**
     * The main tabs returned by startApp; openUserCentre and openApplyCash drive its fourth tab,
     * index 3.
     */
    private MainTabActivity main;

    @Before
    public void setUp() throws Exception {
        // Registered before the app starts, so gallery URIs under MediaStore's authority resolve
        // to MediaProvider rows; its onCreate empties the path list, so row ids restart at 1 in
        // each test.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        login(MOBILE);
        main = startApp();
    }

    @Test
    public void unverifiedUserIsVerifiedWithTwoCardPhotosThenBindsABankCardAndWithdrawsToIt() throws Exception {
        // Waits until the tab has called ucenter/applycash, so the flag read next reflects the
        // backend's answer for a fresh user.
        openUserCentre();
        assertFalse(UCenterDataManger.getInstance().getUserIsAuth());

        // For an unverified user the withdrawal screen finishes itself at once with a toast, and
        // the app then starts the identity screen, which the next call to next() takes.
        Activity cash = openApplyCash();
        assertTrue(cash instanceof UserApplyCashActivity);
        assertTrue(cash.isFinishing());
        assertEquals("请验证身份信息", ShadowToast.getTextOfLatestToast());

        UserAuthActivity auth = (UserAuthActivity) next();
        ((EditText) auth.findViewById(R.id.mCertificate)).setText("11010519900101123X");
        // Each photo is picked and uploaded before the next tap, because pickPhoto waits until the
        // screen's saved state holds the uploaded URL under the given key.
        pickPhoto(auth, R.id.mCardFront, "FrontImageUrl", Color.RED);
        pickPhoto(auth, R.id.mCardBack, "BackImageUrl", Color.BLUE);
        auth.findViewById(R.id.mSubmit).performClick();
        // The screen finishes only once the backend has answered the submit, so the wait is needed
        // before reading its result.
        waitFor(auth::isFinishing);

        ShadowActivity shadow = shadowOf(auth);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra(UserApplyCashActivity.IS_AUTH_SUCCESS, false));
        // getIdentity gives the card number at index 0 and the front and back image URLs at 1 and
        // 2; both URLs must serve JPEGs from the backend.
        String[] identity = backend.getIdentity(backend.getUserId(MOBILE));
        assertEquals("11010519900101123X", identity[0]);
        assertJpegStoredByBackend(identity[1]);
        assertJpegStoredByBackend(identity[2]);

        // back on the user centre: the tab, shown again, stores the verified flag
        main.getmTabHost().setCurrentTab(0);
        // Switching to tab 0 and back shows the user-centre tab again; setting tab 3 while it is
        // already current would not, since TabHost ignores a change to the current index.
        main.getmTabHost().setCurrentTab(3);
        waitFor(() -> UCenterDataManger.getInstance().getUserIsAuth());

        // Now that the user is verified, the same bridge call opens a withdrawal screen that stays
        // and loads its page from the installed H5 modules.
        UserApplyCashActivity opened = (UserApplyCashActivity) openApplyCash();
        assertFalse(opened.isFinishing());
        waitFor(() -> String.valueOf(shadowOf(opened.getWebView()).getLastLoadedUrl()).endsWith("/modules/applycash/applycash.html"));
        // Drains every started intent left over; none may be the identity screen, which would mean
        // the app still treated the user as unverified.
        for (Intent other; (other = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(UserAuthActivity.class.getName(),
                    other.getComponent() == null ? null : other.getComponent().getClassName());
        }

        // the page's bind link opens the bank-card screen for a result; its page binds the card and goes back
        DefaultWebView page = opened.getWebView();
        // Hands the page's link straight to the web view client, as the WebView would on a click.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "evlalor://bindunionpay");
        ShadowActivity.IntentForResult bind = shadowOf(opened).getNextStartedActivityForResult();
        assertEquals(UserApplyCashActivity.REQUEST_CODE_UNIONPAY, bind.requestCode);
        // Robolectric does not start activities by itself, so the bank-card screen is built from
        // the intent the withdrawal screen started.
        NativeH5Activity card = Robolectric.buildActivity(NativeH5Activity.class, bind.intent).setup().get();
        // The card is bound by the API call the page would make; goBack with isLoad 1 then closes
        // the screen.
        pageApi("POST", "ucenter/payaccount", "{\"type\":\"unionpay\",\"account\":\"6222020200001234\",\"name\":\"张三\"}");
        KCJSBridge.callNative(card.getWebView(), "{\"clz\":\"clientInfo\",\"method\":\"goBack\",\"args\":{\"isLoad\":1}}");
        assertTrue(card.isFinishing());
        // The result is delivered by hand, and the withdrawal screen answers it by asking its page
        // to reload with window.loadData(0).
        shadowOf(opened).receiveResult(bind.intent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        waitFor(() -> "window.loadData(0)".equals(shadowOf(page).getLastEvaluatedJavascript()));

        // with a task's reward in the balance, the page withdraws to the card it lists
        pageApi("POST", "onlinetask/taskapply/1", null);
        pageApi("POST", "onlinetask/tasksubmit/1", "{\"text\":\"done\"}");
        backend.auditTask(backend.getUserId(MOBILE), 1, true); // 3.00
        // The page's SMS request goes through the bridge, and the code reaches the backend
        // asynchronously, hence the wait.
        KCJSBridge.callNative(page, "{\"clz\":\"UCApi\",\"method\":\"mobileCode\",\"args\":{\"phoneNumber\":\"" + MOBILE + "\"}}");
        waitFor(() -> backend.getSmsCode(MOBILE) != null);
        // Uses the first account the backend lists, the card bound above, so the record that
        // follows must show that card, still under review.
        JSONObject bound = new JSONObject(pageApi("GET", "ucenter/applycash", null)).getJSONArray("payment_account").getJSONObject(0);
        JSONObject apply = new JSONObject().put("amount", "2").put("code", backend.getSmsCode(MOBILE))
                .put("type", bound.getString("type")).put("account", bound.getString("account")).put("name", bound.getString("name"));
        assertEquals("1.00", new JSONObject(pageApi("POST", "ucenter/applycash", apply.toString())).getString("balance"));
        JSONObject record = new JSONObject(pageApi("GET", "ucenter/cashrecord", null)).getJSONArray("data").getJSONObject(0);
        assertEquals("6222020200001234", record.getString("account"));
        assertEquals("审核中", record.getString("status"));
    }

    @Test
    public void identityCheckRefusesASubmitWithoutCardNumberOrPhotos() throws Exception {
        // Opens the identity screen directly by its URI, with no withdrawal screen as caller.
        KCUriDispatcher.dispatcher("evlalor://UserAuth");
        UserAuthActivity auth = (UserAuthActivity) next();

        // no card number: the screen's own check, nothing is sent
        auth.findViewById(R.id.mSubmit).performClick();
        assertEquals("身份证号码不能为空", ShadowToast.getTextOfLatestToast());
        // Zero ucenter/userauth calls shows that the empty card number was stopped on the device.
        assertEquals(0, backend.getCallCount("ucenter/userauth"));

        // a card number but no photos: sent with empty image URLs, refused, the screen stays for a retry
        ((EditText) auth.findViewById(R.id.mCertificate)).setText("11010519900101123X");
        // Without photos the request still goes out, the backend refuses it and stores nothing,
        // and the screen stays open.
        auth.findViewById(R.id.mSubmit).performClick();
        waitFor(() -> "请上传身份证正反面照片".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(auth.isFinishing());
        // The default of true lets this pass only when the screen has set the extra to false, not
        // when it left the extra out.
        assertFalse(shadowOf(auth).getResultIntent().getBooleanExtra(UserApplyCashActivity.IS_AUTH_SUCCESS, true));
        assertNull(backend.getIdentity(backend.getUserId(MOBILE)));
    }

    @Test
    public void frontPhotoUploadEndingAfterTheBackCardIsTappedStaysOnTheFront() throws Exception {
        KCUriDispatcher.dispatcher("evlalor://UserAuth");
        UserAuthActivity auth = (UserAuthActivity) next();
        auth.findViewById(R.id.mCardFront).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The pick intent is caught before any answer is given, so its result can be delivered
        // inside the lock below.
        ShadowActivity.IntentForResult pick = shadowOf(auth).getNextStartedActivityForResult();

        // the backend stand-in answers no request while its lock is held: the back card is tapped before the front's URL comes
        synchronized (backend) {
            shadowOf(auth).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(gallery(photo(Color.RED))));
            auth.findViewById(R.id.mCardBack).performClick();
        }
        // Waits for either key, so a URL filed under the wrong card would also end the wait and
        // then fail the asserts below.
        waitFor(() -> saved(auth).getString("FrontImageUrl") != null || saved(auth).getString("BackImageUrl") != null);

        Bundle state = saved(auth);
        assertNull(state.getString("BackImageUrl"));
        // Once the lock is released the front upload finishes, and its URL must land under
        // FrontImageUrl even though the back card was tapped last.
        assertJpegStoredByBackend(state.getString("FrontImageUrl"));
    }

    @Test
    public void pickingAnImageInTheCashWithdrawalPageKeepsItOpen() throws Exception {
        // Verified through the service first, so the withdrawal screen stays open instead of
        // finishing toward the identity screen.
        verify();
        openUserCentre();
        H5BaseActivity cash = (H5BaseActivity) openApplyCash();
        assertFalse(cash.isFinishing());

        // the page's clientUI.selectImage: the chooser, then the gallery's answer (request code 1000)
        KCJSBridge.callNative(cash.getWebView(),
                "{\"clz\":\"clientUI\",\"method\":\"selectImage\",\"args\":{\"callbackId\":\"pick1\"}}");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(cash).getNextStartedActivityForResult();
        assertEquals(ImageChooserUtil.REQUEST_PICK_IMAGE, pick.requestCode);
        shadowOf(cash).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(gallery(photo(Color.GREEN))));
        // The gallery answer comes back under the chooser's request code; idling the main looper
        // lets the screen hand the image to its page.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(cash.isFinishing());
        // The callback id in the last evaluated script shows that the answer went to the
        // selectImage caller.
        assertTrue(shadowOf(cash.getWebView()).getLastEvaluatedJavascript().contains("pick1"));
    }

    @Test
    public void applicationsScreenBuildsOneTabPerSubtitleAndEachTabLoadsItsPage() throws Exception {
        // subtitle holds three comma-separated names, so three tabs are expected, and the layout's
        // fourth tab must be hidden.
        KCUriDispatcher.dispatcher("evlalor://ApplyList?title=" + Uri.encode("我的报名")
                + "&subtitle=" + Uri.encode("全部,已报名,已取消") + "&subpath=" + Uri.encode("modules/applylist/applylist.html"));
        UserListActivity list = (UserListActivity) next();

        // tabs has four ids and texts three: the first three tabs are checked as visible and
        // named, the fourth only as hidden.
        int[] tabs = {R.id.all_job, R.id.apply, R.id.enroll, R.id.finished};
        int[] texts = {R.id.all_job_text, R.id.apply_text, R.id.enroll_text};
        String[] names = {"全部", "已报名", "已取消"};
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, list.findViewById(tabs[i]).getVisibility());
            assertEquals(names[i], ((TextView) list.findViewById(texts[i])).getText().toString());
        }
        assertEquals(View.GONE, list.findViewById(R.id.finished).getVisibility());
        assertEquals("我的报名", ((DefaultTitleBar) list.getTitleBar()).getTitleView().getText().toString());

        ViewPager pager = (ViewPager) list.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            list.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            UserListFragment tab = list.getCurrentFragment();
            waitFor(() -> shadowOf(tab.getWebView()).getLastLoadedUrl() != null);
            String url = shadowOf(tab.getWebView()).getLastLoadedUrl();
            // For tab i the URL is the subpath as a file URL with index=i; tab 2, for example,
            // ends in applylist.html?index=2.
            assertTrue(url, url.endsWith("/modules/applylist/applylist.html?index=" + i));
            assertTrue(url, url.startsWith("file://"));
            // getCurrentFragment(url) must map the loaded URL back to the fragment that loaded it.
            assertSame(tab, list.getCurrentFragment(url));
            // the page's data call (UCApi.applyList) answers into this tab's page
            String callback = "list" + i;
            KCJSBridge.callNative(tab.getWebView(),
                    "{\"clz\":\"UCApi\",\"method\":\"applyList\",\"args\":{\"page\":\"1\",\"callbackId\":\"" + callback + "\"}}");
            waitFor(() -> String.valueOf(shadowOf(tab.getWebView()).getLastEvaluatedJavascript()).contains(callback));
            assertTrue(shadowOf(tab.getWebView()).getLastEvaluatedJavascript().contains("\"data\":[]"));
        }
    }

    @Test
    public void applicationsScreenWithoutExtrasSurvivesTheApplyListRefresh() throws Exception {
        KCUriDispatcher.dispatcher("evlalor://ApplyList");
        UserListActivity list = (UserListActivity) next();
        // With no title, subtitle or subpath, the screen toasts a data error but stays open.
        assertEquals("数据错误", ShadowToast.getTextOfLatestToast());

        // as a job detail screen sends it after an application changed
        list.sendBroadcast(new Intent("com.evlalor.action.EVLALOR_REFRESH_APPLY_LIST_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        // After the main looper has run the refresh broadcast, the screen must still be open even
        // though it started without its extras.
        assertFalse(list.isFinishing());
    }

    @Test
    public void miniResumeCompletionEndsTheWaitingApplyChainsResumeTask() throws Exception {
        KCUriDispatcher.dispatcher("evlalor://JobDetail?job_id=1");
        JobDetailActivity detail = (JobDetailActivity) next();
        waitFor(() -> shadowOf(detail.getWebView()).getLastLoadedUrl() != null);
        // The first loaded URL is kept so that it can be seen loaded again at the end.
        String detailUrl = shadowOf(detail.getWebView()).getLastLoadedUrl();

        // apply: logged in already, the resume lacks what the job needs, so the mini resume opens
        detail.findViewById(R.id.button_apply_job).performClick();
        MiniResumeActivity mini = (MiniResumeActivity) next();
        // The mini resume screen carries its task id as a string extra; the task under that id
        // must still have its chain running, the apply chain waiting on the resume.
        int taskId = Integer.parseInt(mini.getIntent().getStringExtra("taskid"));
        MiniResumeTask task = mini.getTaskContainerProxy().getTaskAndAutoCreate(MiniResumeTask.class, taskId);
        assertEquals(taskId, task.getTaskController().getTcb().getId());
        assertTrue(task.getTaskController().isTaskChainRunning());

        // the page saves the resume (ucenter/resume PUT), then reports UCPage.resumeComplete
        PutUserResume resume = new PutUserResume();
        resume.real_name = "张三";
        resume.gender = 1;
        resume.at_school = 1;
        resume.birth_date = "1998-05";
        Object[] saved = new Object[1];
        ((UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE)).putUCenterResume(resume, r -> saved[0] = r, e -> saved[0] = e);
        // saved[0] takes either the answer or the error, so the wait ends either way.
        waitFor(() -> saved[0] != null);
        // Loading a blank page first makes the job page's later reload show as a new last-loaded
        // URL equal to detailUrl.
        detail.getWebView().loadUrl("about:blank");
        KCJSBridge.callNative(mini.getWebView(), "{\"clz\":\"UCPage\",\"method\":\"resumeComplete\",\"args\":{\"status\":true}}");

        // resumeComplete with status true must end the running chain at once.
        assertFalse(task.getTaskController().isTaskChainRunning());
        // the apply chain went on to its next step: the job page reloads
        waitFor(() -> detailUrl.equals(shadowOf(detail.getWebView()).getLastLoadedUrl()));
        // The user-info update broadcast must also have been sent.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.evlalor.action.EVLALOR_UPDATE_USERINFO".equals(i.getAction())));
    }

    // ------------------------------------------------------------------ helpers

    /** The identity check done through the app's service, as the identity screen sends it. */
    private void verify() throws Exception {
        // A one-slot array filled by either callback, which the wait below polls.
        Object[] answer = new Object[1];
        ((UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE)).postUserAuth("11010519900101123X",
                backend.getBaseUrl() + "/files/front.jpg", backend.getBaseUrl() + "/files/back.jpg",
                r -> answer[0] = r, e -> answer[0] = e);
        waitFor(() -> answer[0] != null);
        assertNotNull(backend.getIdentity(backend.getUserId(MOBILE)));
    }

    /** The app from its launch screen (which installs the H5 pages) to the main tabs. */
    private static MainTabActivity startApp() throws Exception {
        // setup runs the launch screen through its lifecycle, and next() takes the main tabs it
        // starts.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        return (MainTabActivity) next();
    }

    /** A tap on the user-centre tab (which checks the identity flag). */
    private void openUserCentre() throws Exception {
        // Counting calls before the tap makes the wait end only on the call this tap caused; the
        // final idle lets the answer's main-thread work run.
        int before = backend.getCallCount("ucenter/applycash");
        main.getmTabHost().setCurrentTab(3);
        waitFor(() -> backend.getCallCount("ucenter/applycash") > before);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The account page's withdraw button: UCApi.applyCash as the bridge calls it. */
    private Activity openApplyCash() throws Exception {
        // The user-centre tab must be the current fragment here, so this follows openUserCentre or
        // a switch to tab 3.
        KCWebView webView = ((Tab4Fragment) main.getCurrentFragment()).getWebView();
        KCJSBridge.callNative(webView, "{\"clz\":\"UCApi\",\"method\":\"applyCash\",\"args\":{}}");
        return next();
    }

    /** Taps a card, chooses the gallery and answers the pick as the system picker does (a media URI). */
    private void pickPhoto(UserAuthActivity auth, int card, String savedKey, int colour) throws Exception {
        auth.findViewById(card).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(auth).getNextStartedActivityForResult();
        // Item 0 of the chooser is the gallery, as the ACTION_PICK check confirms; the answer is a
        // media-store content URI that MediaProvider resolves to the file's path.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = gallery(photo(colour));
        shadowOf(auth).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        waitFor(() -> saved(auth).getString(savedKey) != null);
    }

    /** The gallery's URI of a photo: a media-store row with its path, and its content. */
    private static Uri gallery(File photo) {
        // The row supplies the path that a _data query returns, and the registered supplier
        // supplies the bytes that a resolver stream returns; a missing file fails the test when it
        // is read.
        Uri uri = MediaProvider.add(photo);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new java.io.FileInputStream(photo);
            } catch (java.io.FileNotFoundException e) {
                throw new AssertionError(e);
            }
        });
        return uri;
    }

    private static Bundle saved(Activity activity) {
        // Calls onSaveInstanceState into a fresh Bundle on each call, so every read shows the
        // upload URLs at that moment.
        Bundle state = new Bundle();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation()
                .callActivityOnSaveInstanceState(activity, state);
        return state;
    }

    private static File photo(int colour) throws Exception {
        // A 1600 by 1000 bitmap of one colour, saved as JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(1600, 1000, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
        dir.mkdirs();
        // The name carries the colour in hex, Color.RED giving cardffff0000.jpg, so each colour
        // gets its own file and picking the same colour again overwrites it.
        File file = new File(dir, "card" + Integer.toHexString(colour) + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private void assertJpegStoredByBackend(String url) throws Exception {
        // The URL must lie under the backend's /files/ path.
        assertTrue(url, url.startsWith(backend.getBaseUrl() + "/files/"));
        try (InputStream in = new URL(url).openStream()) {
            byte[] head = new byte[2];
            assertEquals(2, in.read(head));
            // 0xFF 0xD8 is the JPEG start-of-image marker, so the stored upload kept its JPEG
            // data.
            assertEquals((byte) 0xff, head[0]);
            assertEquals((byte) 0xd8, head[1]);
        }
    }

    /** Starts the screen the app asks for next (runs the main looper a while for it), or null. */
    private static Activity next() throws Exception {
        // At most 40 rounds, which is 4 s of looper time and at least 2 s of real sleep, before
        // giving null; a caller that casts that null then fails.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50); // answers of the backend stand-in come on its own threads, in real time
            Activity next = startNext();
            if (next != null) {
                // One more idle lets the started screen's posted work run before the test uses it.
                shadowOf(Looper.getMainLooper()).idle();
                return next;
            }
        }
        return null;
    }

    /** The device's media store as the gallery answers it: one image row per picked file, with its _data path. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static, so add works without the provider instance; a path's row id is its 1-based place
         * in this list.
         */
        private static final java.util.List<String> paths = new java.util.ArrayList<>();

        static Uri add(File file) {
            paths.add(file.getAbsolutePath());
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(paths.size()));
        }

        @Override
        public boolean onCreate() {
            paths.clear();
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Projection, selection and sort are ignored, and the cursor always has the single
            // _data column.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            int id = Integer.parseInt(uri.getLastPathSegment());
            // An id outside 1 to size gives an empty cursor rather than an exception.
            if (id >= 1 && id <= paths.size()) {
                cursor.addRow(new Object[]{paths.get(id - 1)});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a JPEG, whatever it names.
            return "image/jpeg";
        }

        /**
         * The provider changes nothing: insert gives null, and delete and update report no rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
