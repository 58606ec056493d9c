/*
 * First welcome page and base class of the later ones: it returns false from showTitle and, once
 * the activity exists, sets the layout from getLayoutId as its content.
 */
package com.evlalor.jianzhi.fragment.featrue;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evlalor.gui.common.fragment.BaseFragment;
import com.evlalor.jianzhi.R;

/**
 * 欢迎页第 1 页
 */
public class Feature1Fragment extends BaseFragment {

    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getLayoutId is overridable, so each subclass's own layout is the one set here.
        setContentLayoutId(getLayoutId());
    }

    /** The page's layout; the other welcome pages give their own. */
    protected int getLayoutId() {
        return R.layout.fragment_feature1;
    }
}
