/*
 * Shows an embedded H5 page as a tab with a native title bar stacked on top, and fades that bar in
 * as the page scrolls. The web view's scroll listener stores the vertical offset and repaints the
 * bar, whose alpha grows with the offset until it reaches mOpacityOffset and the bar turns opaque.
 * Two broadcast receivers registered on the parent activity react to user-status, city-change and
 * apply-success actions by running JavaScript in the page after a delay. Page-view logging is
 * reset and repeated on creation and whenever the tab is shown again.
 */
package com.evlalor.jianzhi.activity.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlalor.framework.base.H5OtherRefreshFragment;
import com.evlalor.framework.base.OtherPosition;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.gui.widget.load.IRetryListener;
import com.evlalor.gui.widget.load.LoadState;
import com.evlalor.gui.widget.refreshlayout.RefreshLayout;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.logcollect.LogHelper;
import com.evlalor.jianzhi.logcollect.logdata.dmch.DMCHBuilder;
import com.evlalor.jianzhi.utils.DLog;
import com.kercer.kercore.task.KCTaskExecutor;
import com.kercer.kerkee.bridge.KCJSCompileExecutor;

public class Tab2Fragment2 extends H5OtherRefreshFragment {

    public static final String TAG = Tab2Fragment2.class.getSimpleName();

    private TextView mTitle;
    private View mTitleBottomDivider;

    private View mTitleContainer;

    /**
     * Stores only the vertical offset t, which both the bar alpha and setTitleBarTextColor read,
     * and repaints the bar on every scroll event.
     */
    private DefaultWebView.OnWebViewScrollChanged mWebViewScrollListener = new DefaultWebView.OnWebViewScrollChanged() {
        @Override
        public void onWebViewScrollChanged(int l, int t, int oldl, int oldt) {

            mCurrentScrollOffset=t;

            setTitleBarOpacity(mCurrentScrollOffset);
        }
    };

    /**
     * Holds the last background color painted; setTitleBarOpacity compares it with the resource
     * color so that an opaque bar is painted only once rather than on each scroll event.
     */
    private int mTitleBarBackgroundColor = 0xdeadbeef;

    //透明度系数：数值越大透明度越高
    private int mOpacityOffset = 0xc1;

    //当前状态下上下滚动的距离
    private int mCurrentScrollOffset = 0;

    private boolean isbroadcastReceiverRegister = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        DLog.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        // Sets the title_bar layout to be placed in the top slot, which the base class later hands
        // to onOtherChanged.
        setOtherLayoutId(R.layout.title_bar);
        setOtherContainerPosition(OtherPosition.TOP, true);

        // 注册用户状态和城市变化广播
        IntentFilter timeFilter = new IntentFilter();
        timeFilter.addAction("com.evlalor.action.USER_STATUS");
        timeFilter.addAction("com.jianzhi.CITY_CHANGE");
        // This receiver stays registered until onDestroy unregisters it from the same activity.
        getParentActivity().registerReceiver(receiver, timeFilter);

