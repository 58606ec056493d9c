/*
 * Builds a title bar by inflating a layout into this RelativeLayout and exposing its title, left
 * and right text buttons, back area, progress bar, right image and divider line through setters
 * that do nothing when the layout lacks that view. Construction runs initView, which calls the
 * overridable getLayoutId and findView, so a subclass can swap the layout and bind its own views.
 * Titles pass through buildTitleString, which cuts them to mLimitCount characters, and
 * setTitleLimitCount reapplies the cut from the remembered full title. Visibility changes are
 * copied onto an optional parent view given to setParentView.
 */
package com.evlalor.gui.widget.headtitlebar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlalor.gui.R;

public class DefaultTitleBar extends RelativeLayout implements ITitleHandler {

	protected RelativeLayout root;
	protected TextView mTitleView;
	protected TextView mLeftTextButton;
	protected TextView mRightTextButton;
	protected TextView mBackImage;
	protected LayoutInflater mInflater;
	protected View mRightClickArea;
	protected ProgressBar mProgressBar;
	protected RelativeLayout mBackImageContainer;
	protected ImageView mRightImage;

	private View mLineView;
	private ViewGroup mParentView;

	/**
	 * Number of title characters kept before "..." is added. It must not be negative, because
	 * buildTitleString would then call substring with a negative end.
	 */
	private int mLimitCount = 10;
	/**
	 * Untruncated text from the last setTitle call, kept so that a later, larger limit can show
	 * more than the cut text in the TextView.
	 */
	private String mFullTitle;
	/**
	 * Only stored and returned; nothing here applies it to the right button's appearance.
	 */
	private boolean mRightTextButtonSelected = false;

	public DefaultTitleBar(Context context) {
		super(context);
		initView();
	}

