package com.evlalor.jianzhi.activity.ucenter;

import com.evlalor.framework.base.NativeH5Activity;

/**
 * 设置
 */
public class SettingsActivity extends NativeH5Activity {

}
