/*
 * Renders NoticeMessage rows. newView inflates the row once and stores its two text views in a
 * ViewHolder tag, bindView refills them each time the row is reused, and getContentSummary
 * supplies the preview text. The ProviderTag also hides send progress and the sender name in the
 * summary.
 */
package io.rong.imkit.message.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.message.NoticeMessage;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * 通知消息居中显示, 没有头像; 点击由事件总线的订阅者处理.
 */
@ProviderTag(messageContent = NoticeMessage.class, centerInHorizontal = true, showPortrait = false, showProgress = false, showSummaryWithName = false)
public class NoticeMessageItemProvider extends IContainerItemProvider.MessageProvider<NoticeMessage> {

    class ViewHolder {
        TextView date;
        TextView content;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.im_item_notice_message, null);
        ViewHolder holder = new ViewHolder();
        holder.date = (TextView) view.findViewById(R.id.date);
        holder.content = (TextView) view.findViewById(R.id.content);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, NoticeMessage content, UIMessage message) {
        // Depends on the tag set in newView, so the cast only holds for views that newView
        // created.
        ViewHolder holder = (ViewHolder) v.getTag();
        holder.date.setText(content.getDate());
        holder.content.setText(content.getContent());
    }

    @Override
    public Spannable getContentSummary(NoticeMessage data) {
        // A null content gives an empty summary instead of a failure inside SpannableString.
        return new SpannableString(data.getContent() == null ? "" : data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, NoticeMessage content, UIMessage message) {
        // A tap has no effect unless something on the same bus subscribes to this event type.
        RongContext.getInstance().getEventBus().post(new Event.OnNoticeMessageOnItemClickEvent(view, position, content, message));
    }

    /**
     * A long press does nothing for notices.
     */
    @Override
    public void onItemLongClick(View view, int position, NoticeMessage content, UIMessage message) {

    }
}
