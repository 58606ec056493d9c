/*
 * Handles user-account calls that web pages make through the JS bridge. Each public static method
 * takes the calling web view and its argument list and, where it needs the server, sends a request
 * through the shared UCenterService. It then answers by calling a JS callback with the response
 * JSON, by showing a toast, or by loading another page into the same web view. Login and logout
 * also change the QR button of the tab fragment held by the web view's activity, and after login
 * the code hands later navigation to UriDispatcher. The static isLogIning flag is shared by logIn
 * and logOut. getDefaultListener, getDefaultErrorListener and getErrorMessage build the listeners
 * and error text that most data calls reuse.
 */
package com.evlalor.jianzhi.kerkeeapi;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.evlalor.framework.uridispatcher.UriDispatcher;
import com.evlalor.jianzhi.JZAppConfig;
import com.evlalor.jianzhi.JZApplication;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.activity.base.BaseActivity;
import com.evlalor.jianzhi.activity.common.JobDetailActivity;
import com.evlalor.jianzhi.activity.common.LogInActivity;
import com.evlalor.jianzhi.activity.tab.MainTabActivity;
import com.evlalor.jianzhi.activity.tab.Tab4Fragment;
import com.evlalor.jianzhi.config.H5Config;
import com.evlalor.jianzhi.domain.ucenter.LogInData;
import com.evlalor.jianzhi.domain.ucenter.UserResume;
import com.evlalor.jianzhi.http.ResultState;
import com.evlalor.jianzhi.invite.RegInvitationManager;
import com.evlalor.jianzhi.push.MiPushCollectController;
import com.evlalor.jianzhi.push.XiaoMiPushReceiver;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.DeviceUtil;
import com.evlalor.jianzhi.utils.JianzhiUrdUtil;
import com.evlalor.jianzhi.utils.NetworkUtil;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.evlalor.jianzhi.utils.SharedPrefManager;
import com.evlalor.jianzhi.utils.event.EventManager;
import com.kercer.kerkee.bridge.KCArg;
import com.kercer.kerkee.bridge.KCArgList;
import com.kercer.kerkee.browser.KCJSBridge;
import com.kercer.kerkee.webview.KCWebView;
import com.kercer.kernet.http.KCHttpRequest;
import com.kercer.kernet.http.KCHttpResponse;
import com.kercer.kernet.http.KCHttpResult;
import com.kercer.kernet.http.base.KCHeaderGroup;
import com.kercer.kernet.http.base.KCStatusLine;
import com.kercer.kernet.http.error.KCNetError;
import com.kercer.kernet.http.listener.KCHttpListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * user center
 */

public class KCApiUCenter
{
    /**
     * Shared by every handler here and fetched once, when the class loads.
     */
    public static UCenterService service = (UCenterService)ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
    /**
     * Set when logIn starts a request. Cleared when that request succeeds, fails or completes, and
     * when logOut runs. While it is true, further logIn calls return at once without sending
     * anything.
     */
    private static boolean isLogIning = false;

    /**
     * Requests a verification code for the phoneNumber argument. When the argument is missing,
     * nothing is sent. The page never gets a callback; the only feedback is a toast on a network
     * error.
     */
    public static void mobileCode(final KCWebView aWebView, final KCArgList aArgList)
    {
        String phoneNumber = aArgList.getString("phoneNumber");
        if (phoneNumber != null)
        {
            service.getMobileCode(phoneNumber, null, new KCHttpListener()
            {
                @Override
                public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup)
                {

                }

                @Override
                public void onHttpError(KCNetError error)
                {
                    // The toast text is the message field of the object that
                    // service.getNetErrorMessage builds from the error.
                    Toast.makeText(aWebView.getContext(), service.getNetErrorMessage(error).message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response)
                {
                    DLog.d("KCApiUCenter", "" + response.getContent());
                }
            });
        }
    }

