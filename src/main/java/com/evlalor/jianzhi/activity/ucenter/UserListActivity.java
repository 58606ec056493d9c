/*
 * A tabbed list screen whose pages and labels come from URL-encoded intent extras: "subpath",
 * "title" and a comma-separated "subtitle". The number of subtitle entries, pageNum, sets how many
 * UserListFragment pages the ViewPager gets, and each page loads subpath with index set to its
 * position. Tab clicks, page changes and an underline ImageView are kept in step: selecting a page
 * reloads it, restyles the tab texts and records currentIndex, which the scroll callback uses to
 * slide the underline. getIntentData must run first in onCreate, since pageNum gates the view
 * setup and is a divisor in the underline width.
 */
package com.evlalor.jianzhi.activity.ucenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlalor.framework.base.NormalActivity;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.ToastUtil;
import com.evlalor.jianzhi.utils.Utils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 用户
 */
public class UserListActivity extends NormalActivity {
    public static final String TAG = "UserJobListActivity";
    /**
     * 下划线
     */
    private ImageView mTabLineIv;

    private LinearLayout mFirstTab;
    private LinearLayout mSecondTab;
    private LinearLayout mThirdTab;
    private LinearLayout mForthTab;

    private TextView mFirstTabText;
    private TextView mSecondTabText;
    private TextView mThirdTabText;
    private TextView mForthTabText;

    /**
     * One fragment per page; a fragment's position here equals its ViewPager position and its tab
     * index. The list is only filled by initViewPage.
     */
    private List<UserListFragment> mFragmentList = new ArrayList<UserListFragment>();

    /**
     * current select
     */
    private int currentIndex;
    /**
     * tab line animation
     */
    private int screenWidth;
    /**
     * ViewPage
     */
    private ViewPager mViewPage;

    private String subPath;

    private String title;

    private String subTitle;

    private String[] subTitleValue;

    /**
     * Stays 0 when decoding fails or the subtitle is empty, and is set to -1 when the intent has
     * too few extras; either way the view setup is skipped.
     */
    private int pageNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutId(R.layout.user_joblist_layout);
        getIntentData();
        // The views are built only for a positive page count. The receiver below is registered
        // either way; its handler also requires a non-empty fragment list, which exists only when
        // the views were built.
        if (pageNum > 0) {
            initMyView();
            initTabLineWidth();
            initViewPage();
            setTitleBar();
        } else {
            ToastUtil.showToast(this, "数据错误");
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evlalor.action.EVLALOR_REFRESH_APPLY_LIST_ACTION");
        registerReceiver(receiver, filter);
    }