        // The referrer stack is cleared before this tab's page view is added, so the view is not
        // logged on top of an earlier tab's trail.
        LogHelper.referrerStack.clear();
        String SubPVs = DMCHBuilder.buildIndexTab2();
        LogHelper.addPV(SubPVs);
    }

    @Override
    public void onOtherChanged(ViewGroup container) {
        super.onOtherChanged(container);
        if(container != null) {
            // The first child is the element whose background is faded; the divider below it is
            // faded with the same alpha.
            mTitleContainer = container.getChildAt(0);
            mTitle = (TextView) container.findViewById(R.id.bar_title);
            mTitleBottomDivider = container.findViewById(R.id.mLineView);
            container.findViewById(R.id.mBackImage).setVisibility(View.GONE);
            mTitle.setText("斗米特工");
            // Starts the bar fully transparent: y = 0 gives alpha 0 whenever the stored offset is
            // still below mOpacityOffset.
            setTitleBarOpacity(0);
        }
    }

    @Override
    public void initData() {
        super.initData();
        if(getWebView() != null) {
            getWebView().setOnWebViewScrollChanged(mWebViewScrollListener);
        }

        //注册申请成功广播
        registerApplySuccessBroadcast();
    }

    @Override
    protected void setListener() {
      super.setListener();
        if(getRefreshLayout() != null) {
            getRefreshLayout().setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshPage();
                }
            });
        }
        if(getLoadHandler() != null) {
            getLoadHandler().setRetryListener(new IRetryListener() {
                @Override
                public void onRetry(View v) {
                    // Puts the handler into state 1001 before reloading the page.
                    getLoadHandler().updateLoadState(new LoadState(1001));
                    refreshPage();
                }
            });
        }
    }

    private void setTitleBarOpacity(int y) {

        // The method reads resources, so it returns early while the fragment is not attached to an
        // activity.
        if(!this.isAdded())return;

        // When Tab1Fragment reports anything other than 1, its value replaces the default of 0xc1
        // (193), so both tabs fade over the same distance.
        if (Tab1Fragment.getOpacityOffset()!=1) {
            mOpacityOffset = Tab1Fragment.getOpacityOffset();
        }

        //标题默认背景色值
        int originalTitleBarBackgroundColor = this.getResources().getColor(R.color.title_bar_bg_color);

        //标题默认底线色值
        int originalTitleBarBottomDividerColor = this.getResources().getColor(R.color.title_bar_line_color);

        // Transparency is decided from the stored offset, not from y. The bar turns opaque once
        // the offset reaches mOpacityOffset.
        if (!isTitleBarTransparent()) {
            if (mTitleBarBackgroundColor != originalTitleBarBackgroundColor) {
                mTitleContainer.setBackgroundColor(originalTitleBarBackgroundColor);
                mTitleBottomDivider.setBackgroundColor(originalTitleBarBottomDividerColor);
                mTitleBarBackgroundColor = originalTitleBarBackgroundColor;
            }
        } else {

            if (y < 0) y = 0;
            // Alpha grows linearly with y, e.g. y = 96 with offset 193 gives 96 / 193 * 255, about
            // 126.8, which the cast cuts to 126. In this branch y is below the offset whenever it
            // equals the stored offset, so alpha stays under 255.
            int alpha = (int) (((float) (y) / mOpacityOffset) * 0xff);

            // Keeps the resource color's RGB and replaces only its alpha byte, and the divider
            // gets the same alpha.
            mTitleBarBackgroundColor = alpha << 24 | (originalTitleBarBackgroundColor & 0xffffff);
            int mTitleBarBottomDividerColor = alpha << 24 | (originalTitleBarBottomDividerColor & 0xffffff);

            mTitleContainer.setBackgroundColor(mTitleBarBackgroundColor);
            mTitleBottomDivider.setBackgroundColor(mTitleBarBottomDividerColor);
        }
    }

    private boolean isTitleBarTransparent() {
        return mCurrentScrollOffset < mOpacityOffset;
    }

    public void setTitleBarTextColor() {
        // The text stays at the start color for the first 70% of the fade distance and blends over
        // the last 30%. With 193 this gives startOffset 135.1 and offsetScope 57.9.
        float COLOR_CHANGE_THRESHOLD = 0.7f;
        float startOffset =  COLOR_CHANGE_THRESHOLD * mOpacityOffset;
        float offsetScope =  (1- COLOR_CHANGE_THRESHOLD) * mOpacityOffset;

        int color ;
        int startcolor = this.getResources().getColor(R.color.title_color2);
        int endcolor = this.getResources().getColor(R.color.title_color);

        if (mCurrentScrollOffset < startOffset) {
            color = startcolor;
        } else if (mCurrentScrollOffset > mOpacityOffset) {
            color = endcolor;
        } else {
            // 按滚动进度在起止颜色的低位分量之间插值，生成灰度色
            int r2 = endcolor & 0xff;
            int r1 = startcolor & 0xff;
            int r = (int) (r1 + (r2 - r1) * (mCurrentScrollOffset - startOffset) / offsetScope);
            // Since shift binds weaker than plus, this evaluates ((r << 8) + r) << 8, then adds r.
            // That copies r into all three channels and forces an opaque alpha, giving a gray of
            // form 0xFFrrrrrr.
            color = ((r << 8) + r << 8) + r | 0xff000000;
        }
        if(mTitle != null)mTitle.setTextColor(color);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * h5页面地址
     */
    @Override
    public String getLoadUrl() {
        return getH5RootPath() + "/modules/ol_index/ol_index.html";
    }

    /**
     * 是否需要show原生标题栏
     */
    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A shown-again tab logs a fresh page view the same way onActivityCreated does.
        if(!hidden) {
            LogHelper.referrerStack.clear();
            String SubPVs = DMCHBuilder.buildIndexTab2();
            LogHelper.addPV(SubPVs);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag ensures the apply-success receiver is unregistered only if
        // registerApplySuccessBroadcast actually registered it.
        if (null != getParentActivity() && isbroadcastReceiverRegister) {
            getParentActivity().unregisterReceiver(applySuccessBroadcastReceiver);
            isbroadcastReceiverRegister = false;
        }

        getParentActivity().unregisterReceiver(receiver);
    }

    /**
     * 注册广播
     */
    public void registerApplySuccessBroadcast() {
        if (null != getParentActivity()) {
            // The flag is set only when the activity exists, which is the same condition under
            // which registration happens.
            isbroadcastReceiverRegister = true;
            IntentFilter filter = new IntentFilter("com.evlalor.online.applytask");
            // 注册，监听申请成功的广播，更新任务数量
            getParentActivity().registerReceiver(applySuccessBroadcastReceiver, filter);
        }
    }

    private BroadcastReceiver applySuccessBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.evlalor.online.applytask")) {
                String task_id = intent.getStringExtra("task_id");
                int city_id = intent.getIntExtra("city_id", 0);
                // Asks the page to refresh its task count by calling window.updateTaskNum on the
                // UI thread after a 300 delay. The extras read above are not passed to it.
                KCTaskExecutor.scheduleTaskOnUiThread(300, new Runnable() {
                    @Override
                    public void run() {
                        KCJSCompileExecutor.compileFunction(getWebView(), null, "window.updateTaskNum()");
                    }
                });
            }
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions lead to the same window.loadData call in the page, scheduled on the UI
            // thread after a 300 delay.
            if (intent.getAction().equals("com.evlalor.action.USER_STATUS")) {
                KCTaskExecutor.scheduleTaskOnUiThread(300, new Runnable() {
                    @Override
                    public void run() {
                        KCJSCompileExecutor.compileFunction(getWebView(), null, "window.loadData()");
                    }
                });
            } else if (intent.getAction().equals("com.jianzhi.CITY_CHANGE")) {
                KCTaskExecutor.scheduleTaskOnUiThread(300, new Runnable() {
                    @Override
                    public void run() {
                        KCJSCompileExecutor.compileFunction(getWebView(), null, "window.loadData()");
                    }
                });
            }
        }
    };


}
