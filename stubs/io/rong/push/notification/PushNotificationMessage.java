// Stand-in for the IM SDK's io.rong.push.notification.PushNotificationMessage.
package io.rong.push.notification;

import android.os.Bundle;

import io.rong.imlib.model.Conversation;

/**
 * What an IM push notification carries: the conversation it belongs to, its title and text.
 */
public class PushNotificationMessage {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String targetUserName;
    private String senderId;
    private String objectName;
    private String pushContent;

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    /** The conversation's title (the discussion name). */
    public String getTargetUserName() {
        return targetUserName;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getPushContent() {
        return pushContent;
    }

    /**
     * Only these six fields travel, packed into a Bundle; the SDK's class is Parcelable and
     * carries more fields than these.
     */
    Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("conversationType", conversationType.name());
        bundle.putString("targetId", targetId);
        bundle.putString("targetUserName", targetUserName);
        bundle.putString("senderId", senderId);
        bundle.putString("objectName", objectName);
        bundle.putString("pushContent", pushContent);
        return bundle;
    }

    static PushNotificationMessage fromBundle(Bundle bundle) {
        PushNotificationMessage message = new PushNotificationMessage();
        message.conversationType = Conversation.ConversationType.valueOf(bundle.getString("conversationType"));
        message.targetId = bundle.getString("targetId");
        message.targetUserName = bundle.getString("targetUserName");
        message.senderId = bundle.getString("senderId");
        message.objectName = bundle.getString("objectName");
        message.pushContent = bundle.getString("pushContent");
        return message;
    }

    static PushNotificationMessage of(Conversation.ConversationType type, String targetId, String title,
                                      String senderId, String objectName, String pushContent) {
        PushNotificationMessage message = new PushNotificationMessage();
        message.conversationType = type;
        message.targetId = targetId;
        message.targetUserName = title;
        message.senderId = senderId;
        message.objectName = objectName;
        message.pushContent = pushContent;
        return message;
    }
}