    private void getIntentData(){
        Intent intent = getIntent();
        // At least two extras are required; otherwise a default title is used and pageNum becomes
        // -1. Any exception while decoding is logged and leaves pageNum at 0, so the error toast
        // is shown.
        if (null != intent.getExtras() && intent.getExtras().size() > 1) {
            try {
                subPath = URLDecoder.decode(intent.getStringExtra("subpath"), "utf-8");
                title = URLDecoder.decode(intent.getStringExtra("title"), "utf-8");
                subTitle = URLDecoder.decode(intent.getStringExtra("subtitle"), "utf-8");
                if(!TextUtils.isEmpty(subTitle)) {
                    // String.split drops trailing empty parts, so "a,b,c" gives 3 pages and "a,b,"
                    // gives 2.
                    subTitleValue = subTitle.split(",");
                    if (null != subTitleValue) {
                        pageNum = subTitleValue.length;
                    }
                }
            } catch (Exception e) {
                DLog.e(TAG, e);
            }
        }else {
            pageNum = -1;
            title = "斗米兼职";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }


    private void setTitleBar() {
        if (null != getTitleBar() && !TextUtils.isEmpty(title)) {
            getTitleBar().setTitle(title);
            getTitleBar().setRightTextButtonVisible(false);
        }
    }

    /**
     * The layout holds four tabs. Each pageNum threshold below reveals one more tab and hides the
     * later ones; with pageNum 2, the first two tabs are visible and the other two are GONE.
     */
    private void initMyView() {
        mFirstTab = (LinearLayout) findViewById(R.id.all_job);
        mSecondTab = (LinearLayout) findViewById(R.id.apply);
        mThirdTab = (LinearLayout) findViewById(R.id.enroll);
        mForthTab = (LinearLayout) findViewById(R.id.finished);

        mTabLineIv = (ImageView) findViewById(R.id.id_tab_line_iv);

        // Each listener carries the index of the page its tab selects.
        mFirstTab.setOnClickListener(new onTabClickListener(0));
        mSecondTab.setOnClickListener(new onTabClickListener(1));
        mThirdTab.setOnClickListener(new onTabClickListener(2));
        mForthTab.setOnClickListener(new onTabClickListener(3));
        // all tab texts are styled in updateTextViewStyle, also for hidden tabs
        mFirstTabText = (TextView) findViewById(R.id.all_job_text);
        mSecondTabText = (TextView) findViewById(R.id.apply_text);
        mThirdTabText = (TextView) findViewById(R.id.enroll_text);
        mForthTabText = (TextView) findViewById(R.id.finished_text);
        if (pageNum > 0) {
            mFirstTabText.setText(subTitleValue[0]);
            mFirstTab.setVisibility(View.VISIBLE);
            mSecondTab.setVisibility(View.GONE);
            mThirdTab.setVisibility(View.GONE);
            mForthTab.setVisibility(View.GONE);
        }
        if (pageNum > 1) {
            mSecondTabText.setText(subTitleValue[1]);
            mSecondTab.setVisibility(View.VISIBLE);
            mThirdTab.setVisibility(View.GONE);
            mForthTab.setVisibility(View.GONE);
        }
        if (pageNum > 2) {
            mThirdTabText.setText(subTitleValue[2]);
            mThirdTab.setVisibility(View.VISIBLE);
            mForthTab.setVisibility(View.GONE);
        }
        if (pageNum > 3) {
            mForthTabText.setText(subTitleValue[3]);
            mForthTab.setVisibility(View.VISIBLE);
        }
    }

    private void initViewPage() {
        mViewPage = (ViewPager) findViewById(R.id.viewpager);
        if (pageNum > 0) {
            // Keeping pageNum pages offscreen keeps every page's fragment alive, so switching tabs
            // does not rebuild a web view.
            mViewPage.setOffscreenPageLimit(pageNum);
            for (int i=0; i<pageNum; i++) {
                UserListFragment fragment = new UserListFragment();
                // With parameter name "index" and value i, the fragment's URL ends in "?index=i".
                fragment.setParams(subPath,"index", i);
                mFragmentList.add(fragment);
            }
        }
        // The adapter reads mFragmentList, so the list has to be filled before the adapter is set.
        mViewPage.setAdapter(new JobPageAdapter(getSupportFragmentManager()));
        mViewPage.setCurrentItem(0);
        // The page-change listener is attached only after this first setCurrentItem, so the first
        // tab is styled directly here. Page 0 does not get an updateData call at startup.
        updateTextViewStyle(0);
        mViewPage.setOnPageChangeListener(new JobPageChangeListener());

    }

    /**
     * 初始化下划线宽度
     */
    private void initTabLineWidth() {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
                .getLayoutParams();
        // The underline is one tab's width minus twice the inset. With screenWidth 1080, pageNum 3
        // and dipToPixel(17) returning 51, the result is 360 - 102 = 258 px.
        lp.width = screenWidth / pageNum - Utils.dipToPixel(17.0F) * 2;
        mTabLineIv.setLayoutParams(lp);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The non-empty check keeps getCurrentFragment from indexing an empty list when the
            // screen showed the data error.
            if (intent.getAction().equals("com.evlalor.action.EVLALOR_REFRESH_APPLY_LIST_ACTION")
                    && !mFragmentList.isEmpty()) {
                getCurrentFragment().updateData();
            }
        }
    };

    public UserListFragment getCurrentFragment() {
        return mFragmentList.get(mViewPage.getCurrentItem());
    }

