/*
 * Shows a loading, failed, no-data or network-failed panel over content, or hides itself on
 * success, choosing the panel from the numeric state of the LoadState passed to updateLoadState.
 * Each show method also toggles an optional container set with setParentView, so the container
 * should be set before states are applied. Clicks on the failed panel go to the IRetryListener,
 * except while no data is shown. The failed, no-data and network-failed states all call the
 * OnFailedListener. One rotation animation spins the loading image while loading and is cleared
 * when any of those three panels appears.
 */
package com.evlalor.gui.widget.load;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlalor.gui.R;
import com.evlalor.gui.utils.UiUtils;

public class DefaultLoadView extends LinearLayout implements ILoadHandler {

	private RelativeLayout mProgressBarLayout;
	private ImageView mCircleImageView;
	private ImageView mImageState;
	private TextView mLoadFailedText;
	private View mLoadFailed;
	private IRetryListener mRetryListener;
	protected View mRootView;
	protected LayoutInflater mInflater;
	private ViewGroup mParentView;
	/**
	 * Turns from 0 to 359 degrees around the image's center, and the same instance is reused by
	 * every showLoading call.
	 */
	private RotateAnimation mRotateAnimation;

	protected static final int CIRCLE_DIAMETER = 40;

	private static final int CIRCLE_BG_LIGHT = 0xfffafafa;

	/**
	 * Notified on entering the failed, no-data or network-failed state, not on loading or success.
	 */
	private OnFailedListener onLoadFailedListener;

	public interface OnFailedListener {
		void OnLoadFailed();
	}

	public IRetryListener getRetryListener() {
		return mRetryListener;
	}

	public void setRetryListener(IRetryListener mRetryListener) {
		this.mRetryListener = mRetryListener;
	}

	public DefaultLoadView(Context context) {
		super(context);
		initView();
	}

