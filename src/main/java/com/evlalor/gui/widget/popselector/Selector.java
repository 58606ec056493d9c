package com.evlalor.gui.widget.popselector;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evlalor.gui.R;

import java.util.ArrayList;

/**
 * A picker that slides up from the bottom of the screen: a bar with cancel, title and done above
 * the lists put in with putList. Made by SelectorCreator.
 */
public abstract class Selector {

    protected final Activity mActivity;
    protected final LayoutInflater mInflater;
    protected final LinearLayout mSelectorContainer;
    protected SelectorChanged mSelectorChanged;
    private final PopupWindow mPopupWindow;
    private final TextView mSelectedValue;
    private String mTitle;
    private String mTitleHint;

    protected Selector(Activity activity) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        View root = mInflater.inflate(R.layout.pop_selector, null);
        mSelectorContainer = (LinearLayout) root.findViewById(R.id.mSelectorContainer);
        ViewGroup bar = (ViewGroup) root.findViewById(R.id.mSelectorBar);
        View barView = mInflater.inflate(R.layout.widget_selector_bar, bar, true);
        mSelectedValue = (TextView) barView.findViewById(R.id.mSelectedValue);
        barView.findViewById(R.id.mCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        barView.findViewById(R.id.mDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDone();
                dismiss();
            }
        });

        mPopupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setAnimationStyle(R.style.selector_pop_style);
    }

    /**
     * One column per list; replaces the columns shown before.
     */
    public abstract void putList(ArrayList<String>... lists);

    /**
     * Called when done is tapped, before the selector closes.
     */
    protected abstract void onDone();

    public void setTitle(String title) {
        mTitle = title;
        updateTitle();
    }

    /**
     * Shown in the title's place, in the hint colour, while no title is set.
     */
    public void setTitleHint(String titleHint) {
        mTitleHint = titleHint;
        updateTitle();
    }

    public void setOnSelectedListener(SelectorChanged selectorChanged) {
        mSelectorChanged = selectorChanged;
    }

    /**
     * Shows at the bottom of the window that holds the given view.
     */
    public void show(View parent) {
        if (!mPopupWindow.isShowing() && !mActivity.isFinishing()) {
            mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Closes without a choice and tells the listener.
     */
    public void cancel() {
        dismiss();
        if (mSelectorChanged != null) {
            mSelectorChanged.onSelectedCancel();
        }
    }

    private void updateTitle() {
        if (!TextUtils.isEmpty(mTitle)) {
            mSelectedValue.setText(mTitle);
            mSelectedValue.setTextColor(mActivity.getResources().getColor(R.color.selector_title_color));
        } else {
            mSelectedValue.setText(mTitleHint);
            mSelectedValue.setTextColor(mActivity.getResources().getColor(R.color.selector_title_hint_color));
        }
    }
}
