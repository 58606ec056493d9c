/*
 * Runs the registration step of a task chain. run() opens the Register page tagged with the task
 * id and leaves the task pending. That page calls register(), which sends the request with any
 * ongoing invite code and wraps the caller's listeners in RegisterListener. RegisterListener
 * completes login-side effects and then marks the task SUCCESS or FAILED. handleRegisterError()
 * marks the task FAILED and shows a dialog or toast based on the server error code.
 */
package com.evlalor.jianzhi.task;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.evlalor.gui.widget.SimpleDialog;
import com.evlalor.jianzhi.JZAppConfig;
import com.evlalor.jianzhi.JZApplication;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.activity.ucenter.UserRegisterActivity;
import com.evlalor.jianzhi.domain.ucenter.LogInData;
import com.evlalor.jianzhi.http.Response;
import com.evlalor.jianzhi.http.Response.ErrorListener;
import com.evlalor.jianzhi.http.Response.Listener;
import com.evlalor.jianzhi.http.error.NetError;
import com.evlalor.jianzhi.http.error.ServerError;
import com.evlalor.jianzhi.invite.RegInvitationManager;
import com.evlalor.jianzhi.kerkeeapi.KCApiUC;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.ScoreUtil;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.kercer.kerkee.bridge.KCJSCompileExecutor;
import com.kercer.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.task.kertask.ITask;
import com.task.kertask.KCTask;
import com.task.kertask.KCTaskStatus;

/**
 * @brief Register Task.
 *        Opens the register web page.
 */
public class UserRegisterTask extends KCTask{

    /**
     * Static, so every new UserRegisterTask replaces it, and all instances share the last one
     * stored.
     */
    private static UCenterService service;
    public UserRegisterTask()
    {
        super("注册任务");
        service = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
    }


    @Override
    public void run() {
        // For task id 12 this yields "/?taskid=12"; %d requires the id to be an integral number.
        String params = String.format("/?%s=%d", "taskid", getTaskController().getTcb().getId());
        KCUriDispatcher.dispatcher("evlalor://Register" + params);
    }

    public void register(String mobile, String code, String password, Listener<LogInData> responseListener, ErrorListener errorListener){

        // The invite code is read only during an ongoing invitation. Otherwise null is passed to
        // both setRegistrationRelation and the request.
        RegInvitationManager regMgr = RegInvitationManager.getInstance();
        String inviteCode = null;
        if (regMgr.hasOngoingInvitation()) {
            inviteCode = regMgr.getInviteCode();
        }
        RegInvitationManager.getInstance().setRegistrationRelation(inviteCode);
        RegisterListener registerListener = new RegisterListener(this, inviteCode, responseListener, errorListener);
        service.register(mobile, code, password, inviteCode, registerListener, registerListener);
    }

    /**
     * Runs the post-login actions on success and forwards both outcomes to the caller's listeners
     * before setting the task status.
     */
    private static class RegisterListener implements Response.Listener<LogInData>, ErrorListener {
        private ITask iTask;
        private String registerCode;
        private Listener<LogInData> responseListener;
        private ErrorListener errorListener;

        public RegisterListener(ITask iTask, String inviteCode, Listener<LogInData> responseListener, ErrorListener errorListener) {
            this.iTask = iTask;
            this.registerCode = inviteCode;
            this.responseListener = responseListener;
            this.errorListener = errorListener;
        }

        @Override
        public void onResponse(LogInData aResult) {
            KCApiUC.actionAfterLogin(aResult);
            if (aResult.getIsReg() == 1) {//注册
                ScoreUtil.getScoreUtilInstance().postScore(ScoreUtil.REGISTER_ACTION, 0);
            }
            // An invitation is accepted only for a new registration that was sent with a non-empty
            // invite code, got server invite state "1", and is still ongoing.
            if (aResult.getIsReg() == 1 && !TextUtils.isEmpty(registerCode) && "1".equals(aResult.getInviteState())) {
                RegInvitationManager regManager = RegInvitationManager.getInstance();
                if (regManager.hasOngoingInvitation()) {
                    regManager.accept();
                }
            }
            // A non-empty invite-state message from the server replaces the default sign-in toast.
            if(!TextUtils.isEmpty(aResult.getInviteStateMessage())){
                Toast.makeText(JZApplication.getInstance(), aResult.getInviteStateMessage(), Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(JZApplication.getInstance(), JZAppConfig.getAppContext().getString(R.string.sign_in_success), Toast.LENGTH_SHORT).show();
            }

            // The caller's listener runs before SUCCESS is set.
            if(responseListener != null) {
                responseListener.onResponse(aResult);
            }
            iTask.getTaskController().setCurrentTaskResult(KCTaskStatus.SUCCESS, null);
        }

        @Override
        public void onErrorResponse(NetError error) {
            if(errorListener != null) {
                errorListener.onErrorResponse(error);
            }
            iTask.getTaskController().setCurrentTaskResult(KCTaskStatus.FAILED, null);
        }
    }

    /**
     * Hides the activity's loading state and marks the task FAILED before looking at the error, so
     * both happen whatever the error code is.
     */
    public void handleRegisterError(final UserRegisterActivity activity, NetError error, final String mobile){
        KCApiUC.hideLoadingState(activity);
        getTaskController().setCurrentTaskResult(KCTaskStatus.FAILED, null);

        ServerError e = service.getNetErrorMessage(error);
        // Code -310 gets a dialog offering to go to login. Its cancel button instead runs
        // window.inputFocus() in the page.
        if(e.code==-310) {

            SimpleDialog.Builder builder = new SimpleDialog.Builder(activity);
            Dialog dialog = builder.setType(SimpleDialog.CONFIRM).setCancelable(false).setMessage(e.message)
                    .setPositiveButtonListener("去登录", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Opens Login with the entered mobile number, then finishes the
                            // register activity.
                            KCUriDispatcher.dispatcher("evlalor://Login?mobile=" + mobile);
                            activity.finish();
                        }
                    }).setNegativeButtonListener("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            KCJSCompileExecutor.compileJS(activity.getWebView(), null, "window.inputFocus()");

                        }
                    }).create();
            // If the dialog fails to show, the exception is logged and not rethrown.
            try {
                dialog.show();
            }catch (Exception ee){
                DLog.e("KCTask",ee);
            }
        }
        else {
            // Any other code shows only the server's message as a toast.
            Toast.makeText(JZApplication.getInstance(), service.getNetErrorMessage(error).message, Toast.LENGTH_SHORT).show();
        }
    }
}
