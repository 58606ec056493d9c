package com.evlalor.jianzhi.activity.common;

import android.os.Bundle;
import android.view.View;

import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.activity.base.BaseActivity;
import com.evlalor.jianzhi.activity.tab.Tab4Fragment;
import com.evlalor.jianzhi.http.ResultState;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.cyvarex.kerkee.bridge.KCJSCompileExecutor;

/**
 * 类描述：登录界面
 */
public class LogInActivity extends BaseActivity {

    private Tab4Fragment tab4Fragment;
    private UCenterService service = (UCenterService) ServiceFactory.getService(1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        // The fragment comes from the layout, so it can only be found after setContentView; any
        // earlier lookup returns null.
        tab4Fragment = (Tab4Fragment) getSupportFragmentManager().findFragmentById(R.id.mTab4Fragment);
        // initData dereferences tab4Fragment, so it has to run after the lookup.
        initData();
    }

    private void initData() {
        if (service.isLogin()) {
            tab4Fragment.setHideQr(true);
        } else {
            tab4Fragment.setHideQr(false);
        }
    }

    @Override
    protected View.OnClickListener getReTryListener() {
        return tab4Fragment.getReTryLis();
    }

    public Tab4Fragment getCurrentFragment() {
        return tab4Fragment;
    }

    @Override
    public void updateLoadState(ResultState resultState) {
        // Guarded because tab4Fragment stays null until onCreate has looked it up.
        if (tab4Fragment != null) {
            tab4Fragment.updateLoadState(resultState);
        }
    }

    @Override
    public void onBackPressed() {
        // The page script is told about the exit before the normal back handling closes the
        // activity.
        KCJSCompileExecutor.compileJS(tab4Fragment.getWebView(), null, "window.deviceExit()");
        super.onBackPressed();
    }
}
