// Stand-in for the IM vendor's server side: an in-process store of tokens, discussions and
// messages that the IM stand-in (RongIMClient, RongIM and its fragments) reads and writes.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

/**
 * Keeps what the IM service would keep for every user of the process: the tokens the app's
 * backend issued, discussions with their members, and every message with who has read it.
 * Message bodies are kept as the bytes {@link MessageContent#encode()} gives and decoded through
 * the registered type whenever they are read, as they would be after a trip over the network.
 * <p>
 * The app's backend (or its stand-in) calls {@link #issueToken}; a run or test calls
 * {@link #post} to write as another member ("from the other side"). Only discussions are kept:
 * the app opens no other kind of conversation.
 */
public final class RongIMStore {

    /** Told on the main thread after anything in the store changed. */
    public interface Observer {
        void onStoreChanged();
    }

    private static class Discussion {
        String id;
        String name;
        final List<String> members = new ArrayList<>();
    }

    private static class Stored {
        int id;
        Conversation.ConversationType type;
        String targetId;
        String senderUserId;
        String objectName;
        byte[] data;
        int flag;
        long sentTime;
        final Set<String> readBy = new HashSet<>();
    }

    private static final Map<String, String> sTokens = new HashMap<>();
    private static final Map<String, Discussion> sDiscussions = new LinkedHashMap<>();
    private static final List<Stored> sMessages = new ArrayList<>();
    private static final Map<String, Class<? extends MessageContent>> sTypes = new HashMap<>();
    private static final List<Observer> sObservers = new ArrayList<>();
    private static int sNextMessageId = 1;
    private static int sNextDiscussionId = 1;

    static {
        registerType(TextMessage.class);
    }

    private RongIMStore() {
    }

    /** Issues a token for the user, as the vendor server does when the app's backend asks. */
    public static synchronized String issueToken(String userId) {
        if (userId == null || userId.isEmpty()) {
            throw new IllegalArgumentException("userId");
        }
        String token = UUID.randomUUID().toString().replace("-", "") + "@" + userId;
        sTokens.put(token, userId);
        return token;
    }

    /** The user a token was issued for, or null for a token never issued. */
    public static synchronized String userIdOf(String token) {
        return token == null ? null : sTokens.get(token);
    }

    public static synchronized String createDiscussion(String name, List<String> memberIds) {
        Discussion discussion = new Discussion();
        discussion.id = "discussion-" + sNextDiscussionId++;
        discussion.name = name;
        for (String member : memberIds) {
            if (member != null && !discussion.members.contains(member)) {
                discussion.members.add(member);
            }
        }
        sDiscussions.put(discussion.id, discussion);
        notifyObservers();
        return discussion.id;
    }

    /** Members of a discussion, or null when there is no such discussion. */
    public static synchronized List<String> getDiscussionMembers(String discussionId) {
        Discussion discussion = sDiscussions.get(discussionId);
        return discussion == null ? null : new ArrayList<>(discussion.members);
    }

    public static synchronized String getDiscussionName(String discussionId) {
        Discussion discussion = sDiscussions.get(discussionId);
        return discussion == null ? null : discussion.name;
    }

    /**
     * Writes a message into a discussion as its member senderUserId, for a run or test playing the
     * other side. The connected client hears it as a received message; a client whose user is
     * known but not connected gets it as a push notification.
     */
    public static Message post(Conversation.ConversationType type, String targetId, String senderUserId,
                               MessageContent content) {
        Message message = store(type, targetId, senderUserId, content);
        RongIMClient.onMessageStored(message);
        return message;
    }

    /** Stores a message; the sender has read it. Throws when the sender may not write there. */
    static synchronized Message store(Conversation.ConversationType type, String targetId, String senderUserId,
                                      MessageContent content) {
        if (type != Conversation.ConversationType.DISCUSSION) {
            throw new IllegalArgumentException("only discussions are kept: " + type);
        }
        Discussion discussion = sDiscussions.get(targetId);
        if (discussion == null || !discussion.members.contains(senderUserId)) {
            throw new IllegalArgumentException(senderUserId + " is not in discussion " + targetId);
        }
        MessageTag tag = tagOf(content.getClass());
        if (!sTypes.containsKey(tag.value())) {
            throw new IllegalArgumentException("message type not registered: " + tag.value());
        }
        Stored stored = new Stored();
        stored.id = sNextMessageId++;
        stored.type = type;
        stored.targetId = targetId;
        stored.senderUserId = senderUserId;
        stored.objectName = tag.value();
        stored.data = content.encode();
        stored.flag = tag.flag();
        stored.sentTime = System.currentTimeMillis();
        stored.readBy.add(senderUserId);
        if ((stored.flag & MessageTag.ISPERSISTED) != 0) {
            sMessages.add(stored);
        }
        notifyObservers();
        return view(stored, senderUserId);
    }

