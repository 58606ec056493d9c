/*
 * Third welcome page; same behaviour as the first, differing only in the layout returned.
 */
package com.evlalor.jianzhi.fragment.featrue;

import com.evlalor.jianzhi.R;

/**
 * 欢迎页第 3 页
 */
public class Feature3Fragment extends Feature1Fragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feature3;
    }
}
