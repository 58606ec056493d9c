package com.evlalor.jianzhi.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TabWidget;

import com.kercer.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.evlalor.framework.devicefactory.DeviceHelper;
import com.evlalor.jianzhi.AppTestBase;
import com.evlalor.jianzhi.activity.common.LaunchActivity;
import com.evlalor.jianzhi.activity.tab.MainTabActivity;
import com.evlalor.jianzhi.activity.tab.Tab1Fragment;
import com.evlalor.jianzhi.activity.tab.Tab3Fragment;
import com.evlalor.jianzhi.activity.tab.Tab4Fragment;
import com.evlalor.jianzhi.activity.ucenter.LogInActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The start: JZApplication → LaunchActivity → MainTabActivity, and routes dispatched from there. */
public class StartTest extends AppTestBase {

    private MainTabActivity main;

    @Before
    public void launch() throws Exception {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // The cast fails if the launch starts anything but MainTabActivity.
        main = (MainTabActivity) next();
    }

    private Activity next() throws Exception {
        final Activity[] shown = new Activity[1];
        waitFor(() -> (shown[0] = startNext()) != null);
        return shown[0];
    }

    @Test
    public void launchShowsHomeTabWithDeviceTokenAndH5Package() throws Exception {
        assertTrue(main.getCurrentFragment() instanceof Tab1Fragment);
        // The wait lasts until a device token has been stored; after that, exactly one devicetoken
        // call must have reached the backend.
        waitFor(() -> !DeviceHelper.getDeviceToken(RuntimeEnvironment.getApplication()).isEmpty());
        assertEquals(1, backend.getCallCount("devicetoken"));
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // The H5 package must already be unpacked under the app's files directory.
        assertTrue(new File(files, "html/modules/index/index.html").isFile());
        assertTrue(new File(files, "html/modules/account/account.html").isFile());
    }

    @Test
    public void tappingTheMessageTabButtonShowsTheMessageTab() throws Exception {
        TabWidget tabs = main.getmTabHost().getTabWidget();
        assertEquals(4, tabs.getTabCount());
        // A positive width shows the tab button was laid out before the click.
        assertTrue(tabs.getChildTabViewAt(MainTabActivity.TAB_MESSAGE).getWidth() > 0);
        tabs.getChildTabViewAt(MainTabActivity.TAB_MESSAGE).performClick();
        waitFor(() -> main.getCurrentFragment() instanceof Tab3Fragment);
    }

    @Test
    public void mainIndexPicksTheTab() throws Exception {
        KCUriDispatcher.dispatcher("evlalor://JianZhiMain?main_index=3", main);
        // main_index counts from 0, so 3 selects the fourth of the four tabs, Tab4Fragment.
        assertTrue(((MainTabActivity) next()).getCurrentFragment() instanceof Tab4Fragment);
    }

    @Test
    public void unknownRouteFallsBackToHomeTab() throws Exception {
        KCUriDispatcher.dispatcher("evlalor://NoSuchRoute?x=1", main);
        // An unknown route still starts a MainTabActivity, which shows the home tab.
        assertTrue(((MainTabActivity) next()).getCurrentFragment() instanceof Tab1Fragment);
    }

    @Test
    public void routeThatNeedsLoginOpensLoginWithAfterUrd() throws Exception {
        KCUriDispatcher.dispatcher("evlalor://UserWallet", main);
        Activity login = next();
        assertTrue(login instanceof LogInActivity);
        // The afterUrd extra carries the route to return to after login; startsWith allows
        // parameters appended to it.
        String afterUrd = login.getIntent().getStringExtra("afterUrd");
        assertTrue(afterUrd, afterUrd.startsWith("evlalor://UserWallet"));
        assertFalse(login.isFinishing());
    }
}