	public DefaultLoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@SuppressLint("NewApi")
	public DefaultLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	@SuppressLint("NewApi")
	public DefaultLoadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView();
	}

	/**
	 * Consumes all touch events so that views underneath cannot be clicked.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	/**
	 * Inflating with a null parent drops the layout root's XML layout params, so addView supplies
	 * match-parent params. setListener runs last because it needs mLoadFailed, which findView
	 * fills in.
	 */
	private void initView() {

		mRotateAnimation = new RotateAnimation(0f, 359f, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
		mRotateAnimation.setDuration(1000);// 动画时长
		mRotateAnimation.setRepeatCount(-1); // -1表示一直重复

		mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (mInflater != null) {
			this.mRootView = mInflater.inflate(getLayoutId(), null);
		}
		if (mRootView != null) {
			findView(mRootView);
			addView(mRootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		setListener();
	}

	public ViewGroup getParentView() {
		return mParentView;
	}

	public void setParentView(ViewGroup mParentView) {
		this.mParentView = mParentView;
	}

	public View getRootView() {
		return mRootView;
	}

	public View getLoadFailed() {
		return mLoadFailed;
	}

	public ImageView getLoadingProgress() {
		return mCircleImageView;
	}

	public ImageView getImageFailed() {
		return mImageState;
	}

	public TextView getLoadFailedText() {
		return mLoadFailedText;
	}

	protected int getLayoutId() {
		return R.layout.widget_load_state;
	}

	/**
	 * rootView must not be null; initView only calls this after checking. The progress layout's
	 * XML children are replaced by one ImageView, so without mProgressBarLayout mCircleImageView
	 * stays null and the show methods skip the spinner.
	 */
	protected void findView(View rootView) {
		mLoadFailed = rootView.findViewById(R.id.mLoadFailed);
		mImageState = (ImageView) rootView.findViewById(R.id.mImageState);
		mLoadFailedText = (TextView) rootView.findViewById(R.id.mLoadFailedText);
		mProgressBarLayout = (RelativeLayout) rootView.findViewById(R.id.mProgressBarLayout);
		if (mProgressBarLayout != null) {
			mProgressBarLayout.removeAllViews();
			mProgressBarLayout.addView(createCircleView());
		}
	}

	private ImageView createCircleView() {
		mCircleImageView = new ImageView(getContext());
		mCircleImageView.setImageResource(R.drawable.loading);
		return mCircleImageView;
	}

	/**
	 * Each call installs a new listener. It reads mRetryListener at click time, so a retry
	 * listener set after construction still receives clicks.
	 */
	protected void setListener() {
		if (mLoadFailed != null) {
			mLoadFailed.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mRetryListener != null) {
						mRetryListener.onRetry(v);
					}
				}
			});
		}
	}

	/**
	 * @param top top margin
	 * @param isDip Whether the use of dp units
	 */
	@Override
	public void setMarginTop(int top, boolean isDip) {
		if (mParentView != null) {
			RelativeLayout.LayoutParams marginLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			if (isDip) {
				marginLayoutParams.topMargin = UiUtils.dipToPixel(top, getContext());
			} else {
				marginLayoutParams.topMargin = top;
			}
			mParentView.setLayoutParams(marginLayoutParams);
		}
	}

	@Override
	public void updateLoadState(LoadState state) {
		if (state != null) {
			int color = state.getBackGroundColor();
			// A color of 0 leaves the current background, so a state can switch panels without
			// recoloring.
			if (color != 0 && mRootView != null) {
				mRootView.setBackgroundColor(color);
			}
			// 1000 shows the spinner, 1001 and 1003 both hide the view, 1002 shows the failed
			// panel, 1004 the no-data panel and 1005 the network-failed panel; any other code only
			// applies the background color.
			switch (state.getState()) {
				case 1001 :
				case 1003 :
					showSuccess();
					break;
				case 1000 :
					showLoading();
					break;
				case 1002 :
					showFailed(state.getMessage());
					break;
				case 1004 :
					showNoData(state.getMessage());
					break;
				case 1005 :
					showNetWorkFailed(state.getMessage());
					break;
			}
		}
	}

	public void showNoData(String message) {
		if (mParentView != null && mParentView.getVisibility() != View.VISIBLE)
			mParentView.setVisibility(View.VISIBLE);
		if (mImageState != null) {
			mImageState.setBackgroundResource(R.drawable.no_data);
			mImageState.setVisibility(View.VISIBLE);
		}
		// A null or empty message keeps whatever text the panel showed before.
		if (mLoadFailedText != null && !TextUtils.isEmpty(message)) {
			mLoadFailedText.setText(message);
		}
		if (mLoadFailed != null) {
			mLoadFailed.setVisibility(View.VISIBLE);
			// Removes the retry handler installed in setListener. The failed and network-failed
			// states put it back, so retry stays off only while no-data is shown.
			mLoadFailed.setOnClickListener(null);
		}
		if (mProgressBarLayout != null) {
			mProgressBarLayout.setVisibility(View.GONE);
		}
		if (mCircleImageView != null) {
			mCircleImageView.clearAnimation();
		}
		if (onLoadFailedListener != null) {
			onLoadFailedListener.OnLoadFailed();
		}
		// This class does not forward setVisibility to the container, which is why the container
		// is made visible separately at the top.
		setVisibility(View.VISIBLE);
	}

	public void showNetWorkFailed(String message) {
		if (mParentView != null && mParentView.getVisibility() != View.VISIBLE)
			mParentView.setVisibility(View.VISIBLE);
		if (mImageState != null) {
			mImageState.setBackgroundResource(R.drawable.no_signal);
			mImageState.setVisibility(View.VISIBLE);
		}
		if (mLoadFailedText != null && !TextUtils.isEmpty(message)) {
			mLoadFailedText.setText(message);
		}
		if (mLoadFailed != null) {
			mLoadFailed.setVisibility(View.VISIBLE);
			// Puts back the retry handler that showNoData may have removed.
			setListener();
		}
		if (mProgressBarLayout != null) {
			mProgressBarLayout.setVisibility(View.GONE);
		}
		if (mCircleImageView != null) {
			mCircleImageView.clearAnimation();
		}
		if (onLoadFailedListener != null) {
			onLoadFailedListener.OnLoadFailed();
		}
		setVisibility(View.VISIBLE);
	}

	protected void showSuccess() {
		// The container is hidden separately because this view's own setVisibility does not reach
		// it.
		if (mParentView != null && mParentView.getVisibility() != View.GONE) {
			mParentView.setVisibility(View.GONE);
		}
		setVisibility(View.GONE);// 加载成功后让Container 隐藏，不再占据父布局
	}

	protected void showFailed(String message) {
		if (mParentView != null && mParentView.getVisibility() != View.VISIBLE)
			mParentView.setVisibility(View.VISIBLE);
		if (mImageState != null) {
			mImageState.setBackgroundResource(R.drawable.load_failed);
			mImageState.setVisibility(View.VISIBLE);
		}
		if (mLoadFailedText != null && !TextUtils.isEmpty(message)) {
			mLoadFailedText.setText(message);
		}
		if (mLoadFailed != null) {
			mLoadFailed.setVisibility(View.VISIBLE);
			setListener();
		}
		if (mProgressBarLayout != null) {
			mProgressBarLayout.setVisibility(View.GONE);
		}
		if (mCircleImageView != null) {
			mCircleImageView.clearAnimation();
		}
		if (onLoadFailedListener != null) {
			onLoadFailedListener.OnLoadFailed();
		}
		setVisibility(View.VISIBLE);
	}

	protected void showLoading() {
		if (mParentView != null && mParentView.getVisibility() != View.VISIBLE)
			mParentView.setVisibility(View.VISIBLE);
		// Hides the whole failed panel, image and text included, but leaves their contents for the
		// next failure state to overwrite.
		if (mLoadFailed != null) {
			mLoadFailed.setVisibility(View.GONE);
		}
		if (mProgressBarLayout != null) {
			mProgressBarLayout.setVisibility(View.VISIBLE);
		}
		if (mCircleImageView != null) {
			// Starts the shared rotation again from its first frame each time loading is shown.
			mCircleImageView.startAnimation(mRotateAnimation);
		}
		setVisibility(View.VISIBLE);
	}

	public void setOnFailedListener(OnFailedListener onLoadFailedListener) {
		this.onLoadFailedListener = onLoadFailedListener;
	}

}
