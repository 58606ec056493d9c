package com.evlalor.jianzhi.activity.common;

import com.evlalor.gui.common.activity.BaseActivity;

/**
 * 类描述：开发环境设置页面
 */
public class DevelopEnvironmentSettingActivity extends BaseActivity {
}
