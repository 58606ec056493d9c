/*
 * Builds the messages tab, with a list of notification categories on top and an IM conversation
 * list fragment below. Clicking a category opens that category's message list through a URI
 * dispatch. The fragment owns the category list and shares it with its adapter, so setCategories
 * works before or after the view exists. The adapter is only notified once onActivityCreated has
 * created it. Each resume logs a page view and, when the host is MainTabActivity, asks it to
 * refresh unread counts.
 */
package com.evlalor.jianzhi.activity.tab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.kercer.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.evlalor.gui.common.fragment.BaseFragment;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.adapter.NotificationMsgCategoryAdapter;
import com.evlalor.jianzhi.domain.NotificationMsgCategory;
import com.evlalor.jianzhi.logcollect.LogHelper;
import com.evlalor.jianzhi.logcollect.logdata.dmch.DMCHBuilder;
import com.evlalor.jianzhi.utils.JianzhiUrdUtil;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.fragment.ConversationListFragment;

/**
 * 消息标签：上面是各类通知（点击进入该类消息列表），下面是 IM 会话列表
 */
public class Tab3Fragment extends BaseFragment {

    private final List<NotificationMsgCategory> mCategories = new ArrayList<NotificationMsgCategory>();
    private NotificationMsgCategoryAdapter mAdapter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleText("消息");
        if (getTitleBar() != null) {
            getTitleBar().setBackImageHide(true);
        }
        setContentLayoutId(R.layout.fragment_tab3);
        // If no content container came from the layout, the list and the conversation fragment are
        // skipped and mAdapter stays null.
        if (mContentContainer == null) {
            return;
        }
        // The adapter is handed mCategories, the same list that setCategories refills.
        mAdapter = new NotificationMsgCategoryAdapter(getParentActivity(), mCategories);
        ListView messageList = (ListView) mContentContainer.findViewById(R.id.mMessageList);
        messageList.setAdapter(mAdapter);
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type 2 opens the operations message list and any other type opens the job
                // message list. For example, type 1 dispatches the job list URI with
                // ?messageType=1 appended.
                int messageType = mCategories.get(position).message_type;
                String list = messageType == 2 ? JianzhiUrdUtil.DispJianzhiOperationsMsgList
                        : JianzhiUrdUtil.DispJianzhiJobMsgList;
                KCUriDispatcher.dispatcher(list + "?messageType=" + messageType, getParentActivity());
            }
        });
        getChildFragmentManager().beginTransaction()
                .replace(R.id.mConversationListContainer, new ConversationListFragment()).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogHelper.addPV(DMCHBuilder.buildIndexTab3());
        if (getParentActivity() instanceof MainTabActivity) {
            ((MainTabActivity) getParentActivity()).refreshUnreadCount();
        }
    }

    /**
     * 主页取到的各类通知及其未读数
     */
    public void setCategories(List<NotificationMsgCategory> categories) {
        // The list is refilled in place rather than replaced, because the adapter holds this same
        // list object.
        mCategories.clear();
        mCategories.addAll(categories);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
