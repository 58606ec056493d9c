/*
 * Filters the touches that a pull-to-refresh container sees, so that a mostly horizontal swipe
 * reaches the children and is not taken as a pull. On a down event it records the start point. A
 * move that passes the slop sideways while staying under it vertically marks the gesture as
 * sliding. Sliding events reach the parent as cancels, and interception is turned down. Whenever
 * the parent handles a touch, the top padding is reset to the inherited original offset.
 */
package com.evlalor.gui.widget.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class PullToRefreshLayout extends RefreshLayout {

	/**
	 * System touch slop in pixels; horizontal and vertical movement are each compared against it.
	 */
	private int mTouchSlop;
	//按下时的坐标，用于判断横向和纵向移动的距离
	private int downX, downY;
	/**
	 * Set on the move that qualifies as sideways and kept until the next down or up, so later
	 * moves in the same gesture stay uncaptured.
	 */
	private boolean isSliding;

	public PullToRefreshLayout(Context context) {
		super(context);
		this.initView();
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView();
	}

	private void initView() {
		this.mTouchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();

		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		// Casts truncate, e.g. density 1.5 gives offSet 10 and a start of -(60)-10 = -70, with an
		// end of 10.
		int offSet = (int) (7 * metrics.density);
		this.setProgressViewOffset(false, -(int) (40 * metrics.density) - offSet, offSet);
	}

	//刷新下拉时需要单独处理顶部的offset
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = super.onTouchEvent(event);
		if(handled) {
			// Resets the top padding after the parent handles the event.
			this.setPadding(this.getPaddingLeft(), mOriginalOffsetTop, this.getPaddingRight(), this.getPaddingBottom());
		}
		return handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean result = true;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Raw screen coordinates are not affected by the view's own position while it
				// moves.
				this.downX = (int) event.getRawX();
				this.downY = (int) event.getRawY();
				this.isSliding = false;
				break;

			case MotionEvent.ACTION_MOVE: {
				int moveX = (int) event.getRawX();
				// 横向滑动超过阈值且纵向未超过时，取消本次事件，不拦截
				if (Math.abs(moveX - this.downX) > this.mTouchSlop && Math.abs((int) event.getRawY() - this.downY) < this.mTouchSlop) {
					this.isSliding = true;
					// Shifting the pointer index by 8 keeps it in the pointer-index bits of the
					// action, next to the cancel code.
					event.setAction(MotionEvent.ACTION_CANCEL | (event.getActionIndex() << 8));
				}
				break;
			}

			case MotionEvent.ACTION_UP:
				if(this.isSliding) {
					event.setAction(MotionEvent.ACTION_CANCEL | (event.getActionIndex() << 8));
				}
				this.isSliding = false;
				break;
		}
		// The ternary binds last, so the parent is called on every event and still sees a
		// substituted cancel; true comes back only when the parent intercepts and the gesture is
		// not sliding.
		return !super.onInterceptTouchEvent(event) || isSliding ? false : result;
	}

}
