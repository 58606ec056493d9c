/*
 * Drives the app's SimpleDialog through Robolectric in two ways. One test presses back on the
 * launch screen, checks the exit dialog's title, message and button panels, and confirms with the
 * right button. The other builds a confirm dialog twice from one Builder that holds the same
 * content view, closing the first dialog with back in between. ShadowDialog.getLatestDialog
 * supplies whichever dialog the activity showed last.
 */
package com.evlalor.gui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evlalor.gui.R;
import com.evlalor.jianzhi.activity.common.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The resources reach the screens: back on the launch screen asks to exit in a SimpleDialog. */
@RunWith(RobolectricTestRunner.class)
public class SimpleDialogTest {

    @Test
    public void backOnLaunchScreenAsksToExitAndConfirmEndsIt() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // No looper idle follows, so the dialog must already be showing when onBackPressed
        // returns.
        launch.onBackPressed();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().startsWith("确定要退出"));
        // The two-button panel is visible and the one-button panel is gone, so the dialog was
        // built with two actions, and the right button is taken as the confirming one.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.two_btn_panel).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.one_btn_panel).getVisibility());

        dialog.findViewById(R.id.right_btn).performClick();
        assertTrue(launch.isFinishing());
    }

    @Test
    public void confirmDialogWithContentViewCanBeBuiltAgainAfterBack() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        TextView content = new TextView(launch);
        SimpleDialog.Builder builder = new SimpleDialog.Builder(launch).setType(SimpleDialog.CONFIRM)
                .setContentView(content, null);
        Dialog first = builder.create();
        first.show();
        first.onBackPressed();
        // Runs whatever back queued on the main looper, such as the dismissal, before the builder
        // is used again.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog second = builder.create(); // threw: the content view still had the first dialog as parent
        second.show();
        assertTrue(second.isShowing());
        // The one content view must now sit in the second dialog's container, so create moved it
        // across from its old parent.
        assertEquals(second.findViewById(R.id.mContentContainer), content.getParent());
    }
}
