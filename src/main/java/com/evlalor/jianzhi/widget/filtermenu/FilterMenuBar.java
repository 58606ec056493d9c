/*
 * A horizontal bar of equally wide FilterMenu tabs, one per FilterMenuListAdapter passed to
 * setFilterMenus, whose content drops down below the bar in a single shared PopupWindow. Three
 * maps keyed by tab index (0 to n-1) hold the tabs, adapters and content containers, and
 * mapSelectedFilterParams holds each tab's current choice. Tapping a tab opens or toggles its
 * content through show. Item clicks inside the content update the tab's text and that map, then
 * hand the map to the OnFilterMenusSelectedListener. setFilterMenus must run before tabs can be
 * clicked or updateFilterMenus has any effect, and the context must be an Activity because init
 * reads the screen size from it.
 */
package com.evlalor.jianzhi.widget.filtermenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.widget.filtermenu.adapter.FilterMenuListAdapter;
import com.evlalor.jianzhi.widget.filtermenu.adapter.MBaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterMenuBar extends LinearLayout implements PopupWindow.OnDismissListener {

    /**
     * Tabs, adapters and content containers share the same integer keys, so one tab index looks up
     * all three.
     */
    private Map<Integer, FilterMenu> mFilterMenus = new HashMap<Integer, FilterMenu>();
    private Map<Integer, FilterMenuListAdapter> mMBaseAdapters = new HashMap<Integer, FilterMenuListAdapter>();
    private Map<Integer, View> mContentViews = new HashMap<Integer, View>();
    private OnFilterMenuClickListener mOnFilterMenuOnClickListener;

    private PopupWindow popupWindow;
    /**
     * Tab whose content is showing or last showed; null until the first tab click.
     */
    private FilterMenu selectFilterMenu;
    /**
     * Index of the last clicked tab; show compares it with the clicked tab's tag before it is
     * updated, to detect a second tap on the same tab.
     */
    private int selectPosition;
    private Context mContext;
    private boolean isShowing = false;
    /**
     * One entry per tab, from tab index to its selected value or null; the same map instance is
     * passed on every listener call.
     */
    private Map<Integer, Object> mapSelectedFilterParams = new HashMap<Integer, Object>();

    private OnFilterMenusSelectedListener mOnFilterMenusSelectedListener;
    /**
     * Screen size read in init; the popup covers it, and long or two-list content gets half of
     * displayHeight.
     */
    private int displayWidth;
    private int displayHeight;

    public FilterMenuBar(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public FilterMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    public FilterMenuBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(context);
    }

    /**
     * Replaces the parent data of tab index, clears a type 2 tab's children and resets the tab
     * text to item 0. It then clears the whole selection map, every tab's entry, before notifying
     * the listener with it. An index outside 0 to adapter count minus 1 changes nothing; the given
     * list is returned either way.
     */
    public <T> List<T> updateFilterMenus(int index, List<T> datas) {
        int count = mMBaseAdapters.size();
        if (index >= 0 && index < count) {
            FilterMenuListAdapter filterMenuListAdapter = mMBaseAdapters.get(index);
            ((MBaseAdapter<T>) filterMenuListAdapter.parentAdapter).setDatas(datas);
            if (filterMenuListAdapter.filterMenuType == 2) {
                filterMenuListAdapter.childrenAdapter.clear();
            }
            FilterMenu filterMenu = mFilterMenus.get(index);
            filterMenu.setText(mMBaseAdapters.get(index).parentAdapter.getText(0));

            if (mOnFilterMenusSelectedListener != null) {
                mapSelectedFilterParams.clear();
                mOnFilterMenusSelectedListener.onFilterMenuSelect(mapSelectedFilterParams);
            }
        }
        return datas;
    }

    /**
     * Rebuilds the bar in four passes over the same indices: tabs, the adapter map, content
     * containers, then item listeners with each tab's initial selection. With null the bar's views
     * are removed but the maps keep their earlier entries.
     */
    public void setFilterMenus(List<FilterMenuListAdapter> baseAdapters) {
        this.removeAllViews();

        if (baseAdapters != null) {
            int count = baseAdapters.size();
            LayoutInflater inflater = LayoutInflater.from(mContext);

            // 构造menu
            mFilterMenus.clear();
            for (int i = 0; i < count; i++) {
                FilterMenu filterMenu = new FilterMenu(mContext);
                // The tag, not the child index, identifies the tab, because dividers sit between
                // tabs: with three tabs the children are tab, line, tab, line, tab.
                filterMenu.setTag(i);
                filterMenu.setBackgroundResource(R.drawable.filtermenu_bg);
                // Weight 1 on every tab splits the bar width equally.
                LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);
                filterMenu.setLayoutParams(lp);
                filterMenu.setTextSize(13);
                filterMenu.setNormal();
                filterMenu.setLines(1);
                filterMenu.setEllipsize(TextUtils.TruncateAt.END);
                filterMenu.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FilterMenu menu = (FilterMenu) view;
                        // Only one tab looks pressed at a time: the previous one is reset before
                        // the new one is pressed.
                        if (selectFilterMenu != null && selectFilterMenu != menu) {
                            selectFilterMenu.setNormal();
                        }
                        selectFilterMenu = menu;
                        selectFilterMenu.setPress();
                        int position = (Integer) menu.getTag();
                        View content = mContentViews.get(position);
                        show(content, view);
                        // When show has closed the popup on a second tap on the open tab, the
                        // press just applied is undone.
                        if (!isShowing) {
                            menu.setNormal();
                        }
                        selectPosition = position;
                        if (mOnFilterMenuOnClickListener != null) {
                            mOnFilterMenuOnClickListener.onClick(view);
                        }

                    }
                });
                mFilterMenus.put(i, filterMenu);
                this.addView(filterMenu);
                // A 2-pixel-wide divider follows every tab except the last.
                if (i < (count - 1)) {
                    View line = inflater.inflate(R.layout.filter_menu_divider_line, null);
                    LinearLayout.LayoutParams lineLP = new LinearLayout.LayoutParams(2, LayoutParams.FILL_PARENT);
                    this.addView(line, lineLP);
                }
            }

            // 获取adapter
            mMBaseAdapters.clear();
            for (int i = 0; i < count; i++) {
                FilterMenuListAdapter adapter = baseAdapters.get(i);
                mMBaseAdapters.put(i, adapter);
            }

            // 构造menu content
            mContentViews.clear();
            for (int i = 0; i < count; i++) {
                final int tag = i;
                final FilterMenuListAdapter filterMenuListAdapter = mMBaseAdapters.get(i);
                LinearLayout mFilterMenuContentContainer = (LinearLayout) inflater.inflate(
                        R.layout.filter_menu_content_container, null);
                // A tap that reaches the container itself, rather than its content, closes the
                // popup.
                mFilterMenuContentContainer.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        hidePopup();
                    }
                });

                // Type 1 is a single list whose height is capped at half the screen only when it
                // has more than 8 items; for example, 9 items on a 1920-pixel-high screen give a
                // 960-pixel list.
                if (filterMenuListAdapter.filterMenuType == 1) {
                    FilterMenuListContent filterMenuList = new FilterMenuListContent(mContext);

                    filterMenuList.setTag(i);
                    // 设置高度
                    if (filterMenuListAdapter.parentAdapter.getCount() > 8) {
                        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, displayHeight / 2);
                        filterMenuList.setLayoutParams(param);
                    }
                    filterMenuList.setAdapter(filterMenuListAdapter.parentAdapter);
                    mFilterMenuContentContainer.addView(filterMenuList);
                    mContentViews.put(i, mFilterMenuContentContainer);
                } else if (filterMenuListAdapter.filterMenuType == 2) {
                    FilterMenuTwoListContent filterMenuTwoList = new FilterMenuTwoListContent(mContext);
                    filterMenuTwoList.setTag(i);
                    LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, displayHeight / 2);
                    filterMenuTwoList.setLayoutParams(param);
                    filterMenuTwoList.setParentAdapter(filterMenuListAdapter.parentAdapter);
                    filterMenuTwoList.setChildrenAdapter(filterMenuListAdapter.childrenAdapter);
                    mFilterMenuContentContainer.addView(filterMenuTwoList);
                    mContentViews.put(i, mFilterMenuContentContainer);
                } else {
                    FilterMenuMultiChoiceListContent filterMenuMultiChoiceListContent = new FilterMenuMultiChoiceListContent(
                            mContext);
                    filterMenuMultiChoiceListContent.setTag(i);
                    filterMenuMultiChoiceListContent.setAdapter(filterMenuListAdapter.parentAdapter);
                    filterMenuMultiChoiceListContent.setOnResetClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Reset only clears the checks; the selection map and listener are
                            // left alone until finish.
                            filterMenuListAdapter.parentAdapter.clearCheckeds();
                        }
                    });

                    filterMenuMultiChoiceListContent.setOnFinishClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Finish stores the checked items under this tab's index, closes the
                            // popup and then notifies.
                            mapSelectedFilterParams.put(tag, filterMenuListAdapter.parentAdapter.getCheckeds());
                            hidePopup();
                            if (mOnFilterMenusSelectedListener != null) {
                                mOnFilterMenusSelectedListener.onFilterMenuSelect(mapSelectedFilterParams);
                            }
                        }
                    });
                    mFilterMenuContentContainer.addView(filterMenuMultiChoiceListContent);
                    mContentViews.put(i, mFilterMenuContentContainer);
                }

                // The bottom layout is appended after the content in every container.
                LinearLayout bottomContainer = (LinearLayout) inflater.inflate(R.layout.filter_menu_content_bottom,
                        null);
                mFilterMenuContentContainer.addView(bottomContainer);
            }

            // 初始化listener
            for (int i = 0; i < count; i++) {
                final int position = i;
                final FilterMenuListAdapter adapter = mMBaseAdapters.get(i);

                // Types 1 and 3 share one click handler, and the adapter's tag carries the tab
                // index into it. Inside the handler, position is the clicked row and shadows the
                // outer tab position.
                if (adapter.filterMenuType == 1
                        || adapter.filterMenuType == 3) {
                    adapter.parentAdapter.setTag(i);
                    adapter.parentAdapter.setOnItemClickListenerAdapterView(new MBaseAdapter.OnItemClickListenerAdapterView() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void onItemClick(View view, int position, Object t) {
                            int tag = (Integer) adapter.parentAdapter.getTag();
                            FilterMenuListAdapter adapter2 = mMBaseAdapters.get(tag);
                            adapter2.parentAdapter.setPressPostion(position);
                            adapter2.parentAdapter.notifyDataSetChanged();
                            FilterMenu filterMenu = mFilterMenus.get(tag);
                            filterMenu.setText(adapter2.parentAdapter.getText(position));
                            mapSelectedFilterParams
                                    .put(tag, ((MBaseAdapter<Object>) adapter2.parentAdapter).getSelectedData(position));
                            if (mOnFilterMenusSelectedListener != null) {
                                mOnFilterMenusSelectedListener.onFilterMenuSelect(mapSelectedFilterParams);
                            }
                            // A parent adapter whose adatper type is 2 keeps the popup open after
                            // a click; any other closes it.
                            if (adapter2.parentAdapter.getAdatperType() != 2) {
                                hidePopup();
                            }
                        }
                    });

                    // The initial selection is row 0's item, or null for adatper type 2; the tab
                    // text starts as row 0's text either way.
                    if (adapter.parentAdapter.getAdatperType() != 2) {
                        mapSelectedFilterParams.put(position, adapter.parentAdapter.getItem(0));
                    } else {
                        mapSelectedFilterParams.put(position, null);
                    }
                    FilterMenu filterMenu = mFilterMenus.get(i);
                    filterMenu.setText(adapter.parentAdapter.getText(0));
                } else if (adapter.filterMenuType == 2) {
                    adapter.parentAdapter.setTag(i);
                    adapter.childrenAdapter.setTag(i);
                    adapter.parentAdapter.setOnItemClickListenerAdapterView(new MBaseAdapter.OnItemClickListenerAdapterView() {
                        @Override
                        public void onItemClick(View view, int position, Object t) {
                            int tag = (Integer) adapter.parentAdapter.getTag();
                            FilterMenuListAdapter adapter2 = mMBaseAdapters.get(tag);
                            adapter2.parentAdapter.setPressPostion(position);
                            adapter2.parentAdapter.notifyDataSetChanged();

                            // Selecting a parent loads its children and clears any pressed child
                            // with -1. The parent item is recorded, but the listener is not
                            // notified and the popup stays open.
                            List<?> datas = adapter2.getChildren(position);
                            adapter2.childrenAdapter.setDatas(datas);
                            adapter2.childrenAdapter.setPressPostion(-1);
                            adapter2.childrenAdapter.notifyDataSetChanged();
                            adapter2.parentAdapter.setPressPostion(position);
                            mapSelectedFilterParams.put(tag, adapter2.parentAdapter.getItem(position));
                        }
                    });
                    adapter.childrenAdapter.setOnItemClickListenerAdapterView(new MBaseAdapter.OnItemClickListenerAdapterView() {
                        @Override
                        public void onItemClick(View view, int position, Object t) {
                            int tag = (Integer) adapter.childrenAdapter.getTag();
                            FilterMenuListAdapter adapter2 = mMBaseAdapters.get(tag);
                            adapter2.childrenAdapter.setPressPostion(position);
                            adapter2.childrenAdapter.notifyDataSetChanged();
                            FilterMenu filterMenu = mFilterMenus.get(tag);
                            // Child row 0 labels the tab with the selected parent's text, and any
                            // other row uses its own text; the child item is stored either way.
                            if (position == 0) {
                                filterMenu
                                        .setText(adapter2.parentAdapter.getText(adapter2.parentAdapter.getSelectedPosition()));
                            } else {
                                filterMenu.setText(adapter2.childrenAdapter.getText(position));
                            }
                            mapSelectedFilterParams.put(tag, adapter2.childrenAdapter.getItem(position));

                            if (mOnFilterMenusSelectedListener != null)
                                mOnFilterMenusSelectedListener.onFilterMenuSelect(mapSelectedFilterParams);
                            hidePopup();
                        }
                    });

                    // The initial selection is the first child when children exist; otherwise it
                    // is null and the tab shows the parent's first text.
                    FilterMenu filterMenu = mFilterMenus.get(i);
                    if (adapter.childrenAdapter.getCount() > 0) {
                        mapSelectedFilterParams.put(i, adapter.childrenAdapter.getItem(0));
                        filterMenu.setText(adapter.childrenAdapter.getText(0));
                    } else {
                        mapSelectedFilterParams.put(i, null);
                        filterMenu.setText(adapter.parentAdapter.getText(0));
                    }

                }
            }
        }

        // Runs even with null adapters; the popup is built only the first time.
        initPopUpWindow();

    }

    public void setOnFilterMenuOnClickListener(OnFilterMenuClickListener onFilterMenuOnClickListener) {
        this.mOnFilterMenuOnClickListener = onFilterMenuOnClickListener;
    }

    public void setOnFilterMenusSelectedListener(OnFilterMenusSelectedListener onFilterMenusSelectedListener) {
        this.mOnFilterMenusSelectedListener = onFilterMenusSelectedListener;
    }

    /**
     * Creates the popup once, sized to the whole display, with the content at the current
     * selectPosition (0 at first); later calls do nothing. The background drawable together with
     * outside touchability lets a touch outside the window dismiss it. Because it is not
     * focusable, the popup does not take the back key itself, and onPressBack closes it instead.
     */
    public void initPopUpWindow() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(mContentViews.get(selectPosition), displayWidth, displayHeight);
            popupWindow.setFocusable(false);
            popupWindow.setTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
        }
    }

    /**
     * Toggles the popup: tapping the open tab again closes it, and tapping another tab closes the
     * current one and shows the new content. For example, with tab 1 open, tapping tab 1 closes
     * the popup, while tapping tab 2 reopens it with tab 2's container.
     */
    public void show(View contentView, View filterMenu) {
        initPopUpWindow();

        if (selectPosition == (Integer) filterMenu.getTag() && isShowing) {
            hidePopup();
        } else {
            // hidePopup also registers this bar as the dismiss listener, so any later dismissal,
            // including an outside touch, reaches onDismiss.
            hidePopup();
            showPopup(contentView);
        }

    }

    private void showPopup(View view) {
        // Content is swapped only when a different container is requested.
        if (popupWindow.getContentView() != view) {
            popupWindow.setContentView(view);
            popupWindow.update();
        }
        // Anchored to the bar itself with no offset, so the popup starts at the bar's bottom edge.
        popupWindow.showAsDropDown(this, 0, 0);

        isShowing = true;
        if (!selectFilterMenu.isSelected()) {
            selectFilterMenu.setPress();
        }
    }

    /**
     * Dismisses the popup and returns the current tab to its normal look; it expects
     * selectFilterMenu to have been set by a tab click.
     */
    private void hidePopup() {
        popupWindow.setOnDismissListener(this);
        popupWindow.dismiss();
        isShowing = false;
        if (selectFilterMenu.isSelected()) {
            selectFilterMenu.setNormal();
        }
    }

    /**
     * For the host's back handling: returns true when it closed an open popup, and false otherwise
     * so normal back handling can continue. It clears the tab's selected flag directly instead of
     * calling setNormal.
     */
    public boolean onPressBack() {
        if (popupWindow != null && isShowing) {
            popupWindow.dismiss();
            isShowing = false;
            if (selectFilterMenu != null)
                selectFilterMenu.setSelected(false);

            return true;
        }
        return false;

    }

    private void init(Context context) {
        mContext = context;
        // The screen size comes from the Activity's default display, which is why every
        // constructor needs an Activity context.
        displayWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        displayHeight = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
        setOrientation(HORIZONTAL);
    }

    private boolean mIsIntercept = false;

    /**
     * When true, onInterceptTouchEvent claims every touch, so the tabs stop receiving clicks; it
     * is false by default.
     */
    public void setIsIntercept(boolean isIntercept) {
        mIsIntercept = isIntercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mIsIntercept;
    }

    /**
     * Runs after each dismissal once hidePopup has registered it, keeping isShowing and the tab's
     * look in step with the window.
     */
    @Override
    public void onDismiss() {
        isShowing = false;
        if (selectFilterMenu.isSelected()) {
            selectFilterMenu.setNormal();
        }
    }

    /**
     * Scales by scaledDensity and adds 0.5 so the int cast rounds to nearest: 13 at a scale of 1.5
     * gives 19.5 + 0.5 = 20.
     */
    private int spToPixel(float dip) {
        final float fontScale = mContext.getResources().getDisplayMetrics().scaledDensity;
        return (int) (dip * fontScale + 0.5f);
    }

}
