/*
 * Shows part-time job details with an apply button that opens a single-choice popup anchored to
 * the bottom bar. onCreate fills the option list before building the popup, because the popup is
 * built with that list. Confirming in the popup shows the selected index in a toast.
 */
package com.evlalor.jianzhi.activity.common;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.activity.base.BaseActivity;
import com.evlalor.jianzhi.widget.SingleChoicePopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：兼职详情的界面
 */
public class PartTimeDetailActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout mPartTimeDetailBottomBar;
    private LinearLayout mApplyBtn;
    private SingleChoicePopWindow mSingleChoicePopWindow;
    private List<String> mSingleDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parttime_detail);
        mPartTimeDetailBottomBar = (LinearLayout) findViewById(R.id.mPartTimeDetailBottomBar);
        mApplyBtn = (LinearLayout) findViewById(R.id.mApplyBtn);
        mApplyBtn.setOnClickListener(this);

        // initData must run before initPopWindow, because the popup receives mSingleDataList when
        // it is constructed.
        initData();
        initPopWindow();
    }

    public void initData() {
        mSingleDataList = new ArrayList<>();
        // This yields three options, "demo_user -->0", "demo_user -->1" and "demo_user -->2".
        for (int i = 0; i < 3; i++) {
            String string = "demo_user -->" + i;
            mSingleDataList.add(string);
        }
    }

    public void initPopWindow() {
        mSingleChoicePopWindow = new SingleChoicePopWindow(this, mPartTimeDetailBottomBar, mSingleDataList);
        mSingleChoicePopWindow.setTitle("请选择工作地点(每日最多报名三个职位噢)");
        mSingleChoicePopWindow.setOnOKButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selItem = mSingleChoicePopWindow.getSelectItem();
                // The toast shows the raw value from getSelectItem, not the option text.
                Toast.makeText(PartTimeDetailActivity.this, "selItem = "+selItem, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showSingleChoiceWindow() {
        mSingleChoicePopWindow.show(true);
    }

    @Override
    public void onClick(View v) {
        // Only the apply button is handled; any other view id reaching this listener is ignored.
        switch (v.getId()){
            case R.id.mApplyBtn:
                showSingleChoiceWindow();
                break;
        }
    }
}
