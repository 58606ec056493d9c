/*
 * Builds each screen on one shared layout with three slots (title bar, content and load view) that
 * subclasses fill or replace by layout id or by view. onCreate inflates that layout, and findView
 * looks up the slots and the stock bar and load view, registers them with guiProxy and wires the
 * back button to onBackPressed. Each slot setter clears its slot, adds the new content and calls
 * the matching on...Changed hook. Screen transitions come from intent extras, and on back the
 * close transition is derived from the open one when none is given.
 */
package com.evlalor.gui.common.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evlalor.gui.R;
import com.evlalor.gui.widget.headtitlebar.DefaultTitleBar;
import com.evlalor.gui.widget.load.DefaultLoadView;

/**
 * 所有activity的父类
 */
public abstract class BaseActivity extends AbstractActivity {
    /**
     * Intent extra keys holding animation resource ids; -1 under EXTRA_OPEN_ANIM_IN turns the open
     * transition off.
     */
    public static final String EXTRA_OPEN_ANIM_IN = "extra_open_anim_in";
    public static final String EXTRA_OPEN_ANIM_OUT = "extra_open_anim_out";
    public static final String EXTRA_CLOSE_ANIM_IN = "extra_close_anim_in";
    public static final String EXTRA_CLOSE_ANIM_OUT = "extra_close_anim_out";

    private DefaultTitleBar mTitleBar;
    private ViewGroup mLoadViewContainer;
    protected ViewGroup mContentContainer;
    private ViewGroup mTitleBarContainer;
    private DefaultLoadView mLoadView;
    protected LayoutInflater mInflater;
    /**
     * True from onStop until the next onResume; while true, back presses skip the close
     * transition.
     */
    protected boolean mIsStopped = false;

