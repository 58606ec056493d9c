package com.evlalor.jianzhi;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Takes the place of Robolectric's TabHost and TabSpec shadows, which add each tab indicator to the
 * TabHost itself, so that Android's own code runs: the indicators go into the TabWidget, which is laid
 * out at the bottom of the main screen, and a tap on one switches the tab as on a device.
 */
@Implements(TabHost.class)
public class AndroidTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
