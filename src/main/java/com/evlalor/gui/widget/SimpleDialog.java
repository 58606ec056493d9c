/*
 * Builds Android dialogs from one shared layout in three styles: a one-button alert, a two-button
 * confirm and a progress indicator. Callers fill a Builder with the activity, type, texts, colors,
 * listeners and an optional content view, then call create. That asks the shared SimpleDialog
 * instance, made lazily or replaced through setDefault, to pick a factory method by type. Each
 * factory gets a fresh dialog from getDialog, then shows or hides panels and applies the builder's
 * fields, where zero for a color or image means the layout default is kept. The dialog is returned
 * without being shown.
 */
package com.evlalor.gui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlalor.gui.R;

import java.util.HashMap;
import java.util.Map;

public class SimpleDialog {
    /**
     * Instance used by Builder.create. It stays null until the first getDefault or setDefault, and
     * because the create methods are protected, setDefault can install a subclass that overrides
     * them.
     */
    private static SimpleDialog defaultImpl;
    /**
     * 对话框顶部图片集合
     */
    public static Map<String,Integer> dialogTopImgMap = new HashMap<>();

    static {
        // Keys are the names accepted by getDialogTopImgId. Lookup is case-sensitive, so "Success"
        // finds a drawable and "success" does not.
        dialogTopImgMap.put("Cancel",R.drawable.simple_dialog_topimg_cancellations);
        dialogTopImgMap.put("Success",R.drawable.simple_dialog_topimg_success);
        dialogTopImgMap.put("City",R.drawable.simple_dialog_topimg_city_change);
        dialogTopImgMap.put("Delete",R.drawable.simple_dialog_topimg_clear_expired_favorites);
        dialogTopImgMap.put("Fail",R.drawable.simple_dialog_topimg_failed);
        dialogTopImgMap.put("Logout",R.drawable.simple_dialog_topimg_sign_out);
        dialogTopImgMap.put("Phone",R.drawable.simple_dialog_topimg_contact_business);
        dialogTopImgMap.put("Service",R.drawable.simple_dialog_topimg_customer_service);
        dialogTopImgMap.put("Unsaved",R.drawable.simple_dialog_topimg_unsaved_resume);
        dialogTopImgMap.put("Captcha",R.drawable.simple_dialog_topimg_codes);
        dialogTopImgMap.put("Normal",R.drawable.simple_dialog_topimg_common);
    }

    /**
     * Returns the drawable id for a known name, and 0 for null, empty or unknown names. Passing
     * that 0 to setDialogTopImg leaves the layout's top image unchanged, because
     * createConfirmDialog only applies nonzero ids.
     */
    public static int getDialogTopImgId(String dialogTopImgName){
        if(TextUtils.isEmpty(dialogTopImgName) || !dialogTopImgMap.containsKey(dialogTopImgName)){
            return 0 ;
        }
        return dialogTopImgMap.get(dialogTopImgName);
    }

    /**
     * 获取SimpleDialog对象
     */
    static synchronized SimpleDialog getDefault() {
        // The check and the creation run under the class lock, so concurrent first calls still end
        // up sharing one instance.
        if (defaultImpl == null) {
            defaultImpl = new SimpleDialog();
        }
        return defaultImpl;
    }

    public static synchronized void setDefault(SimpleDialog impl) {
        // Passing null here makes the next getDefault create a plain SimpleDialog again.
        defaultImpl = impl;
    }
    Dialog onCreateDialog(final Builder builder) {
        Dialog dialog = null;
        // Any type other than CONFIRM or PROGRESS, including 0 or an unknown int, produces an
        // alert.
        switch (builder.mType) {
            case CONFIRM:
                dialog = createConfirmDialog(builder);
                break;
            case PROGRESS:
                dialog = createProgressDialog(builder);
                break;
            case ALERT:
            default:
                dialog = createAlertDialog(builder);
                break;
        }
        return dialog;
    }
    /**
     * Values for Builder.setType. ALERT is the builder's default.
     */
    public static final int ALERT = 0x1;
    public static final int CONFIRM = 0x2;
    public static final int PROGRESS = 0x3;

