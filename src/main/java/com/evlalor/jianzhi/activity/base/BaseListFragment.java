package com.evlalor.jianzhi.activity.base;

import android.support.v4.app.ListFragment;

/**
 * 列表Fragment的基类
 * 
 * @see ListFragment
 * 
 */
public class BaseListFragment extends ListFragment {
    
}
