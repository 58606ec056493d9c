/*
 * Gives fragments the same three-slot layout as the activity base: onCreateView inflates it, and
 * onViewCreated finds the title bar, content and load-view slots and registers the stock bar and
 * load view with guiProxy. The slot setters swap content and call the matching hooks, and the view
 * setters also rebind the new bar or load view. The id-based setters need mInflater, which is
 * obtained in onActivityCreated after onViewCreated, so id setters called from onViewCreated are
 * ignored. Back presses on a bar go to the host activity, and no screen transitions are handled
 * here.
 */
package com.evlalor.gui.common.fragment;

import android.content.Context;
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
 * 所有Fragment的父类
 */
public abstract class BaseFragment extends AbstractFragment {
    private DefaultTitleBar mTitleBar;
    private ViewGroup mLoadViewContainer;
    protected ViewGroup mContentContainer;
    private ViewGroup mTitleBarContainer;
    private DefaultLoadView mLoadView;
    /**
     * Taken from the parent activity in onActivityCreated and null until then; id-based setters
     * return early while it is null.
     */
    protected LayoutInflater mInflater;
    /**
     * True from onStop until the next onResume.
     */
    protected boolean mIsStopped = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no parent activity, mInflater stays null and every id-based setter ignores its
        // calls.
        if (getParentActivity() != null) {
            mInflater = (LayoutInflater) getParentActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so no layout params from the fragment's container are
        // applied to the base layout's root.
        return inflater.inflate(R.layout.common_base_layout, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findView needs the view from onCreateView; if a subclass returns null, every slot stays
        // null.
        if (view == null) {
            return;
        }
        findView(view);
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
     * Searches only this fragment's own view, so the slot ids resolve inside the fragment rather
     * than across the window.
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
                    // The fragment may be detached when the click arrives; the back press is then
                    // dropped.
                    if (getParentActivity() != null) {
                        getParentActivity().onBackPressed();
                    }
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
    public void onResume() {
        super.onResume();
        mIsStopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsStopped = true;
    }

    /**
     * Unlike the title and load setters, the content setters are not final, so subclasses may
     * override how content is placed.
     */
    @Override
    public void setContentLayoutId(int layoutId) {
        if (mContentContainer == null || layoutId == 0 || mInflater == null)
            return;
        mContentContainer.removeAllViews();
        // Attaches the inflated layout to the content slot before onContentChanged runs.
        mInflater.inflate(layoutId, mContentContainer);
        onContentChanged(mContentContainer);
    }

    @Override
    public void onContentChanged(ViewGroup contentContainer) {
        // intentionally left blank
    }

    @Override
    public void setContentLayoutView(View view) {
        if (mContentContainer == null || view == null)
            return;
        mContentContainer.removeAllViews();
        mContentContainer.addView(view);
        onContentChanged(mContentContainer);
    }

    @Override
    public void setContentLayoutView(View view, RelativeLayout.LayoutParams params) {
        if (mContentContainer == null || view == null)
            return;
        mContentContainer.removeAllViews();
        mContentContainer.addView(view, params);
        onContentChanged(mContentContainer);
    }

    @Override
    public final void setTitleBarLayoutId(int layoutId) {
        // As in the activity version, this leaves mTitleBar and its guiProxy registration
        // unchanged; only the view setters rebind them.
        if (mTitleBarContainer == null || layoutId == 0 || mInflater == null)
            return;
        mTitleBarContainer.removeAllViews();
        mInflater.inflate(layoutId, mTitleBarContainer);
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

    /**
     * Registers the new bar with guiProxy and routes its back button to the host activity, as
     * findView does for the stock bar, without consulting showTitle.
     */
    private void bindTitleBar(DefaultTitleBar view) {
        mTitleBar = view;
        mTitleBar.setParentView(mTitleBarContainer);
        guiProxy.setTitleBar(mTitleBar);
        mTitleBar.setBackImageButtonClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getParentActivity() != null) {
                    getParentActivity().onBackPressed();
                }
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
        // mLoadView and its guiProxy registration switch only after the hook has run.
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

}
