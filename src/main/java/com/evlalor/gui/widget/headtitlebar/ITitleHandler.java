/*
 * Lists what a title bar offers (title text and its length limit, left and right text buttons,
 * back area, progress bar, right image, background color and divider line), so callers can drive
 * one without depending on DefaultTitleBar.
 */
package com.evlalor.gui.widget.headtitlebar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public interface ITitleHandler {

	public void setLeftTextButtonOnClickListener(View.OnClickListener l);

	public void setLeftTextButtonText(String text);

	public TextView getLeftTextButton();

	public TextView getTitleView();

	public void setTitle(String title);

	/**
	 * Takes a View visibility constant such as VISIBLE or GONE. In DefaultTitleBar the boolean
	 * overload maps true to VISIBLE and false to GONE.
	 */
	public void setRightTextButtonVisible(int visibility);

	public void setRightTextButtonVisible(boolean isShow);

	public void setRightTextButtonText(String text);

	public TextView getRightTextButton();

	public void setRightTextButtonOnClickListener(View.OnClickListener l);

	public void setProgressBarVisible(boolean isShow);

	public void setBackImageButtonClick(View.OnClickListener onBackImageClick);

	public void setBackImageHide(boolean isHide);

	public void setLeftTextButtonVisible(boolean isShow);

	public boolean isRightTextButtonSelected();

	public void setRightTextButtonSelected(boolean rightTextButtonSelected);

	public void setTitleBackColor(int color);

	public View getLineView();

	public void setRightImage(int resId);

	public void setRightImageVisible(boolean isShow);

	public void setRightImageVisible(int visibility);

	public ImageView getRightImage();

	/**
	 * In DefaultTitleBar the count is how many title characters are kept before "..." is appended.
	 */
	public void setTitleLimitCount(int count);

	public int getTitleLimitCount();

}
