/*
 * Turns a MainIndexData into one flat list of typed rows for the home list and builds the matching
 * widget for each row. The constructor fills the inherited datas list once, in a fixed order:
 * focus images, then the case list, then a fixed "guess like" row, then one row per job.
 * getItemViewType reads each row's itemType, and getView dispatches on it. initView creates and
 * fills a view only when no recycled view is given. bindView rebinds recycled views only for job
 * rows, so the other row types keep the content they got when first built.
 */
package com.evlalor.jianzhi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.evlalor.framework.uridispatcher.UriDispatcher;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.adapter.base.MBaseAdapter;
import com.evlalor.jianzhi.domain.CaseList;
import com.evlalor.jianzhi.domain.FocusImg;
import com.evlalor.jianzhi.domain.Job;
import com.evlalor.jianzhi.domain.MainIndexData;
import com.evlalor.jianzhi.utils.JianzhiUrdUtil;
import com.evlalor.jianzhi.widget.main.AdBanner;
import com.evlalor.jianzhi.widget.main.MainIndexCaseList;
import com.evlalor.jianzhi.widget.main.MainIndexPostListItem;

import java.util.List;

/**
 * Each row is a MainDataItem whose data field holds a different type per itemType, so the casts in
 * initView and bindView must match the type that the build methods stored.
 */
