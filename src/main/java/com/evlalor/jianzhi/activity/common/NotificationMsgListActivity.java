/*
 * Shows the job notification list for the logged-in user and marks those notifications read on the
 * server. onCreate records a visit event, clears the locally stored unread count and fetches
 * messages only when a user id is stored; with no user id, the logged-out container replaces the
 * content. getMessages is the single loading path, reached from onCreate, a pull-down refresh and
 * the retry button. It rebuilds the adapter from the returned page and, when the page holds at
 * least one notification, asks the server to mark all of them read, clearing the unread count
 * again once that succeeds.
 */
package com.evlalor.jianzhi.activity.common;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.activity.base.BaseActivity;
import com.evlalor.jianzhi.adapter.NotificationMsgAdapter;
import com.evlalor.jianzhi.domain.NotificationMsg;
import com.evlalor.jianzhi.domain.Page;
import com.evlalor.jianzhi.domain.ResponseResult;
import com.evlalor.jianzhi.http.ResultState;
import com.evlalor.jianzhi.service.MessageService;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.evlalor.jianzhi.utils.SharedPrefManager;
import com.evlalor.jianzhi.utils.event.EventManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.kercer.kernet.http.KCHttpRequest;
import com.kercer.kernet.http.KCHttpResponse;
import com.kercer.kernet.http.KCHttpResult;
import com.kercer.kernet.http.base.KCHeaderGroup;
import com.kercer.kernet.http.base.KCStatusLine;
import com.kercer.kernet.http.error.KCNetError;
import com.kercer.kernet.http.listener.KCHttpListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：职位通知列表
 */
public class NotificationMsgListActivity extends BaseActivity {

    private PullToRefreshListView mNotificationMsgListContainer;
    private ListView mNotificationMsgList;
    private MessageService mMessageService;
    private NotificationMsgAdapter notificationMsgAdapter;
    /**
     * The last page returned by getMessages; it is replaced on every result and is null if the
     * service passed no page.
     */
    private Page<NotificationMsg> page;
    private SharedPrefManager mSharedPrefManager;
    private LinearLayout mLogoutContainer;
    private LinearLayout mContentContainer;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_msg_list);
        initView();
        addEvent();
        mSharedPrefManager = SharedPrefManager.getInstance();
        // The unread count is cleared as soon as the screen opens, before any request; getMessages
        // clears it a second time, and only after the server confirms the mark-all-read call.
        mSharedPrefManager.clearNotReadCount();
        mMessageService = (MessageService) ServiceFactory.getService(ServiceFactory.MESSAGE_SERVICE);
        // An empty stored user id counts as not logged in, so no request is sent and the
        // logged-out container is shown instead of the list.
        if (!"".equals(mSharedPrefManager.getUserId())) {
            getMessages();
        } else {
            mLogoutContainer.setVisibility(View.VISIBLE);
            mContentContainer.setVisibility(View.GONE);
        }
    }

    private void addEvent() {
        // If the caller put no "from" extra, a null value is stored under the "来源" key of the
        // event parameters.
        String from = getIntent().getStringExtra("from");
        Map<String, String> params = new HashMap<>();
        params.put("来源", from);
        EventManager.event("访问消息Tab", "访问职位通知页面", params);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("职位通知");
        mLogoutContainer = (LinearLayout) findViewById(R.id.mLogoutContainer);
        mContentContainer = (LinearLayout) findViewById(R.id.mContentContainer);
        mNotificationMsgListContainer = (PullToRefreshListView) findViewById(R.id.mNotificationMsgList);
        // A pull-down re-runs getMessages, which replaces the whole list rather than appending to
        // it.
        mNotificationMsgListContainer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getMessages();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        mNotificationMsgList = mNotificationMsgListContainer.getRefreshableView();
    }

    /**
     * The base load view's retry control sends the same request as a pull-down.
     */
    @Override
    protected View.OnClickListener getReTryListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMessages();
            }
        };
    }

    @Override
    protected boolean isHideTitle() {
        return false;
    }

    /**
     * The user id is read at call time rather than taken from onCreate, and it is final so the
     * nested mark-read callback sends the same id the list was fetched for.
     */
    private void getMessages() {
        final String userId = SharedPrefManager.getInstance().getUserId();
        mMessageService.getMessages(userId, new KCHttpResult.KCHttpResultListener<Page<NotificationMsg>>() {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, Page<NotificationMsg> aResult) {
                // The refresh indicator is stopped first on every result, including a null page,
                // so a pull-down never stays spinning.
                mNotificationMsgListContainer.onRefreshComplete();
                page = aResult;
                // A null page leaves the current list and load state as they were.
                if (page != null) {//	报文成功
                    // The load state is set to the code used for a successful response before the
                    // list is rebuilt.
                    updateLoadState(new ResultState(1001));
                    // A new adapter is built on each load instead of updating the old one, so a
                    // refresh fully replaces the displayed items.
                    notificationMsgAdapter = new NotificationMsgAdapter(NotificationMsgListActivity.this, page.data);
                    mNotificationMsgListContainer.setAdapter(notificationMsgAdapter);
                    List<NotificationMsg> notificationsMsgs = page.data;
                    // With no notifications, the logged-out container doubles as an empty-state
                    // view with its tip text replaced. The method returns before the mark-read
                    // call, so nothing is sent for an empty list.
                    if(notificationsMsgs == null || notificationsMsgs.size() == 0) {
                        mLogoutContainer.setVisibility(View.VISIBLE);
                        ((TextView) mLogoutContainer.findViewById(R.id.mLogoutTips)).setText("暂无数据");
                        mContentContainer.setVisibility(View.GONE);
                        return;
                    }

                    // This call is made only after a non-empty list is shown.
                    mMessageService.setAllMessagesReaded(userId, new KCHttpResult.KCHttpResultListener<ResponseResult>() {
                        @Override
                        public void onHttpResult(KCHttpResponse aResponse, ResponseResult aResult) {
                            // A reply with error_type 0 is the only case that clears the unread
                            // count; a null result or any other error_type leaves it as it is.
                            if (aResult != null && aResult.error_type == 0) {
                                SharedPrefManager.getInstance().clearNotReadCount();
                            }
                        }
                    }, null);
                }
            }
        }, new KCHttpListener() {
            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {

            }

            @Override
            public void onHttpError(KCNetError error) {
                // On a network error the refresh indicator is stopped and the load state switches
                // to the code used for errors.
                mNotificationMsgListContainer.onRefreshComplete();
                updateLoadState(new ResultState(1002));
            }

            @Override
            public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {

            }
        });
    }

}
