/*
 * Main-screen title bar that keeps all of DefaultTitleBar's behavior and changes only the layout
 * resource it inflates, through getLayoutId. The three constructors pass through to the matching
 * parent ones, so the bar can be built in code or inflated from XML with attributes and a style.
 */
package com.evlalor.jianzhi.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.evlalor.gui.widget.headtitlebar.DefaultTitleBar;
import com.evlalor.jianzhi.R;

/**
 * 首页标题栏：左侧城市按钮（bar_city + icon_down_link，位于 city_container），中间标题
 * （title_text_container），右侧签到按钮（sign_in_container / sign_in_image）。
 * 点击处理由首页 Tab1Fragment 设置。
 */
public class MainViewTitleBar extends DefaultTitleBar {

    public MainViewTitleBar(Context context) {
        super(context);
    }

    public MainViewTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainViewTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_view_title_bar;
    }
}
