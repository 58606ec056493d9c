package com.evlalor.jianzhi.activity.tab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evlalor.gui.common.fragment.BaseFragment;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.logcollect.LogHelper;
import com.evlalor.jianzhi.logcollect.logdata.dmch.DMCHBuilder;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.utils.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

/**
 * 消息标签：当前用户的 IM 会话列表，点击进入会话
 */
public class Tab3Fragment extends BaseFragment {

    private ListView mMessageList;
    private TextView mPrompt;
    private final List<Conversation> mConversations = new ArrayList<Conversation>();
    private final ConversationAdapter mAdapter = new ConversationAdapter();
    private UCenterService mUCenterService = (UCenterService) ServiceFactory.getService(1);

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleText("消息");
        if (getTitleBar() != null) {
            getTitleBar().setBackImageHide(true);
        }
        setContentLayoutId(R.layout.fragment_tab3);
        if (mContentContainer != null) {
            mMessageList = (ListView) mContentContainer.findViewById(R.id.mMessageList);
            mPrompt = (TextView) mContentContainer.findViewById(R.id.tv_prompt);
        }
        if (mMessageList != null) {
            mMessageList.setAdapter(mAdapter);
            mMessageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Conversation conversation = mConversations.get(position);
                    RongIM.getInstance().startDiscussionChat(getParentActivity(),
                            conversation.getTargetId(), conversation.getConversationTitle());
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogHelper.addPV(DMCHBuilder.buildIndexTab3());
        refresh();
    }

    /**
     * Reloads the conversations from the IM client and updates the unread badge of the tab bar.
     */
    public void refresh() {
        mConversations.clear();
        boolean login = mUCenterService.isLogin();
        if (login && RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
            List<Conversation> list = RongIM.getInstance().getRongIMClient().getConversationList();
            if (list != null) {
                mConversations.addAll(list);
            }
        }
        int unread = 0;
        for (Conversation conversation : mConversations) {
            unread += conversation.getUnreadMessageCount();
        }
        mAdapter.notifyDataSetChanged();
        if (mPrompt != null) {
            mPrompt.setVisibility(mConversations.isEmpty() ? View.VISIBLE : View.GONE);
            mPrompt.setText(login ? "暂无消息" : "登录后查看消息");
        }
        if (getParentActivity() instanceof MainTabActivity) {
            ((MainTabActivity) getParentActivity()).setUnreadCount(unread);
        }
    }

    private class ConversationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mConversations.size();
        }

        @Override
        public Object getItem(int position) {
            return mConversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.adapter_message_type_item, parent, false);
            }
            Conversation conversation = mConversations.get(position);
            TextView name = (TextView) convertView.findViewById(R.id.mMessageTypeName);
            TextView detail = (TextView) convertView.findViewById(R.id.mMessageDetail);
            TextView time = (TextView) convertView.findViewById(R.id.mPushTime);
            TextView count = (TextView) convertView.findViewById(R.id.mMessageUnReadCount);

            name.setText(TextUtils.isEmpty(conversation.getConversationTitle())
                    ? conversation.getTargetId() : conversation.getConversationTitle());
            MessageContent latest = conversation.getLatestMessage();
            detail.setText(latest instanceof TextMessage ? ((TextMessage) latest).getContent() : "");
            long sentTime = conversation.getSentTime();
            time.setText(sentTime > 0 ? DateFormat.format("MM-dd kk:mm", sentTime) : "");
            int unread = conversation.getUnreadMessageCount();
            count.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            count.setText(String.valueOf(unread));
            return convertView;
        }
    }
}
