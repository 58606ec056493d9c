/*
 * Drives the app under Robolectric as a logged-in user and checks the IM side: the message tab's
 * conversation list and unread counts, how a job card and a receipt card show in a discussion,
 * opening a conversation under a Turkish default locale, and whether IM pushes follow the settings
 * switch. Every test calls startLoggedIn first, because it sets the userId and main fields that
 * discussion, openConversation and the assertions read. Messages are injected through RongIMStore
 * as if the merchant sent them, and waitFor polls until the asynchronous UI catches up. texts and
 * collect flatten a row into bracketed text so that one string can be searched.
 */
package com.evlalor.jianzhi.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.kercer.kerkee.browser.KCJSBridge;
import com.kercer.kerkee.webview.KCWebView;
import com.kercer.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.evlalor.jianzhi.AppTestBase;
import com.evlalor.jianzhi.activity.common.LaunchActivity;
import com.evlalor.jianzhi.activity.tab.MainTabActivity;
import com.evlalor.jianzhi.data.ucenter.UCenterDataManger;
import com.evlalor.jianzhi.im.ConversationActivity;
import com.evlalor.jianzhi.im.EvlaLorIM;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Locale;

import io.rong.imkit.R;
import io.rong.imkit.message.CardMessage;
import io.rong.imkit.message.CardReceiptMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMStore;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import io.rong.push.notification.PushNotificationMessage;
import io.rong.push.notification.PushNotifications;

/**
 * The IM connection after login, the message tab and its badge, a discussion with a job card and a
 * receipt card, and IM pushes.
 */
public class IMTest extends AppTestBase {

    /**
     * Sender of every injected message and second member of each discussion, so the messages come
     * from someone other than the logged-in user.
     */
    private static final String MERCHANT = "m1";

    /**
     * Both fields stay null until startLoggedIn has run.
     */
    private String userId;
    private MainTabActivity main;

    /** Logs in, starts the app and waits until it has connected to IM as the user. */
    private void startLoggedIn(String mobile) throws Exception {
        // Logs in before the launch screen is built, so the app starts with a session.
        userId = login(mobile).getUserId();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // A one-element array lets the lambda hand back the started activity, since a captured
        // local variable must be effectively final.
        final Activity[] next = new Activity[1];
        waitFor(() -> (next[0] = startNext()) != null);
        main = (MainTabActivity) next[0];
        // Returns only once the IM client's current user is this user, so later posts reach a
        // connection that belongs to them.
        waitFor(() -> userId.equals(RongIMClient.getInstance().getCurrentUserId()));
    }

    /** A discussion of the user and the merchant of job 1, as the job's detail screen opens it. */
    private String discussion() {
        // The returned id is the target used both for posts and for the conversation route.
        return RongIMStore.createDiscussion("超市周末促销员", Arrays.asList(userId, MERCHANT));
    }

    /**
     * Only the job title varies; the salary "150" is what the card test later reads back from the
     * row's salary view.
     */
    private static CardMessage card(String jobTitle) throws Exception {
        return new CardMessage(("{\"title\":\"职位卡片\",\"job_id\":\"1\",\"job_title\":\"" + jobTitle
                + "\",\"location\":\"朝阳区\",\"tags\":\"周末\",\"salary\":\"150\",\"salary_type\":\"元/天\"}")
                .getBytes("UTF-8"));
    }

    private Activity openConversation(String targetId) throws Exception {
        // The title is URL-encoded because it is non-ASCII text placed in the route's query
        // string.
        KCUriDispatcher.dispatcher("evlalor://conversation?targetId=" + targetId + "&title="
                + URLEncoder.encode("超市周末促销员", "utf-8"), main);
        final Activity[] next = new Activity[1];
        waitFor(() -> (next[0] = startNext()) != null);
        return next[0];
    }

    @Test
    public void afterLoginTheMessageTabListsConversationsAndItsBadgeFollowsNewMessages() throws Exception {
        startLoggedIn("13800001301");
        String target = discussion();
        RongIMStore.post(Conversation.ConversationType.DISCUSSION, target, MERCHANT, TextMessage.obtain("你好"));
        RongIMStore.post(Conversation.ConversationType.DISCUSSION, target, MERCHANT, TextMessage.obtain("在吗？"));
        // The count of 3 is the two posts plus the welcome notice.
        waitFor(() -> main.getUnreadCount() == 3); // with the welcome notice, while the home tab is shown

        main.getmTabHost().setCurrentTab(MainTabActivity.TAB_MESSAGE);
        // The fragment and its view are created asynchronously after the tab switch, so both are
        // polled before use.
        waitFor(() -> main.getCurrentFragment() != null && main.getCurrentFragment().getView() != null);
        final ListView[] list = new ListView[1];
        // Exactly one row is expected, because every post went to the same discussion.
        waitFor(() -> (list[0] = (ListView) main.getCurrentFragment().getView().findViewById(R.id.rc_list)) != null
                && list[0].getAdapter().getCount() == 1);
        RongIMStore.post(Conversation.ConversationType.DISCUSSION, target, MERCHANT, TextMessage.obtain("你好，明天能来吗？"));
        // The total goes from 3 to 4 with this third post.
        waitFor(() -> main.getUnreadCount() == 4);
        // The row's own badge reads [3], only this discussion's three messages, while the tab
        // total of 4 also counts the welcome notice.
        waitFor(() -> texts(list[0].getAdapter().getView(0, null, list[0])).contains("[3]"));
        String row = texts(list[0].getAdapter().getView(0, null, list[0]));
        // texts brackets each visible text, so the title must fill a whole view, while the last
        // message only has to end one, which allows a prefix in the same view.
        assertTrue(row, row.contains("[超市周末促销员]") && row.contains("你好，明天能来吗？]"));
    }

