/*
 * Hosts the job list fragment declared in its layout and passes the load handler through from that
 * fragment.
 */
package com.evlalor.jianzhi.activity.common;

import android.os.Bundle;

import com.evlalor.framework.base.NormalActivity;
import com.evlalor.gui.widget.load.ILoadHandler;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.activity.tab.Tab2Fragment;

/**
 * 兼职列表
 *
 */
public class JobListActivity extends NormalActivity{

    private Tab2Fragment mTab2Fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutId(R.layout.activity_job_list);
        mTab2Fragment = (Tab2Fragment) getSupportFragmentManager().findFragmentById(R.id.mFragmentJoblist);
    }

    @Override
    public ILoadHandler getLoadHandler() {
        // Valid only after onCreate has found the fragment, because mTab2Fragment is dereferenced
        // without a check.
        return mTab2Fragment.getLoadHandler();
    }

    public Tab2Fragment getCurrentFragment() {
        return mTab2Fragment;
    }
}
