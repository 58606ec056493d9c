/*
 * Displays the notification type layout under the default title. The screen holds no logic of its
 * own.
 */
package com.evlalor.jianzhi.activity.common;

import android.os.Bundle;

import com.evlalor.framework.base.NormalActivity;
import com.evlalor.jianzhi.R;

/**
 * 消息类型
 *
 */
public class NotificationMsgTypeActivity extends NormalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutId(R.layout.activity_notification_type);
    }
}
