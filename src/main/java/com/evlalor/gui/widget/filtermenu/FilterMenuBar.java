/*
 * A horizontal bar of equal-width FilterMenu buttons, each opening a drop-down of choices held by
 * one FilterMenuListAdapter. setFilterMenus must run first: it builds the buttons, one content
 * view per adapter and the item-click handlers, and seeds the map of selected values. Tapping a
 * button shows its content in a full-display PopupWindow anchored below the bar, over a second,
 * untouchable popup that dims the screen; a second tap on that button, an item pick or a tap
 * around the list closes both. Each pick is stored under its button index, and the whole map is
 * passed to OnFilterMenusSelectedListener.
 */
package com.evlalor.gui.widget.filtermenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evlalor.gui.R;
import com.evlalor.gui.widget.filtermenu.adapter.FilterMenuListAdapter;
import com.evlalor.gui.widget.filtermenu.adapter.MFilterBaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对应按钮项的筛选框
 */
public class FilterMenuBar extends LinearLayout implements PopupWindow.OnDismissListener {
    private Context mContext;
    /**
     * Set on every button click and read by showPopup, hidePopup and onDismiss, which dereference
     * it without a null check.
     */
    private FilterMenu selectFilterMenu; //当前选中的筛选菜单
    /**
     * Keys are button indexes counted from 0 with no gaps, as setFilterMenus puts them; show(int)
     * and getMenuTitles rely on this.
     */
    private Map<Integer, FilterMenu> mFilterMenus;
    private Map<Integer, FilterMenuListAdapter> mMBaseAdapters;
    /**
     * Each value is a container holding the list view for that index; the single content popup
     * switches between them.
     */
    private Map<Integer, View> mContentViews;
    /**
     * Updated only at the end of a button click, so while show runs it still holds the previously
     * opened index.
     */
    private int selectPosition; //当前选中的position

    /**
     * Set by showPopup and cleared by hidePopup, onPressBack and onDismiss.
     */
    private boolean isShowing = false;

    private View mPopupWindwBackgroundView;
    private PopupWindow popupWindow;// 弹窗
    private PopupWindow mBackgroundPopupWindow;
    private OnFilterMenusSelectedListener mOnFilterMenusSelectedListener;
    /**
     * Display size in pixels, read once in init; used as both popups' size and as the base for the
     * 40% list height.
     */
    private int displayWidth;
    private int displayHeight;
    /**
     * Selected value per button index, handed whole to the listener; entries under keys -1 and -2
     * are removed before some notifications.
     */
    private Map<Integer, Object> mapSelectedFilterParams;
    private OnFilterMenuClickListener mOnFilterMenuOnClickListener;
    /**
     * When true, onInterceptTouchEvent takes every touch away from the buttons.
     */
    private boolean mIsIntercept = false;
    private StatusListener mStatusListener;

