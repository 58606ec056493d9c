/*
 * Shows a bottom-anchored confirmation panel with a title, a job time, a requirement line and a
 * single-choice list. The panel sits in a PopupWindow above a second, untouchable PopupWindow that
 * dims the whole screen. The constructor inflates the layout and wires the listeners through
 * initView, so the setters only store text and push it to views that already exist. Callers pass
 * data through setParam and then call show, which limits the panel to half the screen height when
 * its content is taller, then posts both popups. Each way out handled here ends in a dismiss that
 * also closes the dimming popup and clears mIsShowing.
 */
package com.evlalor.jianzhi.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.utils.Utils;

import java.util.List;

public class ApplyConfirmDialog {

	/**
	 * Rebuilt on every setListView call and stays null until setParam is first called.
	 */
	private SingleChoicAdapter<String> mSingleChoiceAdapter;

	protected Context mContext;

	// ///////////////////////////
	// View
	// ///////////////////////////
	protected View mParentView;
	protected PopupWindow mPopupWindow;
	protected PopupWindow mPopupWindowBackground;
	private View mRootView;
	private ScrollView mScrollViewContainer;
	/**
	 * Height the layout file gave the scroll area, captured once so adjustHeight can undo an
	 * earlier cap before measuring again; MATCH_PARENT when the view had no layout params.
	 */
	private int mScrollViewDefaultHeight;

	protected ListView mListView;
	protected TextView mTVTitle;
	protected TextView mTVTime;
	protected TextView mTVRequirement;
	protected Button mButtonOK;
	private View mButtonContainer;
	protected Button mButtonCancel;

	// ///////////////////////////
	// datas
	// ///////////////////////////
	protected List<String> mList;
	private String mTitleText;
	private String mDateText;
	private String mRequirementText;
	private View.OnClickListener mOkButtonListener;
	private View.OnClickListener mCancelButtonListener;
	/**
	 * Copied from the adapter only when OK is pressed, so it keeps the previous choice after a
	 * cancel.
	 */
	private int mSelectedItem;
	/**
	 * Set to a default in initView and overwritten by setCheckBoxResource; read whenever a new
	 * adapter is built.
	 */
	private int mCheckBoxResourceId;

	// ///////////////////////////
	// state
	// ///////////////////////////
	private boolean mIsShowing;



	public ApplyConfirmDialog(Context context, View parentView) {
		mContext = context;
		mParentView = parentView;
		initView();
	}

	/**
	 * The list is set last, after the text fields, and each call builds a fresh adapter, which
	 * drops any earlier selection.
	 */
	public void setParam(List<String> list, String title, String jobTime, String jobRequirement) {
		setTitle(title);
		setJobDate(jobTime);
		setRequirement(jobRequirement);
		setListView(list);
	}

	public int getSelectedItem() {
		return mSelectedItem;
	}


	/**
	 * Takes effect on the current adapter right away and on every adapter a later setParam builds.
	 */
	public void setCheckBoxResource(int resId) {
		mCheckBoxResourceId = resId;
		if (mSingleChoiceAdapter != null) {
			mSingleChoiceAdapter.setCheckBoxResource(resId);
		}
	}

	public void setTitle(String title) {
		mTitleText = title;
		if (mTVTitle != null) {
			mTVTitle.setText(title);
		}
	}


	public void setJobDate(String timeText) {
		mDateText = timeText;
		if (mTVTime != null) {
			mTVTime.setText(timeText);
		}
	}

	public void setRequirement(String requirement) {
		mRequirementText = requirement;
		if (mTVRequirement != null) {
			mTVRequirement.setText(requirement);
		}
	}



	public void setOkButtonListener(View.OnClickListener okButtonOnClickListener) {
		mOkButtonListener = okButtonOnClickListener;
	}

	public void setCancelButtonListener(View.OnClickListener cancelButtonOnClickListener) {
		mCancelButtonListener = cancelButtonOnClickListener;
	}

	private void setListView(List<String> list) {
		mList = list;
		if (mListView != null) {
			// Uses the stored checkbox resource, so a setCheckBoxResource call made before
			// setParam still applies.
			mSingleChoiceAdapter = new SingleChoicAdapter<String>(mContext, mList, mCheckBoxResourceId);
			mListView.setAdapter(mSingleChoiceAdapter);
			Utils.setListViewHeight(mListView);
		}
	}


