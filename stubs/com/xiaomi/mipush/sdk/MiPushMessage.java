// Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.MiPushMessage.
package com.xiaomi.mipush.sdk;

import android.os.Bundle;

/**
 * One pushed message: the app's payload in content; title and description for a notification;
 * passThrough 1 for a message handed to the app without a notification.
 */
public class MiPushMessage {
    /**
     * Only these five fields exist in this stub; the push SDK's MiPushMessage also carries extras,
     * a topic, an alias and a notify id.
     */
    private String messageId;
    private String content;
    private String title;
    private String description;
    private int passThrough;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPassThrough() {
        return passThrough;
    }

    public void setPassThrough(int passThrough) {
        this.passThrough = passThrough;
    }

    Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("messageId", messageId);
        bundle.putString("content", content);
        bundle.putString("title", title);
        bundle.putString("description", description);
        bundle.putInt("passThrough", passThrough);
        return bundle;
    }

    static MiPushMessage fromBundle(Bundle bundle) {
        MiPushMessage message = new MiPushMessage();
        message.messageId = bundle.getString("messageId");
        message.content = bundle.getString("content");
        message.title = bundle.getString("title");
        message.description = bundle.getString("description");
        message.passThrough = bundle.getInt("passThrough");
        return message;
    }

    @Override
    public String toString() {
        return "MiPushMessage{" + messageId + ", " + title + ", " + content + "}";
    }
}
