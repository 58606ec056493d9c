package com.evlalor.gui.common.activity;

import android.support.v4.app.FragmentActivity;

import com.evlalor.gui.common.GuiProxy;
import com.evlalor.gui.common.IGuiLayout;
import com.evlalor.gui.widget.headtitlebar.ITitleHandler;
import com.evlalor.gui.widget.load.ILoadHandler;

/**
 * The gui base of a screen: the title bar, load view and refresh layout its BaseActivity found.
 */
public abstract class AbstractActivity extends FragmentActivity implements IGuiLayout {

    protected final GuiProxy guiProxy = new GuiProxy();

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