    /**
     * Every tab is first reset to black and normal weight, then only the chosen one is made bold
     * and dark gray. A type outside 0 to 3 leaves all tabs plain.
     */
    private void updateTextViewStyle(int type) {
        mFirstTabText.setTextColor(getResources().getColor(R.color.black));
        TextPaint tp = mFirstTabText.getPaint();
        tp.setFakeBoldText(false);
        mSecondTabText.setTextColor(getResources().getColor(R.color.black));
        TextPaint tp1 = mSecondTabText.getPaint();
        tp1.setFakeBoldText(false);
        mThirdTabText.setTextColor(getResources().getColor(R.color.black));
        TextPaint tp2 = mThirdTabText.getPaint();
        tp2.setFakeBoldText(false);
        mForthTabText.setTextColor(getResources().getColor(R.color.black));
        TextPaint tp3 = mForthTabText.getPaint();
        tp3.setFakeBoldText(false);
        switch (type) {
            case 0:
                tp.setFakeBoldText(true);
                mFirstTabText.setTextColor(getResources().getColor(R.color.dark_gray));
                break;
            case 1:
                tp1.setFakeBoldText(true);
                mSecondTabText.setTextColor(getResources().getColor(R.color.dark_gray));
                break;
            case 2:
                tp2.setFakeBoldText(true);
                mThirdTabText.setTextColor(getResources().getColor(R.color.dark_gray));
                break;
            case 3:
                tp3.setFakeBoldText(true);
                mForthTabText.setTextColor(getResources().getColor(R.color.dark_gray));
                break;
            default:
                break;
        }
    }

    /**
     * Works with onTabClickListener: both change the page, but only this listener reloads data and
     * updates currentIndex.
     */
    private class JobPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        /**
         * When moving forward from currentIndex (position equals currentIndex), the margin grows
         * with offset. With a 360 px tab width, 0.5*360 + 0 + 51 = 231. When moving back (position
         * below currentIndex), it shrinks: currentIndex 1 and offset 0.25 give -0.75*360 + 360 +
         * 51 = 141. Other cases reapply the unchanged margin.
         */
        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
                    .getLayoutParams();
            if (currentIndex == position) {
                lp.leftMargin = (int) (offset * (screenWidth * 1.0 / pageNum) + currentIndex
                        * (screenWidth / pageNum) + Utils.dipToPixel(17.0F));
            } else if (currentIndex > position) {
                lp.leftMargin = (int) (-(1.0F - offset) * (screenWidth * 1.0 / pageNum) + currentIndex
                        * (screenWidth / pageNum) + Utils.dipToPixel(17.0F));
            }
            mTabLineIv.setLayoutParams(lp);
        }

        @Override
        public void onPageSelected(int position) {
            // The page's data is reloaded on every selection. currentIndex is updated here because
            // onPageScrolled measures the underline from it.
            mFragmentList.get(position).updateData();
            currentIndex = position;
            updateTextViewStyle(position);
        }

    }

    private class JobPageAdapter extends FragmentPagerAdapter {

        public JobPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

    }

    /**
     * setCurrentItem also fires onPageSelected when the page actually changes. Tapping the tab
     * that is already current only restyles it and does not reload.
     */
    private class onTabClickListener implements View.OnClickListener {
        private int index = 0;

        public onTabClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mViewPage.setCurrentItem(index);
            updateTextViewStyle(index);
        }

    }

    /**
     * Finds the page whose web view's original URL equals the given one. It returns null for an
     * empty URL or when no page matches.
     */
    @Override
    public UserListFragment getCurrentFragment(String url) {
        if (!TextUtils.isEmpty(url)) {
            UserListFragment fragment = null;
            for(UserListFragment frag: mFragmentList) {
                if (null != frag && null != frag.getWebView() && !TextUtils.isEmpty(frag.getWebView().getOriginalUrl())&& frag.getWebView().getOriginalUrl().equals(url)){
                    fragment = frag;
                    break;
                }
            }
            return fragment;
        }
        return null;
    }
}
