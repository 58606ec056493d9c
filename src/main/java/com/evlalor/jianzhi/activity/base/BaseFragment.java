/*
 * Gives each fragment the shared base_layout and wires its title bar and state containers once the
 * view exists. onCreateView inflates the layout, onViewCreated stores it as root and runs
 * initView, and onActivityCreated then records the host as mParentActivity. The back button and
 * updateLoadState both depend on that field, so the host must be a BaseActivity. Subclasses steer
 * the title bar through the same hooks as BaseActivity and may supply a retry listener for the
 * failed state.
 */
package com.evlalor.jianzhi.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.http.ResultState;
import com.evlalor.jianzhi.widget.TitleBar;

/**
 * 所有Fragment的基类，处理有公共的逻辑
 * 
 */
public abstract class BaseFragment extends Fragment {
    protected View root;
    protected LinearLayout mContentContainer;
    protected LinearLayout mLoadingConainer;
    protected LinearLayout mLoadFailedContainer;
    protected RelativeLayout mTitleBarContainer;
    protected TitleBar mTitleBar;
    
    /**
     * Set in onActivityCreated, after onViewCreated, so it is still null while initView runs; the
     * back listener reads it only when clicked.
     */
    protected BaseActivity mParentActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isRemoving()) {
            return;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        root = getView();

        initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A subclass overriding this must still return views with the ids initView looks up, or
        // those fields stay null.
        return inflater.inflate(R.layout.base_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        this.mParentActivity = ((BaseActivity) getActivity());
    }

    /**
     * 内部方法不要暴露出去
     */
    private void initView() {
        // Runs from onViewCreated, so root is the view just returned by onCreateView.
        mTitleBarContainer = (RelativeLayout) root.findViewById(R.id.mTitleBarContainer);
        mLoadingConainer = (LinearLayout) root.findViewById(R.id.mLoadingConainer);
        mLoadFailedContainer = (LinearLayout) root.findViewById(R.id.mLoadFailedContainer);
        mContentContainer = (LinearLayout) root.findViewById(R.id.mContentContainer);
        mTitleBar = (TitleBar) root.findViewById(R.id.mTitleBar);

        if (isHideTitle() && mTitleBar != null) {
            mTitleBar.setVisibility(View.GONE);
        }

        if (mTitleBar != null) {
            mTitleBar.setBackImageHide(isHideBackImage());
            mTitleBar.setCityHide(isHideCity());
            mTitleBar.setBackImageButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mParentActivity.onBackPressed();
                }
            });
        }

        // With isHideTitle true the surrounding container is hidden along with the bar itself.
        if (isHideTitle() && mTitleBarContainer != null) {
            mTitleBarContainer.setVisibility(View.GONE);
        }
    }

    protected boolean isHideTitle() {
        return false;
    }

    protected boolean isHideBackImage() {
        return false;
    }

    protected boolean isHideCity() {
        return true;
    }

    /**
     * Uses the same state codes as BaseActivity.updateLoadState but toggles only the loading and
     * failed containers, leaving content visibility to the subclass. It posts through
     * mParentActivity, so it needs onActivityCreated to have run first.
     */
    public void updateLoadState(final ResultState state) {
        if (state == null) {
            return;
        }

        mParentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadFailedContainer == null || mLoadingConainer == null) {
                    return;
                }

                switch (state.resultState) {
                    case 1000:
                        mLoadFailedContainer.setVisibility(View.GONE);
                        mLoadingConainer.setVisibility(View.VISIBLE);
                        break;
                    case 1002:
                        mLoadingConainer.setVisibility(View.GONE);
                        mLoadFailedContainer.setVisibility(View.VISIBLE);

                        final LinearLayout btn = (LinearLayout) mLoadFailedContainer.findViewById(R.id.mLoadFailed);
                        
                        if (mLoadFailedContainer != null) {
                            // As in BaseActivity, these listeners make the failed container take
                            // every tap so covered views stay unclickable; the retry listener goes
                            // on the mLoadFailed child.
                            mLoadFailedContainer.setOnClickListener(new View.OnClickListener() {
                                
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            mLoadFailedContainer.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    // 拦截触摸事件，使下层视图不能点击
                                    return true;
                                }
                            });
                        }

                        View.OnClickListener listener = getReTryListener();

                        if (listener != null) {
                            btn.setOnClickListener(listener);
                        }

                        break;
                    case 1001:
                        mLoadingConainer.setVisibility(View.GONE);
                        mLoadFailedContainer.setVisibility(View.GONE);
                        break;
                    case 1003:
                        mLoadingConainer.setVisibility(View.GONE);
                        mLoadFailedContainer.setVisibility(View.GONE);
                    default:
                        break;
                }
            }
        });
    }

    public void setTitleText(String title) {
        // Does nothing before onViewCreated, without a title bar in the layout, or for an empty
        // title.
        if (mTitleBar == null || TextUtils.isEmpty(title)) {
            return;
        }

        mTitleBar.setTitle(title);
    }

    /**
     * 加载失败时重试按钮的点击监听，子类可覆盖
     * 
     * @return
     */
    protected View.OnClickListener getReTryListener() {
        return null;
    }
}
