package com.evlalor.gui.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evlalor.gui.widget.headtitlebar.DefaultTitleBar;
import com.evlalor.gui.widget.load.DefaultLoadView;

/**
 * The content, title bar and load view a screen or fragment may set; BaseActivity and BaseFragment
 * lay them out, each setter followed by its on...Changed hook.
 */
public interface IGuiLayout {

    void setContentLayoutId(int layoutId);

    void onContentChanged(ViewGroup contentContainer);

    void setContentLayoutView(View view);

    void setContentLayoutView(View view, RelativeLayout.LayoutParams params);

    void setTitleBarLayoutId(int layoutId);

    void onTitleBarChanged(ViewGroup titleBarContainer);

    void setTitleBarLayoutView(DefaultTitleBar view);

    void setTitleBarLayoutView(DefaultTitleBar view, RelativeLayout.LayoutParams params);

    void setLoadViewLayoutId(int layoutId);

    void onLoadViewChanged(ViewGroup rootContainer);

    void setLoadViewLayoutView(DefaultLoadView view);

    void setLoadViewLayoutView(DefaultLoadView view, RelativeLayout.LayoutParams params);
}