    public FilterMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mFilterMenus = new HashMap<>();
        mMBaseAdapters = new HashMap<>();
        mContentViews = new HashMap<>();
        mapSelectedFilterParams = new HashMap<>();
        // The maps are created before init; init casts the context to Activity, so the bar must be
        // built with one.
        init(context);
    }

    public FilterMenuBar(Context context) {
        super(context);
        this.mContext = context;
        mFilterMenus = new HashMap<>();
        mMBaseAdapters = new HashMap<>();
        mContentViews = new HashMap<>();
        mapSelectedFilterParams = new HashMap<>();

        init(context);
    }


    /**
     * 更新某个位置上的菜单项的筛选数据内容
     */
    public <T> List<T> updateFilterMenus(int position, List<T> updateDatas) {

        int mMbaseAdapterSize = mMBaseAdapters.size();
        // Bounds come from the adapter count; an out-of-range position changes nothing and returns
        // the list as given.
        if (position < 0 || position >= mMbaseAdapterSize) {
            return updateDatas;
        }

        FilterMenuListAdapter filterMenuListAdapter = mMBaseAdapters.get(position);
        filterMenuListAdapter.parentAdapter.setDatas(updateDatas);

        // For a two-column menu the shown children belonged to the old parents, so the child list
        // is emptied.
        if (filterMenuListAdapter.getColumnType() == 2) {
            filterMenuListAdapter.childrenAdapter.clear();
        }
        FilterMenu filterMenu = mFilterMenus.get(position);
        // The button title falls back to the text of the first new item.
        filterMenu.setText(mMBaseAdapters.get(position).parentAdapter.getText(0));

        if (mOnFilterMenusSelectedListener != null) {
            // The whole map is cleared, not just this position, so the listener receives an empty
            // map.
            mapSelectedFilterParams.clear();
            mOnFilterMenusSelectedListener.onFilterMenuSelect(mapSelectedFilterParams);
        }

        return updateDatas;
    }


    /**
     * 初始化筛选内容
     */
    public void setFilterMenus(List<FilterMenuListAdapter> baseAdapters) {

        // Old buttons and dividers are removed even when the list is null; in that case the maps
        // keep their previous entries.
        removeAllViews();
        if (baseAdapters != null) {
            final int count = baseAdapters.size();

            LayoutInflater inflater = LayoutInflater.from(mContext);

            // 创建筛选标签按钮
            mFilterMenus.clear();
            // For example, three adapters give three buttons of weight 1 and two dividers, five
            // children in all.
            for (int i = 0; i < count; i++) {
                FilterMenu filterMenu = new FilterMenu(mContext);
                // The index tag is how the click handler, show and getMenuTitles tie this button
                // to its adapter and content view.
                filterMenu.setTag(i);
                filterMenu.setBackgroundResource(R.drawable.filtermenu_bg);
                filterMenu.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
                filterMenu.setNormal();
                filterMenu.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        FilterMenu filterMenu1 = (FilterMenu) v;

                        // Unpress the previous button when a different one is tapped; the tapped
                        // one is pressed before show decides whether to open or close.
                        if (selectFilterMenu != null) {
                            if (selectFilterMenu != filterMenu1) {
                                selectFilterMenu.setNormal();
                            }
                        }

                        selectFilterMenu = filterMenu1;
                        selectFilterMenu.setPress();

                        int position = (Integer) filterMenu1.getTag();
                        View contentView = mContentViews.get(position);

                        // 重置多列列表位置
                        if (contentView != null) {
                            // The container's first child is the list view added in the loop
                            // below; a two-column list gets its scroll position restored before
                            // showing.
                            View v0 = ((ViewGroup) contentView).getChildAt(0);
                            if (v0 != null && v0 instanceof FilterMenuTwoListContent) {
                                ((FilterMenuTwoListContent) v0).restoreScrollPosition();
                            }
                        }

                        // show compares the stale selectPosition with this button's tag, so a
                        // second tap on the open button closes the popup.
                        show(contentView, v);
                        // If show closed the popup, undo the press made above.
                        if (!isShowing) {
                            filterMenu1.setNormal();
                        }
                        selectPosition = position;

                        if (mOnFilterMenuOnClickListener != null) {
                            mOnFilterMenuOnClickListener.onClick(v);
                        }
                    }
                });

                mFilterMenus.put(i, filterMenu);
                addView(filterMenu);

                // Dividers go only between buttons, never after the last one.
                if (i < count - 1) {
                    View divider = inflater.inflate(R.layout.filter_menu_divider_line, null);
                    divider.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0));
                    addView(divider);
                }
            }


            // Adapters are stored under the same indexes as their buttons.
            mMBaseAdapters.clear();
            for (int i = 0; i < count; i++) {
                FilterMenuListAdapter baseAdapter = baseAdapters.get(i);
                mMBaseAdapters.put(i, baseAdapter);
            }

            mContentViews.clear();
            for (int i = 0; i < count; i++) {
                final int tag = i;
                final FilterMenuListAdapter filterMenuListAdapter = mMBaseAdapters.get(i);

                LinearLayout mFilterMenuContentContainer = (LinearLayout) inflater.inflate(R.layout.filter_menu_content_container, null);
                // The container fills the popup, so a tap beside the list lands here: it closes
                // the popup and drops unconfirmed checks.
                mFilterMenuContentContainer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hidePopup();
                        filterMenuListAdapter.parentAdapter.clearChecks();
                    }
                });

                if (filterMenuListAdapter.getColumnType() == 1) {
                    // Choice type 2 gets a list with reset and finish actions; any other choice
                    // type gets a plain list.
                    if (filterMenuListAdapter.getChoiceType() == 2) {
                        FilterMenuMultiChoiceListContent filterMenuMultiChoiceListContent = new FilterMenuMultiChoiceListContent(mContext);
                        // 拦截点击，避免触发容器的hidePopup
                        filterMenuMultiChoiceListContent.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });

                        filterMenuMultiChoiceListContent.setTag(i);
                        filterMenuMultiChoiceListContent.setAdapter(filterMenuListAdapter.parentAdapter);
                        filterMenuMultiChoiceListContent.setOnResetClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reset removes any entry under key -2 and unchecks the rows; this
                                // index's stored value stays until finish.
                                removeMapSelectedFilterParams(-2);
                                filterMenuListAdapter.parentAdapter.resetChecks();
                            }
                        });

                        filterMenuMultiChoiceListContent.setOnFinishClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Finish stores the checked items under this index, commits them
                                // in the adapter, closes the popup, then notifies.
                                mapSelectedFilterParams.put(tag, filterMenuListAdapter.parentAdapter.getCheckeds());
                                filterMenuListAdapter.parentAdapter.finishCheckeds();
                                hidePopup();

                                if (mOnFilterMenusSelectedListener != null) {
                                    removeMapSelectedFilterParams(-2);
                                    mOnFilterMenusSelectedListener.onFilterMenuSelect(mapSelectedFilterParams);
                                }
                            }
                        });
                        mFilterMenuContentContainer.addView(filterMenuMultiChoiceListContent);

                        mContentViews.put(i, mFilterMenuContentContainer);
                    } else {
                        FilterMenuListContent filterMenuList = new FilterMenuListContent(mContext);
                        filterMenuList.setTag(i);
                        // More than 8 items caps the list at 40% of the display height, e.g. 768
                        // px on a 1920 px tall screen; shorter lists keep the size they get by
                        // default.
                        if (filterMenuListAdapter.parentAdapter.getCount() > 8) {
                            filterMenuList.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (displayHeight * 0.4f)));
                        }

                        filterMenuList.setAdapter(filterMenuListAdapter.parentAdapter);
                        mFilterMenuContentContainer.addView(filterMenuList);

                        mContentViews.put(i, mFilterMenuContentContainer);
                    }
                } else if (filterMenuListAdapter.getColumnType() == 2) {
                    // A two-column menu shows the parent list beside the children of the pressed
                    // parent.
                    FilterMenuTwoListContent filterMenuTwoList = new FilterMenuTwoListContent(mContext);
                    filterMenuTwoList.setTag(i);
                    // 拦截点击，避免触发容器的hidePopup
                    filterMenuTwoList.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    // Two-column lists always get the 40% height.
                    filterMenuTwoList.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (displayHeight * 0.4f)));
                    filterMenuTwoList.setParentAdapter(filterMenuListAdapter.parentAdapter);
                    filterMenuTwoList.setChildrenAdapter(filterMenuListAdapter.childrenAdapter);
                    mFilterMenuContentContainer.addView(filterMenuTwoList);

                    mContentViews.put(i, mFilterMenuContentContainer);
                }
            }

            for (int i = 0; i < count; i++) {
                FilterMenuListAdapter filterMenuListAdapter = mMBaseAdapters.get(i);
                // Single-column and multi-choice adapters share one handler; only column type 2
                // with a choice type other than 2 reaches the two-column branch.
                if (filterMenuListAdapter.getColumnType() == 1
                        || filterMenuListAdapter.getChoiceType() == 2) {// 多选列表和单列列表在这里一同处理

                    // The index on the adapter lets the handler find its slot; the handler's local
                    // filterMenuListAdapter shadows the outer one and is read back from
                    // mMBaseAdapters.
                    filterMenuListAdapter.parentAdapter.setTag(i);
                    filterMenuListAdapter.parentAdapter.setOnItemClickListenerAdapterView(new MFilterBaseAdapter.OnItemClickListenerAdapterView() {
                        @Override
                        public void onItemClick(View view, int position, Object data) {
                            int tag = (Integer) filterMenuListAdapter.parentAdapter.getTag();
                            FilterMenuListAdapter filterMenuListAdapter = mMBaseAdapters.get(tag);
                            // Mark the tapped row and redraw so its highlight shows.
                            filterMenuListAdapter.parentAdapter.setPressPosition(position);
                            filterMenuListAdapter.parentAdapter.notifyDataSetChanged();

                            FilterMenu filterMenu = mFilterMenus.get(tag);
                            if (filterMenu != null) {
                                filterMenu.setText(filterMenuListAdapter.parentAdapter.getText(position));
                            }

                            // Store the pick under this index, drop any key -1 entry, then hand
                            // the full map to the listener.
                            mapSelectedFilterParams.put(tag, filterMenuListAdapter.parentAdapter.getSelectedData(position));
                            if (mOnFilterMenusSelectedListener != null) {
                                removeMapSelectedFilterParams(-1);
                                mOnFilterMenusSelectedListener.onFilterMenuSelect(mapSelectedFilterParams);
                            }

                            // Multi-choice lists stay open so more rows can be checked; other
                            // lists close after one pick.
                            if (filterMenuListAdapter.getChoiceType() != 2)
                                hidePopup();
                        }
                    });

                    // Starting values: a single-choice list selects its first item, a multi-choice
                    // list stores null until finish is tapped.
                    if (filterMenuListAdapter.getChoiceType() != 2) {
                        mapSelectedFilterParams.put(i, filterMenuListAdapter.parentAdapter.getItem(0));
                    } else {
                        mapSelectedFilterParams.put(i, null);
                    }

                    FilterMenu filterMenu = mFilterMenus.get(i);
                    filterMenu.setText(filterMenuListAdapter.parentAdapter.getText(0));
                } else if (filterMenuListAdapter.getColumnType() == 2) {
                    filterMenuListAdapter.parentAdapter.setTag(i);
                    filterMenuListAdapter.childrenAdapter.setTag(i);
                    filterMenuListAdapter.parentAdapter.setOnItemClickListenerAdapterView(new MFilterBaseAdapter.OnItemClickListenerAdapterView() {
                        @Override
                        public void onItemClick(View view, int position, Object data) {
                            int tag = (Integer) filterMenuListAdapter.parentAdapter.getTag();
                            FilterMenuListAdapter filterMenuListAdapter = mMBaseAdapters.get(tag);

                            filterMenuListAdapter.parentAdapter.setPressPosition(position);
                            filterMenuListAdapter.parentAdapter.notifyDataSetChanged();

                            // Tapping a parent fills the child list with its children and clears
                            // the child highlight with -1.
                            List<?> datas = filterMenuListAdapter.getChildren(position);
                            filterMenuListAdapter.parentAdapter.setPressPosition(position);
                            filterMenuListAdapter.childrenAdapter.setDatas(datas);
                            filterMenuListAdapter.childrenAdapter.setPressPosition(-1);
                            filterMenuListAdapter.childrenAdapter.notifyDataSetChanged();

                            // The parent item is stored for now and is replaced once a child is
                            // picked.
                            mapSelectedFilterParams.put(tag, filterMenuListAdapter.parentAdapter.getItem(position));

                            // With no children the parent itself is the final pick, so the button
                            // title, popup and listener are handled here.
                            if (datas == null) {
                                FilterMenu filterMenu = mFilterMenus.get(tag);
                                filterMenu.setText(filterMenuListAdapter.parentAdapter.getText(position));
                                hidePopup();

                                // 处理二列菜单无子内容只有父项的情况
                                if (mOnFilterMenusSelectedListener != null) {
                                    removeMapSelectedFilterParams(-1);
                                    mOnFilterMenusSelectedListener.onFilterMenuSelect(mapSelectedFilterParams);
                                }
                            }
                        }
                    });

                    filterMenuListAdapter.childrenAdapter.setOnItemClickListenerAdapterView(new MFilterBaseAdapter.OnItemClickListenerAdapterView() {
                        @Override
                        public void onItemClick(View view, int position, Object data) {
                            int tag = (Integer) filterMenuListAdapter.childrenAdapter.getTag();
                            FilterMenuListAdapter filterMenuListAdapter = mMBaseAdapters.get(tag);
                            filterMenuListAdapter.childrenAdapter.setPressPosition(position);
                            filterMenuListAdapter.childrenAdapter.notifyDataSetChanged();

                            FilterMenu filterMenu = mFilterMenus.get(tag);
                            if (filterMenu != null) {
                                // Child row 0 puts the selected parent's text on the button; any
                                // other row puts its own text.
                                if (position == 0) {
                                    filterMenu.setText(filterMenuListAdapter.parentAdapter.getText(filterMenuListAdapter.parentAdapter.getSelectedPosition()));
                                } else {
                                    filterMenu.setText(filterMenuListAdapter.childrenAdapter.getText(position));
                                }
                            }

                            // The child item replaces the stored parent item; this handler
                            // notifies without removing the -1 key.
                            mapSelectedFilterParams.put(tag, filterMenuListAdapter.childrenAdapter.getItem(position));
                            if (mOnFilterMenusSelectedListener != null) {
                                mOnFilterMenusSelectedListener.onFilterMenuSelect(mapSelectedFilterParams);
                            }

                            hidePopup();
                        }
                    });

                    FilterMenu filterMenu = mFilterMenus.get(i);
                    // Starting value for two columns: the first child and its text when children
                    // exist, otherwise null with the first parent's text.
                    if (filterMenuListAdapter.childrenAdapter.getCount() > 0) {
                        mapSelectedFilterParams.put(i, filterMenuListAdapter.childrenAdapter.getItem(0));
                        filterMenu.setText(filterMenuListAdapter.childrenAdapter.getText(0));
                    } else {
                        mapSelectedFilterParams.put(i, null);
                        filterMenu.setText(filterMenuListAdapter.parentAdapter.getText(0));
                    }
                }
            }
        }

        // Popups are created only on the first call; later calls reuse them and showPopup swaps
        // the content.
        initPopUpWindow();
    }

    public void reset() {
        // Only the button map is emptied; buttons, content views, adapters and selections stay,
        // and getMenuCount then returns 0.
        mFilterMenus.clear();
    }

    /**
     * 设置选中的筛选条件
     */
    public void setMapSelectedFilterParams(int tag, Object param) {
        mapSelectedFilterParams.put(tag, param);
    }

    /**
     * 移除选中的筛选条件
     */
    public void removeMapSelectedFilterParams(int tag) {
        // Removing a missing key does nothing.
        if (mapSelectedFilterParams.containsKey(tag))
            mapSelectedFilterParams.remove(tag);
    }


    /**
     * 设置筛选菜单点击事件
     */
    public void setOnFilterMenuOnClickListener(OnFilterMenuClickListener onFilterMenuOnClickListener) {
        this.mOnFilterMenuOnClickListener = onFilterMenuOnClickListener;
    }

    /**
     * 设置筛选条件回调事件监听
     */
    public void setOnFilterMenusSelectedListener(OnFilterMenusSelectedListener onFilterMenusSelectedListener) {
        this.mOnFilterMenusSelectedListener = onFilterMenusSelectedListener;
    }

    /**
     * 初始化弹窗
     */
    public void initPopUpWindow() {
        if (popupWindow == null) {
            // The first content is whatever view selectPosition maps to at that moment, possibly
            // null; showPopup replaces it before each show.
            popupWindow = new PopupWindow(mContentViews.get(selectPosition), displayWidth, displayHeight);
            // Not focusable, so key events such as back stay with the activity; onPressBack lets
            // it close the popup. A background drawable with outside touch lets taps outside
            // dismiss it.
            popupWindow.setFocusable(false);
            popupWindow.setTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.filter_menu_pop_style);

        }

        if (mBackgroundPopupWindow == null) {
            mPopupWindwBackgroundView = new View(getContext());
            mPopupWindwBackgroundView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Translucent black layer; being untouchable, it lets touches pass through to the
            // window below.
            mPopupWindwBackgroundView.setBackgroundColor(0x88000000);
            mBackgroundPopupWindow = new PopupWindow(mPopupWindwBackgroundView, displayWidth, displayHeight);
            mBackgroundPopupWindow.setFocusable(false);
            mBackgroundPopupWindow.setTouchable(false);
            mBackgroundPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mBackgroundPopupWindow.setOutsideTouchable(false);
            mBackgroundPopupWindow.setAnimationStyle(R.style.filter_menu_pop_background_style);
        }
    }

    public void show(View contentView, View menuItem) {
        initPopUpWindow();

        // The same button tapped while open closes the popup; otherwise any open popup is closed
        // first and this content is shown.
        if (selectPosition == (Integer) menuItem.getTag() && isShowing) {
            hidePopup();
        } else {
            // hidePopup also registers this bar as the dismiss listener, so onDismiss is in place
            // before the first show.
            hidePopup();
            showPopup(contentView);
        }
    }

    /**
     * 根据索引点击指定项
     * @param position 菜单按钮索引
     */
    public void show(int position) {
        // Out-of-range indexes throw; performClick runs the same handler as a tap, so an open menu
        // at this index closes.
        if(position < 0 || position >= mFilterMenus.size()) {
            throw new IllegalArgumentException("点击无效的筛选框按钮 position="+position);
        }
        View filterMenu = mFilterMenus.get(position);
        if(filterMenu != null) {
            filterMenu.performClick();
        }
    }

    private void showPopup(View contentView) {

        // The content view is replaced only when a different button's view is needed.
        if (popupWindow.getContentView() != contentView) {
            popupWindow.setContentView(contentView);
            popupWindow.update();
        }

        // The dim layer is shown first so the content window is added above it; both hang from the
        // bar's bottom-left corner at full display size.
        mBackgroundPopupWindow.showAsDropDown(this, 0, 0);
        popupWindow.showAsDropDown(this, 0, 0);

        isShowing = true;
        // selectFilterMenu is set here, since showPopup is only reached from a button click.
        if (!selectFilterMenu.isSelected()) {
            selectFilterMenu.setPress();
        }

        if(mStatusListener != null) {
            mStatusListener.onShow();
        }
    }

    public void hidePopup() {
        // Dismissing the content popup calls onDismiss, which again dismisses the dim layer and
        // notifies the status listener.
        popupWindow.setOnDismissListener(this);
        popupWindow.dismiss();
        mBackgroundPopupWindow.dismiss();

        isShowing = false;
        if (selectFilterMenu.isSelected()) {
            selectFilterMenu.setNormal();
        }
    }

    /**
     * 处理back键
     *
     * @return boolean
     */
    public boolean onPressBack() {
        // Returns true only when it closed an open popup, so the caller can consume the back
        // press; otherwise false and nothing changes.
        if (popupWindow != null && isShowing) {
            popupWindow.dismiss();
            mBackgroundPopupWindow.dismiss();
            isShowing = false;
            if (selectFilterMenu != null) {
                selectFilterMenu.setSelected(false);
            }

            return true;
        }

        return false;
    }

    private void init(Context mContext) {
        this.mContext = mContext;
        // The cast fails unless the context is an Activity; the size is read once at construction
        // and not updated later.
        displayWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        displayHeight = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();

        setOrientation(LinearLayout.HORIZONTAL);
    }


    public void setIsIntercept(boolean isIntercept) {
        mIsIntercept = isIntercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting sends every touch to this bar's own onTouchEvent instead of the buttons.
        return mIsIntercept;
    }

    // 弹窗消失后事件监听，用于处理选中背景问题
    @Override
    public void onDismiss() {
        // Runs for every dismissal of the content popup, including outside taps, keeping the flag,
        // dim layer and button state in step.
        isShowing = false;
        mBackgroundPopupWindow.dismiss();
        if (selectFilterMenu.isSelected()) {
            selectFilterMenu.setNormal();
        }
        
        if(mStatusListener != null) {
            mStatusListener.onDismiss();
        }
    }


    /**
     * sp单位转为像素
     *
     * @param sp float
     * @return int
     */
    private int spToPixel(float sp) {
        final float fontScale = mContext.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * fontScale + 0.5f);
    }

    public String[] getMenuTitles() {
        // Reads keys 0 to size-1, which holds because setFilterMenus fills them without gaps;
        // three buttons give their three titles in order.
        final int size = mFilterMenus.size();
        String[] titles = new String[size];
        for (int i = 0; i < size; i++) {
            titles[i] = mFilterMenus.get(i).getText();
        }
        return titles;
    }

    public int getMenuCount() {
        // Counts stored buttons, so it is 0 after reset even while the buttons remain on screen.
        return mFilterMenus.size();
    }
    
    public boolean isShowing() {
        return isShowing;
    }
    
    /**
     * 状态监听（弹窗显示和消失事件）
     */
    public void setStatusListener(StatusListener listener) {
        mStatusListener = listener;
    }
    

    /**
     *  菜单栏状态监听
     */
    public interface StatusListener {
        /**
         * 弹窗消失监听
         */
        public void onDismiss();
        
        /**
         * 弹窗显示监听
         */
        public void onShow();
        
    }
    
}
