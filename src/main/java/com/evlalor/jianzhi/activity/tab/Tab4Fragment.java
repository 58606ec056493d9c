/*
 * Shows the account page under the H5 root in a web view and drives its script from native code.
 * When the activity is created it reads the "register" extra and makes the title back button call
 * window.pageExit() before finishing. For a logged-in user it also fetches apply-cash info and
 * asks the page to load its data. A receiver registered at the same point listens for
 * EVLALOR_UPDATE_USERINFO and schedules a reload; each finished data download stops the refresh
 * and may send EVLALOR_FINISH_LOGIN. A QR title button, shown only outside MainTabActivity, leads
 * to an invite-code lookup whose result is passed into the page.
 */
package com.evlalor.jianzhi.activity.tab;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.evlalor.framework.base.H5BaseFragment;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.gui.widget.load.LoadState;
import com.evlalor.jianzhi.JZApplication;
import com.evlalor.jianzhi.activity.common.CaptureActivity;
import com.evlalor.jianzhi.activity.ucenter.LogInActivity;
import com.evlalor.jianzhi.data.ucenter.UCenterDataManger;
import com.evlalor.jianzhi.domain.ucenter.ApplyCash;
import com.evlalor.jianzhi.http.Response;
import com.evlalor.jianzhi.http.error.NetError;
import com.evlalor.jianzhi.http.error.ServerError;
import com.evlalor.jianzhi.invite.RegInvitationManager;
import com.evlalor.jianzhi.logcollect.LogHelper;
import com.evlalor.jianzhi.logcollect.logdata.dmch.DMCHBuilder;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.kercer.kercore.task.KCTaskExecutor;
import com.kercer.kerkee.bridge.KCJSCompileExecutor;

import org.json.JSONObject;

public class Tab4Fragment extends H5BaseFragment {
   /**
    * Static, so every instance and any other class share one value; this class only ever sets it
    * to false, after a reload request or a finished download.
    */
   public static boolean shouldUpdate = true;
   /**
    * Extra key that onActivityResult reads the scanned code from.
    */
   public static String registerCodeKey = "registerCode";
   private UCenterService mUCenterService = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
   /**
    * Starts as the launching intent's "register" extra and is replaced by a code from a successful
    * scan result.
    */
   private String registerCode;
   private boolean notifyLogin = false;
   /**
    * Starts CaptureActivity through the parent activity with request code 1000, the code
    * onActivityResult checks for; with no parent activity a tap does nothing.
    */
   private View.OnClickListener qrViewClickListener = new View.OnClickListener() {
       @Override
       public void onClick(View v) {
           if (getParentActivity() != null) {
               getParentActivity().startActivityForResult(new Intent(getActivity(),CaptureActivity.class),1000);
           }

       }
   };

    /**
     * Fires on EVLALOR_UPDATE_USERINFO. It reloads the page data and marks notifyLogin, so the next
     * finished download sends EVLALOR_FINISH_LOGIN.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The reload runs 300 ms later on the UI thread, so notifyLogin is already true by the
            // time that load's download can finish.
            reloadUcenterData();
            notifyLogin = true;
        }
    };

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
       super.onActivityCreated(savedInstanceState);
       // Without a parent activity, the register code and the back-button handler are both
       // skipped.
       if (getParentActivity() != null) {
           Intent intent = getParentActivity().getIntent();
           if (intent != null) {
               registerCode = intent.getStringExtra("register");
           }

           if (getTitleBar() != null) {
               getTitleBar().setBackImageButtonClick(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       // The page is told it is exiting before the activity is finished.
                       KCJSCompileExecutor.compileJS(getWebView(), null, "window.pageExit()");
                       getParentActivity().finish();
                   }
               });
           }
       }


       // Only a logged-in user gets the ID-auth check and the initial loadData call; others get
       // neither here.
       if (mUCenterService.isLogin()) {
           checkIDCardIsAuth();
            if (getWebView() != null) {
                KCJSCompileExecutor.compileFunction(getWebView(), null, "window.loadData()");
            }
       }
        if (getWebView() != null) {

            // After each page load the QR button is hidden when the host is MainTabActivity and
            // shown for any other host.
            getWebView().setOnPageFinished(new DefaultWebView.OnPageFinished() {
                @Override
                public void onPageFinished(WebView webView, String url) {
                    DLog.d("Tab4", "onPageFinished");
                    if (getActivity() instanceof MainTabActivity) {
                        setShowQr(false);
                    } else {
                        setShowQr(true);
                    }
                }
            });

            getWebView().setOnDataDownloadFinished(new DefaultWebView.OnDataDownloadFinished() {
                @Override
                public void onDataDownloadFinished(WebView webView, String url) {
                    // The flag is cleared after sending, so EVLALOR_FINISH_LOGIN goes out once per
                    // user-info update, not on every download.
                    if (notifyLogin) {
                        Intent intent = new Intent();
                        intent.setAction("com.evlalor.action.EVLALOR_FINISH_LOGIN");
                        getParentActivity().sendBroadcast(intent);
                        notifyLogin = false;
                    }
                    // This runs on every finished download, whatever started it, and also ends a
                    // pull-to-refresh.
                    shouldUpdate = false;
                    getRefreshLayout().setRefreshing(false);
                }
            });
        }

       // The receiver is registered on the parent activity, and onDestroy unregisters it from the
       // same activity, so the two calls must stay paired.
       IntentFilter intentFilter = new IntentFilter();
       intentFilter.addAction("com.evlalor.action.EVLALOR_UPDATE_USERINFO");
       getParentActivity().registerReceiver(receiver, intentFilter);
   }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getParentActivity().unregisterReceiver(receiver);
    }

    @Override
   public void onResume() {
       super.onResume();
   }

    @Override
   public String getLoadUrl() {
       return getH5RootPath() + "/modules/account/account.html";
   }

   @Override
    protected boolean showTitle() {
       // The title bar is shown only when the host activity is LogInActivity.
       return getActivity() instanceof LogInActivity;
    }

    /**
     * Styles the right title button as a bold glyph at text size 24; it is called only when the QR
     * button is being shown.
     */
    private void updateRightTextButton() {

        if (getTitleBar() != null) {
            getTitleBar().setRightTextButtonText("\uff0b");
            getTitleBar().getRightTextButton().getPaint().setFakeBoldText(true);
            getTitleBar().getRightTextButton().setTextSize(24);
        }
    }

