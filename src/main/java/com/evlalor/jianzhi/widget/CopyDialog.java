/*
 * Shows a bottom-anchored popup with a title, a subtitle and a detail line, plus Copy and Cancel
 * buttons, over a second popup that dims the screen. The public constructor builds the views
 * through the private one and initView, then fills the text and button labels; the subtitle also
 * becomes the text that Copy puts on the clipboard. Copy hides the popup, calls the caller's
 * listener, writes the clipboard and shows a toast. Cancel and a root click only hide, with Cancel
 * also calling its listener. show and hide keep both popups and mIsShowing in step.
 */
package com.evlalor.jianzhi.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.utils.DLog;

public class CopyDialog {
    private static final String TAG = CopyDialog.class.getSimpleName();

    private Context mContext;

    // ///////////////////////////
    // View
    // ///////////////////////////
    private View mParentView;
    private PopupWindow mPopupWindow;
    private PopupWindow mPopupWindowBackground;

    private View mRootView;
    private TextView mTVTitle;
    private TextView mTVSubtitle;
    private TextView mTVDetail;
    private Button mCopyButton;
    private Button mCancelButton;


    // ///////////////////////////
    // datas
    // ///////////////////////////
    private View.OnClickListener mOkButtonListener;
    private View.OnClickListener mCancelButtonListener;
    private boolean mIsShowing;
    /**
     * The subtitle as passed in; it is what gets copied and shown in the toast.
     */
    private String mNumber;


    /**
     * Empty or null button text falls back to the string resources, so callers can pass null to
     * keep the default labels.
     */
    public CopyDialog(Context context, View parentView, String title, String subtitle, String detail, String confirmButtonText, String cancelButtonText) {
        this(context, parentView);
        mTVTitle.setText(title);
        mTVSubtitle.setText(subtitle);
        mTVDetail.setText(detail);
        if (TextUtils.isEmpty(confirmButtonText)) {
            mCopyButton.setText(context.getString(R.string.copy));
        } else {
            mCopyButton.setText(confirmButtonText);
        }

        if (TextUtils.isEmpty(cancelButtonText)) {
            mCancelButton.setText(context.getString(R.string.confirm_cancel));
        } else {
            mCancelButton.setText(cancelButtonText);
        }

        mNumber = subtitle;
    }

    /**
     * Private, so every instance gets its text from the public constructor.
     */
    private CopyDialog(Context context, View parentView) {
        mContext = context;
        mParentView = parentView;
        initView();
    }

    public void setPositiveButtonListener(View.OnClickListener mOkButtonListener) {
        this.mOkButtonListener = mOkButtonListener;
    }

    public void setNegativeButtonListener(View.OnClickListener mCancelButtonListener) {
        this.mCancelButtonListener = mCancelButtonListener;
    }


    protected void initView() {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.copy_dialog, null);
        mRootView.setFocusableInTouchMode(true);
        mRootView.setFocusable(true);
        // Unlike Cancel, a root click hides without calling the cancel listener.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        mRootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the down event of Back is acted on; other keys return false so they pass
                // on.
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
        mTVDetail = (TextView) mRootView.findViewById(R.id.mDetail);
        mTVSubtitle = (TextView) mRootView.findViewById(R.id.mSubtitle);
        mCopyButton = (Button) mRootView.findViewById(R.id.mCopyButton);
        mCancelButton = (Button) mRootView.findViewById(R.id.mCancelButton);
        mCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before the copy and sees the dialog already hidden;
                // it cannot change what gets copied, since mNumber is only set in the constructor.
                hide();
                if (mOkButtonListener != null) {
                    mOkButtonListener.onClick(v);
                }
                sendToClipboard(mNumber);
                Toast.makeText(mContext, mNumber + "已复制至剪切板", Toast.LENGTH_SHORT).show();
            }
        });
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (mCancelButtonListener != null) {
                    mCancelButtonListener.onClick(v);
                }
            }
        });


        mPopupWindow = new PopupWindow(mRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup rather than the activity receives key events such as Back.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.selector_pop_style);
        // Also runs when an outside touch dismisses the popup, so the dimming layer and the flag
        // follow it.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                DLog.d("ApplyConfirmDialog", "setOnDismissListener:onDismiss()");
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
        // Sized in pixels from the display when the dialog is built.
        mPopupWindowBackground = new PopupWindow(mPopupWindowBackgroundView, displayWidth, displayHeight);
        mPopupWindowBackground.setFocusable(false);
        // Takes no touches, so outside touches are judged by the dialog popup alone.
        mPopupWindowBackground.setTouchable(false);
        mPopupWindowBackground.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindowBackground.setOutsideTouchable(false);
        mPopupWindowBackground.setAnimationStyle(R.style.filter_menu_pop_background_style);

        mIsShowing = false;
    }

    /**
     * Dismissing mPopupWindow also fires its dismiss listener, which repeats the background
     * dismiss and the flag reset.
     */
    public void hide() {
        mPopupWindow.dismiss();
        mPopupWindowBackground.dismiss();
        mIsShowing = false;
    }

    public void show() {
        // Background first, so the dialog popup added next stacks above it.
        mPopupWindowBackground.showAtLocation(mParentView, Gravity.BOTTOM, 0, 0);
        mPopupWindow.showAtLocation(mParentView, Gravity.BOTTOM, 0, 0);
        mIsShowing = true;
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    private void sendToClipboard(String number) {
        // Replaces the primary clip with a plain-text clip under a fixed label.
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建一个新的文本clip对象
        ClipData clip = ClipData.newPlainText("evlalor_company_number", number);
        // 把clip对象放在剪贴板中
        clipboard.setPrimaryClip(clip);
    }
}
