/*
 * A ViewPager whose two touch entry points swallow IllegalArgumentException from the base class.
 */
package com.evlalor.jianzhi.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evlalor.jianzhi.utils.DLog;

/**
 * 重写onTouchEvent与onInterceptTouchEvent方法，catch住ViewPager抛出的IllegalArgumentException
 */
public class FixedViewPager extends ViewPager {

    public static final String TAG = FixedViewPager.class.getSimpleName();

    public FixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            DLog.e(TAG, e);
        }
        // After a caught exception the event counts as unhandled: false tells the parent the pager
        // did not consume it.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            DLog.e(TAG, e);
        }
        // Returning false here leaves the gesture with the children instead of the pager.
        return false;
    }
}
