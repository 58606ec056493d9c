/*
 * Value classes posted on the RongContext event bus. Each carries the message and, where needed,
 * the row views involved, so a subscriber can act on them or update the UI directly. Two of them
 * carry a callback interface that the subscriber calls to let the poster carry on.
 * OnSetCardReceiptMessageEvent adds nothing to OnCardReceiptMessageEvent and exists as a distinct
 * class, so subscribers can tell a confirm tap apart from a display-time lookup by its type.
 */
package io.rong.imkit.model;

import android.view.View;
import android.widget.TextView;

import io.rong.imkit.message.CardMessage;
import io.rong.imkit.message.CardReceiptMessage;
import io.rong.imkit.message.NoticeMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.Message;

/**
 * 应用自己的 IM 事件, 在 RongContext 的事件总线上发给会话界面.
 */
public class Event {

    /** 回执卡片显示时, 查询它的确认状态 */
    public static class OnCardReceiptMessageEvent {
        /**
         * The card whose msg_id the subscriber looks up.
         */
        private final CardReceiptMessage cardReceiptMessage;
        /**
         * Row views handed to the subscriber, so it can show the state it finds without reaching
         * back into the list.
         */
        private final TextView cardReceiptMessageView;
        private final View receiptCardBottomStatus;

        public OnCardReceiptMessageEvent(CardReceiptMessage cardReceiptMessage, TextView cardReceiptMessageView,
                                         View receiptCardBottomStatus) {
            this.cardReceiptMessage = cardReceiptMessage;
            this.cardReceiptMessageView = cardReceiptMessageView;
            this.receiptCardBottomStatus = receiptCardBottomStatus;
        }

        public CardReceiptMessage getCardReceiptMessage() {
            return cardReceiptMessage;
        }

        public TextView getCardReceiptMessageView() {
            return cardReceiptMessageView;
        }

        public View getReceiptCardBottomStatus() {
            return receiptCardBottomStatus;
        }
    }

    /** 点了回执卡片的确认按钮 */
    public static class OnSetCardReceiptMessageEvent extends OnCardReceiptMessageEvent {

        /**
         * Same payload as the parent event, and only the class differs.
         */
        public OnSetCardReceiptMessageEvent(CardReceiptMessage cardReceiptMessage, TextView cardReceiptMessageView,
                                            View receiptCardBottomStatus) {
            super(cardReceiptMessage, cardReceiptMessageView, receiptCardBottomStatus);
        }
    }

    /** 显示讨论组头像 */
    public static class OnAvatorIconEvent {
        private final UIMessage uiMessage;
        /**
         * Image view that the subscriber loads the group avatar into.
         */
        private final AsyncImageView avator;

        public OnAvatorIconEvent(UIMessage uiMessage, AsyncImageView avator) {
            this.uiMessage = uiMessage;
            this.avator = avator;
        }

        public UIMessage getUiMessage() {
            return uiMessage;
        }

        public AsyncImageView getAvator() {
            return avator;
        }
    }

    /** 发送消息前给消息加附加信息, 加完后调 callback */
    public static class OnSetMessageExtraEvent {
        private final Message message;
        private final CallBack callBack;

        /**
         * The subscriber changes the Message it gets from getMessage, and the CallBack carries no
         * arguments, so the change travels only through that shared object.
         */
        public OnSetMessageExtraEvent(Message message, CallBack callBack) {
            this.message = message;
            this.callBack = callBack;
        }

        public Message getMessage() {
            return message;
        }

        /**
         * The event offers no other completion signal, so calling this is how the poster learns
         * the extra has been added.
         */
        public CallBack getCallBack() {
            return callBack;
        }

        public interface CallBack {
            void callback();
        }
    }

    /** 点了通知消息 */
    public static class OnNoticeMessageOnItemClickEvent {
        private final View view;
        private final int position;
        private final NoticeMessage noticeMessage;
        private final UIMessage uiMessage;

        public OnNoticeMessageOnItemClickEvent(View view, int position, NoticeMessage noticeMessage, UIMessage uiMessage) {
            this.view = view;
            this.position = position;
            this.noticeMessage = noticeMessage;
            this.uiMessage = uiMessage;
        }

        /**
         * Subscribers get the tapped notice here.
         */
        public NoticeMessage getNoticeMessage() {
            return noticeMessage;
        }
    }

    /** 点了职位卡片 */
    public static class OnCardMessageOnItemClickEvent {
        private final View view;
        private final int position;
        private final CardMessage cardMessage;
        private final UIMessage uiMessage;

        public OnCardMessageOnItemClickEvent(View view, int position, CardMessage cardMessage, UIMessage uiMessage) {
            this.view = view;
            this.position = position;
            this.cardMessage = cardMessage;
            this.uiMessage = uiMessage;
        }

        /**
         * Subscribers get the tapped card here, including its job_id.
         */
        public CardMessage getCardMessage() {
            return cardMessage;
        }
    }

    /** 点了发送失败的警告标记, 确认后调 callBack 重发 */
    public static class OnWarningViewClickEvent {
        private final CallBack callBack;

        public OnWarningViewClickEvent(CallBack callBack) {
            this.callBack = callBack;
        }

        public CallBack getCallBack() {
            return callBack;
        }

        /**
         * Apart from OnSetMessageExtraEvent.CallBack, whose method is callback with a lowercase b,
         * so the two interfaces can't stand in for each other.
         */
        public interface CallBack {
            void callBack();
        }
    }
}
