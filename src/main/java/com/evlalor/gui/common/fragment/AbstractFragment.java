package com.evlalor.gui.common.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evlalor.gui.common.GuiProxy;
import com.evlalor.gui.widget.headtitlebar.DefaultTitleBar;
import com.evlalor.gui.widget.headtitlebar.ITitleHandler;
import com.evlalor.gui.widget.load.DefaultLoadView;
import com.evlalor.gui.widget.load.ILoadHandler;

/**
 * The content, title bar and load view a fragment may set; BaseFragment lays them out.
 */
public abstract class AbstractFragment extends Fragment {

    protected final GuiProxy guiProxy = new GuiProxy();

    public FragmentActivity getParentActivity() {
        return getActivity();
    }

    public ITitleHandler getTitleBar() {
        return guiProxy.getTitleBar();
    }

    public ILoadHandler getLoadHandler() {
        return guiProxy.getLoadHandler();
    }

    public void setTitleText(String title) {
        guiProxy.setTitleText(title);
    }

    public abstract void setContentLayoutId(int layoutId);

    public abstract void onContentChanged(ViewGroup contentContainer);

    public abstract void setContentLayoutView(View view);

    public abstract void setContentLayoutView(View view, RelativeLayout.LayoutParams params);

    public abstract void setTitleBarLayoutId(int layoutId);

    public abstract void onTitleBarChanged(ViewGroup titleBarContainer);

    public abstract void setTitleBarLayoutView(DefaultTitleBar view);

    public abstract void setTitleBarLayoutView(DefaultTitleBar view, RelativeLayout.LayoutParams params);

    public abstract void setLoadViewLayoutId(int layoutId);

    public abstract void onLoadViewChanged(ViewGroup rootContainer);

    public abstract void setLoadViewLayoutView(DefaultLoadView view);

    public abstract void setLoadViewLayoutView(DefaultLoadView view, RelativeLayout.LayoutParams params);
}
