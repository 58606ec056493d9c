/*
 * Shows the job-application success page, with the job_type extra added to the base URL as a query
 * parameter.
 */
package com.evlalor.jianzhi.activity.ucenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evlalor.framework.base.H5BaseActivity;

/**
 * 申请职业成功
 */
public class JobApplySuccessActivity extends H5BaseActivity {

    String job_type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initData() {
        super.initData();
        job_type= getIntent().getStringExtra("job_type");
    }

    @Override
    public String getLoadUrl() {
        String url = super.getLoadUrl();
        // "&" is used if the URL already has a query, otherwise "?"; a missing extra is appended
        // as the text "null".
        if (url.contains("?")) {
            url += "&job_type=" + job_type;
        } else {
            url += "?job_type=" + job_type;
        }
        return url;
    }
}