	protected void initView() {
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.apply_confirm_dialog_layout, null);
		mRootView.setFocusableInTouchMode(true);
		mRootView.setFocusable(true);
		// A click on the root that no child consumes counts as a cancel: the cancel listener gets
		// mButtonCancel as its view, so callers can't tell it from pressing Cancel.
		mRootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
				if (mCancelButtonListener != null) {
					mCancelButtonListener.onClick(mButtonCancel);
				}
			};
		});
		mRootView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the down event is acted on, so the matching up event does not close the
				// dialog a second time.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {

					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (isShowing()) {
							hide();
							return true;
						}
					}
				}
				return false;
			}
		});

		mTVTitle = (TextView) mRootView.findViewById(R.id.mTitle);
		mTVTime = (TextView) mRootView.findViewById(R.id.mTimeText);
		mTVRequirement = (TextView) mRootView.findViewById(R.id.mRequirementText);
		mButtonContainer = mRootView.findViewById(R.id.mButtonContainer);
		mButtonOK = (Button) mRootView.findViewById(R.id.mButtonOk);
		mButtonOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides before reading the selection and calling out, so the listener sees
				// isShowing false and can read getSelectedItem.
				hide();
				mSelectedItem = mSingleChoiceAdapter.getSelectItem();
				if (mOkButtonListener != null) {
					mOkButtonListener.onClick(v);
				}
			}
		});
		mButtonCancel = (Button) mRootView.findViewById(R.id.mCancelButton);
		mButtonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
				if (mCancelButtonListener != null) {
					mCancelButtonListener.onClick(v);
				}
			}
		});
		mScrollViewContainer = (ScrollView) mRootView.findViewById(R.id.mScrollViewContainer);
		ViewGroup.LayoutParams defaultScrollParam = mScrollViewContainer.getLayoutParams();
		mScrollViewDefaultHeight = defaultScrollParam != null ? defaultScrollParam.height : ViewGroup.LayoutParams.MATCH_PARENT;


		// Not focusable, so Back reaches the activity, whose onKeyDown hides the dialog and fails
		// the dialog step. The background drawable is what lets outside touches dismiss it.
		mPopupWindow = new PopupWindow(mRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(false);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.selector_pop_style);
		// Runs for outside-touch dismissal as well as for hide(), so the dimming popup and the
		// flag follow the dialog however it closes.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mPopupWindowBackground.dismiss();
				mIsShowing = false;
			}
		});

		// 半透明background
		int displayWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
		int displayHeight = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
		View mPopupWindowBackgroundView = new View(mContext);
		mPopupWindowBackgroundView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mPopupWindowBackgroundView.setBackgroundColor(0x88000000);
		// Sized in pixels from the display at construction time and not resized later.
		mPopupWindowBackground = new PopupWindow(mPopupWindowBackgroundView, displayWidth, displayHeight);
		mPopupWindowBackground.setFocusable(false);
		// Takes no touches itself, so touches outside the panel are left to the dialog popup's
		// outside-touch dismissal.
		mPopupWindowBackground.setTouchable(false);
		mPopupWindowBackground.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindowBackground.setOutsideTouchable(false);
		mPopupWindowBackground.setAnimationStyle(R.style.filter_menu_pop_background_style);


		mListView = (ListView) mRootView.findViewById(R.id.mListView);
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		//默认使用的drawable
		mCheckBoxResourceId = R.drawable.filtermenu_listview_item_checkbox_selector;
		// Handles Back on any key action, unlike the root's listener; on the up event after a
		// down-triggered hide, isShowing is already false, so it returns false.
		mListView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (isShowing()) {
						hide();
						return true;
					}
				}
				return false;
			}
		});
		mIsShowing = false;
	}

	public void hide() {
		mPopupWindow.dismiss();
		mPopupWindowBackground.dismiss();
		mIsShowing = false;
	}

	public void show() {
		// Runs before the popups appear, so the measured size of the current content decides the
		// scroll cap.
		adjustHeight();
		ScrollView scrollViewContainer = (ScrollView) mRootView.findViewById(R.id.mScrollViewContainer);
		// Resets any scroll position left over from an earlier showing.
		scrollViewContainer.smoothScrollTo(0,0);

		// Posted to the parent's queue so the popups open on a later pass of the UI thread;
		// mIsShowing becomes true at once, before they are visible.
		mParentView.post(new Runnable() {
			@Override
			public void run() {
				// Background first, so the dialog popup added after it sits on top.
				mPopupWindowBackground.showAtLocation(mParentView, Gravity.BOTTOM, 0, 0);
				mPopupWindow.showAtLocation(mParentView, Gravity.BOTTOM, 0, 0);
			}
		});
		mIsShowing = true;
	}

	public boolean isShowing() {
		return mIsShowing;
	}

	/**
	 * 根据实际情况调整dialog的高度
	 *
     */
	private void adjustHeight() {
		if (mRootView != null) {
			View containerView = mRootView.findViewById(R.id.mConfirmDialogContainer);
			// Puts the layout's own height back first, so a cap from an earlier show doesn't
			// shrink the measurement of new content.
			ViewGroup.LayoutParams resetParam = mScrollViewContainer.getLayoutParams();
			if (resetParam != null) {
				resetParam.height = mScrollViewDefaultHeight;
				mScrollViewContainer.setLayoutParams(resetParam);
			}
			// A zero spec is UNSPECIFIED mode, so the container reports its full natural height;
			// the button and title heights read below come from this same pass.
			containerView.measure(0, 0);
			int rootHeight = containerView.getMeasuredHeight();
			int buttonHeight = mButtonContainer.getMeasuredHeight();
			int titleHeight = mTVTitle.getMeasuredHeight();

			ViewGroup.LayoutParams scrollViewLayoutParam = mScrollViewContainer.getLayoutParams();
			if (scrollViewLayoutParam == null) {
				scrollViewLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
			int SCREEN_HEIGHT = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
			// Example: screen 1920 gives a max of 960. With a 100 title and 150 buttons, the
			// scroll area is capped at 710. Content below the max keeps the layout's own height.
			int maxDialogHeight = (int) (SCREEN_HEIGHT * 0.5f);
			if (rootHeight > maxDialogHeight) {
				//如果dialog中的内容比较多，则限制滚动区域的高度，使dialog不超过屏幕高度的一半
				scrollViewLayoutParam.height = maxDialogHeight - buttonHeight - titleHeight;
				mScrollViewContainer.setLayoutParams(scrollViewLayoutParam);
			}
		}
	}
}
