/*
 * Runs the login step of a task chain and turns the server's answer into a task status. run()
 * succeeds at once, with a fast_return extra, when the user is already logged in. Otherwise it
 * opens the Login page and tags it with the task id, leaving the task pending. The page later
 * calls logIn(), whose LoginResponseListener sets SUCCESS or FAILED on this task's controller.
 * handleLoginError() only reacts in the UI to a failed login; it leaves the status to the
 * listener's onErrorResponse.
 */
package com.evlalor.jianzhi.task;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.evlalor.gui.widget.SimpleDialog;
import com.evlalor.gui.widget.load.LoadState;
import com.evlalor.jianzhi.JZAppConfig;
import com.evlalor.jianzhi.JZApplication;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.activity.ucenter.LogInActivity;
import com.evlalor.jianzhi.domain.ucenter.LogInData;
import com.evlalor.jianzhi.http.Response;
import com.evlalor.jianzhi.http.Response.ErrorListener;
import com.evlalor.jianzhi.http.Response.Listener;
import com.evlalor.jianzhi.http.error.NetError;
import com.evlalor.jianzhi.invite.RegInvitationManager;
import com.evlalor.jianzhi.kerkeeapi.KCApiUC;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.ScoreUtil;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.evlalor.jianzhi.utils.ToastUtil;
import com.evlalor.jianzhi.utils.event.EventManager;
import com.kercer.kercore.task.KCTaskExecutor;
import com.kercer.kerkee.bridge.KCJSCompileExecutor;
import com.kercer.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.task.kertask.KCTask;
import com.task.kertask.KCTaskStatus;

import org.json.JSONObject;

public class LoginTask extends KCTask {
    public static final String TAG = LoginTask.class.getSimpleName();
    public static final String KEY_FAST_RETURN = "fast_return";


