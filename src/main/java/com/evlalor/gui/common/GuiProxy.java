/*
 * Shares one screen's title bar, load view and refresh layout between the base class that fills it
 * and the code that reads them, handing each out through its interface. Every getter returns null
 * until its setter has run.
 */
package com.evlalor.gui.common;

import com.evlalor.gui.widget.headtitlebar.DefaultTitleBar;
import com.evlalor.gui.widget.headtitlebar.ITitleHandler;
import com.evlalor.gui.widget.load.DefaultLoadView;
import com.evlalor.gui.widget.load.ILoadHandler;
import com.evlalor.gui.widget.refreshlayout.IRefreshLayout;
import com.evlalor.gui.widget.refreshlayout.PullToRefreshLayout;

/**
 * Holds the title bar, load view and refresh layout that a screen's base class found, for
 * AbstractActivity and AbstractFragment.
 */
public class GuiProxy {

    private DefaultTitleBar mTitleBar;
    private DefaultLoadView mLoadView;
    private PullToRefreshLayout mRefreshLayout;

    public void setTitleBar(DefaultTitleBar titleBar) {
        mTitleBar = titleBar;
    }

    public void setLoadView(DefaultLoadView loadView) {
        mLoadView = loadView;
    }

    public void setRefreshLayout(PullToRefreshLayout refreshLayout) {
        mRefreshLayout = refreshLayout;
    }

    public ITitleHandler getTitleBar() {
        return mTitleBar;
    }

    public ILoadHandler getLoadHandler() {
        return mLoadView;
    }

    public IRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    /**
     * Does nothing while no title bar is set, so a title set before then is dropped rather than
     * failing.
     */
    public void setTitleText(String title) {
        if (mTitleBar != null) {
            mTitleBar.setTitle(title);
        }
    }
}
