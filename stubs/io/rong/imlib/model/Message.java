// Stand-in for the IM SDK's io.rong.imlib.model.Message.
package io.rong.imlib.model;

/**
 * A message of a conversation, seen from the current user: SEND when the current user wrote it,
 * RECEIVE otherwise.
 */
public class Message {

    public enum MessageDirection {
        SEND, RECEIVE
    }

    public enum SentStatus {
        /**
         * Only three states exist here. The SDK's SentStatus also has received, read and destroyed
         * states, so a switch over it sees fewer cases.
         */
        SENDING, FAILED, SENT
    }

    private int messageId;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String senderUserId;
    private String objectName;
    private MessageContent content;
    private MessageDirection messageDirection;
    private SentStatus sentStatus;
    private long sentTime;
    /**
     * Read state is a plain flag that the store sets for the viewer. The SDK keeps it in a
     * received-status object instead.
     */
    private boolean read;

    public Message() {
    }

    protected Message(Message other) {
        messageId = other.messageId;
        conversationType = other.conversationType;
        targetId = other.targetId;
        senderUserId = other.senderUserId;
        objectName = other.objectName;
        content = other.content;
        messageDirection = other.messageDirection;
        sentStatus = other.sentStatus;
        sentTime = other.sentTime;
        read = other.read;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public void setMessageDirection(MessageDirection messageDirection) {
        this.messageDirection = messageDirection;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    @Override
    public String toString() {
        return "Message{" + messageId + ", " + conversationType + "/" + targetId + ", from " + senderUserId
                + ", " + objectName + "}";
    }
}
