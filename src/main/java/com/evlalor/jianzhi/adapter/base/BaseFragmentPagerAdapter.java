/*
 * Serves a list of fragments as ViewPager pages. The page count is the list size, and each
 * position returns the fragment at that index.
 */
package com.evlalor.jianzhi.adapter.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evlalor.gui.common.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 以 Fragment 列表为页面的 ViewPager 适配器
 */
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    protected List<BaseFragment> mFragments;

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        this(new ArrayList<BaseFragment>(), fm);
    }

    public BaseFragmentPagerAdapter(List<BaseFragment> fragments, FragmentManager fm) {
        super(fm);
        // A null list becomes an empty one, so getCount returns 0 instead of failing on the first
        // layout.
        mFragments = fragments != null ? fragments : new ArrayList<BaseFragment>();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
