// Stand-in for the IM kit's io.rong.imkit.RongIM: the kit's entry point over the in-process
// IM stand-in (RongIMClient and RongIMStore).
package io.rong.imkit;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * init once per process; connect with the token the app's backend got for the user; register
 * the app's message types and the providers that draw them; open conversations, which show in
 * the app's activity that handles rong://&lt;package&gt;/conversation/&lt;type&gt;?targetId=&amp;title=.
 */
public class RongIM {

    /** Gives the kit a user's name and portrait; may answer null and call refreshUserInfoCache later. */
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    private static RongIM sInstance;
    private static final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider<?>> sProviders =
            new HashMap<>();
    private static UserInfoProvider sUserInfoProvider;
    private static boolean sCacheUserInfo;
    private static int sStartedActivities;

    private final Context mContext;
    private final Map<String, UserInfo> mUserInfoCache = new HashMap<>();
    private UserInfo mCurrentUserInfo;

    private RongIM(Context context) {
        mContext = context;
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (RongIM.class) {
            if (sInstance != null) {
                return;
            }
            sInstance = new RongIM(app);
        }
        RongIMClient.init(app);
        registerMessageTemplate(new TextMessageItemProvider());
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(new ForegroundTracker());
        }
    }

    /** The kit, or null before init. */
    public static RongIM getInstance() {
        return sInstance;
    }

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, callback);
    }

    /** The client while connected, else null. */
    public RongIMClient getRongIMClient() {
        RongIMClient client = RongIMClient.getInstance();
        return client.isConnected() ? client : null;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    /** Registers the provider for the content type its ProviderTag names; a later one replaces it. */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(provider.getClass().getName() + " has no @ProviderTag");
        }
        synchronized (sProviders) {
            sProviders.put(tag.messageContent(), provider);
        }
    }

    /** The provider registered for a content type, or null. */
    public static IContainerItemProvider.MessageProvider<?> getMessageTemplate(Class<? extends MessageContent> type) {
        synchronized (sProviders) {
            return sProviders.get(type);
        }
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        sUserInfoProvider = provider;
        sCacheUserInfo = isCacheUserInfo;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    /** A user's info from the cache, else from the provider (cached when asked to). */
    public UserInfo getUserInfo(String userId) {
        if (userId == null) {
            return null;
        }
        if (mCurrentUserInfo != null && userId.equals(mCurrentUserInfo.getUserId())) {
            return mCurrentUserInfo;
        }
        synchronized (mUserInfoCache) {
            if (mUserInfoCache.containsKey(userId)) {
                return mUserInfoCache.get(userId);
            }
        }
        UserInfo info = sUserInfoProvider == null ? null : sUserInfoProvider.getUserInfo(userId);
        if (info != null && sCacheUserInfo) {
            synchronized (mUserInfoCache) {
                mUserInfoCache.put(userId, info);
            }
        }
        return info;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        synchronized (mUserInfoCache) {
            mUserInfoCache.put(userInfo.getUserId(), userInfo);
        }
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        mCurrentUserInfo = userInfo;
    }

    public UserInfo getCurrentUserInfo() {
        return mCurrentUserInfo;
    }

    /** Creates a discussion of the current user and userIds, then opens it. */
    public void createDiscussionChat(final Context context, List<String> userIds, final String title,
                                     final RongIMClient.CreateDiscussionCallback callback) {
        RongIMClient.getInstance().createDiscussion(title, userIds, new RongIMClient.CreateDiscussionCallback() {
            @Override
            public void onSuccess(String discussionId) {
                startDiscussionChat(context, discussionId, title);
                if (callback != null) {
                    callback.onSuccess(discussionId);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    /** Creates a discussion of the current user and userIds without opening it. */
    public void createDiscussionChatWithoutStart(Context context, List<String> userIds, String title,
                                                 RongIMClient.CreateDiscussionCallback callback) {
        RongIMClient.getInstance().createDiscussion(title, userIds, callback);
    }

    public void startDiscussionChat(Context context, String targetDiscussionId, String title) {
        startConversation(context, Conversation.ConversationType.DISCUSSION, targetDiscussionId, title);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri.Builder builder = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId);
        if (title != null) {
            builder.appendQueryParameter("title", title);
        }
        Uri uri = builder.build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Closes the connection; pushes still come. */
    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    /** Closes the connection and stops pushes. */
    public void logout() {
        RongIMClient.getInstance().logout();
    }

    /** Whether an activity of this app is started (on screen), as counted since init. */
    public static boolean isAppOnTop() {
        return sStartedActivities > 0;
    }

    public static boolean isTrackingActivities() {
        return sInstance != null && sInstance.mContext instanceof Application;
    }

    private static class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            sStartedActivities++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            sStartedActivities = Math.max(0, sStartedActivities - 1);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
