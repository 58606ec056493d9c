package com.evlalor.jianzhi.fragment.featrue;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evlalor.gui.common.fragment.BaseFragment;
import com.evlalor.jianzhi.R;

/**
 * 欢迎页第 2 页
 */
public class Feature2Fragment extends BaseFragment {

    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContentLayoutId(R.layout.fragment_feature2);
    }
}
