package com.evlalor.jianzhi.activity.tab;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evlalor.framework.FrameWorkEnv;
import com.evlalor.framework.base.NormalActivity;
import com.evlalor.gui.widget.SimpleDialog;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.data.ucenter.UCenterDataManger;
import com.evlalor.jianzhi.domain.NotificationMsgCategory;
import com.evlalor.jianzhi.event.DMEvent;
import com.evlalor.jianzhi.http.Response;
import com.evlalor.jianzhi.http.error.NetError;
import com.evlalor.jianzhi.im.EvlaLorIM;
import com.evlalor.jianzhi.logcollect.LogHelper;
import com.evlalor.jianzhi.service.MessageService;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.JianzhiUrdUtil;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.kercer.kercore.task.KCTaskExecutor;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * 主页：底部四个标签（首页、任务、消息、我的），路由参数 main_index 选择标签
 */
public class MainTabActivity extends NormalActivity {

    private static final String TAG = "MainTabActivity";

    public static final int TAB_INDEX = 0;
    public static final int TAB_ONLINE = 1;
    public static final int TAB_MESSAGE = 2;
    public static final int TAB_UCENTER = 3;

    private static boolean isCreated = false;
    private static boolean isFromOutLinked = false;

    private FragmentTabHost mTabHost;
    private final List<TabInfo> mTabs = new ArrayList<TabInfo>();
    private ImageView mMessageTabIcon;
    private int mUnreadCount = 0;
    private final MessageService mMessageService = (MessageService) ServiceFactory.getService(ServiceFactory.MESSAGE_SERVICE);

    public static boolean isCreated() {
        return isCreated;
    }

    /**
     * Set when the app was started from an outside link; the first back then returns to the
     * app that opened the link instead of asking to exit.
     */
    public static void setFromOutLinked(boolean fromOutLinked) {
        isFromOutLinked = fromOutLinked;
    }

