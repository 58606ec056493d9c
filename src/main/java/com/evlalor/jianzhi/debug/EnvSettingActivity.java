/*
 * Debug screen that shows which server environment is active and lets the user switch it. On
 * create it checks the radio button for JZAppConfig's current state; any state other than test or
 * simulation is shown as online. Each later selection writes the new state and shows a toast with
 * the HTTP URL that JZUrlConfig then returns.
 */
package com.evlalor.jianzhi.debug;

import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.evlalor.framework.base.NormalActivity;
import com.evlalor.jianzhi.JZAppConfig;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.config.JZUrlConfig;

/**
 * 调试：切换服务环境（测试 / 仿真 / 线上）
 */
public class EnvSettingActivity extends NormalActivity {

    private RadioGroup mAppGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutId(R.layout.activity_env_setting);
        setTitleText("环境设置");

        mAppGroup = (RadioGroup) findViewById(R.id.appGroup);
        String state = JZAppConfig.getAppState();
        if (JZAppConfig.APP_TEST.equals(state)) {
            mAppGroup.check(R.id.testRadio);
        } else if (JZAppConfig.APP_WEB6.equals(state)) {
            mAppGroup.check(R.id.simRadio);
        } else {
            mAppGroup.check(R.id.onlineRadio);
        }
        // The listener is attached after the initial check, so setting up the screen does not
        // write the state again.
        mAppGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.testRadio) {
                    JZAppConfig.updateAppState(JZAppConfig.APP_TEST);
                } else if (checkedId == R.id.simRadio) {
                    JZAppConfig.updateAppState(JZAppConfig.APP_WEB6);
                } else {
                    // Any other id, including -1 from clearing the group, selects online.
                    JZAppConfig.updateAppState(JZAppConfig.APP_ONLINE);
                }
                Toast.makeText(EnvSettingActivity.this, JZUrlConfig.getHttpUrl(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
