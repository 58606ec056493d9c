/*
 * Bottom-anchored popup offering to save an image, plus a static helper that writes an image file
 * into the system media store. The cancel button dismisses the popup. The save button gets no
 * handler here and is handed to callers through getSaveView. show() attaches the popup to the
 * activity's decor view and plays an entry animation on the inner container. saveImageToGallery
 * reports its outcome with a toast in every branch.
 */
package com.evlalor.jianzhi.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.utils.DLog;

import java.io.File;
import java.io.FileNotFoundException;

public class PicSaveDialog extends PopupWindow {

    private static final String TAG = "IMNotifyDialog";
    private View mRootContainer;
    private Activity mActivity;
    private Animation mAnimationIn;
    private Button save, cancel;

    public PicSaveDialog(Activity activity) {
        super(activity);
        this.mActivity = activity;
        initView(activity);
    }

    private void initView(Activity context){
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_image_save, null);
        save = (Button) inflate.findViewById(R.id.save);
        cancel = (Button) inflate.findViewById(R.id.cancel);
        mRootContainer = inflate.findViewById(R.id.mRootContainer);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(inflate);
        setFocusable(true);
        setTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background is what lets a focusable PopupWindow be dismissed by outside taps
        // or the back key on older platform versions.
        setBackgroundDrawable(new BitmapDrawable());
    }

    public Button getSaveView(){
        return save;
    }
    /**
     * A null or missing file only shows the failure toast. insertImage copies the file into the
     * media store under its file name with no description. If it throws FileNotFoundException, the
     * method logs, toasts and returns before the scan broadcast is sent.
     */
    public static void saveImageToGallery(Context context,File temp) {
        if (temp != null && temp.exists()) {
            try {
                MediaStore.Images.Media.insertImage(context.getContentResolver(), temp.getAbsolutePath(), temp.getName(), null);
            } catch (FileNotFoundException e) {
                DLog.e("SavePic", e);
                Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
                return;
            }
            //广播通知相册更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + temp.getAbsolutePath())));
            Toast.makeText(context, "图片保存成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Dismissing first lets showAtLocation run again when the popup is already up. The animation
     * is loaded once and reused. Cancelling it and clearing the container's animation makes each
     * show restart it from the beginning.
     */
    public void show() {
        if (isShowing()) {
            dismiss();
        }
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        if (mAnimationIn == null) {
            mAnimationIn = AnimationUtils.loadAnimation(mActivity, R.anim.pop_selector_in);
        }
        mAnimationIn.cancel();
        mRootContainer.clearAnimation();
        mRootContainer.startAnimation(mAnimationIn);
    }
}