	public DefaultTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public DefaultTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Inflating with a null parent drops the layout root's own XML layout params, so addView
	 * supplies match-parent params. Because this runs from the constructor, subclass overrides of
	 * getLayoutId and findView execute before the subclass's field initializers.
	 */
	protected void initView() {
		mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (mInflater != null) {
			root = (RelativeLayout) mInflater.inflate(getLayoutId(), null);
		}
		if (root != null) {
			findView(root);
			addView(root, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}

	}

	public ViewGroup getParentView() {
		return mParentView;
	}

	public void setParentView(ViewGroup mParentView) {
		this.mParentView = mParentView;
	}

	protected int getLayoutId() {
		return R.layout.title_bar;
	}

	/**
	 * Any id missing from the layout leaves its field null, which the setters check for.
	 */
	protected void findView(View rootView) {
		if (rootView != null) {
			mBackImageContainer = (RelativeLayout) rootView.findViewById(R.id.mBackImageContainer);
			mTitleView = (TextView) rootView.findViewById(R.id.bar_title);
			mLeftTextButton = (TextView) rootView.findViewById(R.id.bar_city);
			mBackImage = (TextView) rootView.findViewById(R.id.mBackImage);
			mRightTextButton = (TextView) rootView.findViewById(R.id.mRightTextButton);
			mProgressBar = (ProgressBar) rootView.findViewById(R.id.mProgressBar);
			mLineView = rootView.findViewById(R.id.mLineView);
			mRightClickArea = rootView.findViewById(R.id.mRightClickArea);
			mRightImage = (ImageView) rootView.findViewById(R.id.mRightImage);
		}
	}

	public TextView getLeftTextButton() {
		return mLeftTextButton;
	}

	public TextView getTitleView() {
		return mTitleView;
	}

	@Override
	public TextView getRightTextButton() {
		return mRightTextButton;
	}

	public ImageView getRightImage() {
		return mRightImage;
	}

	public void setLeftTextButtonOnClickListener(View.OnClickListener l) {
		if (mLeftTextButton != null) {
			mLeftTextButton.setOnClickListener(l);
		}
	}

	public void setLeftTextButtonText(String text) {
		if (mLeftTextButton != null) {
			mLeftTextButton.setText(text);
		}
	}

	public void setLeftTextButtonVisible(boolean isShow) {
		if (mLeftTextButton != null) {
			if (isShow) {
				mLeftTextButton.setVisibility(View.VISIBLE);
			} else {
				mLeftTextButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * There is no null check here, so the layout must contain mProgressBar.
	 */
	public void setProgressBarVisible(boolean isShow) {
		if (isShow) {
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * When the title view is missing, neither the text nor mFullTitle changes. Example with the
	 * default limit of 10: "Order details page" is shown as "Order deta...".
	 */
	public void setTitle(String title) {
		if (mTitleView != null) {
			mFullTitle = title;
			mTitleView.setText(buildTitleString(title));
		}
	}

	public void setRightTextButtonVisible(int visibility) {
		if (mRightTextButton != null) {
			mRightTextButton.setVisibility(visibility);
		}
	}

	@Override
	public void setRightTextButtonVisible(boolean isShow) {
		setRightTextButtonVisible(isShow ? VISIBLE : GONE);
	}

	public void setRightTextButtonText(String text) {
		if (mRightTextButton != null) {
			mRightTextButton.setText(text);
		}
	}

	/**
	 * The listener goes on mRightClickArea rather than on the right text button, so taps anywhere
	 * in that area are caught.
	 */
	public void setRightTextButtonOnClickListener(View.OnClickListener l) {
		if (mRightClickArea != null) {
			mRightClickArea.setOnClickListener(l);
		}
	}

	public void setBackImageButtonClick(View.OnClickListener onBackImageClick) {
		if (mBackImageContainer != null) {
			mBackImageContainer.setOnClickListener(onBackImageClick);
		}
	}

	public void setBackImageHide(boolean isHide) {
		if (mBackImageContainer != null) {
			if (isHide) {
				mBackImageContainer.setVisibility(View.GONE);
			} else {
				mBackImageContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public boolean isRightTextButtonSelected() {
		return mRightTextButtonSelected;
	}

	@Override
	public void setRightTextButtonSelected(boolean rightTextButtonSelected) {
		this.mRightTextButtonSelected = rightTextButtonSelected;
	}

	public void setTitleBackColor(int color) {
		if (root != null) {
			root.setBackgroundColor(color);
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (mParentView != null) {
			mParentView.setVisibility(visibility);
		}
	}

	@Override
	public View getLineView() {
		return mLineView;
	}

	@Override
	public void setRightImage(int resId) {
		if (mRightImage != null) {
			mRightImage.setImageResource(resId);
		}
	}

	@Override
	public void setRightImageVisible(boolean isShow) {
		setRightImageVisible(isShow ? VISIBLE : GONE);
	}

	@Override
	public void setRightImageVisible(int visibility) {
		if (mRightImage != null) {
			mRightImage.setVisibility(visibility);
		}
	}

	/**
	 * Re-truncates the full title last passed to setTitle while it is still the text shown;
	 * otherwise re-truncates the text currently shown.
	 */
	@Override
	public void setTitleLimitCount(int count) {
		// Whether the shown text came from setTitle is tested before mLimitCount changes, since
		// buildTitleString reads it. Example: "ABCDEFGHIJKL" at limit 10 shows "ABCDEFGHIJ..."; at
		// 12 that text still matches, so all twelve characters return. Text set directly on the
		// title view is re-cut and becomes mFullTitle.
		if (this.mLimitCount != count) {
			String shown = mTitleView != null ? mTitleView.getText().toString() : null;
			boolean ownTitle = mFullTitle != null && buildTitleString(mFullTitle).equals(shown);
			this.mLimitCount = count;
			if (mTitleView != null) {
				setTitle(ownTitle ? mFullTitle : shown);
			}
		}
	}

	@Override
	public int getTitleLimitCount() {
		return mLimitCount;
	}

	private String buildTitleString(String title) {
		// Null, empty or short titles come back unchanged; a limit of 0 turns any non-empty title
		// into "...".
		if (!TextUtils.isEmpty(title) && title.length() > mLimitCount) {
			return title.substring(0, mLimitCount) + "...";
		} else {
			return title;
		}
	}
}