    /**
     * Fetches the user's IM token and connects the IM client. Does nothing when nobody is logged
     * in; errors are only logged.
     */
    public static void connectIM() {
        final UCenterService service = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
        final String userId = UCenterDataManger.getInstance().getUserId();
        if (!service.isLogin() || TextUtils.isEmpty(userId)) {
            return;
        }
        service.getIMToken(userId, new Response.Listener<String>() {
            @Override
            public void onResponse(String token) {
                if (TextUtils.isEmpty(token)) {
                    return;
                }
                RongIM.connect(token, new RongIMClient.ConnectCallback() {
                    @Override
                    public void onTokenIncorrect() {
                        DLog.e(TAG, "IM token incorrect");
                    }

                    @Override
                    public void onSuccess(String s) {
                        if (EvlaLorIM.getInstance() != null) {
                            EvlaLorIM.getInstance().setOtherListener();
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        DLog.e(TAG, "IM connect error: " + errorCode);
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(NetError error) {
                DLog.e(TAG, "get IM token failed");
            }
        });
    }

    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
        setContentLayoutId(R.layout.activity_main_tab);
        initTabs();
        selectTab(getIntent());
        EvlaLorIM.register(this);
        connectIM();
        invokeAfterUrd();
    }

    private void initTabs() {
        mTabs.clear();
        mTabs.add(new TabInfo("tab1", Tab1Fragment.class, TAB_INDEX));
        mTabs.add(new TabInfo("tab2", Tab2Fragment2.class, TAB_ONLINE));
        mTabs.add(new TabInfo("tab3", Tab3Fragment.class, TAB_MESSAGE));
        mTabs.add(new TabInfo("tab4", Tab4Fragment.class, TAB_UCENTER));

        String[] names = {"首页", "任务", "消息", "我的"};
        int[] icons = {R.drawable.main_tab_item_icon1_selector, R.drawable.main_tab_item_icon2_selector,
                R.drawable.main_tab_item_icon3_selector, R.drawable.main_tab_item_icon4_selector};

        mTabHost = (FragmentTabHost) findViewById(R.id.mTabHost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (TabInfo tab : mTabs) {
            View indicator = inflater.inflate(R.layout.main_tab_item, null);
            ImageView icon = (ImageView) indicator.findViewById(R.id.mTabItemIcon);
            TextView name = (TextView) indicator.findViewById(R.id.mTabName);
            icon.setImageResource(icons[tab.getIndex()]);
            name.setText(names[tab.getIndex()]);
            if (tab.getIndex() == TAB_MESSAGE) {
                mMessageTabIcon = icon;
            }
            TabHost.TabSpec spec = mTabHost.newTabSpec(tab.getTag()).setIndicator(indicator);
            mTabHost.addTab(spec, tab.getClazz(), null);
        }
        mTabHost.getTabWidget().setDividerDrawable(null);
    }

    /**
     * Reads the "main_index" parameter (0..3); a missing or bad value keeps the current tab.
     */
    private void selectTab(Intent intent) {
        if (intent == null || mTabHost == null) {
            return;
        }
        String index = intent.getStringExtra(JianzhiUrdUtil.JianzhiParamConstant.MainIndex);
        if (TextUtils.isEmpty(index)) {
            return;
        }
        try {
            int i = Integer.parseInt(index.trim());
            if (i >= 0 && i < mTabs.size()) {
                mTabHost.setCurrentTab(i);
            }
        } catch (NumberFormatException e) {
            DLog.e(TAG, e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        selectTab(intent);
    }

    public FragmentTabHost getmTabHost() {
        return mTabHost;
    }

    /**
     * The fragment of the tab now shown, or null before it is attached.
     */
    public Fragment getCurrentFragment() {
        if (mTabHost == null) {
            return null;
        }
        int current = mTabHost.getCurrentTab();
        if (current < 0 || current >= mTabs.size()) {
            return null;
        }
        TabInfo tab = mTabs.get(current);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tab.getTag());
        tab.setFragment(fragment);
        return fragment;
    }

    /**
     * 消息标签的未读提示：有未读时换成带红点的图标
     */
    public void setUnreadCount(int count) {
        mUnreadCount = count;
        if (mMessageTabIcon != null) {
            mMessageTabIcon.setImageResource(count > 0 ? R.drawable.main_tab_item_has_message_icon_selector
                    : R.drawable.main_tab_item_icon3_selector);
        }
    }

    public int getUnreadCount() {
        return mUnreadCount;
    }

    /**
     * IM 未读数有变化（EvlaLorIM 收到消息、会话界面打开或关闭时发出）
     */
    public void onEventMainThread(DMEvent.OnReceiveUnreadImEvent event) {
        refreshUnreadCount();
    }

    /**
     * 各类通知的未读数加上 IM 会话的未读数，更新消息标签的图标；消息标签显示时一并刷新它的通知列表
     */
    public void refreshUnreadCount() {
        mMessageService.getUnReadMessages(UCenterDataManger.getInstance().getUserId(), "",
                new Response.Listener<List<NotificationMsgCategory>>() {
                    @Override
                    public void onResponse(List<NotificationMsgCategory> categories) {
                        int count = 0;
                        for (NotificationMsgCategory category : categories) {
                            count += category.count;
                        }
                        RongIMClient client = RongIM.getInstance() == null ? null : RongIM.getInstance().getRongIMClient();
                        List<Conversation> conversations = client == null ? null : client.getConversationList();
                        if (((UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE)).isLogin() && conversations != null) {
                            for (Conversation conversation : conversations) {
                                count += conversation.getUnreadMessageCount();
                            }
                        }
                        setUnreadCount(count);
                        Fragment current = getCurrentFragment();
                        if (current instanceof Tab3Fragment) {
                            ((Tab3Fragment) current).setCategories(categories);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(NetError error) {
                        DLog.e(TAG, "get unread messages failed");
                    }
                });
    }

    @Override
    public void onBackPressed() {
        if (isFromOutLinked) {
            isFromOutLinked = false;
            moveTaskToBack(true);
            return;
        }
        Dialog dialog = new SimpleDialog.Builder(this)
                .setType(SimpleDialog.CONFIRM)
                .setTitle("提示")
                .setMessage(getString(R.string.confirm_exit_message))
                .setPositiveButtonListener("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KCTaskExecutor.scheduleTaskOnUiThread(300, new Runnable() {
                            @Override
                            public void run() {
                                LogHelper.saveLog();
                                LogHelper.shutDown();
                                finish();
                                FrameWorkEnv.getActivityStack().exitApp();
                            }
                        });
                    }
                })
                .setNegativeButtonListener("取消", null)
                .create();
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUnreadCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EvlaLorIM.unregister(this);
        isCreated = false;
    }
}
