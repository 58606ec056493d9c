/*
 * Checks how the device token is obtained: a fetch started by AccessTokenUtil.checkDeviceToken or
 * by the launch screen, callers of DeviceHelper.getAccessToken queued while that fetch runs, and
 * the stored token handed out afterwards. Each test counts the backend's devicetoken calls to show
 * how many fetches happened. The failure case stops the server, then starts a new BackendServer to
 * show that a failed fetch stores nothing, so the next caller fetches again.
 */
package com.evlalor.jianzhi.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.evlalor.backend.BackendServer;
import com.evlalor.framework.devicefactory.DeviceHelper;
import com.evlalor.jianzhi.AppTestBase;
import com.evlalor.jianzhi.activity.common.LaunchActivity;
import com.evlalor.jianzhi.config.JZUrlConfig;
import com.evlalor.jianzhi.utils.AccessTokenUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The device token: fetched from the backend once, stored, and handed to every caller after that.
 */
public class DeviceTokenTest extends AppTestBase {

    private Application app;

    @Before
    public void app() {
        // Each DeviceHelper call below is given this Robolectric application as its context.
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void fetchedOnceAndGivenToWaitingAndLaterCallers() throws Exception {
        // the launch screen's check: no token yet, so one is fetched
        AccessTokenUtil.checkDeviceToken();
        // two callers (push binding, a page's clientInfo) ask while it is on its way
        final List<String> waiting = new ArrayList<>();
        // Both callbacks are registered before the fetch answers, so they wait for it instead of
        // being served from storage; the waitFor below holds until both have run.
        DeviceHelper.getAccessToken(app, token -> waiting.add(token));
        DeviceHelper.getAccessToken(app, token -> waiting.add(token));
        waitFor(() -> waiting.size() == 2);

        String deviceToken = DeviceHelper.getDeviceToken(app);
        // The backend issued exactly one token, and it is the one now stored.
        assertEquals(Collections.singletonList(deviceToken), backend.getDeviceTokens());
        assertFalse(waiting.get(0).isEmpty());
        assertFalse(waiting.get(1).isEmpty());

        final String[] later = new String[1];
        // There is no wait here: with the token stored, the callback has to run before
        // getAccessToken returns, otherwise later[0] is still null and isEmpty throws.
        DeviceHelper.getAccessToken(app, token -> later[0] = token);
        assertFalse(later[0].isEmpty());
        // Still one devicetoken call in total, so the later caller was served without a new fetch.
        assertEquals(1, backend.getCallCount("devicetoken"));
    }

    @Test
    public void fetchedWithoutThePhoneStatePermission() throws Exception {
        // Robolectric's TelephonyManager shadow now denies the phone-state permission, so the
        // fetch has to succeed without it.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        AccessTokenUtil.checkDeviceToken();
        final String[] token = new String[1];
        DeviceHelper.getAccessToken(app, t -> token[0] = t);
        waitFor(() -> token[0] != null);
        assertFalse(token[0].isEmpty());
        assertTrue(DeviceHelper.checkDeviceToken(app));
    }

    @Test
    public void storedTokenIsKeptAfterARestart() throws Exception {
        launch();
        // launch() only waits for the next screen, so the stored token is waited for separately.
        waitFor(() -> DeviceHelper.checkDeviceToken(app));
        String deviceToken = DeviceHelper.getDeviceToken(app);

        freshProcess();
        launch();

        // After freshProcess the second launch must find the same token, and the count of one
        // shows it did not fetch again.
        assertEquals(deviceToken, DeviceHelper.getDeviceToken(app));
        assertEquals(1, backend.getCallCount("devicetoken"));
    }

    @Test
    public void failedFetchAnswersWaitingCallersAndTheNextCallerFetchesAgain() throws Exception {
        // With the server stopped, the fetch started by checkDeviceToken fails.
        backend.stop();
        AccessTokenUtil.checkDeviceToken();
        final List<String> waiting = new ArrayList<>();
        DeviceHelper.getAccessToken(app, token -> waiting.add(token));
        waitFor(() -> waiting.size() == 1);
        // A failed fetch answers the queued caller with an empty string, not null.
        assertEquals("", waiting.get(0));

        // Port 0 lets the new server take any free port, so JZUrlConfig is pointed at its base URL
        // before the next call.
        backend = new BackendServer().start(0);
        JZUrlConfig.setHttpUrl(backend.getBaseUrl());
        final String[] next = new String[1];
        DeviceHelper.getAccessToken(app, token -> next[0] = token);
        waitFor(() -> next[0] != null);
        assertFalse(next[0].isEmpty());
        assertTrue(DeviceHelper.checkDeviceToken(app));
        // The count is kept by the new server only, so one call means the next caller started a
        // fresh fetch.
        assertEquals(1, backend.getCallCount("devicetoken"));
    }

    /** The launch screen until it asks for the next one (its checks run on the way). */
    private void launch() throws Exception {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // getNextStartedActivity also consumes the started intent; this waits until the launch
        // screen has asked for its next screen.
        waitFor(() -> shadowOf(app).getNextStartedActivity() != null);
    }
}
