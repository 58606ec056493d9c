package com.evlalor.gui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.evlalor.gui.R;
import com.evlalor.gui.common.activity.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleDialogTest {

    public static class Screen extends BaseActivity {
    }

    @Test
    public void confirmDialogShowsTitleMessageAndButtonsFromTheLayouts() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.setTitleText("标题");
        assertEquals("标题", screen.getTitleBar().getTitleView().getText().toString());

        final boolean[] clicked = new boolean[1];
        Dialog dialog = new SimpleDialog.Builder(screen).setType(SimpleDialog.CONFIRM)
                .setTitle("确认").setMessage("确定退出吗?")
                .setPositiveButtonListener("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicked[0] = true;
                    }
                }).setNegativeButtonListener("取消", null).create();
        dialog.show();

        assertEquals("确认", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("确定退出吗?", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.two_btn_panel).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.one_btn_panel).getVisibility());
        dialog.findViewById(R.id.right_btn).performClick();
        assertTrue(clicked[0]);
    }
}
