// Stand-in for the IM kit's io.rong.imkit.widget.provider.IContainerItemProvider: how the
// conversation screen asks a provider for the row of one message type.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider<T> {

    View newView(Context context, ViewGroup group);

    void bindView(View v, int position, T data);

    /**
     * Draws one message type; the class carries a {@link io.rong.imkit.model.ProviderTag} naming
     * it. newView makes a row, bindView fills it, getContentSummary gives the one-line text a
     * conversation list shows.
     */
    abstract class MessageProvider<T extends MessageContent> implements IContainerItemProvider<UIMessage> {

        @Override
        public final void bindView(View v, int position, UIMessage data) {
            @SuppressWarnings("unchecked")
            T content = (T) data.getContent();
            bindView(v, position, content, data);
        }

        public abstract void bindView(View v, int position, T content, UIMessage message);

        public abstract Spannable getContentSummary(T data);

        public abstract void onItemClick(View view, int position, T content, UIMessage message);

        public abstract void onItemLongClick(View view, int position, T content, UIMessage message);
    }
}
