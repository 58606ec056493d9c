package com.evlalor.jianzhi.activity.ucenter;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.evlalor.framework.base.H5BaseActivity;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.gui.widget.load.IRetryListener;
import com.evlalor.gui.widget.load.LoadState;
import com.evlalor.jianzhi.data.ucenter.UCenterDataManger;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.kercer.kerkee.bridge.KCJSCompileExecutor;
import com.kercer.kerkee.bridge.type.KCCallback;
import com.kercer.kerkee.browser.KCJSBridge;
import com.kercer.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;

import org.json.JSONObject;

/**
 * 提现申请
 */
public class UserApplyCashActivity extends H5BaseActivity {
    public static final String TAG = "UserApplyCashActivity";
    private UCenterService mUCenterService = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
    /**
     * Boolean extra carrying the auth outcome for an APPLY_CASH_REQUEST result; a missing extra
     * counts as a failure.
     */
    public static final String IS_AUTH_SUCCESS = "IS_AUTH_SUCCESS";
    /**
     * Int extra; a value of 1 asks for a wallet reload and a user-info broadcast.
     */
    public static final String IS_LOAD = "isLoad";
    public static final int APPLY_CASH_REQUEST = 4;
    public static final int REQUEST_CODE_WEIXINPAY = 1;
    public static final int REQUEST_CODE_ALIPAY = 2;
    public static final int REQUEST_CODE_UNIONPAY = 3;

    @Override
    protected void setListener() {
        super.setListener();
        if (getLoadHandler() != null) {
            // Retry sets load state 1003 and reloads the web view when there is one.
            getLoadHandler().setRetryListener(new IRetryListener() {
                @Override
                public void onRetry(View view) {
                    getLoadHandler().updateLoadState(new LoadState(1003));
                    if (getWebView() != null) {
                        getWebView().reload();
                    }
                }
            });
        }

        if (getWebView() != null) {
            // Editability is checked again after every finished download, so the button tracks the
            // data just loaded.
            getWebView().setOnDataDownloadFinished(new DefaultWebView.OnDataDownloadFinished() {
                @Override
                public void onDataDownloadFinished(WebView aWebView, String aUrl) {
                    checkCanEdit();
                }
            });
        }
        if(getTitleBar() != null){
            getTitleBar().setRightTextButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The progress bar stays on and the button hidden until checkCanEdit's
                    // callback changes them again.
                    getTitleBar().setProgressBarVisible(true);
                    getTitleBar().setRightTextButtonVisible(false);

                    String s = "";
                    // A selected button sends loadData(0) and an unselected one sends loadData(1).
                    // The selection flips after the call, so taps alternate between the two.
                    if(getTitleBar().isRightTextButtonSelected()){
                        s = "window.loadData(0)";
                    }else{
                        s = "window.loadData(1)";
                    }
                    KCJSCompileExecutor.compileJS(getWebView(), new KCCallback() {
                        @Override
                        public void callback(Object... args) {
                        }
                    }, s);

                    getTitleBar().setRightTextButtonSelected(getTitleBar().isRightTextButtonSelected() ? false : true);
                }
            });
        }

        setTitleText("提现申请");
    }

    /**
     * Asks the page's window.edit() for an object and reads can_edit. A value of 1 shows the
     * button, labelled by its selected state. A missing field reads as 0 through optInt and hides
     * it, and a failed cast is caught and also hides it. With no args or no title bar, nothing
     * changes.
     */
    private void checkCanEdit() {

        KCJSCompileExecutor.compileJS(getWebView(), new KCCallback() {
            @Override
            public void callback(Object... args) {
                if(null != args && args.length > 0 && getTitleBar() != null) {
                    try {
                        JSONObject jsonObject = (JSONObject) args[0];
                        int canEdit = jsonObject.optInt("can_edit");
                        if (1 == canEdit) {

                            if (getTitleBar().isRightTextButtonSelected()) {
                                getTitleBar().setRightTextButtonText("完成");
                            } else {
                                getTitleBar().setRightTextButtonText("编辑");
                            }

                            getTitleBar().setRightTextButtonVisible(true);
                            getTitleBar().setProgressBarVisible(false);
                        } else {
                            getTitleBar().setRightTextButtonVisible(false);
                            getTitleBar().setProgressBarVisible(false);
                        }
                    }catch (Exception e) {
                        DLog.e(TAG, e);
                        getTitleBar().setRightTextButtonVisible(false);
                        getTitleBar().setProgressBarVisible(false);
                    }
                }
            }
        }, "window.edit()");
    }

    @Override
    public void initData() {
        super.initData();

        // A false flag shows a toast, opens the user-auth URI and finishes this activity;
        // super.initData has already run by then.
        boolean isAuth = UCenterDataManger.getInstance().getUserIsAuth();
        if (!isAuth) {
            Toast.makeText(getApplicationContext(), "请验证身份信息", Toast.LENGTH_SHORT).show();
            KCUriDispatcher.dispatcher("evlalor://UserAuth", this);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with no data is ignored by both branches. For request 4, a true flag sets load
        // state 1001, while false or missing shows a toast and finishes.
        if (data != null && requestCode == APPLY_CASH_REQUEST) {
            boolean result = data.getBooleanExtra(IS_AUTH_SUCCESS, false);
            if (!result) {
                Toast.makeText(getApplicationContext(), "验证身份失败", Toast.LENGTH_SHORT).show();
                finish();
            } else if (getLoadHandler() != null) {
                getLoadHandler().updateLoadState(new LoadState(1001));
            }
        } else if (data != null && data.getIntExtra(IS_LOAD, 0) == 1) {
            //更新我的钱包
            String json = "window.loadData(0)";
            KCJSBridge.callJS(getWebView(),json);

            Intent intent = new Intent();
            intent.setAction("com.evlalor.action.EVLALOR_UPDATE_USERINFO");
            // Tab4Fragment's receiver picks this action up and reloads the account page.
            sendBroadcast(intent);
        }
    }

}
