/*
 * Shows a titleless intro pager of four fragments through FeatureAdapter. The back key opens a
 * confirmation dialog instead of leaving. The dialog's confirm button waits 300 ms on the UI
 * thread, then finishes this screen and asks the activity stack to exit the app.
 */
package com.evlalor.jianzhi.activity.common;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evlalor.framework.FrameWorkEnv;
import com.evlalor.framework.base.NormalActivity;
import com.evlalor.gui.common.fragment.BaseFragment;
import com.evlalor.gui.widget.SimpleDialog;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.adapter.FeatureAdapter;
import com.evlalor.jianzhi.fragment.featrue.Feature1Fragment;
import com.evlalor.jianzhi.fragment.featrue.Feature2Fragment;
import com.evlalor.jianzhi.fragment.featrue.Feature3Fragment;
import com.evlalor.jianzhi.fragment.featrue.Feature4Fragment;
import com.kercer.kercore.task.KCTaskExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎页面
 */
public class FeatureActivity extends NormalActivity {
    private ViewPager mFeatureViewPager;

    private FeatureAdapter featureAdapter;

    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayoutId(R.layout.activity_feature);

        // Looked up after setContentLayoutId and used without a null check, so the layout must
        // contain this id.
        mFeatureViewPager = (ViewPager) findViewById(R.id.mFeatureViewPager);

        // Insertion order is page order. Adding or removing an entry here changes the pager's page
        // count.
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new Feature1Fragment());
        fragments.add(new Feature2Fragment());
        fragments.add(new Feature3Fragment());
        fragments.add(new Feature4Fragment());

        featureAdapter = new FeatureAdapter(fragments, getSupportFragmentManager());
        mFeatureViewPager.setAdapter(featureAdapter);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back alone does not leave this screen. Only the
        // dialog's confirm button exits.
        android.app.Dialog dialog = new SimpleDialog.Builder(this)
                .setType(SimpleDialog.CONFIRM)
                .setTitle("提示")
                .setMessage("确定要退出橙果吗？")
                .setPositiveButtonListener("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // finish and exitApp both run together after the 300 ms delay, not in the
                        // click itself.
                        KCTaskExecutor.scheduleTaskOnUiThread(300, new Runnable() {
                            @Override
                            public void run() {
                                finish();
                                FrameWorkEnv.getActivityStack().exitApp();
                            }
                        });
                    }
                })
                .create();
        dialog.show();
    }

}
