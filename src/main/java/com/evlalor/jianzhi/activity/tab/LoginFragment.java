/*
 * Hosts the web login page in a fragment. It tells the page when the user leaves, lets callers
 * prefill the phone number, and adds a title-bar "＋" button once a page load finishes. That button
 * opens a QR scanner, and its result comes back through onActivityResult under request code 1000.
 * The scanned invitation code is recorded with the invitation manager and used to look up the
 * inviting user, whose data is pushed into the page by a JavaScript call.
 */
package com.evlalor.jianzhi.activity.tab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.evlalor.framework.base.H5BaseFragment;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.jianzhi.JZApplication;
import com.evlalor.jianzhi.activity.common.CaptureActivity;
import com.evlalor.jianzhi.http.Response;
import com.evlalor.jianzhi.http.error.NetError;
import com.evlalor.jianzhi.http.error.ServerError;
import com.evlalor.jianzhi.invite.RegInvitationManager;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.kercer.kercore.task.KCTaskExecutor;
import com.kercer.kerkee.bridge.KCJSCompileExecutor;

import org.json.JSONObject;

public class LoginFragment extends H5BaseFragment
{
	/**
	 * Obtained once in the constructor; showInviteUser uses it both for the lookup and to turn a
	 * NetError into a displayable message.
	 */
	private UCenterService mUCenterService;
    /**
     * Starts as the launching intent's "register" extra, and is replaced by each successful scan
     * result.
     */
    private String registerCode;
    /**
     * The scanner's result intent must carry the code under this extra key.
     */
    public static String registerCodeKey = "registerCode";
	public LoginFragment()
    {
		mUCenterService = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
        // Without a host activity, no back handler or page-finished listener is installed.
        if(getParentActivity() != null){
            Intent intent = getParentActivity().getIntent();
            if(intent != null){
                registerCode = intent.getStringExtra("register");
            }
            if(getTitleBar()!=null){
                getTitleBar().setBackImageButtonClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs the page's own pageExit handler before the activity's normal back
                        // handling.
                        KCJSCompileExecutor.compileJS(getWebView(),null,"window.pageExit()");
                        getParentActivity().onBackPressed();
                    }
                });
            }
            if(getWebView()!=null){
                getWebView().setOnPageFinished(new DefaultWebView.OnPageFinished()
                {
                    @Override
                    public void onPageFinished(WebView webView, String url)
                    {
                        DLog.d("Tab4","onPageFinished");
                        // Every finished page load shows the QR button and re-attaches its
                        // listener.
                        setShowQr(true);
                    }
                });
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

    }

    @Override
	public String getLoadUrl()
    {
		// The page path is appended to the H5 root, giving "<root>/modules/login/login.html".
		return getH5RootPath() + "/modules/login/login.html";
    }

    public void setMobile(final String mobile) {
        // A null or empty number does nothing. Otherwise, after 1000 ms on the UI thread, quote
        // turns "123" into window.setPhoneNumber("123").
        if(!TextUtils.isEmpty(mobile)){
            KCTaskExecutor.scheduleTaskOnUiThread(1000,new Runnable()
            {
                @Override
                public void run()
                {

                    KCJSCompileExecutor.compileJS(getWebView(),null, String.format("window.setPhoneNumber(%s)",JSONObject.quote(mobile)));
                }
            });
        }

    }

    private View.OnClickListener qrViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(getParentActivity() != null){
                // The request code 1000 must match the check in onActivityResult, or the scan
                // result is ignored.
                getParentActivity().startActivityForResult(new Intent(getActivity(), CaptureActivity.class),
                        1000);
            }
        }
    };

    private void updateRightTextButton() {
        if (getTitleBar() != null) {
            // A full-width plus sign, drawn bold at text size 24.
            getTitleBar().setRightTextButtonText("＋");
            getTitleBar().getRightTextButton().getPaint().setFakeBoldText(true);
            getTitleBar().getRightTextButton().setTextSize(24);
        }
    }

    public void setShowQr(boolean isShow) {
        if (getTitleBar() != null) {
            // Hiding only changes visibility; the click listener stays attached.
            getTitleBar().setRightTextButtonVisible(isShow);
            if (isShow) {
                getTitleBar().setRightTextButtonOnClickListener(qrViewClickListener);
                updateRightTextButton();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            // A cancelled scan or missing data leaves the current registerCode unchanged.
            if(resultCode == Activity.RESULT_OK && data != null){
                registerCode = data.getStringExtra(registerCodeKey);
                DLog.i(LoginFragment.class.getSimpleName(), String.format("registerCode : %s", registerCode));
                // The relation is recorded before the lookup, so it is kept even if the lookup
                // fails.
                RegInvitationManager.getInstance().setRegistrationRelation(registerCode);
                showInviteUser(registerCode);
            }
        }
    }
    private void showInviteUser(String registerCode){
        if(!TextUtils.isEmpty(registerCode)){
            mUCenterService.getUserInfoWithInviteCode(registerCode, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject result) {
                    // The result's JSON text is inserted as is into the call, so the page receives
                    // it as an object literal.
                    KCJSCompileExecutor.compileJS(getWebView(),String.format("showInviteUser(%s)",result.toString()),null);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(NetError error) {
                    // A null error is ignored; otherwise the service-mapped message is shown as a
                    // short toast.
                    if(error != null){
                        ServerError serverError = mUCenterService.getNetErrorMessage(error);
                        Toast.makeText(JZApplication.getInstance(),serverError.message,Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