    /**
     * Logs in with phoneNumber and verifyCode, and passes along an invite code when a registration
     * invitation is pending. On success it loads the account page, accepts the invitation when the
     * server reports a new registration with invite state "1", and continues whatever the host
     * activity's "action" extra asked for. On error it restores the QR button and reports the
     * message.
     */
    public static void logIn(final KCWebView aWebView, final KCArgList aArgList)
    {
        // 防止重复登陆，暂时通过一个全局变量处理
        if(!isLogIning){
            isLogIning = true;
        }else{
            return;
        }
        final String phoneNumber = aArgList.getString("phoneNumber");
        final String verifyCode = aArgList.getString("verifyCode");

        // The fragment is taken from the host activity now so the success callback can hide its QR
        // button. For any other host it stays null and the QR step is skipped.
        final Tab4Fragment tab4Fragment;
        if (aWebView.getContext() instanceof MainTabActivity)
        {
            MainTabActivity mainTabActivity = (MainTabActivity)aWebView.getContext();
            // The cast assumes that MainTabActivity's current fragment is a Tab4Fragment whenever
            // logIn is called from it.
            tab4Fragment = (Tab4Fragment)mainTabActivity.getCurrentFragment();
        }
        else if (aWebView.getContext() instanceof  LogInActivity)
        {
            LogInActivity logInActivity = (LogInActivity)aWebView.getContext();
            tab4Fragment = logInActivity.getCurrentFragment();
        }
        else
        {
            tab4Fragment = null;
        }
        // 如果有扫描到邀请码
        final String registerCode;
        RegInvitationManager regMgr = RegInvitationManager.getInstance();
        if (regMgr.hasOngoingInvitation())
        {
            registerCode = regMgr.getInviteCode();
        }
        else
        {
            registerCode = null;
        }
        // Recorded before the request, even when registerCode is null, so the stored relation
        // matches what is sent to the server.
        RegInvitationManager.getInstance().setRegistrationRelation(registerCode);


        service.logIn(verifyCode, phoneNumber, registerCode, new KCHttpResult.KCHttpResultListener<LogInData>()
        {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, final LogInData aResult)
            {
                // Cleared first, so a later login can start no matter what the rest of this
                // callback does.
                isLogIning = false;

                /**
                 * push
                 */
                String token = XiaoMiPushReceiver.getRegId();
                // The device id and the stored user id are sent with the push registration id, so
                // the server can link this device to the user.
                String cid = DeviceUtil.getDeviceId(aWebView.getContext());
                String uid = SharedPrefManager.getInstance().getUserId();
                MiPushCollectController.getInstance().requestCollectPushRegId(token,cid,uid,JZAppConfig.versionCode);

                // A message about the invite state from the server takes the place of the generic
                // success toast.
                if (!TextUtils.isEmpty(aResult.getInviteStateMessage()))
                {
                    Toast.makeText(aWebView.getContext(), aResult.getInviteStateMessage(), Toast.LENGTH_SHORT).show();

                } else
                {
                    Toast.makeText(aWebView.getContext(), "登录成功", Toast.LENGTH_SHORT).show();
                }


                if (aWebView != null)
                {
                    // 隐藏二维码按钮
                    if (tab4Fragment != null)
                    {
                        tab4Fragment.setHideQr(true);
                    }
                    // In H5 native test mode the account page comes from a development server;
                    // otherwise it comes from the local web resource root.
                    String loginUrl = H5Config.isH5NativeTest ? "http://10.216.8.119:3001/modules/account/account.html" : "file://" + aWebView.getWebPath().getResRootPath() + "/modules/account/account.html";
                    aWebView.loadUrl(loginUrl);

                    // 新注册且邀请状态成功，视为接受邀请
                    if (aResult.getIsReg() == 1 && !TextUtils.isEmpty(registerCode)){
                        String inviteState = aResult.getInviteState();
                        if ("1".equals(inviteState)){
                            RegInvitationManager regManager = RegInvitationManager.getInstance();
                            if (regManager.hasOngoingInvitation()){
                                regManager.accept();
                            }
                        }
                    }

                    // 登陆成功后，检测登陆来源，如果是点击申请，则检测简历是否完整，完整则回到详情页申请，否则跳转到简历入口，如果是分享也要执行操作
                    Activity activity = ((Activity)aWebView.getContext());
                    // The intent extra "action" tells where the login started. "applyJob" goes on
                    // to the resume check, "share" dispatches to the job detail with action=share,
                    // and any other value does nothing here.
                    if (activity.getIntent() != null){
                        String urdActionValue = activity.getIntent().getStringExtra("action");
                        if ("applyJob".equals(urdActionValue)){
                            checkResume();
                        }else if ("share".equals(urdActionValue)){
                            // Produces the detail dispatch constant followed by "?action=share".
                            String uri = String.format("%s?%s=%s", JianzhiUrdUtil.DispJianzhiDetail, "action", "share");
                            UriDispatcher.dispatcher(uri);
                        }
                    }
                    // 执行每一个baseactivity内需要再登陆返回执行的操作
                    BaseActivity baseActivity = (BaseActivity)activity;
                    if (baseActivity != null){
                        baseActivity.invokeAfterUrd();
                    }

                }
                // The success event is logged for every result that reaches this line, inside or
                // outside the web view branch.
                EventManager.event("登录_点击登录按钮", "登录成功");
            }
        }, new KCHttpListener()
        {
            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup)
            {

            }

            @Override
            public void onHttpError(KCNetError error)
            {
                // The fragment is looked up again here, using the same host-activity rules as
                // before the request.
                Tab4Fragment tab4Fragment = null;
                if (aWebView.getContext() instanceof MainTabActivity)
                {
                    MainTabActivity mainTabActivity = (MainTabActivity) aWebView.getContext();
                    tab4Fragment = (Tab4Fragment) mainTabActivity.getCurrentFragment();
                }
                if (aWebView.getContext() instanceof LogInActivity)
                {
                    LogInActivity logInActivity = (LogInActivity) aWebView.getContext();
                    tab4Fragment = logInActivity.getCurrentFragment();
                }
                if (tab4Fragment != null)
                {
                    // 恢复二维码按钮
                    tab4Fragment.setHideQr(false);
                }
                isLogIning = false;
                Toast.makeText(aWebView.getContext(), service.getNetErrorMessage(error).message, Toast.LENGTH_SHORT).show();
                // The same error text is attached to the failure event under a single key.
                Map<String,String> map = new HashMap<String,String>();
                map.put("校验失败", service.getNetErrorMessage(error).message);
                EventManager.event("登录_点击登录按钮", "登录失败", map);
            }

            @Override
            public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response)
            {
                // The flag is cleared here as well as in the result and error paths.
                isLogIning = false;
            }
        });
    }

    /**
     * Runs after a login that started from a job application. It fetches the resume and sends the
     * user either back to the job detail to apply, or to the resume screen when required fields
     * are missing. If the resume request fails, it falls back to the job detail without the action
     * parameter.
     */
    private static void checkResume(){
        UCenterService uCenterService = (UCenterService)ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
        uCenterService.getUCenterResume(new KCHttpResult.KCHttpResultListener<UserResume>() {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, UserResume aResult) {
                String name = aResult.getReal_name();
                String sex = aResult.getGender_str();
                String school = aResult.getAt_school_str();
                String dob = aResult.getBirth_date();

                boolean hasCompleteInfo;
                // The resume counts as incomplete when name, gender, school or birth date is
                // empty, when gender is the placeholder value "不限", or when birth date is "0". For
                // example, a birth date of "0" with every other field filled still leads to the
                // resume page.
                if (TextUtils.isEmpty(name)
                        || TextUtils.isEmpty(sex)
                        || TextUtils.isEmpty(school)
                        || TextUtils.isEmpty(dob)
                        || "不限".equals(sex)
                        || "0".equals(dob)) {

                    hasCompleteInfo = false;
                } else {
                    hasCompleteInfo = true;
                }

                String resumeDispAction;
                if (hasCompleteInfo) {
                    resumeDispAction = JianzhiUrdUtil.DispJianzhiDetail;
                } else {
                    resumeDispAction = JianzhiUrdUtil.DispJianZhiUserResume;
                    EventManager.event("简历_访问简历界面", "登录界面");
                }

                // Set before dispatching, so the value is already in place when the target screen
                // opens.
                JobDetailActivity.applyStep = JobDetailActivity.ApplyJobStep.Login;
                // Both targets get action=applyJob appended, for example the resume constant
                // followed by "?action=applyJob".
                String uri = String.format("%s?%s=%s", resumeDispAction, "action", "applyJob");
                UriDispatcher.dispatcher(uri);


            }
        }, new KCHttpListener() {
            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {

            }

            @Override
            public void onHttpError(KCNetError error) {
                UriDispatcher.dispatcher(JianzhiUrdUtil.DispJianzhiDetail);
            }

            @Override
            public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {

            }
        });

    }

    /**
     * Answers the callbackId without making a request. When logged in it sends status true and the
     * session cookie; otherwise it sends status false and an empty cookie.
     */
    public static void userStatus(final KCWebView aWebView, final KCArgList aArgList)
    {
        String callbackId = aArgList.getString("callbackId");
        Map<String, Object> json = new HashMap<>();
        if (service.isLogin())
        {
            json.put("status", true);
            json.put("cookie", service.getCookie());
        }
        else
        {
            json.put("status", false);
            json.put("cookie", "");
        }
        KCJSBridge.callbackJS(aWebView, callbackId, new JSONObject(json));
    }

    /**
     * Resets the login flag, clears the session, restores the QR button and loads the login page
     * into the same web view. The fragment lookup follows the same host-activity rules as logIn.
     */
    public static void logOut(final KCWebView aWebView, final KCArgList aArgList)
    {
        isLogIning = false;
        service.logOut();
        Tab4Fragment tab4Fragment = null;
        if (aWebView.getContext() instanceof MainTabActivity)
        {
            MainTabActivity mainTabActivity = (MainTabActivity) aWebView.getContext();
            tab4Fragment = (Tab4Fragment) mainTabActivity.getCurrentFragment();
        }
        if (aWebView.getContext() instanceof LogInActivity)
        {
            LogInActivity logInActivity = (LogInActivity) aWebView.getContext();
            tab4Fragment = logInActivity.getCurrentFragment();
        }
        if (tab4Fragment != null)
        {
            // 恢复二维码按钮
            tab4Fragment.setHideQr(false);
        }
        String logoutUrl = H5Config.isH5NativeTest ? "http://10.216.8.119:3001/modules/login/login.html" : "file://" + aWebView.getWebPath().getResRootPath() + "/modules/login/login.html";
        aWebView.loadUrl(logoutUrl);
    }

    /**
     * Fetches the user center index and passes its JSON straight to the JS callback. On error with
     * the network up, the failure is treated as an invalid session: the user is logged out, the
     * login page is loaded and the server message is shown. With the network down, the activity
     * gets load state 1002 and a connection-error toast appears.
     */
    public static void userInfo(final KCWebView aWebView, final KCArgList aArgList)
    {
        // The cast requires the web view to be hosted in a BaseActivity.
        final BaseActivity baseActivity = (BaseActivity)aWebView.getContext();
        service.getUCenterIndex(getDefaultListener(aWebView, aArgList), new KCHttpListener()
        {
            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup)
            {

            }

            @Override
            public void onHttpError(KCNetError error)
            {
                if (NetworkUtil.isNetworkAvailable(JZApplication.instance)){

                    service.logOut();
                    String loginUrl = H5Config.isH5NativeTest ? "http://10.216.8.119:3001/modules/login/login.html" : "file://" + aWebView.getWebPath().getResRootPath() + "/modules/login/login.html";
                    aWebView.loadUrl(loginUrl);
                    KCApiWidget.toast(aWebView,getErrorMessage(error));
                }else{
                    if (baseActivity != null){
                        baseActivity.updateLoadState(new ResultState(1002));
                    }
                    Toast.makeText(aWebView.getContext(),aWebView.getResources().getString(R.string.connect_net_error), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response)
            {

            }
        });
    }

    public static void userBalance(final KCWebView aWebView, final KCArgList aArgList)
    {
        service.getUserWallet(getDefaultListener(aWebView, aArgList), getDefaultErrorListener(aWebView, aArgList));
    }

    public static void cashList(final KCWebView aWebView, final KCArgList aArgList)
    {
        // page must be a decimal integer string. A missing or non-numeric value makes parseInt
        // throw before any request is sent.
        int page = Integer.parseInt(aArgList.getString("page"));
        service.getCashRecord(page, getDefaultListener(aWebView, aArgList), getDefaultErrorListener(aWebView, aArgList));
    }

    public static void applyList(final KCWebView aWebView, final KCArgList aArgList)
    {
        int page = Integer.parseInt(aArgList.getString("page"));
        // page is parsed the same way as in cashList.
        service.getApplyList(page, getDefaultListener(aWebView, aArgList), getDefaultErrorListener(aWebView, aArgList));
    }

    public static void inviteCode(final KCWebView aWebView, final KCArgList aArgList){
        service.getInviteCode(getDefaultListener(aWebView, aArgList), getDefaultErrorListener(aWebView, aArgList));
    }

    public static void applyCash(final KCWebView aWebView, final KCArgList aArgList)
    {
        // Sends no request; the page only triggers native navigation to the cash application
        // screen.
        UriDispatcher.dispatcher(JianzhiUrdUtil.DispJianZhiApplyCash);
    }

    /**
     * Builds the success listener shared by the data calls. It sets the host activity's load state
     * to 1001 and passes the response body, parsed as a JSON object, to the callbackId read when
     * the listener is built. When the body is not a JSON object, the exception is only printed and
     * the page gets no callback.
     */
    public static KCHttpResult.KCHttpResultListener<String> getDefaultListener(final KCWebView aWebView, final KCArgList aArgList){
        final BaseActivity baseActivity = (BaseActivity)aWebView.getContext();
        final String callbackId = aArgList.getString("callbackId");
        return new KCHttpResult.KCHttpResultListener<String>()
        {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, String aResult)
            {
                if (baseActivity != null){
                    baseActivity.updateLoadState(new ResultState(1001));
                }
                try {
                    KCJSBridge.callbackJS(aWebView, callbackId, new JSONObject(aResult));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
    }

    /**
     * Builds the error listener for the data calls. It shows the server message or a network
     * message in a toast through KCApiWidget and sends no JS callback.
     */
    public static KCHttpListener getDefaultErrorListener(final KCWebView aWebView, final KCArgList aArgList)
    {
        return new KCHttpListener()
        {
            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup)
            {

            }

            @Override
            public void onHttpError(KCNetError error)
            {
                KCApiWidget.toast(aWebView,getErrorMessage(error));
            }

            @Override
            public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response)
            {

            }
        };
    }

    /**
     * Turns a network error into a one-argument list keyed "info", for KCApiWidget.toast. Without
     * a response, the text depends on connectivity: the connection-error string when offline, a
     * generic failure text otherwise. With a response, the body is decoded as UTF-8 JSON and its
     * "message" field is used. An empty message, a missing field or a body that cannot be parsed
     * falls back to the generic text.
     */
    public static KCArgList getErrorMessage(KCNetError error)
    {
        KCArgList argList = new KCArgList();
        KCArg errInfoMsg = null;

        if (error.networkResponse == null){
            if (!NetworkUtil.isNetworkAvailable(JZApplication.instance)){
                errInfoMsg = new KCArg("info",JZApplication.instance.getResources().getString(R.string.connect_net_error));
            }else{
                errInfoMsg = new KCArg("info","请求失败");
            }
        }else{
            try {
                String responseString = new String(error.networkResponse.getContent(), "utf-8");
                JSONObject jsonObject = new JSONObject(responseString);
                String message = jsonObject.getString("message");

                if (TextUtils.isEmpty(message)) {
                    message = "请求失败";
                }
                errInfoMsg = new KCArg("info", message);
            } catch (Exception e) {
                e.printStackTrace();
                errInfoMsg = new KCArg("info", "请求失败");
            }
        }

        argList.addArg(errInfoMsg);
        return argList;
    }

}
