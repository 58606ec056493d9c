/*
 * Shows the logged-in user's job notifications in a pull-to-refresh list. onCreate builds the
 * views and logs a visit event. It then fetches messages if the user id is non-empty, or shows the
 * login prompt if it is empty. Each fetch, whether from startup, pull-to-refresh or retry,
 * replaces the whole adapter with the new page's data. A non-empty page also sends a request
 * marking all of that user's messages read.
 */
package com.evlalor.jianzhi.activity.common;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evlalor.framework.base.NormalActivity;
import com.evlalor.gui.widget.load.IRetryListener;
import com.evlalor.gui.widget.load.LoadState;
import com.evlalor.gui.widget.refreshlayout.PullToRefreshLayout;
import com.evlalor.gui.widget.refreshlayout.RefreshLayout;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.adapter.NotificationMsgAdapter;
import com.evlalor.jianzhi.data.ucenter.UCenterDataManger;
import com.evlalor.jianzhi.domain.NotificationMsg;
import com.evlalor.jianzhi.domain.Page;
import com.evlalor.jianzhi.domain.ResponseResult;
import com.evlalor.jianzhi.http.Response;
import com.evlalor.jianzhi.http.error.NetError;
import com.evlalor.jianzhi.service.MessageService;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.evlalor.jianzhi.utils.event.EventManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 职位通知
 *
 */
public class JobMsgListActivity extends NormalActivity {
    private LinearLayout mLogoutContainer;
    private PullToRefreshLayout mContentContainer;
    private ListView mNotificationMsgList;

    private MessageService mMessageService;
    private Page<NotificationMsg> page;

    private NotificationMsgAdapter notificationMsgAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayoutId(R.layout.activity_notification_msg_list);
        initView();
        addEvent();

        // Must be assigned before any getMessages call, including those from the refresh and retry
        // callbacks.
        mMessageService = (MessageService) ServiceFactory.getService(ServiceFactory.MESSAGE_SERVICE);
        // 检测是否已经登录
        if (!"".equals(UCenterDataManger.getInstance().getUserId())) {
            //如果已经登录，则获取消息列表，并将消息设置成已读
            getMessages();
        } else {
            // 提示登录
            mLogoutContainer.setVisibility(View.VISIBLE);
            // Logged out: only the prompt container shows, and no fetch is made here.
            mContentContainer.setVisibility(View.GONE);
        }
        // Retry re-runs the same fetch whatever the login state.
        if (getLoadHandler() != null) {
            getLoadHandler().setRetryListener(new IRetryListener() {
                @Override
                public void onRetry(View view) {
                    getMessages();
                }
            });
        }
    }

    private void addEvent() {
        // from is null when the caller sets no extra, and it goes into the map as is.
        String from = getIntent().getStringExtra("from");
        Map<String,String> params = new HashMap<>();
        params.put("来源",from);
        EventManager.event("访问消息Tab","访问职位通知页面",params);
    }

    protected void initView() {
        setTitleText("职位通知");
        mLogoutContainer = (LinearLayout) findViewById(R.id.mLogoutContainer);
        mContentContainer  = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        mNotificationMsgList = (ListView) findViewById(R.id.mNotificationMsgList);

        if (mContentContainer != null) {
            mContentContainer.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getMessages();
                }
            });
        }
    }

    private void getMessages() {
        // Final, so the nested mark-read request sends the same id as the fetch.
        final String userId = UCenterDataManger.getInstance().getUserId();
        mMessageService.getMessages(userId,new Response.Listener<Page<NotificationMsg>>() {
            @Override
            public void onResponse (Page < NotificationMsg > aResult) {
            // The pull indicator stops on every response, including one with a null page.
            mContentContainer.setRefreshing(false);
            page = aResult;
            // A null page leaves the load state and the list as they were.
            if (page != null) {
                if (getLoadHandler() != null) {
                    getLoadHandler().updateLoadState(new LoadState(1001));
                }
                // A new adapter is built per response, so a refresh replaces the list instead of
                // appending to it.
                notificationMsgAdapter = new NotificationMsgAdapter(JobMsgListActivity.this, page.data);
                mNotificationMsgList.setAdapter(notificationMsgAdapter);
                List<NotificationMsg> notificationsMsgs = page.data;
                // Null and empty data are treated alike. The list container is hidden, and the
                // login container is reused with its tip text changed.
                if (notificationsMsgs == null || notificationsMsgs.size() == 0) {
                    mLogoutContainer.setVisibility(View.VISIBLE);
                    ((TextView) mLogoutContainer.findViewById(R.id.mLogoutTips)).setText("暂无数据");
                    mContentContainer.setVisibility(View.GONE);
                } else {
                        //设置消息已读
                        mMessageService.setAllMessagesReaded(userId, new Response.Listener<ResponseResult>() {
                            // Mark-read is requested only when the page has messages. It is passed
                            // a null error listener.
                            @Override
                            public void onResponse(ResponseResult aResult1) {
                                if (aResult1.error_type == 0) {
                                }
                            }
                        }, null);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(NetError error) {
                // The refresh indicator stops and the load state changes on error; the current list
                // stays visible.
                mContentContainer.setRefreshing(false);
                if (getLoadHandler() != null) {
                    getLoadHandler().updateLoadState(new LoadState(1002));
                }
            }
        });
    }

}
