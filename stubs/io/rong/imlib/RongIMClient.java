// Stand-in for the IM SDK's io.rong.imlib.RongIMClient: one connection per process to the
// in-process RongIMStore, with the SDK's callback types and error codes.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.push.notification.PushMessageReceiver;

/**
 * Connects with a token the store issued, then sends, reads and receives the current user's
 * messages. Every callback runs on the main thread, after the call returns.
 */
public class RongIMClient {

    public enum ErrorCode {
        UNKNOWN(-1, "unknown error"),
        PARAMETER_ERROR(1, "bad parameter"),
        NOT_CONNECTED(2, "not connected"),
        NOT_IN_DISCUSSION(3, "not a member of the discussion");

        private final int code;
        private final String message;

        ErrorCode(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        /** The token was not issued by the IM service (or was issued for nobody). */
        public abstract void onTokenIncorrect();
    }

    /** Answers the new discussion's id. */
    public static abstract class CreateDiscussionCallback extends ResultCallback<String> {
    }

    public interface OnReceiveMessageListener {
        /** @param left messages still to come in this batch (always 0 here) */
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, CONNECTING, DISCONNECTED, TOKEN_INCORRECT
        }

        void onChanged(ConnectionStatus status);
    }

    private static final RongIMClient sInstance = new RongIMClient();
    private static Context sContext;
    private static OnReceiveMessageListener sReceiveListener;
    private static ConnectionStatusListener sStatusListener;

    /** The user of the last successful connect; kept across disconnect, cleared by logout. */
    private String mUserId;
    private ConnectionStatusListener.ConnectionStatus mStatus = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    private RongIMClient() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static RongIMClient getInstance() {
        return sInstance;
    }

    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final String userId = RongIMStore.userIdOf(token);
        sInstance.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (token == null || token.isEmpty()) {
                    sInstance.setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
                    if (callback != null) {
                        callback.onError(ErrorCode.PARAMETER_ERROR);
                    }
                } else if (userId == null) {
                    sInstance.setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                } else {
                    sInstance.mUserId = userId;
                    sInstance.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                    if (callback != null) {
                        callback.onSuccess(userId);
                    }
                }
            }
        });
        return sInstance;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMStore.registerType(type);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        sReceiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        sStatusListener = listener;
    }

    public boolean isConnected() {
        return mStatus == ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return mStatus;
    }

    /** The connected user's id, or null when not connected. */
    public String getCurrentUserId() {
        return isConnected() ? mUserId : null;
    }

    /** Closes the connection; messages that arrive meanwhile come as push notifications. */
    public void disconnect() {
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    /** Closes the connection and stops push notifications for the user. */
    public void logout() {
        mUserId = null;
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    /** Creates a discussion of the current user and userIds. */
    public void createDiscussion(final String name, final List<String> userIds, final CreateDiscussionCallback callback) {
        if (!isConnected()) {
            answerError(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        if (userIds == null || userIds.isEmpty()) {
            answerError(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        List<String> members = new java.util.ArrayList<>();
        members.add(mUserId);
        members.addAll(userIds);
        final String id = RongIMStore.createDiscussion(name, members);
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(id);
                }
            }
        });
    }

    /** Sends content as the current user; answers the stored message. */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            final ResultCallback<Message> callback) {
        if (!isConnected()) {
            answerError(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        if (type != Conversation.ConversationType.DISCUSSION || content == null) {
            answerError(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        if (!RongIMStore.isMember(targetId, mUserId)) {
            answerError(callback, ErrorCode.NOT_IN_DISCUSSION);
            return;
        }
        final Message message = RongIMStore.store(type, targetId, mUserId, content);
        onMessageStored(message);
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }
        });
    }

    /** The connected user's conversations, or null when not connected. */
    public List<Conversation> getConversationList() {
        return mUserId == null ? null : RongIMStore.getConversations(mUserId);
    }

    public void getConversationList(final ResultCallback<List<Conversation>> callback) {
        if (mUserId == null) {
            answerError(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        final List<Conversation> conversations = RongIMStore.getConversations(mUserId);
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(conversations);
            }
        });
    }

    public void getTotalUnreadCount(final ResultCallback<Integer> callback) {
        if (mUserId == null) {
            answerError(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        final int count = RongIMStore.getUnreadCount(mUserId);
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(count);
            }
        });
    }

    /** The user of the last connect, while not logged out (for the kit and push). */
    static String lastUserId() {
        return sInstance.mUserId;
    }

    /**
     * Hands a stored message to its receiver in this process: to the receive listener when the
     * receiving user is connected, else as a push notification while that user is not logged out.
     */
    static void onMessageStored(final Message stored) {
        final String userId = sInstance.mUserId;
        if (userId == null || userId.equals(stored.getSenderUserId())
                || !RongIMStore.isMember(stored.getTargetId(), userId)) {
            return;
        }
        if (sInstance.isConnected()) {
            final Message received = RongIMStore.getMessages(userId, stored.getConversationType(), stored.getTargetId())
                    .stream().filter(m -> m.getMessageId() == stored.getMessageId()).findFirst().orElse(null);
            if (received == null) {
                return;
            }
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (sReceiveListener != null) {
                        sReceiveListener.onReceived(received, 0);
                    }
                }
            });
        } else if (sContext != null) {
            PushMessageReceiver.deliverArrived(sContext, stored, RongIMStore.getDiscussionName(stored.getTargetId()));
        }
    }

    private void setStatus(final ConnectionStatusListener.ConnectionStatus status) {
        mStatus = status;
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (sStatusListener != null) {
                    sStatusListener.onChanged(status);
                }
            }
        });
    }

    private static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    private static void answerError(final ResultCallback<?> callback, final ErrorCode code) {
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(code);
                }
            }
        });
    }
}
