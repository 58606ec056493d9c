package com.evlalor.jianzhi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evlalor.backend.BackendServer;
import com.evlalor.jianzhi.config.JZUrlConfig;
import com.evlalor.jianzhi.data.ucenter.UCenterDataManger;
import com.evlalor.jianzhi.domain.ucenter.LogInData;
import com.evlalor.jianzhi.http.Response;
import com.evlalor.jianzhi.http.error.NetError;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.utils.ServiceFactory;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * Runs the app as Robolectric starts it from the manifest (JZApplication), pointed at the backend
 * stand-in on a loopback port, with Android's own tab host code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AndroidTabHost.class, AndroidTabHost.Spec.class})
public abstract class AppTestBase {

    protected BackendServer backend;

    /**
     * Robolectric gives each test a new application and files folder but keeps the app's statics; a
     * real process keeps its files folder, device token and the singletons made on its application.
     * Clears those so each test starts as a new process would.
     */
    @Before
    public void freshProcess() throws Exception {
        clearStatic(com.evlalor.jianzhi.upgrade.UpgradeDek.class, "path");
        clearStatic(com.evlalor.framework.devicefactory.DeviceHelper.class, "deviceContextWrapper");
        clearStatic(com.evlalor.framework.devicefactory.DeviceHelper.class, "deviceTokenFlow");
        clearStatic(com.evlalor.jianzhi.utils.NotificationMgr.class, "notificationMgr");
        clearStatic(com.evlalor.jianzhi.social.service.impl.WeixinUtil.class, "mInstance");
        io.rong.imlib.RongIMStore.reset();
        com.baidu.location.LocationSource.clear();
    }

    private static void clearStatic(Class<?> owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    @Before
    public void startBackend() throws Exception {
        backend = new BackendServer().start(0);
        JZUrlConfig.setHttpUrl(backend.getBaseUrl());
        com.evlalor.framework.utils.ImageChooserUtil.setUploadHost(backend.getBaseUrl());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Logs in with an SMS code the backend stand-in issued, as the login page does (a new mobile registers). */
    protected LogInData login(final String mobile) throws Exception {
        final UCenterService service = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
        final Object[] answer = new Object[1];
        service.getMobileCode(mobile, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                service.logIn(backend.getSmsCode(mobile), mobile, null, null, null,
                        new Response.Listener<LogInData>() {
                            @Override
                            public void onResponse(LogInData data) {
                                answer[0] = data;
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(NetError error) {
                                answer[0] = error;
                            }
                        });
            }
        }, null);
        waitFor(() -> answer[0] != null);
        if (!(answer[0] instanceof LogInData)) {
            throw new AssertionError("login failed: " + answer[0]);
        }
        return (LogInData) answer[0];
    }

    /** A backend call as a page makes it (kc.api): the app's host, the login cookie the app hands pages (UCApi.userStatus). */
    protected String pageApi(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.getBaseUrl() + "/api/v2/client/" + path)
                .openConnection();
        c.setRequestMethod(method);
        String cookie = UCenterDataManger.getInstance().getCookie();
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Runs the main looper for a while in real time, for checks that something does not come. */
    protected static void runFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Starts the screen the app last asked for and brings it to the front. */
    protected static Activity startNext() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        ActivityController<? extends Activity> controller;
        try {
            controller = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return controller.setup().get();
    }
}
