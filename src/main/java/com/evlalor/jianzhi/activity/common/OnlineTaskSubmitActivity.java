/*
 * Web page screen that adds the task id and task type from its intent to the base load URL as
 * query parameters.
 */
package com.evlalor.jianzhi.activity.common;

import android.os.Bundle;

import com.evlalor.framework.base.H5BaseActivity;

/**
 * 在线任务验证孔径页面
 */

public class OnlineTaskSubmitActivity extends H5BaseActivity {

    private static final String TAG = OnlineTaskSubmitActivity.class.getSimpleName();


    private String mJobId;
    private String mTask_Type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getLoadUrl() {
        // Values are appended unencoded after a fixed ?, and both are read in initData. Called
        // before initData, they appear as the text null. Ids 12 and 3 give
        // base?taskid=12&task_type=3.
        return super.getLoadUrl() + "?taskid=" + mJobId + "&task_type=" + mTask_Type;
    }

    /**
     * 初始
     */
    @Override
    public void initData(){
        super.initData();
        mJobId = getIntent().getStringExtra("taskid");
        mTask_Type = getIntent().getStringExtra("task_type");
    }

}