   /**
    * Hiding only changes visibility; the click listener and styling are applied only when showing,
    * and with no title bar nothing happens.
    */
   public void setShowQr(boolean isShow) {
        if (getTitleBar() != null) {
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
       // The code only counts for a request 1000 that returned RESULT_OK with data. It is then
       // stored, registered as the invitation relation, and looked up on the server.
       if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
           registerCode = data.getStringExtra(registerCodeKey);
           DLog.i(Tab4Fragment.class.getSimpleName(), String.format("registerCode : %s", registerCode));
           RegInvitationManager.getInstance().setRegistrationRelation(registerCode);
           showInviteUser(registerCode);
       }

       // Checked on its own, so any result whose data carries isLoad == 1 reloads the page; a
       // missing extra reads as -1 and causes no reload.
       if(data != null && data.getIntExtra("isLoad", -1) == 1){
           reload();
       }
   }

    /**
     * A null or empty code makes no request. On success the server's JSON text is written into the
     * showInviteUser(...) call, so the page gets it as an object literal. On failure a toast shows
     * the server message, and a null error is ignored.
     */
    private void showInviteUser(String registerCode) {
        if (!TextUtils.isEmpty(registerCode)) {
            mUCenterService.getUserInfoWithInviteCode(registerCode, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject aResult) {
                    KCJSCompileExecutor.compileJS(getWebView(),String.format("showInviteUser(%s)",aResult.toString()),null);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(NetError error) {
                    if (error != null) {
                        ServerError serverError = mUCenterService.getNetErrorMessage(error);
                        Toast.makeText(JZApplication.getInstance(), serverError.message, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * The loadData call runs 300 ms later on the UI thread, but shouldUpdate is cleared at once
     * rather than when the script runs.
     */
    public void reload(){
       KCTaskExecutor.scheduleTaskOnUiThread(300, new Runnable() {
           @Override
           public void run() {
               KCJSCompileExecutor.compileFunction(getWebView(), null, "window.loadData()");
           }
       });
        shouldUpdate = false;
    }

    /**
     * On success the load state is set to 1001, and a non-null result's is_auth value is stored in
     * UCenterDataManger, where UserApplyCashActivity.initData reads it. Errors are ignored, so the
     * stored flag keeps its old value.
     */
    private void checkIDCardIsAuth() {
       mUCenterService.getApplyCash(new Response.Listener<ApplyCash>() {
           @Override
           public void onResponse(ApplyCash aResult) {
               if (getLoadHandler() != null) {
                   getLoadHandler().updateLoadState(new LoadState(1001));
               }
               if (null != aResult) {
                   UCenterDataManger.getInstance().setUserIsAuth(aResult.getIs_auth());
               }
           }
       }, new Response.ErrorListener() {
           @Override
           public void onErrorResponse(NetError error) {
           }
       });
   }

   @Override
   public void onHiddenChanged(boolean hidden) {
       super.onHiddenChanged(hidden);
       // Each time the fragment becomes visible, the referrer stack is cleared and one tab-4 page
       // view is logged.
       if (!hidden) {
           //PV
           LogHelper.referrerStack.clear();
           String logData = DMCHBuilder.buildIndexTab4();
           LogHelper.addPV(logData);
       }
   }

    /**
     * Same delayed loadData call as reload, but it is skipped when there is no web view;
     * shouldUpdate is still cleared either way.
     */
    public void reloadUcenterData(){
        if (getWebView() != null) {
            KCTaskExecutor.scheduleTaskOnUiThread(300, new Runnable() {
                @Override
                public void run() {
                    KCJSCompileExecutor.compileFunction(getWebView(), null, "window.loadData()");
                }
            });
        }
        shouldUpdate = false;
    }
}