public class MainIndexAdapter extends MBaseAdapter<MainIndexAdapter.MainDataItem> {
    public MainIndexAdapter(Activity context, MainIndexData mainIndexData) {
        // The base starts with no data; the rows are appended to the inherited datas list below. A
        // null mainIndexData leaves the adapter with no rows.
        super(context, null);
        if (mainIndexData != null) {
            buildMainDataList(mainIndexData);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Positions past getCount() are returned untouched, which includes a null convertView.
        if (position < getCount()) {
            int itemtype = getItemViewType(position);
            if (convertView == null) {
                // A fresh view is built and filled for its own type. A recycled convertView is
                // assumed to match the type, because getViewTypeCount and getItemViewType let the
                // list recycle views only within one type.
                convertView = initView(position, itemtype);
            }
            if (convertView != null) {
                // Runs on fresh views too, so a new job row is bound twice: once in initView and
                // once here.
                bindView(convertView, position, itemtype);
            }
        }
        return convertView;
    }

    private View initView(int position, int itemType) {
        View itemView = null;
        switch (itemType) {
            /* 滚动图片 */
            case ViewType.FOCUS_IMAGES_VIEW:
                // Row data is the focus image list. With no list, the dot count is set to 0
                // instead of the list size, so the banner shows no dots.
                AdBanner banner = new AdBanner(mContext);
                itemView = banner;
                MainDataItem item = (MainDataItem) getItem(position);
                @SuppressWarnings("unchecked")
                List<FocusImg> imgdatas = (List<FocusImg>) item.data;
                if (imgdatas != null) {
                    banner.initBindFocusImageView(imgdatas);
                    banner.setDotCount(imgdatas.size());
                } else {
                    banner.setDotCount(0);
                }
                break;
            case ViewType.CASE_LIST_VIEW:
                MainIndexCaseList caseList = new MainIndexCaseList(mContext);
                itemView = caseList;
                bindCaseListView(itemView, position);
                break;
            case ViewType.NORMAL_ITEM_VIEW:
                MainIndexPostListItem postListItem = new MainIndexPostListItem(mContext);
                itemView = postListItem;
                MainDataItem mainDataItem = (MainDataItem) getItem(position);
                Job postItem = (Job) mainDataItem.data;
                postListItem.bindView(postItem);
                break;
            case ViewType.GUESS_LIKE_VIEW:
                // The "guess like" row has no data. A click dispatches the main URD with order=0
                // appended as a query.
                itemView = mInflater.inflate(R.layout.mainindex_guesslike, null);
                final View rootView = itemView;
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UriDispatcher.dispatcher(JianzhiUrdUtil.DispJianzhiMain + "?order=0");
                    }
                });
                break;
        }

        return itemView;
    }

    /**
     * Only job rows are rebound on reuse; a recycled view of any other type is returned as it was.
     */
    private void bindView(View convertView, int position, int itemType) {
        switch (itemType) {
            case ViewType.NORMAL_ITEM_VIEW:
                MainIndexPostListItem postListItem = (MainIndexPostListItem) convertView;
                MainDataItem mainDataItem = (MainDataItem) getItem(position);
                Job postItem = (Job) mainDataItem.data;
                postListItem.bindView(postItem);
                break;

        }
    }

    private void bindCaseListView(View convertView, int position) {
        // Skips binding when the row or its list is null, so the case list widget stays empty.
        MainDataItem dataItem = (MainDataItem) getItem(position);
        if (dataItem != null) {
            @SuppressWarnings("unchecked")
            List<CaseList> lists = (List<CaseList>) dataItem.data;
            if (lists != null) {
                MainIndexCaseList view = (MainIndexCaseList) convertView;
                view.bindData(lists);
            }
        }
    }

    /**
     * data is a List<FocusImg>, a List<CaseList>, a Job, or null for the guess-like row, according
     * to itemType.
     */
    public static class MainDataItem {
        public Object data;
        public int itemType;
    }

    /**
     * Row order example: with focus images, a case list and 3 jobs, positions 0 and 1 are focus
     * and case, 2 is guess-like, and 3 to 5 are jobs, giving 6 rows. With no focus images or case
     * list, guess-like is at position 0.
     */
    private List<MainIndexAdapter.MainDataItem> buildMainDataList(MainIndexData mainIndexData) {
        initFocusImagesData(mainIndexData);
        initCaseList(mainIndexData);

        MainDataItem item = new MainDataItem();
        item.itemType = ViewType.GUESS_LIKE_VIEW;
        // The guess-like row is always added, even when every part of mainIndexData is null.
        datas.add(item);

        initPostList(mainIndexData);
        return datas;
    }

    private void initFocusImagesData(MainIndexData mainIndexData) {
        if (mainIndexData != null && mainIndexData.getFocus_imgs() != null) {
            MainDataItem item = new MainDataItem();
            item.data = mainIndexData.getFocus_imgs();
            item.itemType = ViewType.FOCUS_IMAGES_VIEW;
            datas.add(item);
        }
    }

    private void initCaseList(MainIndexData mainIndexData) {
        if (mainIndexData != null && mainIndexData.getCase_list() != null) {
            MainDataItem item = new MainDataItem();
            item.data = mainIndexData.getCase_list();
            item.itemType = ViewType.CASE_LIST_VIEW;
            datas.add(item);
        }
    }

    private void initPostList(MainIndexData mainIndexData) {
        if (mainIndexData != null && mainIndexData.getPost_list() != null) {
            // Adds one row per Job in list order, so the list position of a job is its index plus
            // the number of rows added before it.
            for (Job item : mainIndexData.getPost_list()) {
                MainDataItem tmp = new MainDataItem();
                tmp.data = item;
                tmp.itemType = ViewType.NORMAL_ITEM_VIEW;
                datas.add(tmp);
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions and null rows fall back to the job row type, so the value stays
        // within 0..3.
        if (position < datas.size()) {
            MainDataItem item = (MainDataItem) getItem(position);
            if (item != null) {
                return item.itemType;
            }
        }
        return ViewType.NORMAL_ITEM_VIEW;
    }


    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct types; the list framework requires getItemViewType to
        // return values in 0 to this count minus 1.
        return ViewType.VIEW_TYPE_COUNT;
    }


    /**
     * Values run from 0 to 3 with no gaps, as the view-type contract requires, and VIEW_TYPE_COUNT
     * is 4.
     */
    private static class ViewType {
        public static final int FOCUS_IMAGES_VIEW = 0;
        public static final int CASE_LIST_VIEW = 1;
        public static final int GUESS_LIKE_VIEW = 2;
        public static final int NORMAL_ITEM_VIEW = 3;

        public static final int VIEW_TYPE_COUNT = 4;
    }
}
