/*
 * Holds one tab's fixed tag, class and position, plus a fragment slot that stays null until
 * setFragment fills it. The constructor is package-private, so only classes in this package can
 * create entries.
 */
package com.evlalor.jianzhi.activity.tab;

import android.support.v4.app.Fragment;

public class TabInfo {

    private final String tag; //tab唯一的tag
    private final Class<?> clazz; //tab对应的class
    private final int index; //tab的序号

    private Fragment fragment;


    TabInfo(String _tag, Class<?> _class, int index){
        tag = _tag;
        clazz = _class;
        this.index = index;
    }

    public String getTag() {
        return tag;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public int getIndex() {
        return index;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

}