    /**
     * Static, so every new LoginTask replaces it; logIn() and handleLoginError() use whatever
     * value the last constructor stored.
     */
    private static UCenterService service = null;
    public LoginTask() {
        super("登录任务");
        service = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);

    }

    /**
     * Stays empty unless setInviteCode() runs before run(); while it is empty no register
     * parameter is added to the Login route.
     */
    String mInviteCode ="";

    @Override
    public void run() {

        // This local service hides the static field, so the logged-in check does not depend on
        // which instance last ran its constructor.
        UCenterService service = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);


        final boolean logined = service.isLogin();
        // The fast_return extra tells the receiver that the task ended without showing the login
        // page.
        if (logined) {
            Intent intent = new Intent();
            intent.putExtra(KEY_FAST_RETURN,true);
            getTaskController().setCurrentTaskResult(KCTaskStatus.SUCCESS, intent);
            DLog.d(TAG, "LoginTask is SUCCESS");
            return;
        }

        // For task id 7 and invite code AB12 the query is "?taskid=7&register=AB12"; with no code
        // it is just "?taskid=7".
        StringBuilder sb = new StringBuilder();
        sb.append("?taskid=").append(getTaskController().getTcb().getId());
        if (!TextUtils.isEmpty(mInviteCode)) {
            sb.append(String.format("&%s=%s", "register", mInviteCode));
        }
        // The task gets no status here; it stays pending until the opened page leads to a
        // LoginResponseListener callback.
        KCUriDispatcher.dispatcher("evlalor://Login" + sb.toString());
        return;


    }


    public void setInviteCode(String inviteCode) {
        mInviteCode = inviteCode;
    }

    /**
     * Turns a value into a JavaScript argument. A string is quoted by JSONObject.quote, so a'b
     * becomes "a'b" and 0123 stays the text "0123". Null becomes the literal null.
     */
    private static String toJsArgument(String value) {
        return value == null ? "null" : JSONObject.quote(value);
    }

    /**
     * Wraps the caller's two listeners so the task status is set after they have run. It keeps the
     * invite code that was current when the request was sent, because the invitation may have
     * changed by the time the response arrives.
     */
    private static class LoginResponseListener implements Listener<LogInData>, Response.ErrorListener {
        private String registerCode = null;
        private LoginTask iTask;
        private Listener<LogInData> loginResponseListener;
        private ErrorListener loginErrorListener;
        public LoginResponseListener(LoginTask iTask, String inviteCode, Listener<LogInData> loginResponseListener, ErrorListener loginErrorListener) {
            registerCode = inviteCode;
            this.loginResponseListener = loginResponseListener;
            this.loginErrorListener = loginErrorListener;
            this.iTask = iTask;
        }
        @Override
        public void onResponse(LogInData aResult) {
            // A null result counts as failure: a failure toast is shown and the task is marked
            // FAILED.
            if (aResult != null) {
                KCApiUC.actionAfterLogin(aResult);
                if (aResult.getIsReg() == 1) {//注册
                    ScoreUtil.getScoreUtilInstance().postScore(ScoreUtil.REGISTER_ACTION, 0);
                }
                // An invitation is accepted only when four things hold: the account was just
                // registered, an invite code went with the request, the server sent invite state
                // "1", and the invitation is still ongoing.
                if (aResult.getIsReg() == 1 && !TextUtils.isEmpty(registerCode) && "1".equals(aResult.getInviteState())) {
                    RegInvitationManager regManager = RegInvitationManager.getInstance();
                    if (regManager.hasOngoingInvitation()) {
                        regManager.accept();
                    }
                }
                // A non-empty invite-state message from the server is shown instead of the default
                // sign-in text.
                if (!TextUtils.isEmpty(aResult.getInviteStateMessage())) {
                    Toast.makeText(JZApplication.getInstance(), aResult.getInviteStateMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(JZApplication.getInstance(), JZAppConfig.getAppContext().getString(R.string.sign_in_success), Toast.LENGTH_SHORT).show();
                }

                // The caller's listener runs before SUCCESS is set, so its work happens before the
                // task controller moves on.
                if(loginResponseListener != null) {
                    loginResponseListener.onResponse(aResult);
                }
                iTask.getTaskController().setCurrentTaskResult(KCTaskStatus.SUCCESS, null);

            } else {
                ToastUtil.showToast(JZApplication.getInstance(), "登录失败");
                iTask.getTaskController().setCurrentTaskResult(KCTaskStatus.FAILED, null);
            }

            // This event is logged on both branches, including the null-result failure.
            EventManager.event("登录_点击登录按钮", "登录成功");
        }

        @Override
        public void onErrorResponse(NetError error) {
            // The caller sees the error before the task is marked FAILED.
            if(loginErrorListener != null) {
                loginErrorListener.onErrorResponse(error);

            }
            iTask.getTaskController().setCurrentTaskResult(KCTaskStatus.FAILED, null);
        }
    }


    /**
     * 登陆
     */
    public void logIn(String verifyCode, String phoneNumber, String password, JSONObject jParams, Listener<LogInData> loginResponseListener, ErrorListener loginErrorListener) {
        // The invite code is taken only while an invitation is ongoing. Otherwise it stays null,
        // and that null is still passed to setRegistrationRelation and to the request.
        RegInvitationManager regMgr = RegInvitationManager.getInstance();
        String inviteCode = null;
        if (regMgr.hasOngoingInvitation()) {
            inviteCode = regMgr.getInviteCode();
        }
        RegInvitationManager.getInstance().setRegistrationRelation(inviteCode);
        LoginResponseListener loginListener = new LoginResponseListener( this, inviteCode,  loginResponseListener,  loginErrorListener);
        service.logIn(verifyCode,  phoneNumber,  password,  jParams,  inviteCode, loginListener, loginListener);



    }


    /**
     * Shows UI for a failed login, choosing a dialog or a toast by the server error code.
     */
    public void handleLoginError(final LogInActivity activity, NetError error, final String phone){

        final LoadState mLoadState = new LoadState(1001);

        activity.getLoadHandler().updateLoadState(mLoadState);

        // Code -312 gets a dialog that switches the web page to its phone-login tab, but only when
        // the activity has a web view to run script in.
        if(service.getNetErrorMessage(error).code==-312&&activity.getCurrentWebView()!=null) {

            SimpleDialog.Builder builder = new SimpleDialog.Builder(activity);
            Dialog dialog = builder.setType(SimpleDialog.CONFIRM).setCancelable(false).setMessage(service.getNetErrorMessage(error).message)
                    .setPositiveButtonListener("短信登录", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The script is run on the UI thread. The phone is passed through
                            // toJsArgument, so a null phone reaches the page as JavaScript null.
                            KCTaskExecutor.runTaskOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    KCJSCompileExecutor.compileJS(activity.getCurrentWebView(), null, String.format("window.phoneLoginTab(%s)",toJsArgument(phone)));
                                }
                            });
                        }
                    }).setNegativeButtonListener("取消", null).create();

            // If the dialog fails to show, the exception is logged and not rethrown, so the event
            // below is still recorded.
            try {
                dialog.show();
            }catch (Exception e){
                DLog.e(TAG,e);
            }

        }
        else if(service.getNetErrorMessage(error).code==-313){//-313表示此用户未注册
            SimpleDialog.Builder builder = new SimpleDialog.Builder(activity);
            Dialog dialog = builder.setType(SimpleDialog.CONFIRM).setCancelable(false).setMessage(service.getNetErrorMessage(error).message)
                    .setPositiveButtonListener("去注册", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // "去注册" opens the Register page with the phone number as its mobile
                            // parameter.
                            KCUriDispatcher.dispatcher("evlalor://Register?mobile=" + phone);
                        }
                    }).setNegativeButtonListener("取消", null).create();
            try {
                dialog.show();
            }catch (Exception e){
                DLog.e(TAG,e);
            }
        }

        else {
            // Any other code shows just the server's message as a toast.
            Toast.makeText(JZApplication.getInstance(), service.getNetErrorMessage(error).message, Toast.LENGTH_SHORT).show();
        }

        EventManager.event("登录_点击登录按钮", "登录失败","校验失败",service.getNetErrorMessage(error).message);
    }
}