    @Test
    public void aJobCardIsShownByItsProviderAndItsReceiptIsConfirmed() throws Exception {
        startLoggedIn("13800001302");
        String target = discussion();
        // The card is posted before the receipt, which puts it at row 0 and the receipt at row 1
        // below.
        RongIMStore.post(Conversation.ConversationType.DISCUSSION, target, MERCHANT, card("超市周末促销员"));
        // Registers receipt id 41 with the backend before the receipt message carrying msg_id 41
        // arrives.
        backend.addCard("41", userId, 1, "请确认明天九点到岗");
        RongIMStore.post(Conversation.ConversationType.DISCUSSION, target, MERCHANT, new CardReceiptMessage(
                "{\"msg_id\":\"41\",\"content\":\"请确认明天九点到岗\",\"confirm_text\":\"确认\"}".getBytes("UTF-8")));

        Activity conversation = openConversation(target);
        assertTrue(conversation instanceof ConversationActivity);
        ListView messages = (ListView) conversation.findViewById(R.id.rc_list);
        // Two rows: the card and the receipt.
        waitFor(() -> messages.getAdapter().getCount() == 2);
        // Passing a null convertView makes the adapter build a fresh row.
        View cardRow = messages.getAdapter().getView(0, null, messages);
        assertEquals("超市周末促销员", ((TextView) cardRow.findViewById(R.id.job_title)).getText().toString());
        assertEquals("150", ((TextView) cardRow.findViewById(R.id.salary)).getText().toString());

        TextView confirm = (TextView) messages.getAdapter().getView(1, null, messages).findViewById(R.id.mReceiptStatusBtn);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        // The label changes only after the acknowledgement completes, so it is polled.
        waitFor(() -> "已确认".contentEquals(confirm.getText()));
        assertFalse(confirm.isEnabled());
        // Exactly one acknowledgement call reached the backend for the single tap.
        assertEquals(1, backend.getCallCount("im/cardack"));
    }

    @Test
    public void aConversationOpensOnADeviceInTurkish() throws Exception {
        startLoggedIn("13800001304");
        String target = discussion();
        // The previous default is saved and restored in finally, so later tests do not run under
        // Turkish even if the assertion fails.
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertTrue(openConversation(target) instanceof ConversationActivity);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void withImPushesSwitchedOffAPushIsDropped() throws Exception {
        startLoggedIn("13800001303");
        String target = discussion();
        KCUriDispatcher.dispatcher("evlalor://settings", main);
        final Activity[] settings = new Activity[1];
        waitFor(() -> (settings[0] = startNext()) != null);
        // The settings page's web view is needed for the bridge calls in setImNotify.
        KCWebView web = MessageTest.findWebView(settings[0].getWindow().getDecorView());
        // IM is disconnected before the posts; the test then looks for them among
        // PushNotifications.shown() instead of the conversation list.
        EvlaLorIM.disconnect();

        setImNotify(web, "0");
        RongIMStore.post(Conversation.ConversationType.DISCUSSION, target, MERCHANT, TextMessage.obtain("在吗？"));
        // Idling the main looper runs all pending work; checking for an absence cannot use
        // waitFor, which would wait for it to end.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(isShown(target));

        setImNotify(web, "1");
        RongIMStore.post(Conversation.ConversationType.DISCUSSION, target, MERCHANT, TextMessage.obtain("明天见"));
        waitFor(() -> isShown(target));
        assertTrue(PushNotifications.click(RuntimeEnvironment.getApplication(), target));
        // the app is in front, so the tap opens the message tab
        final Intent[] opened = new Intent[1];
        // nextStarted skips screens of other classes that were started earlier.
        waitFor(() -> (opened[0] = nextStarted(MainTabActivity.class)) != null);
        assertEquals("2", opened[0].getStringExtra("main_index"));
    }

    /** The next screen the app asked for of the given class, skipping others. */
    private static Intent nextStarted(Class<? extends Activity> type) {
        Intent intent;
        // Each call takes an intent off the started-activity queue, so skipped intents are gone
        // for later callers; once the queue is empty it returns null and waitFor retries.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Switches IM notifications as the settings page's checkbox does. */
    private static void setImNotify(KCWebView web, String status) {
        KCJSBridge.callNative(web, "{\"clz\":\"settingsApi\",\"method\":\"setIMNotifyStatus\",\"args\":{\"status\":\""
                + status + "\"}}");
        // The stored status must equal the parsed argument, for example "0" gives 0; a non-numeric
        // status would throw NumberFormatException here.
        assertEquals(Integer.parseInt(status), UCenterDataManger.getInstance().getIMStatus());
    }

    private static boolean isShown(String targetId) {
        // Any shown push with this target id counts, whatever its content.
        for (PushNotificationMessage message : PushNotifications.shown()) {
            if (targetId.equals(message.getTargetId())) {
                return true;
            }
        }
        return false;
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    /**
     * Walks depth-first in child order, for example a title view then a message view gives
     * "[title][message]"; views that are not VISIBLE are skipped with their whole subtree, and
     * empty texts add nothing.
     */
    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
