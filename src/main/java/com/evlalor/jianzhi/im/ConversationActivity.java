package com.evlalor.jianzhi.im;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evlalor.framework.base.NormalActivity;
import com.evlalor.gui.widget.SimpleDialog;
import com.evlalor.jianzhi.JZApplication;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.data.ucenter.UCenterDataManger;
import com.evlalor.jianzhi.event.DMEvent;
import com.evlalor.jianzhi.http.Response;
import com.evlalor.jianzhi.http.error.NetError;
import com.evlalor.jianzhi.logcollect.LogHelper;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.kercer.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.message.CardMessage;
import io.rong.imkit.message.CardReceiptMessage;
import io.rong.imkit.message.NoticeMessage;
import io.rong.imkit.model.DiscussionInfo;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.MessageStatus;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Screen for one IM conversation, chosen by the intent's data URI. Only one instance is kept open
 * at a time, and it is tracked in EvlaLorIM.conversationActivity.
 */
public class ConversationActivity extends NormalActivity {
    private String mTargetId;
    /**
     * Read from the targetIds query parameter; nothing else in this class reads it.
     */
    private String mTargetIds;
    private Conversation.ConversationType mConversationType;
    private UCenterService mUCenterService;
    private String mTitle;
    /**
     * Filled asynchronously by the request in getIntentDate and null until that answer arrives, or
     * for good if it fails, so every reader checks for null.
     */
    private DiscussionInfo mDiscussionInfo;
    /**
     * Never reassigned in this class, so the page-view path is always "/jianzhi/message/im/-".
     */
    private String mJobId = "-";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutId(R.layout.activity_conversation);
        this.mUCenterService = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
        // This call is paired with EvlaLorIM.unregister in onDestroy.
        EvlaLorIM.register(this);
        Intent intent = getIntent();
        // Must run before setActionBar, which shows mTitle, and before isReconnect, whose callback
        // uses mConversationType and mTargetId set here.
        getIntentDate(intent);
        setActionBar();
        isReconnect(intent);
        uploadPV();
        //开场发个事件给ImfragmentView让未读消息变成0
        RongContext.getInstance().getEventBus().post(new DMEvent.OnReceiveUnreadImEvent());
        // The older instance is finished before the static reference is replaced; its finish also
        // posts an unread-count event.
        if (EvlaLorIM.conversationActivity != null) {
            EvlaLorIM.conversationActivity.finish();
        }
        EvlaLorIM.conversationActivity = this;
    }

    private void uploadPV() {
        setHasAddPV(true);
        // With mJobId at "-" this formats to "/jianzhi/message/im/-".
        String logData = String.format("/jianzhi/message/im/%s", mJobId);
        LogHelper.addPV(logData);
    }

    /**
     * Asks the server for the receipt card's current state. A msg_status of 1 shows "已确认" and 2
     * shows "已过期", and both also disable the text view and the bottom status view. Any other
     * status, a null response or an error leaves the card unchanged.
     */
    public void onEventMainThread(Event.OnCardReceiptMessageEvent event) {
        final CardReceiptMessage cardReceiptMessage = event.getCardReceiptMessage();
        final TextView cardReceiptMessageView = event.getCardReceiptMessageView();
        final View receiptCardBottomStatus = event.getReceiptCardBottomStatus();

        String user_id = UCenterDataManger.getInstance().getUserId();
        mUCenterService.getCardReceiptMsg(cardReceiptMessage.getMsgId(), user_id, new Response.Listener<MessageStatus>() {
            @Override
            public void onResponse(MessageStatus response) {
                if (response != null) {
                    if (response.msg_status == 1) {
                        cardReceiptMessageView.setText("已确认");
                        cardReceiptMessageView.setEnabled(false);
                        receiptCardBottomStatus.setEnabled(false);
                    } else if (response.msg_status == 2) {
                        cardReceiptMessageView.setText("已过期");
                        cardReceiptMessageView.setEnabled(false);
                        receiptCardBottomStatus.setEnabled(false);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(NetError error) {
            }
        });
    }


    /**
     * Sends the card's message id and the current user id through setCardReceiptMsg, then updates
     * the card exactly as the status query above does: 1 or 2 sets the text and disables both
     * views, and anything else leaves them as they are.
     */
    public void onEventMainThread(Event.OnSetCardReceiptMessageEvent event) {

        final CardReceiptMessage cardReceiptMessage = event.getCardReceiptMessage();
        final TextView cardReceiptMessageView = event.getCardReceiptMessageView();
        final View receiptCardBottomStatus = event.getReceiptCardBottomStatus();

        String user_id = UCenterDataManger.getInstance().getUserId();
        mUCenterService.setCardReceiptMsg(cardReceiptMessage.getMsgId(), user_id, new Response.Listener<MessageStatus>() {
            @Override
            public void onResponse(MessageStatus response) {
                if (response != null) {
                    if (response.msg_status == 1) {
                        cardReceiptMessageView.setText("已确认");
                        cardReceiptMessageView.setEnabled(false);
                        receiptCardBottomStatus.setEnabled(false);
                    } else if (response.msg_status == 2) {
                        cardReceiptMessageView.setText("已过期");
                        cardReceiptMessageView.setEnabled(false);
                        receiptCardBottomStatus.setEnabled(false);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(NetError error) {

            }
        });
    }

    //IM群聊头像
    public void onEventMainThread(Event.OnAvatorIconEvent event) {
        // The avatar is looked up by the message's target id, used here as the discussion id.
        String discussion_id = event.getUiMessage().getTargetId();
        final AsyncImageView avatorView = event.getAvator();
        mUCenterService.getDiscussionInfo(discussion_id, new Response.Listener<DiscussionInfo>() {
            @Override
            public void onResponse(DiscussionInfo response) {
                // A null response, an empty portrait_uri or a failed request all fall back to the
                // default discussion portrait.
                if (response != null && !TextUtils.isEmpty(response.portrait_uri))
                    avatorView.setAvatar(response.portrait_uri, R.drawable.rc_default_discussion_portrait);
                else
                    avatorView.setAvatar(null, R.drawable.rc_default_discussion_portrait);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(NetError error) {
                avatorView.setAvatar(null, R.drawable.rc_default_discussion_portrait);
            }
        });
    }

    public void onEventMainThread(Event.OnSetMessageExtraEvent event) {
        try {
            Message uiMessage = event.getMessage();
            MessageContent messageContent = uiMessage.getContent();
            Event.OnSetMessageExtraEvent.CallBack callBack = event.getCallBack();
            // Only text messages get the extra, and only once discussion info has loaded; if it
            // has not, the message goes out without it.
            if (mDiscussionInfo != null && (messageContent instanceof TextMessage)) {
                JSONObject jsonObject = new JSONObject();
                // If post_id is not an integer, no extra is set and the callback still runs.
                try {
                    // Example: post_id "123" gives the extra {"job_id":123}.
                    jsonObject.put("job_id", Integer.parseInt(mDiscussionInfo.post_id));
                    String sMessageExtra = jsonObject.toString();
                    ((TextMessage) messageContent).setExtra(sMessageExtra);
                } catch (NumberFormatException e) {
                    DLog.e("ConversationActivity", e);
                }
            }
            // Runs whether or not the extra was set. If something throws before this line, the
            // outer catch logs it and the callback is not called.
            callBack.callback();
        } catch (Exception e) {
            DLog.e("ConversationActivity", e);
        }
    }

    public void onEventMainThread(Event.OnNoticeMessageOnItemClickEvent event) {
        if (event != null) {
            NoticeMessage noticeMessage = event.getNoticeMessage();
            if (noticeMessage != null) {
                try {
                    // Both values are UTF-8 URL-encoded because they are Chinese text and the
                    // comma-separated subtitle list goes into a query string. The notice's own
                    // content is only checked for null.
                    String title = URLEncoder.encode("我的兼职", "utf-8");
                    String subtitle = URLEncoder.encode("全部,已报名,已录取,已结束", "utf-8");
                    String uri = "evlalor://ApplyList?title=" + title + "&subtitle=" + subtitle + "&subpath=modules/applylist/applylist.html";
                    KCUriDispatcher.dispatcher(uri, this);
                } catch (UnsupportedEncodingException e) {
                    DLog.e("ConversationActivity", e);
                }
            }
        }
    }

    public void onEventMainThread(Event.OnCardMessageOnItemClickEvent event) {
        if (event != null) {
            CardMessage cardMessage = event.getCardMessage();
            if (cardMessage != null) {
                String jobId = cardMessage.getJob_id();
                // The card's job id is appended without encoding.
                String uri = "evlalor://JobDetail?job_id=" + jobId;
                KCUriDispatcher.dispatcher(uri, this);
            }
        }
    }

    public void onEventMainThread(Event.OnWarningViewClickEvent event) {
        if (event != null) {
            final Event.OnWarningViewClickEvent.CallBack callBack = event.getCallBack();
            // Confirm dialog; only the "重发" button runs the event's resend callback.
            final Dialog dialog = new SimpleDialog.Builder(ConversationActivity.this).setType(SimpleDialog.CONFIRM)
                    .setTitle("重发该消息?")
                    .setPositiveButtonListener("重发", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callBack.callBack();
                        }
                    }).create();
            dialog.show();
        }
    }

    private void getIntentDate(Intent intent) {
        // Assumes the intent carries a data URI; with none, getData() returns null and these reads
        // throw.
        mTitle = intent.getData().getQueryParameter("title");
        mTargetId = intent.getData().getQueryParameter("targetId");
        mTargetIds = intent.getData().getQueryParameter("targetIds");
        // The last path segment is upper-cased with Locale.ENGLISH so the enum name does not
        // depend on the device locale. Example: ".../conversation/discussion" gives DISCUSSION. An
        // unknown segment makes valueOf throw IllegalArgumentException.
        mConversationType = Conversation.ConversationType.valueOf(intent.getData()
                .getLastPathSegment().toUpperCase(Locale.ENGLISH));
        // Fetched with the target id as the discussion id; errors are ignored and mDiscussionInfo
        // stays null.
        mUCenterService.getDiscussionInfo(mTargetId, new Response.Listener<DiscussionInfo>() {
            @Override
            public void onResponse(DiscussionInfo response) {
                mDiscussionInfo = response;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(NetError error) {

            }
        });
        // EvlaLorIM.mTargetId is set before the fragment is loaded.
        EvlaLorIM.mTargetId = mTargetId;
        // First fragment load; isReconnect and reconnect may call enterFragment again with the
        // same values once a token or connection is ready.
        enterFragment(mConversationType, mTargetId);
        setActionBarTitle(mTargetId);
    }

    /**
     * 加载会话页面 ConversationFragment
     *
     * @param mConversationType
     * @param mTargetId
     */
    private void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {

        // The fragment comes from the layout set in onCreate, so that layout must hold a
        // ConversationFragment with id conversation.
        ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);

        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId).build();

        fragment.setUri(uri);


    }

    private void isReconnect(final Intent intent) {
        final String user_id = UCenterDataManger.getInstance().getUserId();
        // Nothing happens unless the user is logged in and has a non-empty user id.
        if (mUCenterService.isLogin() && !TextUtils.isEmpty(user_id)) {
            mUCenterService.getIMToken(user_id, new Response.Listener<String>() {
                @Override
                public void onResponse(String token) {
                    // Only intents whose data URI has the rong scheme go on; other intents keep
                    // the fragment loaded in getIntentDate.
                    if (intent == null || intent.getData() == null || !intent.getData().getScheme().equals("rong")) {
                        return;
                    }
                    // When the push parameter is "true" it always reconnects. Otherwise it
                    // reconnects only if there is no RongIM instance or client, and if there is
                    // one it just reloads the fragment.
                    if (intent.getData().getQueryParameter("push") != null
                            && intent.getData().getQueryParameter("push").equals("true")) {
                    /**
                     * 通过通知栏跳过来的
                     */
                        reconnect(token);
                    } else {
                        if (RongIM.getInstance() == null || RongIM.getInstance().getRongIMClient() == null) {
                            reconnect(token);
                        } else {
                            enterFragment(mConversationType, mTargetId);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(NetError error) {

                }
            });
        }
    }

    private void setActionBar() {
        // mTitle is null when the URI has no title parameter.
        setTitleText(mTitle);
        if (this.getTitleBar() != null) {
            this.getTitleBar().setRightTextButtonVisible(true);
            this.getTitleBar().setRightTextButtonText("职位详情");
            this.getTitleBar().setRightTextButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Until discussion info with a post_id arrives, a tap shows a toast asking to
                    // retry, built with the application context. After that it opens the job
                    // detail page.
                    if (mDiscussionInfo != null && !TextUtils.isEmpty(mDiscussionInfo.post_id))
                        KCUriDispatcher.dispatcher("evlalor://JobDetail?job_id=" + mDiscussionInfo.post_id);
                    else
                        Toast.makeText(JZApplication.getInstance(), "正在获取职位信息,请稍后重试", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void setActionBarTitle(String targetid) {
    }


    /**
     * <p/>
     * 重连
     *
     * @param token
     */

    private void reconnect(String token) {

        // Connects only when the current process name equals the package name, so in any other
        // process the token is ignored and the fragment is not reloaded here.
        if (getApplicationInfo().packageName.equals(JZApplication.getCurProcessName(getApplicationContext()))) {

            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {

                }

                @Override
                public void onSuccess(String s) {
                    // On success, EvlaLorIM's other listeners are installed again before the
                    // fragment is reloaded against the new connection. A wrong token or a connect
                    // error is ignored.
                    if (EvlaLorIM.getInstance() != null) {
                        EvlaLorIM.getInstance().setOtherListener();
                    }
                    enterFragment(mConversationType, mTargetId);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }


            });


        }
    }

    @Override
    public void finish() {
        // The unread-count event is posted after super.finish, and also when a newer instance
        // finishes this one from its onCreate.
        super.finish();
        //发个事件给ImfragmentView更新未读消息数
        RongContext.getInstance().getEventBus().post(new DMEvent.OnReceiveUnreadImEvent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EvlaLorIM.unregister(this);
    }
}