    /**
     * Fields are package-private and read directly by the create methods. The confirm buttons also
     * write back to it by setting mlayoutParams to null, so after such a dismissal a reused
     * builder adds its content view without the original layout params.
     */
    public static class Builder {
        Activity mActivity;
        int mType = ALERT;
        String mTitle = "提示";
        String mMessage;
        String mPositiveButtonText = "确定";
        View.OnClickListener mPositiveButtonListener;
        String mNegativeButtonText = "取消";
        View.OnClickListener mNegativeButtonListener;
        boolean mCancelable = true;
        boolean mHideTitle = false;//隐藏标题
        boolean mIsInterceptionBackKey = true;//是否拦截返回键
        View mContentView;
        boolean isMessageLeft; // 内容是否居左
        LinearLayout.LayoutParams mlayoutParams;
        /**
         * This and the four color fields default to 0, and every create method treats 0 as not
         * set. A fully transparent color such as 0x00000000 is therefore ignored rather than
         * applied.
         */
        int mDialogTopImgId;
        int mTitleFontColor;
        int mTitleBackGroundColor;
        int mPositiveButtonFontColor;
        int mNegativeButtonFontColor;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        /**
         * 设置文本居左
         */
        public Builder setMessageLeft(boolean bValue) {
            isMessageLeft=bValue;
            return this;
        }
        /**
         * When layoutParams is null, the view is added with the container's default params. A view
         * that still has a parent cannot be added again, so it must be detached before building
         * another dialog with it.
         */
        public Builder setContentView(View view,@Nullable LinearLayout.LayoutParams layoutParams) {
            mContentView=view;
            mlayoutParams=layoutParams;
            return this;
        }


        public Builder setmHideTitle(boolean mHideTitle) {
            this.mHideTitle = mHideTitle;
            return this;
        }
        public Builder setInterceptionBackKey(boolean isInterceptionBackKey){
            mIsInterceptionBackKey = isInterceptionBackKey;
            return this;
        }

        /**
         * Only createConfirmDialog reads this. Alert and progress dialogs ignore it.
         */
        public Builder setDialogTopImg(int dialogTopImgId){
            mDialogTopImgId = dialogTopImgId;
            return this;
        }

        public Builder setTitleFontColor(int mTitleFontColor) {
            this.mTitleFontColor = mTitleFontColor;
            return this;
        }
        public Builder setTitleBackGroundColor(int mTitleBackGroundColor) {
            this.mTitleBackGroundColor = mTitleBackGroundColor;
            return this;
        }
        public  Builder setPositiveButtonFontColor(int mPositiveButtonFontColor){
            this.mPositiveButtonFontColor = mPositiveButtonFontColor;
            return this;
        }
        /**
         * Colors the left (negative) button text, which exists only in confirm dialogs.
         */
        public  Builder setNegativeButtonColor(int negativeButtonColor){
            this.mNegativeButtonFontColor = negativeButtonColor;
            return this;
        }
        public Builder setType(int type) {
            mType = type;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setPositiveButtonListener(String text, View.OnClickListener listener) {
            mPositiveButtonText = text;
            mPositiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButtonListener(String text, View.OnClickListener listener) {
            mNegativeButtonText = text;
            mNegativeButtonListener = listener;
            return this;
        }
        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }
        public Dialog create() {

            // Each call builds a new Dialog through the current default instance. The caller must
            // call show on it.
            return SimpleDialog.getDefault().onCreateDialog(this);
        }
    }

