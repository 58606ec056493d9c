// Stand-in for the IM kit's io.rong.imkit.fragment.ConversationListFragment: the connected
// user's conversations from the in-process store; a tap opens one.
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMStore;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * Latest activity first; each row shows the title, the latest message's summary (from its
 * provider, after the sender's name when the provider's tag asks for it), its time and the unread
 * count. Refreshes whenever the store changes while shown, and on resume.
 */
public class ConversationListFragment extends Fragment implements RongIMStore.Observer {
    private ListView mListView;
    private TextView mEmpty;
    private final ConversationAdapter mAdapter = new ConversationAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversationlist, container, false);
        mListView = (ListView) view.findViewById(R.id.rc_list);
        mEmpty = (TextView) view.findViewById(R.id.rc_msg);
        mListView.setEmptyView(mEmpty);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Conversation conversation = mAdapter.getItem(position);
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
                            conversation.getTargetId(), conversation.getConversationTitle());
                }
            }
        });
        RongIMStore.addObserver(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        RongIMStore.removeObserver(this);
        super.onDestroyView();
    }

    @Override
    public void onStoreChanged() {
        refresh();
    }

    /** Reloads the list from the store. */
    public void refresh() {
        if (mListView == null) {
            return;
        }
        String userId = RongIMClient.getInstance().getCurrentUserId();
        mEmpty.setText(userId == null ? R.string.rc_conversation_list_not_connected
                : R.string.rc_conversation_list_empty_prompt);
        mAdapter.setConversations(userId == null ? new ArrayList<Conversation>() : RongIMStore.getConversations(userId));
    }

    private class ConversationAdapter extends BaseAdapter {
        private List<Conversation> mConversations = new ArrayList<>();

        void setConversations(List<Conversation> conversations) {
            mConversations = conversations;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mConversations.size();
        }

        @Override
        public Conversation getItem(int position) {
            return mConversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_item_conversation, parent, false);
            Conversation conversation = getItem(position);
            AsyncImageView portrait = (AsyncImageView) row.findViewById(R.id.rc_left);
            // Every row gets the default discussion portrait, whatever the conversation type, in
            // this stub; the IM kit's list shows the target's own portrait when the app supplies
            // one through its user info provider.
            portrait.setAvatar(null, R.drawable.rc_default_discussion_portrait);
            String title = conversation.getConversationTitle();
            ((TextView) row.findViewById(R.id.rc_conversation_title)).setText(title == null || title.isEmpty()
                    ? parent.getContext().getString(R.string.rc_conversation_list_default_discussion_name) : title);
            ((TextView) row.findViewById(R.id.rc_conversation_content)).setText(summary(conversation));
            ((TextView) row.findViewById(R.id.rc_conversation_time)).setText(
                    DateFormat.format("MM-dd HH:mm", conversation.getSentTime()));
            TextView unread = (TextView) row.findViewById(R.id.rc_unread_message);
            int count = conversation.getUnreadMessageCount();
            unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            unread.setText(count > 99 ? "99+" : String.valueOf(count));
            return row;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        private CharSequence summary(Conversation conversation) {
            MessageContent content = conversation.getLatestMessage();
            IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(content.getClass());
            if (provider == null) {
                return "";
            }
            CharSequence text = provider.getContentSummary(content);
            ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
            if (tag.showSummaryWithName() && RongIM.getInstance() != null) {
                UserInfo sender = RongIM.getInstance().getUserInfo(conversation.getSenderUserId());
                String name = sender != null && sender.getName() != null ? sender.getName() : conversation.getSenderUserId();
                return name + ": " + text;
            }
            return text;
        }
    }
}
