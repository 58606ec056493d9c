/*
 * Connects the logged-in user to RongIM. connect checks login, fetches a token through
 * UCenterService and connects; a successful connect installs the receive listener, which turns
 * each incoming message into an unread event on the Rong event bus. Screens subscribe with
 * register and unregister, and unregister also forgets the conversation screen when it is the one
 * closing.
 */
package com.evlalor.jianzhi.im;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evlalor.jianzhi.data.ucenter.UCenterDataManger;
import com.evlalor.jianzhi.event.DMEvent;
import com.evlalor.jianzhi.http.Response;
import com.evlalor.jianzhi.http.error.NetError;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.ServiceFactory;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/**
 * 应用与 IM 的连接: 用 im/token 拿到的 token 连接, 记住当前的会话界面, 把收到消息转成应用事件,
 * 退出登录时断开.
 */
public class EvlaLorIM {

    private static final String TAG = EvlaLorIM.class.getSimpleName();

    private static EvlaLorIM instance;

    /** 当前打开的会话界面, 同一时间只留一个 */
    public static Activity conversationActivity;

    /** 当前会话的对象 id */
    public static String mTargetId;

    private EvlaLorIM() {
    }

    /**
     * Only the first call creates the instance; later calls return without effect.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new EvlaLorIM();
        }
    }

    /**
     * @return init 之后的实例, 之前为 null
     */
    public static EvlaLorIM getInstance() {
        return instance;
    }

    /**
     * 登录用户取 IM token 后连接, 连上后设好消息监听.
     */
    public void connect() {
        String userId = UCenterDataManger.getInstance().getUserId();
        UCenterService uCenterService = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
        // Needs both a stored user id and a logged-in state; otherwise no token is requested and
        // nothing connects.
        if (TextUtils.isEmpty(userId) || !uCenterService.isLogin()) {
            return;
        }
        uCenterService.getIMToken(userId, new Response.Listener<String>() {
            @Override
            public void onResponse(String token) {
                // A rejected token is only logged; nothing here retries or fetches a new token.
                RongIM.connect(token, new RongIMClient.ConnectCallback() {
                    @Override
                    public void onTokenIncorrect() {
                        DLog.e(TAG, "IM token incorrect");
                    }

                    @Override
                    public void onSuccess(String userId) {
                        // The receive listener is installed only after a successful connect.
                        setOtherListener();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        DLog.e(TAG, "IM connect failed: " + errorCode);
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(NetError error) {
                // Token failures are only logged, leaving the client unconnected.
                DLog.e(TAG, "IM token failed: " + error);
            }
        });
    }

    /**
     * 连接后设置: 收到消息时在事件总线上发 DMEvent.OnReceiveUnreadImEvent, 让未读数刷新.
     */
    public void setOtherListener() {
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                // Each received message posts one event, whatever its content or the remaining
                // count in left.
                RongContext.getInstance().getEventBus().post(new DMEvent.OnReceiveUnreadImEvent());
                return false;
            }
        });
    }

    /**
     * 让界面接收事件总线上的 IM 事件(onEventMainThread).
     */
    public static void register(Activity activity) {
        // Each registered activity has to call unregister later, or the event bus keeps a
        // reference to it.
        RongContext.getInstance().getEventBus().register(activity);
    }

    public static void unregister(Activity activity) {
        RongContext.getInstance().getEventBus().unregister(activity);
        // Clears the remembered screen only when it is this activity, so closing another screen
        // keeps it.
        if (conversationActivity == activity) {
            conversationActivity = null;
        }
    }

    /**
     * 断开 IM 连接(退出登录时).
     */
    public static void disconnect() {
        // The null check makes a call before RongIM is set up do nothing.
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().disconnect();
        }
    }
}
