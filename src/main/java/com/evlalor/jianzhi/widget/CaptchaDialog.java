/*
 * Wraps a captcha layout (image, refresh link, input field) in a RelativeLayout that becomes the
 * content of a SimpleDialog built by SimpleDialog.Builder. One shared instance is created through
 * getCaptchaDialog and kept in a static field until dispose releases it. Callers set listeners and
 * the image on that instance and then call show. The dialog itself is built on the first show and
 * reused afterwards.
 */
package com.evlalor.jianzhi.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlalor.gui.widget.SimpleDialog;
import com.evlalor.jianzhi.R;

public class CaptchaDialog extends RelativeLayout {

    //##############################
    //  验证码对话框
    //##############################

    private SimpleDialog.Builder builder;
    private View authView;
    private ImageView codeImage;
    private TextView changeCode;
    private EditText authCode;
    private Dialog dialog;

    private DialogInterface.OnDismissListener onDismissListener;
    private DialogInterface.OnCancelListener onCancelListener;

    /**
     * Holds the first Activity passed in; a later getCaptchaDialog with a different activity still
     * returns this instance until dispose clears it.
     */
    private static CaptchaDialog instance;

    private CaptchaDialog(Context context) {
        super(context);
        initView();
    }

    //单例模式
    public synchronized static CaptchaDialog getCaptchaDialog(Activity activity){
        if (instance == null) {
            instance = new CaptchaDialog(activity);
        }
        return instance;
    }

    private CaptchaDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private CaptchaDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView(){
        authView = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.dialog_auth_code, null);
        addView(authView);
        codeImage = (ImageView) authView.findViewById(R.id.codeImage);
        changeCode = (TextView) authView.findViewById(R.id.changeCode);
        authCode = (EditText) authView.findViewById(R.id.authCode);
        initBuilder();
    }

    private void initBuilder(){
        builder = new SimpleDialog.Builder((Activity)getContext());
        // Passes this layout as the content, so the captcha view added in initView is what the
        // dialog shows.
        builder.setTitle("验证码").setDialogTopImg(R.drawable.simple_dialog_topimg_codes).setType(SimpleDialog.CONFIRM)
                .setCancelable(true).setContentView(this,null);
    }

    //设置换一张图片
    public void setChangeCodeListener(OnClickListener onClickListener){
        if (changeCode != null) {
            changeCode.setOnClickListener(onClickListener);
        }
    }

    //设置确定
    public void setOkListener(OnClickListener onClickListener){
        if (builder != null) {
            builder.setPositiveButtonListener("确定", onClickListener);
        }
    }

    //设置验证码dialog的title
    public void setTitle(String title){
        if (builder != null) {
            builder.setTitle(title);
        }
    }

    public void setOnDismiss(DialogInterface.OnDismissListener dismiss){
        onDismissListener = dismiss;
    }

    public void setOnCanceled(DialogInterface.OnCancelListener onCancelListener){
        this.onCancelListener = onCancelListener;
    }

    public void setAuthImage(Bitmap bitmap){
        if (codeImage != null) {
            codeImage.setImageBitmap(bitmap);
        }
    }

    public String getCode(){
        // Returns the field's current text as typed, without trimming.
        return authCode.getText().toString();
    }

    public static void dispose(){
        if (instance != null) {
            instance.release();
        }
        // Cleared even when instance was already null, so the next getCaptchaDialog builds a fresh
        // view and builder.
        instance = null;
    }

    /**
     * Drops every view reference, the builder, the dialog and both listeners; dispose calls it
     * before clearing the static reference.
     */
    public void release(){
        codeImage = null;
        changeCode = null;
        authCode = null;
        authView = null;
        builder = null;
        dialog = null;
        onDismissListener = null;
        onCancelListener = null;
    }



    public void show(){
        // Created once from the builder and reused, so a later show keeps the same dialog.
        if (dialog == null) {
            dialog = builder.create();
        }
        // Listeners are reapplied on each show, so ones set after the first show still take
        // effect.
        if (onDismissListener != null) {
            dialog.setOnDismissListener(onDismissListener);
        }
        if (onCancelListener != null) {
            dialog.setOnCancelListener(onCancelListener);
            // The Cancel button forwards to the cancel listener, passing the dialog as the
            // interface.
            builder.setNegativeButtonListener("取消", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCancelListener.onCancel(dialog);
                }
            });
        }
        dialog.setCanceledOnTouchOutside(true);
        // Keeps an already visible dialog from being shown twice.
        if (!dialog.isShowing()) {
            dialog.show();
        }

    }

    public boolean isShow(){
        if(dialog != null){
            return dialog.isShowing();
        }
        return false;
    }
}
