/*
 * Checks the app's outside entry points under Robolectric: a MiPush pass-through message that
 * becomes a notification whose tap goes through the callback activity to the job detail screen, a
 * browsable link that resolves to that callback activity, and message categories on the message
 * tab whose web list marks messages read. startApp builds the launch screen and takes the main
 * screen from the started-activity queue; next takes each following screen in turn, so calls must
 * follow the order in which the app starts screens. findWebView is package-visible because IMTest
 * uses it too.
 */
package com.evlalor.jianzhi.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.kercer.kerkee.browser.KCJSBridge;
import com.kercer.kerkee.webview.KCWebView;
import com.kercer.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.evlalor.jianzhi.AppTestBase;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.activity.common.EvlaLorCallBackActivity;
import com.evlalor.jianzhi.activity.common.JobDetailActivity;
import com.evlalor.jianzhi.activity.common.LaunchActivity;
import com.evlalor.jianzhi.activity.tab.MainTabActivity;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.MiPushServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/**
 * Pushed messages and their notifications, deep links, and marking messages read.
 */
public class MessageTest extends AppTestBase {

    private Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app from its launch screen and returns the main screen. */
    private MainTabActivity startApp() throws Exception {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        final Activity[] main = new Activity[1];
        // Polls the queue of started activities until the launch screen has asked for the main
        // screen.
        waitFor(() -> (main[0] = startNext()) != null);
        return (MainTabActivity) main[0];
    }

    /** Starts the activity the app last asked for, once it has asked. */
    private static Activity next() throws Exception {
        final Activity[] next = new Activity[1];
        // Each call consumes one started activity, so two calls in a row return two successive
        // screens.
        waitFor(() -> (next[0] = startNext()) != null);
        return next[0];
    }

    @Test
    public void pushedJobMessageShowsNotificationWhoseTapOpensTheJob() throws Exception {
        startApp();
        // The push is sent only after the backend holds this device's registration id.
        waitFor(() -> backend.getPushTokens().contains(MiPushClient.getRegId(app())));
        MiPushMessage push = new MiPushMessage();
        // With the pass-through flag, the app builds the notification itself from the JSON
        // content, whose title and text are checked below.
        push.setPassThrough(1);
        push.setContent("{\"title\":\"新职位\",\"content\":\"超市促销员招人了\",\"push_time\":\"2024-05-01 10:00\","
                + "\"urd\":\"evlalor://JobDetail?job_id=1\",\"message_type\":\"1\"}");
        assertTrue(MiPushServer.push(app(), push));
        waitFor(() -> notificationManager().getAllNotifications().size() > 0);

        Notification shown = notificationManager().getAllNotifications().get(0);
        assertEquals("新职位", shadowOf(shown).getContentTitle().toString());
        assertEquals("超市促销员招人了", shadowOf(shown).getContentText().toString());
        // The icon must be the app's own drawable, and the channel must exist, since Android 8 and
        // later require one for every notification.
        assertEquals(R.drawable.icon, shown.getSmallIcon().getResId());
        assertTrue(((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(shown.getChannelId()) != null);
        // Sending the content intent stands in for the user's tap.
        shown.contentIntent.send();
        Activity callBack = next();
        assertTrue(callBack instanceof EvlaLorCallBackActivity);
        // The callback activity only routes: it has finished itself by the time it is taken from
        // the queue.
        assertTrue(callBack.isFinishing());
        Activity detail = next();
        assertTrue(detail instanceof JobDetailActivity);
        // job_id from the route's query string arrives as a string extra on the detail screen.
        assertEquals("1", detail.getIntent().getStringExtra("job_id"));
    }

    @Test
    public void anExternalLinkOpensItsRoute() throws Exception {
        startApp();
        // The BROWSABLE category is the one a browser adds when it opens a link.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("evlalor://JobDetail?job_id=2"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolution goes through the manifest's intent filters, so this checks that the callback
        // activity claims the scheme.
        ResolveInfo target = app().getPackageManager().resolveActivity(view, 0);
        assertEquals(EvlaLorCallBackActivity.class.getName(), target.activityInfo.name);

        // setClassName makes the same intent explicit for the resolved activity before it is
        // built.
        Robolectric.buildActivity(EvlaLorCallBackActivity.class, view.setClassName(app(), target.activityInfo.name)).setup();
        Activity detail = next();
        assertTrue(detail instanceof JobDetailActivity);
        assertEquals("2", detail.getIntent().getStringExtra("job_id"));
    }

    @Test
    public void aMessageCategoryOfTheMessageTabOpensItsListWhichMarksItRead() throws Exception {
        String userId = login("13800000131").getUserId();
        // Two messages of type 1 and one of type 2, so type 1 shows 2 unread.
        backend.addMessage(userId, 1, "录取通知", "你已被录取", "evlalor://JobDetail?job_id=1");
        backend.addMessage(userId, 1, "面试提醒", "明天十点面试", "");
        backend.addMessage(userId, 2, "活动", "周末活动", "");
        MainTabActivity main = startApp();
        main.getmTabHost().setCurrentTab(MainTabActivity.TAB_MESSAGE);
        waitFor(() -> main.getCurrentFragment() != null && main.getCurrentFragment().getView() != null);
        ListView categories = (ListView) main.getCurrentFragment().getView().findViewById(R.id.mMessageList);
        waitFor(() -> categories.getAdapter().getCount() == 3);
        // 4 unread is the three added messages plus the welcome message.
        assertEquals(4, main.getUnreadCount());

        View jobRow = categories.getAdapter().getView(0, null, categories);
        // The first category row is type 1, with its 2 unread messages.
        assertEquals("2", ((TextView) jobRow.findViewById(R.id.mMessageUnReadCount)).getText().toString());
        categories.performItemClick(jobRow, 0, 0);
        Activity list = next();
        KCWebView web = findWebView(list.getWindow().getDecorView());
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("modules/jobmsglist/jobmsglist.html?messageType=1"));
        // Opening the list alone marks nothing read: still 4.
        assertEquals(4, backend.getUnreadCount(userId)); // with the welcome message (type 2)

        // The page's bridge call marks type 1 read, so 4 drops by its 2 messages to 2.
        KCJSBridge.callNative(web, "{\"clz\":\"msgPage\",\"method\":\"setMsgReaded\",\"args\":{\"messageType\":\"1\"}}");
        waitFor(() -> backend.getUnreadCount(userId) == 2);
        waitFor(() -> hasBroadcast("jianzhi.intent.action.NOTIFICATION_MESSAGE"));
    }

    private boolean hasBroadcast(String action) {
        // Scans every broadcast sent so far, not only the latest.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first in child order; returns the first web view found, or null when the tree has
     * none.
     */
    static KCWebView findWebView(View view) {
        if (view instanceof KCWebView) {
            return (KCWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                KCWebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private org.robolectric.shadows.ShadowNotificationManager notificationManager() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
