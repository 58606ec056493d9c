/*
 * Pager adapter that adds nothing of its own to BaseFragmentPagerAdapter. It is built from a
 * fragment manager, either alone or with a list of fragments.
 */
package com.evlalor.jianzhi.adapter;

import android.support.v4.app.FragmentManager;

import com.evlalor.gui.common.fragment.BaseFragment;
import com.evlalor.jianzhi.adapter.base.BaseFragmentPagerAdapter;

import java.util.List;

public class FeatureAdapter extends BaseFragmentPagerAdapter {

    public FeatureAdapter(FragmentManager fm) {
        super(fm);
    }

    public FeatureAdapter(List<BaseFragment> fragments, FragmentManager fm) {
        super(fragments, fm);
    }

}
