package com.evlalor.gui.common.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.evlalor.gui.common.GuiProxy;
import com.evlalor.gui.common.IGuiLayout;
import com.evlalor.gui.widget.headtitlebar.ITitleHandler;
import com.evlalor.gui.widget.load.ILoadHandler;

/**
 * The gui base of a fragment: the title bar, load view and refresh layout its BaseFragment found.
 */
public abstract class AbstractFragment extends Fragment implements IGuiLayout {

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
}
