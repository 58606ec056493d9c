/*
 * Resume screen that ResumeTask opens, with all behaviour inherited from NativeH5Activity.
 */
package com.evlalor.jianzhi.activity.ucenter;

import com.evlalor.framework.base.NativeH5Activity;

public class ResumeActivity extends NativeH5Activity {
}
