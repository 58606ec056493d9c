package com.evlalor.gui.widget.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 下拉刷新容器: a pull down on its content, when the content is at its top, past the trigger
 * distance starts a refresh and tells the OnRefreshListener. A progress spinner shows while
 * refreshing.
 */
public class RefreshLayout extends FrameLayout implements IRefreshLayout {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	protected int mOriginalOffsetTop;
	private int mSpinnerEndOffset;
	private boolean mRefreshing;
	private boolean mIsWebViewWrapper;
	private boolean mPulling;
	private float mDownY;
	private OnRefreshListener mListener;
	private IRefreshLifecycleListener mLifecycleListener;
	private final ProgressBar mProgress;

	public RefreshLayout(Context context) {
		this(context, null);
	}

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mProgress = new ProgressBar(context);
		mProgress.setVisibility(View.GONE);
		int size = (int) (40 * getResources().getDisplayMetrics().density);
		mSpinnerEndOffset = size;
		addView(mProgress, new LayoutParams(size, size, android.view.Gravity.CENTER_HORIZONTAL | android.view.Gravity.TOP));
	}

	public void setProgressViewOffset(boolean scale, int start, int end) {
		mOriginalOffsetTop = start;
		mSpinnerEndOffset = end;
		mProgress.setTranslationY(end);
	}

	public void setIsWebViewWrapper(boolean isWebViewWrapper) {
		mIsWebViewWrapper = isWebViewWrapper;
	}

	@Override
	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	public void setRefreshLifeCircleListener(IRefreshLifecycleListener listener) {
		mLifecycleListener = listener;
	}

	@Override
	public boolean isRefreshing() {
		return mRefreshing;
	}

	@Override
	public void setRefreshing(boolean refreshing) {
		if (mRefreshing == refreshing) {
			return;
		}
		mRefreshing = refreshing;
		mProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		mProgress.bringToFront();
		if (!refreshing && mLifecycleListener != null) {
			mLifecycleListener.endRefresh(true);
		}
	}

	private View getTarget() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mProgress) {
				return child;
			}
		}
		return null;
	}

	private boolean canChildScrollUp() {
		View target = getTarget();
		if (target == null) {
			return false;
		}
		return mIsWebViewWrapper ? target.getScrollY() > 0 : target.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled() || mRefreshing || canChildScrollUp()) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				mPulling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (ev.getY() - mDownY > mSpinnerEndOffset / 4 && !mPulling) {
					mPulling = true;
					if (mLifecycleListener != null) {
						mLifecycleListener.beginPull();
					}
				}
				break;
		}
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mPulling) {
			// A down that no child took comes here: take it, and watch its moves for a pull as
			// onInterceptTouchEvent does when a child has the gesture.
			return onInterceptTouchEvent(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN && isEnabled() && !mRefreshing;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_UP:
				mPulling = false;
				if (ev.getY() - mDownY > mSpinnerEndOffset) {
					setRefreshing(true);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else if (mLifecycleListener != null) {
					mLifecycleListener.endRefresh(false);
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				mPulling = false;
				if (mLifecycleListener != null) {
					mLifecycleListener.endRefresh(false);
				}
				return true;
		}
		return true;
	}

}