    static synchronized boolean isMember(String discussionId, String userId) {
        Discussion discussion = sDiscussions.get(discussionId);
        return discussion != null && discussion.members.contains(userId);
    }

    /** The messages of a conversation, oldest first, as the viewer sees them. */
    public static synchronized List<Message> getMessages(String viewerId, Conversation.ConversationType type,
                                                         String targetId) {
        List<Message> result = new ArrayList<>();
        for (Stored stored : sMessages) {
            if (stored.type == type && stored.targetId.equals(targetId)) {
                result.add(view(stored, viewerId));
            }
        }
        return result;
    }

    /** The viewer's discussions that hold a message, latest activity first. */
    public static synchronized List<Conversation> getConversations(String viewerId) {
        List<Conversation> result = new ArrayList<>();
        for (Discussion discussion : sDiscussions.values()) {
            if (!discussion.members.contains(viewerId)) {
                continue;
            }
            Stored latest = null;
            int unread = 0;
            for (Stored stored : sMessages) {
                if (stored.type == Conversation.ConversationType.DISCUSSION && stored.targetId.equals(discussion.id)) {
                    latest = stored;
                    if (isCounted(stored) && !stored.readBy.contains(viewerId)) {
                        unread++;
                    }
                }
            }
            if (latest == null) {
                continue;
            }
            Conversation conversation = new Conversation();
            conversation.setConversationType(Conversation.ConversationType.DISCUSSION);
            conversation.setTargetId(discussion.id);
            conversation.setConversationTitle(discussion.name);
            conversation.setUnreadMessageCount(unread);
            conversation.setLatestMessage(decode(latest));
            conversation.setLatestMessageId(latest.id);
            conversation.setSenderUserId(latest.senderUserId);
            conversation.setSentTime(latest.sentTime);
            result.add(conversation);
        }
        java.util.Collections.sort(result, (a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
        return result;
    }

    public static synchronized int getUnreadCount(String viewerId) {
        int count = 0;
        for (Conversation conversation : getConversations(viewerId)) {
            count += conversation.getUnreadMessageCount();
        }
        return count;
    }

    /** Marks every message of the conversation read for the viewer. */
    public static synchronized void markRead(String viewerId, Conversation.ConversationType type, String targetId) {
        boolean changed = false;
        for (Stored stored : sMessages) {
            if (stored.type == type && stored.targetId.equals(targetId) && stored.readBy.add(viewerId)) {
                changed = true;
            }
        }
        if (changed) {
            notifyObservers();
        }
    }

    /** Makes a content type readable; it needs a MessageTag and a constructor taking byte[]. */
    static synchronized void registerType(Class<? extends MessageContent> type) {
        MessageTag tag = tagOf(type);
        try {
            type.getConstructor(byte[].class);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(type.getName() + " has no constructor taking byte[]", e);
        }
        sTypes.put(tag.value(), type);
    }

    public static synchronized void addObserver(Observer observer) {
        if (!sObservers.contains(observer)) {
            sObservers.add(observer);
        }
    }

    public static synchronized void removeObserver(Observer observer) {
        sObservers.remove(observer);
    }

    /** Forgets tokens, discussions, messages and the screens observing them, as a new process (registered types stay). */
    public static synchronized void reset() {
        sTokens.clear();
        sDiscussions.clear();
        sMessages.clear();
        sNextMessageId = 1;
        sNextDiscussionId = 1;
        sObservers.clear();
    }

    private static MessageTag tagOf(Class<?> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
        return tag;
    }

    private static boolean isCounted(Stored stored) {
        return (stored.flag & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED;
    }

    private static Message view(Stored stored, String viewerId) {
        Message message = new Message();
        message.setMessageId(stored.id);
        message.setConversationType(stored.type);
        message.setTargetId(stored.targetId);
        message.setSenderUserId(stored.senderUserId);
        message.setObjectName(stored.objectName);
        message.setContent(decode(stored));
        message.setSentTime(stored.sentTime);
        message.setSentStatus(Message.SentStatus.SENT);
        message.setMessageDirection(stored.senderUserId.equals(viewerId)
                ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
        message.setRead(stored.readBy.contains(viewerId));
        return message;
    }

    private static MessageContent decode(Stored stored) {
        Class<? extends MessageContent> type = sTypes.get(stored.objectName);
        try {
            Constructor<? extends MessageContent> constructor = type.getConstructor(byte[].class);
            return constructor.newInstance((Object) stored.data.clone());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot decode " + stored.objectName, e);
        }
    }

    private static void notifyObservers() {
        final List<Observer> observers = new ArrayList<>(sObservers);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Observer observer : observers) {
                    observer.onStoreChanged();
                }
            }
        });
    }
}