    /**
     * Open-in animation used when the intent lacks EXTRA_OPEN_ANIM_IN; configCloseAnimation falls
     * back to it too, so by default back plays activity_slide_out_right.
     */
    protected int mDefaultOpenAnimationIn = R.anim.activity_slide_in_right;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout must be set before findView, because the slot lookups search the decor
        // view it fills.
        setContentView(R.layout.common_base_layout);
        mInflater = getLayoutInflater();
        findView(getWindow().getDecorView());
        setActivityAnimation();
    }

    /**
     * 
     * @Name: showTitle
     * @Description: 提供给子类表示是否显示标题栏
     * @Return boolean 如果返回true 表示显示,false标题栏不显示. 默认为true
     */
    protected boolean showTitle() {
        return true;
    }

    /**
     * Any slot or stock view missing from the layout stays null, and the setters for that slot
     * then do nothing. The load container starts hidden, and the title bar is hidden when
     * showTitle returns false.
     */
    private void findView(View root) {
        if (root == null)
            return;
        mLoadViewContainer = (ViewGroup) root.findViewById(R.id.mLoadViewContainer);
        mContentContainer = (ViewGroup) root.findViewById(R.id.mContentContainer);
        mTitleBarContainer = (ViewGroup) root.findViewById(R.id.mTitleBarContainer);

        mTitleBar = (DefaultTitleBar) root.findViewById(R.id.mTitleBar);
        mLoadView = (DefaultLoadView) root.findViewById(R.id.mLoadView);
        if (mTitleBar != null) {
            mTitleBar.setParentView(mTitleBarContainer);
            guiProxy.setTitleBar(mTitleBar);
            if (!showTitle()) {
                mTitleBar.setVisibility(View.GONE);
            }
            mTitleBar.setBackImageButtonClick(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BaseActivity.this.onBackPressed();
                }
            });
        }
        if (mLoadView != null) {
            guiProxy.setLoadView(mLoadView);
        }
        if (mLoadViewContainer != null) {
            mLoadViewContainer.setVisibility(View.GONE);
            if (mLoadView != null)
                mLoadView.setParentView(mLoadViewContainer);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsStopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsStopped = true;
    }

    @Override
    public final void setContentLayoutId(int layoutId) {
        // Zero is rejected as no layout; a null container or inflater means onCreate has not run
        // or the layout lacks the slot, and the call is silently ignored.
        if (mContentContainer == null || layoutId == 0 || mInflater == null)
            return;
        mContentContainer.removeAllViews();
        // Inflating with the container as root attaches the result, so onContentChanged already
        // sees the new children.
        mInflater.inflate(layoutId, mContentContainer);
        onContentChanged(mContentContainer);
    }

    @Override
    public void onContentChanged(ViewGroup contentContainer) {
        // intentionally left blank
    }

    @Override
    public final void setContentLayoutView(View view) {
        if (mContentContainer == null || view == null)
            return;
        mContentContainer.removeAllViews();
        mContentContainer.addView(view);
        onContentChanged(mContentContainer);
    }

    @Override
    public final void setContentLayoutView(View view, RelativeLayout.LayoutParams params) {
        if (mContentContainer == null || view == null)
            return;
        mContentContainer.removeAllViews();
        mContentContainer.addView(view, params);
        onContentChanged(mContentContainer);
    }

    @Override
    public final void setTitleBarLayoutId(int layoutId) {
        if (mTitleBarContainer == null || layoutId == 0 || mInflater == null)
            return;
        mTitleBarContainer.removeAllViews();
        mInflater.inflate(layoutId, mTitleBarContainer);
        // mTitleBar and its guiProxy registration stay as they were; only setTitleBarLayoutView
        // rebinds them.
        onTitleBarChanged(mTitleBarContainer);
    }

    @Override
    public void onTitleBarChanged(ViewGroup titleBarContainer) {
    }

    @Override
    public final void setTitleBarLayoutView(final DefaultTitleBar view) {
        if (mTitleBarContainer == null || view == null)
            return;
        mTitleBarContainer.removeAllViews();
        mTitleBarContainer.addView(view);
        onTitleBarChanged(mTitleBarContainer);
        // bindTitleBar gives the new bar its container as parent, registers it with guiProxy and
        // routes its back button to onBackPressed, as findView does for the stock bar; showTitle
        // is not consulted.
        bindTitleBar(view);
    }

    @Override
    public final void setTitleBarLayoutView(final DefaultTitleBar view, final RelativeLayout.LayoutParams params) {
        if (mTitleBarContainer == null || view == null)
            return;
        mTitleBarContainer.removeAllViews();
        mTitleBarContainer.addView(view, params);
        onTitleBarChanged(mTitleBarContainer);
        bindTitleBar(view);
    }

    private void bindTitleBar(DefaultTitleBar view) {
        mTitleBar = view;
        mTitleBar.setParentView(mTitleBarContainer);
        guiProxy.setTitleBar(mTitleBar);
        mTitleBar.setBackImageButtonClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public final void setLoadViewLayoutId(int layoutId) {
        if (mLoadViewContainer == null || layoutId == 0 || mInflater == null)
            return;
        mLoadViewContainer.removeAllViews();
        mInflater.inflate(layoutId, mLoadViewContainer);
        onLoadViewChanged(mLoadViewContainer);
    }

    @Override
    public void onLoadViewChanged(ViewGroup rootContainer) {
    }

    @Override
    public final void setLoadViewLayoutView(final DefaultLoadView view) {
        if (mLoadViewContainer == null || view == null)
            return;
        mLoadViewContainer.removeAllViews();
        mLoadViewContainer.addView(view);
        onLoadViewChanged(mLoadViewContainer);
        // The new load view replaces the stock one in guiProxy; the container keeps the GONE
        // visibility set in findView.
        mLoadView = view;
        mLoadView.setParentView(mLoadViewContainer);
        guiProxy.setLoadView(mLoadView);
    }

    @Override
    public final void setLoadViewLayoutView(final DefaultLoadView view, final RelativeLayout.LayoutParams params) {
        if (mLoadViewContainer == null || view == null)
            return;
        mLoadViewContainer.removeAllViews();
        mLoadViewContainer.addView(view, params);
        onLoadViewChanged(mLoadViewContainer);
        mLoadView = view;
        mLoadView.setParentView(mLoadViewContainer);
        guiProxy.setLoadView(mLoadView);
    }

    /**
     * 设置关闭动画
     */
    private void configCloseAnimation() {
        // -1 marks the extra as absent, letting the close animation be derived from the open one.
        int closeAnim = getIntent().getIntExtra(EXTRA_CLOSE_ANIM_OUT, -1);
        if (closeAnim == -1) {
            // With the default, the open lookup yields activity_slide_in_right, mapped to
            // activity_slide_out_right; an open id outside the three known ones leaves closeAnim
            // at -1, and no transition is overridden.
            int openAnim = getIntent().getIntExtra(EXTRA_OPEN_ANIM_IN, mDefaultOpenAnimationIn);
            if (openAnim != -1) {
                if (openAnim == R.anim.activity_push_up_in) {
                    closeAnim = R.anim.activity_push_down_out;
                }else if (openAnim == R.anim.activity_scale_in) {
                    closeAnim = R.anim.activity_scale_out;
                }else if (openAnim == R.anim.activity_slide_in_right) {
                    closeAnim = R.anim.activity_slide_out_right;
                }
            }
        }
        if (closeAnim != -1) {
            // The incoming screen defaults to activity_no_anim, so only the closing screen
            // animates unless EXTRA_CLOSE_ANIM_IN is set.
            int animIn = getIntent().getIntExtra(EXTRA_CLOSE_ANIM_IN, R.anim.activity_no_anim);
            overridePendingTransition(animIn, closeAnim);
        }

    }

    /**
     * 设置打开动画
     */
    private void setActivityAnimation() {
        int openAnim = mDefaultOpenAnimationIn;
        // An exception while reading the extra leaves the default open animation in place.
        try {
            openAnim = getIntent().getIntExtra(EXTRA_OPEN_ANIM_IN, mDefaultOpenAnimationIn);
        } catch (Exception e) {
        }
        if (openAnim != -1 && !mIsStopped) {
            int animOut = getIntent().getIntExtra(EXTRA_OPEN_ANIM_OUT, R.anim.activity_no_anim);
            overridePendingTransition(openAnim, animOut);
        }
    }

    @Override
    public void onBackPressed() {
        // The close transition is overridden only after super.onBackPressed has run, and not at
        // all once onStop has marked the activity stopped.
        super.onBackPressed();
        if (!mIsStopped) {
            configCloseAnimation();
        }
    }

}
