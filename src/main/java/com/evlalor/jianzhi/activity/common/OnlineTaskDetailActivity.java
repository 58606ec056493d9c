/*
 * Shows an online task's detail page in a web view, with a native bottom bar whose apply button
 * and countdown tip follow the task's status. Once the page data finishes downloading, the status,
 * button text and remaining seconds come from the H5 function taskInfo. Later refreshes come from
 * the task service: after a return from login, when a countdown runs out, or when a submit-success
 * broadcast arrives. Each source is parsed by getTaskInfo(JSONObject) into shared fields and then
 * applied by configButton. Applying needs a login, and onNewIntent copies the returned action onto
 * the intent that onResume reads; share data is fetched again on every resume.
 */
package com.evlalor.jianzhi.activity.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.evlalor.framework.base.H5BaseActivity;
import com.evlalor.framework.base.OtherPosition;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.gui.widget.SimpleDialog;
import com.evlalor.gui.widget.load.LoadState;
import com.evlalor.jianzhi.JZAppConfig;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.kerkeeapi.KCApiSocial;
import com.evlalor.jianzhi.service.CityService;
import com.evlalor.jianzhi.service.OnlineTaskService;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.evlalor.jianzhi.utils.event.EventManager;
import com.kercer.kercore.task.KCTaskExecutor;
import com.kercer.kerkee.bridge.KCJSCompileExecutor;
import com.kercer.kerkee.bridge.KCJSError;
import com.kercer.kerkee.bridge.type.KCReturnCallback;
import com.kercer.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.kercer.kernet.http.KCHttpRequest;
import com.kercer.kernet.http.KCHttpResponse;
import com.kercer.kernet.http.KCHttpResult;
import com.kercer.kernet.http.base.KCHeaderGroup;
import com.kercer.kernet.http.base.KCStatusLine;
import com.kercer.kernet.http.error.KCNetError;
import com.kercer.kernet.http.listener.KCHttpListener;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineTaskDetailActivity extends H5BaseActivity
{
    private static final String TAG = OnlineTaskDetailActivity.class.getSimpleName();

    /**
     * Name of the page's JS function called through the bridge; its JSONObject return is parsed
     * with the same btn_text, btn_status and task_type keys as the server's status data.
     */
    private static final String JS_FUNCTION_GET_TASK_INFO = "taskInfo";

    /**
     * Values of the action query parameter added to the login URI, later read back from the intent
     * by onNewIntent and handleJobApplyStep.
     */
    public static final String URD_VALUE_SHARE = "share_online";

    public static final String URD_VALUE_APPLY_JOB = "applyTask_online";

    public static final String URD_KEY_ACTION = "action";

    /**
     * Fallback for a missing btn_status; it matches no case in intToApplyStatus, so it maps to
     * UNDEFINED.
     */
    private static final int INVALID_STATUS_CODE = 0xdeadbeef;

    /**
     * Reason for sending the user to login; gotoLogin dispatches no URI for NONE but still sets
     * mNeedExtraStep and logs the event.
     */
    private enum LoginActionType
    {
        SHARE, APPLY_TASK,
        NONE
    }

    /**
     * Button states keyed by the btn_status integer from H5 or the server; configButton enables
     * the apply button only for ACCEPT_APPLY and TASK_IN_PROGRESS.
     */
    private enum ApplyStatus
    {
        ACCEPT_APPLY(1),            // 提交申请
        TASK_IN_PROGRESS(2),        // 提交任务
        REVIEW_IN_PROGRESS(3),      // 审核中
        EXPIRE_OFFLINE(4),          // 已结束
        SOLD_OUT(5),                // 申请名额已满
        ALREADY_DONE_TODAY(6),      // 今日已申请
        ALREADY_DONE(7),            // 已经申请过
        TOO_MANY_ONGOING_TASKS(8),
        OFFLINE(9),                 // 已下线
        ENDED(10),                  // 兼职活动已结束
        UNDEFINED(0xdeadbeef);      // 未定义

        private int mCode;
        private ApplyStatus(int code)
        {
            mCode = code;
        }
        public int code()
        {
            return mCode;
        }
        /**
         * Maps 1 to 10 onto their constants and any other value, such as 0, 11 or
         * INVALID_STATUS_CODE, onto UNDEFINED, so it never returns null.
         */
        public static ApplyStatus intToApplyStatus(int code)
        {
            ApplyStatus s = null;
            switch(code)
            {
                case 1:
                    s = ACCEPT_APPLY;
                    break;
                case 2:
                    s = TASK_IN_PROGRESS;
                    break;
                case 3:
                    s = REVIEW_IN_PROGRESS;
                    break;
                case 4:
                    s = EXPIRE_OFFLINE;
                    break;
                case 5:
                    s = SOLD_OUT;
                    break;
                case 6:
                    s = ALREADY_DONE_TODAY;
                    break;
                case 7:
                    s = ALREADY_DONE;
                    break;
                case 8:
                    s = TOO_MANY_ONGOING_TASKS;
                    break;
                case 9:
                    s = OFFLINE;
                    break;
                case 10:
                    s = ENDED;
                    break;
                default:
                    s = UNDEFINED;
                    break;
            }
            return s;
        }
    }

    /**
     * Last parsed status; while it is UNDEFINED a logged-in tap on apply does nothing.
     */
    private ApplyStatus mApplyStatus = ApplyStatus.UNDEFINED;

    /**
     * Views from the bottom container, found in onOtherChanged; configButton and
     * enableBottomButton use them without null checks, so they must not run before that.
     */
    private View mBottomBar;
    private TextView mTipTextView;
    private TextView mApplyTextView;
    private View mApplyButton;
    /**
     * Holds the apply button while a logged-out tap waits for login; mJobInfoCallback replays it
     * once task info arrives and then clears it.
     */
    private View mPendingClick;

    private String mTask_Type;
    private String mTaskId;
    private Timer mTimer;
    /**
     * Countdown seconds for the tip text; getTaskInfo sets it only for the two in-progress
     * statuses, and timerHandler lowers it by one per tick.
     */
    int mRemainSeconds;
    String mButtonText;

    private UCenterService mUCenterService;
    private OnlineTaskService mTaskService;
    private CityService mCityService;

    /**
     * Set by gotoLogin and cleared by the next handleJobApplyStep, so only the first resume after
     * a login trip refreshes the status.
     */
    boolean mNeedExtraStep;



    /**
     * 跳转到登录界面
     * @param type 分享或者申请职位
     */
    private void gotoLogin(LoginActionType type)
    {
        mNeedExtraStep = true;
        String uri;
        switch (type)
        {
            case SHARE:
                uri = String.format("%s?%s=%s", "evlalor://Login", URD_KEY_ACTION, URD_VALUE_SHARE);
                KCUriDispatcher.dispatcher(uri);
                break;
            case APPLY_TASK:
                uri = String.format("%s?%s=%s", "evlalor://Login", URD_KEY_ACTION, URD_VALUE_APPLY_JOB);
                KCUriDispatcher.dispatcher(uri);
                break;
        }
        EventManager.event("我的tab","点击报名参加");
    }

    //分享请求监听
    private View.OnClickListener mShareButtonListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // A logged-in user shares at once; after a login trip the share is not replayed, and
            // handleJobApplyStep only refreshes the status.
            if (getUCenterService().isLogin() == true)
            {
                //已登录
                startShare();
            }
            else
            {
                //跳转到登录界面
                gotoLogin(LoginActionType.SHARE);
            }
        }
    };

    //申请请求监听
    private View.OnClickListener mApplyButtonListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            //已登录
            if (getUCenterService().isLogin() == true)
            {
                // Logs one event per tap, labelled by login state, before acting on it.
                EventManager.event("在线兼职_详情页_领取任务按钮","按钮点击","点击领取任务按钮","用户登录");
            }
            else
            {
                EventManager.event("在线兼职_详情页_领取任务按钮","按钮点击","点击领取任务按钮","用户未登录");
            }

            if (getUCenterService().isLogin() == true)
            {
                //已登录
                if (mApplyStatus == ApplyStatus.ACCEPT_APPLY)
                {
                    // Applying needs confirmation: the positive button calls applyTask, and the
                    // cancel button has no listener.
                    new SimpleDialog.Builder(OnlineTaskDetailActivity.this)
                            .setDialogTopImg(R.drawable.simple_dialog_topimg_common)
                            .setType(SimpleDialog.CONFIRM)
                            .setTitle(getString(R.string.confirm_apply_task_title))
                            .setMessage(getString(R.string.confirm_apply_task_message))
                            .setPositiveButtonListener(getString(R.string.apply_button_text), new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View view)
                                {
                                    applyTask();
                                }
                            })
                            .setNegativeButtonListener(getString(R.string.confirm_cancel), null)
                            .create()
                            .show();

                }
                else if (mApplyStatus == ApplyStatus.TASK_IN_PROGRESS)
                {
                    gotoSubmitPage();
                }
            }
            else
            {
                //未登陆
                //跳转到登录界面, 登录后再执行申请点击
                mPendingClick = mApplyButton;
                // The pending click is kept so the apply flow can continue after login; see
                // mJobInfoCallback.
                gotoLogin(LoginActionType.APPLY_TASK);
            }

        }
    };

    @Override
    public void onOtherChanged(ViewGroup aOtherRootView)
    {
        super.onOtherChanged(aOtherRootView);

        // Without the bottom container none of the button views exist, so the activity shows a
        // toast and finishes.
        if (aOtherRootView != null)
        {
            mBottomBar = aOtherRootView.findViewById(R.id.bottom_bar);
            mTipTextView = (TextView) aOtherRootView.findViewById(R.id.time_tip);
            mApplyButton = aOtherRootView.findViewById(R.id.apply_button);
            mApplyTextView = (TextView) aOtherRootView.findViewById(R.id.apply_button_text);

            // The title bar's right text button becomes the share button, with its image hidden.
            getTitleBar().setRightTextButtonOnClickListener(mShareButtonListener);
            getTitleBar().setRightTextButtonText(getResources().getString(R.string.share));
            getTitleBar().setRightTextButtonVisible(true);
            getTitleBar().setRightImageVisible(false);

            mApplyButton.setOnClickListener(mApplyButtonListener);
            // Task info is requested from H5 only after each page data download finishes, so the
            // taskInfo call reaches a loaded page.
            getWebView().setOnDataDownloadFinished(mDownloadFinishListener);
        }
        else
        {
            Toast.makeText(this, "任务详情初始化失败", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     *  onLineTaskId和获取的定位城市id
     */
    @Override
    public String getLoadUrl()
    {
        // For example, task 123 with no located city gives the base URL plus
        // ?task_id=123&city_id=0, because getGpsCityId falls back to 0; a null mTaskId is appended
        // as the text null.
        return super.getLoadUrl() +
                "?task_id=" + mTaskId + "&" + "city_id=" + getGpsCityId();
    }

    /**
     *  获取任务id
     */
    @Override
    public void initData()
    {
        super.initData();
        mTaskId = getIntent().getStringExtra("task_id");

        // The bar stays hidden until mJobInfoCallback has configured the button and shows it.
        showBottomBar(false);

        // Registered here and unregistered in onDestroy, so the receiver stays active for the
        // whole activity.
        registerSubmitSuccessBroadcast();
    }

    /**
     * Parses task info from either H5 or the status API into the shared fields. btn_text and
     * task_type are required and throw JSONException when absent, while a missing btn_status
     * becomes UNDEFINED. Fields assigned before a failing key keep their new values.
     */
    private void getTaskInfo(JSONObject data) throws JSONException
    {
        mButtonText = data.getString("btn_text");

        int code = data.optInt("btn_status", INVALID_STATUS_CODE);
        mApplyStatus = ApplyStatus.intToApplyStatus(code);

        // Only the two countdown statuses carry a time; for example, btn_status 2 with finish_time
        // 90 sets mRemainSeconds to 90, while status 5 leaves the previous value in place.
        if (mApplyStatus == ApplyStatus.TASK_IN_PROGRESS)
        {
            // 开始任务的界面需要取 finish_time
            mRemainSeconds = data.getInt("finish_time");
        }
        else if (mApplyStatus == ApplyStatus.REVIEW_IN_PROGRESS)
        {
            // 审核界面需要 audit_end_time
            mRemainSeconds = data.getInt("audit_end_time");
        }

        // 获取 task_type
        mTask_Type = data.getString("task_type");
        DLog.d(TAG,"getTaskInfo() buttonText = " + mButtonText
                + ", remainSeconds=" + mRemainSeconds + ", status=" + mApplyStatus);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The views of this bottom layout are looked up in onOtherChanged.
        setOtherLayoutId(R.layout.activity_online_job_detail);
        setOtherContainerPosition(OtherPosition.BOTTOM);
        setTitleText(getResources().getString(R.string.online_job_detail_title));
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Cancelling the countdown here stops further ticks from reaching timerHandler after
        // destruction.
        stopTimer();

        unregisterReceiver(mSubmitSuccessBroadcastReceiver);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // A pending login return refreshes the status first; share info is then requested on every
        // resume, so a failed download can succeed on a later resume.
        handleJobApplyStep();
        downloadShareInfo();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // The extras go onto the original intent because handleJobApplyStep reads getIntent(),
        // which keeps returning the first intent unless it is replaced; Android calls onResume
        // after onNewIntent, so the action is in place by then.
        Intent originIntent = getIntent();

        String jobId = intent.getStringExtra("task_id");
        if (!TextUtils.isEmpty(jobId))
        {originIntent.putExtra("task_id", jobId);}

        String action = intent.getStringExtra(URD_KEY_ACTION);
        DLog.i(TAG, "back to OnlineTaskDetailActivity with ExtraStep: action=" + action);
        // Only the two known action values are copied; any other value leaves the previous action
        // extra unchanged.
        if (URD_VALUE_APPLY_JOB.equals(action))
        {originIntent.putExtra(URD_KEY_ACTION, URD_VALUE_APPLY_JOB);}
        else if (URD_VALUE_SHARE.equals(action))
        {originIntent.putExtra(URD_KEY_ACTION, URD_VALUE_SHARE);}
    }

    @Override
    public void loadData()
    {
        super.loadData();
        // Each reload hides the bar again until the new page returns task info.
        showBottomBar(false);
    }

    /**
     *  登录返回后刷新任务状态
     */
    private void handleJobApplyStep()
    {
        String action = getIntent().getStringExtra(URD_KEY_ACTION);

        // Runs only after gotoLogin. Both known actions refresh the status from the server, and an
        // unknown or missing action still clears the flag without sending a request.
        if (mNeedExtraStep)
        {
            if (URD_VALUE_SHARE.equals(action))
            {
                getTaskStatus();
            }
            else if (URD_VALUE_APPLY_JOB.equals(action))
            {
                getTaskStatus();
            }

            mNeedExtraStep = false;
        }
    }

    /**
     * Share payload from the last successful getShareInfo; it is null until one arrives.
     */
    private JSONObject mShareInfo;

    private void startShare()
    {
        // With no payload yet, the share fails at once with a toast instead of waiting for the
        // download.
        if (mShareInfo != null)
        {
            String s = mShareInfo.toString();
            KCApiSocial.showShare(this, s, 0);
        }
        else
        {
            Toast.makeText(this, getString(R.string.share_failure), Toast.LENGTH_LONG).show();
        }
    }

    private void showBottomBar(boolean show)
    {
        if (mBottomBar != null)
        {
            int vis = show ? View.VISIBLE : View.GONE;
            mBottomBar.setVisibility(vis);
        }
    }

    private void showButtonTips(boolean show)
    {
        if (mTipTextView != null)
        {
            int vis = show ? View.VISIBLE : View.GONE;
            mTipTextView.setVisibility(vis);
        }
    }

    /**
     * Every status shows the button text from the last parse. Only ACCEPT_APPLY and
     * TASK_IN_PROGRESS enable the button, and only TASK_IN_PROGRESS and REVIEW_IN_PROGRESS start
     * the timer and show the tip; for example, REVIEW_IN_PROGRESS gives a disabled button with a
     * running review countdown.
     */
    private void configButton(ApplyStatus status)
    {
        switch (status)
        {
            case ALREADY_DONE_TODAY:
            case EXPIRE_OFFLINE:
            case ALREADY_DONE:
            case SOLD_OUT:
            case TOO_MANY_ONGOING_TASKS:
            case OFFLINE:    //已下线
            case ENDED:      //兼职活动已结束
                // 不可领取
                mApplyTextView.setText(mButtonText);
                enableBottomButton(false);
                showButtonTips(false);
                break;
            case REVIEW_IN_PROGRESS:
                // 任务正在审核
                mApplyTextView.setText(mButtonText);
                enableBottomButton(false);
                // startTimer cancels any earlier timer first, so repeated refreshes leave a single
                // countdown running.
                startTimer();
                showButtonTips(true);
                break;
            case TASK_IN_PROGRESS:
                // 开始任务
                mApplyTextView.setText(mButtonText);
                enableBottomButton(true);
                startTimer();
                showButtonTips(true);
                break;
            case ACCEPT_APPLY:
                // 立即领取
                mApplyTextView.setText(mButtonText);
                enableBottomButton(true);
                showButtonTips(false);
                break;
            case UNDEFINED:
                mApplyTextView.setText(mButtonText);
                enableBottomButton(false);
                showButtonTips(false);
                break;
        }
    }

    /**
     * The apply button's enabled state also gates the replay of mPendingClick in mJobInfoCallback.
     */
    private void enableBottomButton(boolean enable)
    {
        mApplyButton.setEnabled(enable);
        mApplyTextView.setEnabled(enable);
        mTipTextView.setEnabled(enable);
    }

    /**
     * Each service is fetched once from ServiceFactory and then cached in its field.
     */
    private CityService getCityService()
    {
        if (mCityService == null)
        {mCityService = (CityService) ServiceFactory.getService(ServiceFactory.CITY_SERVICE);}
        return mCityService;
    }

    private UCenterService getUCenterService()
    {
        if (mUCenterService == null)
        {mUCenterService = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);}
        return mUCenterService;
    }

    private OnlineTaskService getOnlineTaskService()
    {
        if (mTaskService == null)
        {mTaskService = (OnlineTaskService) ServiceFactory.getService(ServiceFactory.ONLINE_TASK_SERVICE);}
        return mTaskService;
    }

    private void applyTask()
    {
        // disable button until task applied successfully
        enableBottomButton(false);

        // Sends the task id and the city id, which is 0 without a location; success is code 1000
        // in the response body, and any other code shows the body's msg and re-enables the button.
        getOnlineTaskService().applyTask(mTaskId, getGpsCityId(), new KCHttpResult.KCHttpResultListener<JSONObject>()
        {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult)
            {
                // A null parsed result re-enables the button without a message.
                if (aResult != null)
                {
                    try
                    {
                        int code = aResult.getInt("code");
                        if (code != 1000)
                        {
                            String msg = aResult.getString("msg");
                            Toast.makeText(OnlineTaskDetailActivity.this, msg, Toast.LENGTH_LONG).show();
                            // error or failure, re-enable the button
                            enableBottomButton(true);
                        }
                        else
                        {
                            Toast.makeText(OnlineTaskDetailActivity.this,"申请成功",Toast.LENGTH_LONG).show();

                            // The returned btn_status, finish_time and btn_text replace the fields
                            // before the submit page opens and the button is reconfigured; a
                            // missing key lands in the catch below, which re-enables the button
                            // after the success toast has shown.
                            JSONObject data = aResult.getJSONObject("data");
                            int btnCode = data.optInt("btn_status", INVALID_STATUS_CODE);
                            mApplyStatus = ApplyStatus.intToApplyStatus(btnCode);
                            mRemainSeconds = data.getInt("finish_time");
                            // keep the button text returned from backend
                            mButtonText = data.getString("btn_text");

                            gotoSubmitPage();

                            configButton(mApplyStatus);

                            // 延迟100ms后修改剩余名额的状态
                            KCTaskExecutor.scheduleTaskOnUiThread(100, new Runnable() {
                                @Override
                                public void run() {
                                    // Calls the page's leftStock function with no return callback.
                                    KCJSCompileExecutor.compileFunction(getWebView(), null, "leftStock");
                                }
                            });

                            // 广播任务报名成功
                            Intent applySuccessIntent = new Intent();
                            // Announces the application with task_id and city_id extras, sent
                            // through the application context instead of this activity.
                            applySuccessIntent.setAction("com.evlalor.online.applytask");
                            applySuccessIntent.putExtra("task_id", mTaskId);
                            applySuccessIntent.putExtra("city_id", getGpsCityId());
                            Context context = JZAppConfig.getAppContext();
                            context.sendBroadcast(applySuccessIntent);
                        }
                    }
                    catch (JSONException e)
                    {
                        DLog.e(TAG, e);
                        // error or failure, re-enable the button
                        enableBottomButton(true);
                    }
                }
                else
                {
                    enableBottomButton(true);
                }
            }
        }, new KCHttpListener()
            {
                @Override
                public void onHttpComplete(KCHttpRequest<?> kcHttpRequest, KCHttpResponse kcHttpResponse)
                {

                }

                @Override
                public void onHttpError(KCNetError aError)
                {
                    if (aError != null)
                    {
                        DLog.e(TAG, "applyTask failure: " + aError.toString());

                        // An error body is decoded as UTF-8 JSON so its msg can be shown; a body
                        // that is not JSON, or that lacks msg or code, is only logged.
                        if (aError.networkResponse != null)
                        {
                            try
                            {
                                String s = new String(aError.networkResponse.getContent(), "utf-8");
                                JSONObject json = new JSONObject(s);
                                String message = json.getString("msg");
                                String code = json.getString("code");

                                DLog.i(TAG, "applyJob() message:" + message + " code:" + code);

                                Toast.makeText(OnlineTaskDetailActivity.this, message, Toast.LENGTH_LONG).show();
                            }
                            catch (Exception e)
                            {
                                DLog.e(TAG, e);
                            }
                        }

                        // error or failure, re-enable the button
                        enableBottomButton(true);
                    }
                }

                @Override
                public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup)
                {

                }
            });
    }

    private void gotoSubmitPage(){
        String uri = "evlalor://onlinesubmit?taskid=" + mTaskId + "&task_type=" + mTask_Type ;
        KCUriDispatcher.dispatcher(uri, this);
    }

    private void downloadShareInfo()
    {
        // The city id is passed as a string here, unlike the int passed by applyTask and
        // getTaskStatus.
        getOnlineTaskService().getShareInfo(mTaskId, Integer.toString(getGpsCityId()), mShareResultListener, mShareErrorListener);
    }

    private KCHttpListener mShareErrorListener = new KCHttpListener()
    {

        @Override
        public void onHttpComplete(KCHttpRequest<?> kcHttpRequest, KCHttpResponse kcHttpResponse)
        {

        }

        @Override
        public void onHttpError(KCNetError kcNetError)
        {
            // A failed download shows a toast, and because onResume repeats the request, each
            // failing resume shows it again.
            Toast.makeText(OnlineTaskDetailActivity.this, getString(R.string.get_share_info_failure), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponseHeaders(KCStatusLine kcStatusLine, KCHeaderGroup kcHeaderGroup)
        {

        }
    };

    private KCHttpResult.KCHttpResultListener<JSONObject> mShareResultListener = new KCHttpResult.KCHttpResultListener<JSONObject>()
    {
        @Override
        public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult)
        {
            // A null result keeps the earlier payload, so a previous successful download stays
            // usable for sharing.
            if (aResult != null)
            {
                mShareInfo = aResult;
                DLog.d(TAG, "share info available: \n" + mShareInfo.toString());
            }
        }
    };

    private void getTaskInfo()
    {
        // 调用H5 的 taskInfo 去获取任务的信息
        KCJSCompileExecutor.compileFunction(getWebView(), mJobInfoCallback, JS_FUNCTION_GET_TASK_INFO);
    }

    KCReturnCallback mJobInfoCallback = new KCReturnCallback()
    {
        @Override
        public void returnCallback(Object aObject, KCJSError aError)
        {
            // Only a JSONObject result is used; a null or other result is logged, and the bar is
            // left as it was.
            if (aObject != null && aObject instanceof JSONObject)
            {
                JSONObject jsonObject = (JSONObject) aObject;
                DLog.d(TAG, "TaskInfo: \n" + jsonObject.toString());

                try
                {
                    getTaskInfo(jsonObject);
                    configButton(mApplyStatus);
                    showBottomBar(true);

                    // 登录后返回, 执行挂起的申请点击
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            // 执行申请
                            if (mPendingClick != null)
                            {
                                // The click is replayed only if the fresh status still allows
                                // applying and the button is enabled, which opens the confirm
                                // dialog; in every other case the pending click is dropped.
                                if (mPendingClick.isEnabled() && (mApplyStatus == ApplyStatus.ACCEPT_APPLY))
                                {
                                    mPendingClick.performClick();
                                }
                                mPendingClick = null;
                            }
                        }
                    }, 200);

                }
                catch (JSONException e)
                {
                    DLog.e(TAG, e);
                }
            }
            else
            {
                DLog.e(TAG, "error getting task information from H5");
            }
        }
    };

    private DefaultWebView.OnDataDownloadFinished mDownloadFinishListener = new DefaultWebView.OnDataDownloadFinished()
    {
        @Override
        public void onDataDownloadFinished(WebView aWebView, String aUrl)
        {
            // Fires after each page data download, so every reload reads task info from H5 again.
            getTaskInfo();
        }
    };

    private void startTimer()
    {
        if (mTimer != null)
        {mTimer.cancel();}
        mTimer = new Timer();

        // Ticks every 1000 ms, starting at once, on the Timer's background thread; each tick only
        // posts a message, so the countdown and view updates run in timerHandler on the main
        // thread.
        mTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                DLog.d(TAG, "Timer::run() time up: " + mRemainSeconds);
                Message msg = new Message();
                msg.what = 1;
                timerHandler.sendMessage(msg);
            }
        }, 0, 1000);
    }

    private void stopTimer()
    {
        if (mTimer != null)
        {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private Handler timerHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // The count drops before it is shown: starting from 90, the first tick displays 89 as
            // 00:01:29, and once it falls below 0 the timer stops.
            mRemainSeconds--;
            if (mRemainSeconds >= 0)
            {
                String tipText = null;
                // Any status other than TASK_IN_PROGRESS uses the review tip; the timer is started
                // only for that status and REVIEW_IN_PROGRESS.
                if (mApplyStatus == ApplyStatus.TASK_IN_PROGRESS)
                {tipText = String.format(getString(R.string.apply_time_tip), secToText(mRemainSeconds));}
                else
                {tipText = String.format(getString(R.string.review_time_tip), secToText(mRemainSeconds));}

                mTipTextView.setText(tipText);
            }
            else
            {
                stopTimer();
                // when timer elapsed, get latest job status from server
                // to see if we can proceed to next step
                getTaskStatus();
            }
        }
    };

    /**
     * Formats seconds as hh:mm:ss. For example, 3725 gives minute 62, so hour 1, minute 2 and
     * second 3725-3600-120=5, which formats as 01:02:05, while 125 gives 00:02:05. Zero or
     * negative input gives 00:00:00.
     */
    public String secToText(int time)
    {
        int hour = 0;
        int minute = 0;
        int second = 0;

        if (time > 0)
        {
            minute = time / 60;
            if (minute < 60)
            {
                second = time % 60;
            }
            else
            {
                hour = minute / (60);
                minute = minute % 60;
                second = time - (hour * 3600) - (minute * 60);
            }
        }

        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * Fetches the current status from the server and applies it to the button, with a loading
     * state shown while the request runs.
     */
    private void getTaskStatus()
    {
        if (TextUtils.isEmpty(mTaskId))
        {
            DLog.e(TAG, "getTaskStatus failed mTaskId is empty");
            return;
        }

        // An empty task id returns before the loading state changes. A non-null result and a
        // network error both set the state back to 1001, and so does a null result.
        getLoadHandler().updateLoadState(new LoadState(1000));

        getOnlineTaskService().getTaskStatus(mTaskId, getGpsCityId(), new KCHttpResult.KCHttpResultListener<JSONObject>()
        {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult)
            {
                if (aResult == null)
                {
                    Toast.makeText(OnlineTaskDetailActivity.this, "获取任务状态失败", Toast.LENGTH_SHORT).show();
                    getLoadHandler().updateLoadState(new LoadState(1001));
                }
                else
                {
                    DLog.d(TAG, "getTaskStatus()" + aResult.toString());

                    try
                    {
                        // Status data sits under data with the same keys as the H5 task info; a
                        // parse error skips configButton, so the button keeps its previous setup.
                        JSONObject data = aResult.getJSONObject("data");
                        getTaskInfo(data);
                        configButton(mApplyStatus);
                    }
                    catch (JSONException e)
                    {
                        DLog.e(TAG, e);
                    }

                    getLoadHandler().updateLoadState(new LoadState(1001));
                }
            }
        }, new KCHttpListener()
        {
            @Override
            public void onHttpComplete(KCHttpRequest<?> kcHttpRequest, KCHttpResponse kcHttpResponse)
            {

            }

            @Override
            public void onHttpError(KCNetError kcNetError)
            {
                getLoadHandler().updateLoadState(new LoadState(1001));
            }

            @Override
            public void onResponseHeaders(KCStatusLine kcStatusLine, KCHeaderGroup kcHeaderGroup)
            {

            }
        });
    }

    /**
     * On task submission, refreshes this page's status and then broadcasts a request to refresh
     * the apply list.
     */
    private BroadcastReceiver mSubmitSuccessBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals("com.evlalor.online.submittask"))
            {
                // 任务提交成功，
                getTaskStatus();

                // 更新列表状态
                Intent intentRefresh = new Intent();
                intentRefresh.setAction("com.evlalor.action.EVLALOR_REFRESH_APPLY_LIST_ACTION");
                sendBroadcast(intentRefresh);
            }
        }
    };

    public void registerSubmitSuccessBroadcast()
    {
        //任务提交成功广播
        IntentFilter intFilter = new IntentFilter("com.evlalor.online.submittask");
        registerReceiver(mSubmitSuccessBroadcastReceiver, intFilter);
    }

    private int getGpsCityId()
    {
        // Returns 0 when no location city is known; otherwise it returns the id of the city
        // service's location city.
        return getCityService().getLocationCity() == null ? 0 : getCityService().getLocationCity().id;
    }
}
