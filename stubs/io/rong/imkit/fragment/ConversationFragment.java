// Stand-in for the IM kit's io.rong.imkit.fragment.ConversationFragment: one conversation's
// messages from the in-process store, drawn by the registered message providers, with a text
// input that sends as the connected user.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMStore;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/**
 * Shows the conversation a URI names: rong://&lt;package&gt;/conversation/&lt;type&gt;?targetId=.
 * Rows follow the provider's ProviderTag (centred, portraits, sides); while shown, the
 * conversation counts as read for the connected user.
 */
public class ConversationFragment extends Fragment implements RongIMStore.Observer {
    private Conversation.ConversationType mType;
    private String mTargetId;
    private ListView mListView;
    private EditText mInput;
    private final MessageAdapter mAdapter = new MessageAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversation, container, false);
        mListView = (ListView) view.findViewById(R.id.rc_list);
        mListView.setAdapter(mAdapter);
        mInput = (EditText) view.findViewById(R.id.rc_input);
        Button send = (Button) view.findViewById(R.id.rc_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        RongIMStore.addObserver(this);
        load();
        return view;
    }

    @Override
    public void onDestroyView() {
        RongIMStore.removeObserver(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    public void setUri(Uri uri) {
        mType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.ROOT));
        mTargetId = uri.getQueryParameter("targetId");
        load();
    }

    @Override
    public void onStoreChanged() {
        load();
    }

    private void load() {
        if (mListView == null || mType == null || mTargetId == null) {
            return;
        }
        String userId = RongIMClient.getInstance().getCurrentUserId();
        List<UIMessage> messages = new ArrayList<>();
        if (userId != null) {
            for (Message message : RongIMStore.getMessages(userId, mType, mTargetId)) {
                UIMessage uiMessage = UIMessage.obtain(message);
                if (RongIM.getInstance() != null) {
                    uiMessage.setUserInfo(RongIM.getInstance().getUserInfo(message.getSenderUserId()));
                }
                messages.add(uiMessage);
            }
            if (isResumed()) {
                RongIMStore.markRead(userId, mType, mTargetId);
            }
        }
        mAdapter.setMessages(messages);
        if (!messages.isEmpty()) {
            mListView.setSelection(messages.size() - 1);
        }
    }

    private void sendText() {
        final String text = mInput.getText().toString();
        if (TextUtils.isEmpty(text.trim()) || mType == null) {
            return;
        }
        // Only typed text can be sent from this stub's fragment, as a TextMessage; the IM kit's
        // conversation screen also offers other inputs, such as voice and images.
        RongIMClient.getInstance().sendMessage(mType, mTargetId, TextMessage.obtain(text),
                new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        if (mInput != null && text.equals(mInput.getText().toString())) {
                            mInput.setText("");
                        }
                    }

                    // A failed send is ignored in this stub, and the typed text stays in the
                    // input; the IM kit shows the message as failed with a way to resend it.
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    private class MessageAdapter extends BaseAdapter {
        private List<UIMessage> mMessages = new ArrayList<>();

        void setMessages(List<UIMessage> messages) {
            mMessages = messages;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mMessages.size();
        }

        @Override
        public UIMessage getItem(int position) {
            return mMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mMessages.get(position).getMessageId();
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are not recycled: each message type has its own provider view.
            Context context = parent.getContext();
            View row = LayoutInflater.from(context).inflate(R.layout.rc_item_message, parent, false);
            final UIMessage message = getItem(position);
            final IContainerItemProvider.MessageProvider provider =
                    RongIM.getMessageTemplate(message.getContent().getClass());
            FrameLayout contentFrame = (FrameLayout) row.findViewById(R.id.rc_content);
            TextView name = (TextView) row.findViewById(R.id.rc_title);
            AsyncImageView left = (AsyncImageView) row.findViewById(R.id.rc_left);
            AsyncImageView right = (AsyncImageView) row.findViewById(R.id.rc_right);
            LinearLayout layout = (LinearLayout) row.findViewById(R.id.rc_layout);

            if (provider == null) {
                TextView unknown = new TextView(context);
                unknown.setText("[" + message.getObjectName() + "]");
                contentFrame.addView(unknown);
                return row;
            }
            ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
            View content = provider.newView(context, contentFrame);
            contentFrame.addView(content);
            provider.bindView(content, position, message);

            boolean send = message.getMessageDirection() == Message.MessageDirection.SEND;
            boolean portrait = tag.showPortrait() && !tag.centerInHorizontal();
            UserInfo user = message.getUserInfo();
            String portraitUri = user == null || user.getPortraitUri() == null ? null : user.getPortraitUri().toString();
            left.setVisibility(portrait && !send ? View.VISIBLE : View.GONE);
            right.setVisibility(portrait && send ? View.VISIBLE : View.GONE);
            (send ? right : left).setAvatar(portraitUri, R.drawable.rc_default_portrait);
            name.setVisibility(portrait && !send ? View.VISIBLE : View.GONE);
            name.setText(user != null && user.getName() != null ? user.getName() : message.getSenderUserId());
            layout.setGravity(tag.centerInHorizontal() ? Gravity.CENTER_HORIZONTAL
                    : send ? Gravity.END : Gravity.START);

            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    provider.onItemClick(v, position, message.getContent(), message);
                }
            });
            content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    provider.onItemLongClick(v, position, message.getContent(), message);
                    return true;
                }
            });
            return row;
        }
    }
}
