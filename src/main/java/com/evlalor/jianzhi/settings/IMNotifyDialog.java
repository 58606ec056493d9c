/*
 * Full-screen bottom popup that offers one action, turning message notifications on or off. The
 * constructor stores the status string before initView runs, because initView picks the label from
 * it. show() attaches the popup to the activity's decor view and replays the entry animation on
 * the inner container. A tap that reaches the root view dismisses the popup, and getOpenView()
 * hands out the action text view so the caller can attach its own click handling.
 */
package com.evlalor.jianzhi.settings;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evlalor.jianzhi.R;

public class IMNotifyDialog extends PopupWindow implements View.OnClickListener {

    private static final String TAG = IMNotifyDialog.class.getSimpleName();
    private TextView open,cancel;
    private Activity mActivity;
    private View mRootContainer;
    private Animation mAnimationIn;
    private String status;

    public IMNotifyDialog(Activity activity,String status) {
        super(activity);
        mActivity = activity;
        this.status = status;
        initView(activity);
    }

    private void initView(final Activity activity) {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.im_notify_doalog, null);
        open = (TextView)rootView.findViewById(R.id.open);
        cancel = (TextView)rootView.findViewById(R.id.cancel);
        mRootContainer = rootView.findViewById(R.id.mRootContainer);
       // Only the value "1" gives the "开启消息通知" label; any other value, null included, gives
       // "关闭消息通知".
       if("1".equals(status)){
           open.setText("开启消息通知");
       }else {
           open.setText("关闭消息通知");
       }
        // A click that reaches the root view dismisses the popup through onClick.
        rootView.setOnClickListener(this);

        setContentView(rootView);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
    }

    public TextView getOpenView(){
        return open;
    }

    /**
     * 显示
     */
    public void show() {
        // Dismissing first means a repeated show() displays the popup afresh and plays the entry
        // animation again.
        if (isShowing()) {
            dismiss();
        }
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // The animation is loaded on the first show and reused afterwards; cancelling it and
        // clearing the container's animation restarts it from the beginning.
        if (mAnimationIn == null) {
            mAnimationIn = AnimationUtils.loadAnimation(mActivity, R.anim.pop_selector_in);
        }

        mAnimationIn.cancel();
        mRootContainer.clearAnimation();
        mRootContainer.startAnimation(mAnimationIn);
    }


    @Override
    public void onClick(View v) {
        if (isShowing()) {
            dismiss();
        }
    }
}