    protected Dialog createAlertDialog(final Builder builder) {
        // Alerts ignore the top image, left-aligned message and negative button settings.
        final Dialog dlg = getDialog(builder.mActivity);
        dlg.setCancelable(builder.mCancelable);
        // Hiding the progress bar and the two-button panel leaves only the single button.
        dlg.findViewById(R.id.progressbar).setVisibility(View.GONE);
        dlg.findViewById(R.id.two_btn_panel).setVisibility(View.GONE);
        dlg.findViewById(R.id.one_btn_panel).setVisibility(View.VISIBLE);
        final TextView title = (TextView) dlg.findViewById(R.id.title);
        final TextView message = (TextView) dlg.findViewById(R.id.message);
        final Button btn = (Button) dlg.findViewById(R.id.one_btn);
        View title_panel =dlg.findViewById(R.id.title_panel);

        if (builder.mTitleBackGroundColor != 0) {
            title_panel.setBackgroundColor(builder.mTitleBackGroundColor);
        }
        if(builder.mTitleFontColor != 0){
            title.setTextColor(builder.mTitleFontColor);
        }
        // The content view is detached on dismiss, so the builder can add it to a later dialog.
        final ViewGroup container= (ViewGroup) dlg.findViewById(R.id.mContentContainer);
        if(builder.mContentView!=null) {
            // Clears whatever the layout placed in the container, so only the builder's view
            // remains.
            container.removeAllViews();
            if (builder.mlayoutParams != null) {
                container.addView(builder.mContentView, builder.mlayoutParams);
            } else {
                container.addView(builder.mContentView);
            }
            // The dismiss listener detaches the content view on every way of closing, so the
            // builder can add it to a later dialog.
            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    container.removeAllViews();
                }
            });
        }
        title.setText(builder.mTitle);

        if (builder.mHideTitle) {
            title_panel.setVisibility(View.GONE);
        }

        // Unlike the confirm dialog, the message is not trimmed here, so a whitespace-only message
        // is still shown.
        if(TextUtils.isEmpty(builder.mMessage)){
            message.setVisibility(View.GONE);
        }else{
            message.setText(builder.mMessage);
            message.setVisibility(View.VISIBLE);
        }

        btn.setText(builder.mPositiveButtonText);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener sees it closed
                // and may open another dialog.
                dlg.dismiss();
                if (builder.mPositiveButtonListener != null)
                    builder.mPositiveButtonListener.onClick(v);
            }
        });

        // Back dismisses the dialog even when mCancelable is false. The action is not checked, so
        // this runs for both key down and key up. Returning false leaves the event unconsumed for
        // default handling.
        if(builder.mIsInterceptionBackKey){//是否拦截返回键

            dlg.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dlg.dismiss();
                    }
                    return false;
                }
            });
        }
        return dlg;
    }

    /**
     * Two-button variant: right_btn carries the positive text and listener, and left_btn carries
     * the negative ones.
     */
    protected Dialog createConfirmDialog(final Builder builder) {
        final Dialog dlg = getDialog(builder.mActivity);

        final ViewGroup container= (ViewGroup) dlg.findViewById(R.id.mContentContainer);
        dlg.setCancelable(builder.mCancelable);
        dlg.findViewById(R.id.progressbar).setVisibility(View.GONE);
        dlg.findViewById(R.id.two_btn_panel).setVisibility(View.VISIBLE);
        dlg.findViewById(R.id.one_btn_panel).setVisibility(View.GONE);
        final TextView title = (TextView) dlg.findViewById(R.id.title);
        final ImageView dialogTopImg = (ImageView) dlg.findViewById(R.id.mDialogTopImg);
        if(builder.mDialogTopImgId != 0){
            // Applied as the ImageView background, only when a nonzero id was set.
            dialogTopImg.setBackgroundResource(builder.mDialogTopImgId);
        }


        final TextView message = (TextView) dlg.findViewById(R.id.message);
        if (builder.isMessageLeft) {
            message.setGravity(Gravity.LEFT);
        }
        TextView pstBtn = (TextView) dlg.findViewById(R.id.right_btn);
        TextView negBtn = (TextView) dlg.findViewById(R.id.left_btn);
        // No dismiss listener is set here. Instead the content view is detached separately in each
        // exit path: both buttons, cancel and the back key.
        if(builder.mContentView!=null) {
            container.removeAllViews();
            if (builder.mlayoutParams != null) {
                container.addView(builder.mContentView, builder.mlayoutParams);
            } else {
                container.addView(builder.mContentView);
            }
        }
        if (builder.mPositiveButtonFontColor != 0) {
            pstBtn.setTextColor(builder.mPositiveButtonFontColor);
        }

        if (builder.mNegativeButtonFontColor != 0) {
            negBtn.setTextColor(builder.mNegativeButtonFontColor);
        }

        final View title_panel =dlg.findViewById(R.id.title_panel);
        if(builder.mTitleBackGroundColor != 0){
            title_panel.setBackgroundColor(builder.mTitleBackGroundColor);
        }

        if (builder.mTitleFontColor != 0) {
            title.setTextColor(builder.mTitleFontColor);
        }

        title.setText(builder.mTitle);
        if (builder.mHideTitle) {
            title_panel.setVisibility(View.GONE);
        }

        // A whitespace-only title, for example "  ", trims to empty and hides just the title text.
        // The title panel stays visible unless mHideTitle is set.
        if(TextUtils.isEmpty(builder.mTitle) || TextUtils.isEmpty(builder.mTitle.trim())){
            title.setVisibility(View.GONE);
        } else {
            title.setText(builder.mTitle);
            title.setVisibility(View.VISIBLE);
        }

        // The same trim rule decides the message: null, empty or blank hides it.
        if(TextUtils.isEmpty(builder.mMessage) || TextUtils.isEmpty(builder.mMessage.trim())){
            message.setVisibility(View.GONE);
        } else {
            message.setText(builder.mMessage);
            message.setVisibility(View.VISIBLE);
        }

        pstBtn.setText(builder.mPositiveButtonText);
        pstBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
                // Detaches the content view and drops its layout params, so a later create on this
                // builder adds the view with default params.
                if(builder.mContentView!=null && container!=null) {
                    container.removeAllViews();
                    builder.mlayoutParams=null;
                }
                if (builder.mPositiveButtonListener != null) {
                    builder.mPositiveButtonListener.onClick(v);
                }
            }
        });

        negBtn.setText(builder.mNegativeButtonText);
        negBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
                if(builder.mContentView!=null && container!=null) {
                    container.removeAllViews();
                    builder.mlayoutParams=null;
                }
                if (builder.mNegativeButtonListener != null) {

                    builder.mNegativeButtonListener.onClick(v);
                }
            }
        });

        // Because outside touches do not cancel, this mainly runs for a back press on a cancelable
        // dialog or an explicit cancel call.
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(builder.mContentView!=null && container!=null) {
                    container.removeAllViews();
                }
            }
        });

        if(builder.mIsInterceptionBackKey){//是否拦截返回键

            dlg.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dlg.dismiss();
                        // The back path detaches the content view too, since dismissing here does
                        // not pass through the button handlers.
                        if(builder.mContentView!=null && container!=null) {
                            container.removeAllViews();
                        }
                    }
                    return false;
                }
            });
        }
        return dlg;
    }

    protected Dialog createProgressDialog(final Builder builder) {
        // The progress dialog ignores the content view, colors, top image and listeners. The
        // message is set even when null or empty.
        final Dialog dlg = getDialog(builder.mActivity);
        dlg.setCancelable(builder.mCancelable);
        dlg.findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        // Hides the whole button area instead of choosing between the one- and two-button panels.
        dlg.findViewById(R.id.btn_panel).setVisibility(View.GONE);
        TextView title = (TextView) dlg.findViewById(R.id.title);
        TextView message = (TextView) dlg.findViewById(R.id.message);
        if (builder.mHideTitle) {
            dlg.findViewById(R.id.title_panel).setVisibility(View.GONE);
        }
        title.setText(builder.mTitle);
        message.setText(builder.mMessage);

        if(builder.mIsInterceptionBackKey){//是否拦截返回键

            dlg.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dlg.dismiss();
                    }
                    return false;
                }
            });
        }
        return dlg;
    }

    private Dialog getDialog(Activity activity) {
        Dialog dlg = new Dialog(activity);
        final Window win = dlg.getWindow();

        // requestFeature must run before setContentView, because Android rejects window feature
        // requests once content has been added.
        win.requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout's own drawing visible.
        win.setBackgroundDrawableResource(android.R.color.transparent);
        dlg.setContentView(R.layout.dialog_simple);
        dlg.setCanceledOnTouchOutside(false);
        // Changes the width field in place on the window's current attributes object.
        win.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        return dlg;
    }

}
