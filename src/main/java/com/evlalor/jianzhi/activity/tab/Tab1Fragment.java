/*
 * Hosts the home tab: an H5 page in a web view with pull-to-refresh, under a native header holding
 * a title bar and a filter menu bar. Loads are driven by calling page functions:
 * window.loadData(0) or window.loadData(1), and window.loadListData. Before loadData(1) the
 * fragment rebuilds optionsJson from the current city domain, optional coordinates, the menu
 * titles and the selected filter values, and exposes it through getOptionsJson. Each web view
 * scroll updates mCurrentScrollOffset, which drives the title bar alpha, the title text color and
 * whether the pinned filter menu container shows. The city comes from CityService, from a
 * city-change broadcast and from a location lookup. Setup runs only after the header views are
 * bound in onOtherChanged.
 */
package com.evlalor.jianzhi.activity.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlalor.framework.base.H5OtherRefreshFragment;
import com.evlalor.framework.base.NormalActivity;
import com.evlalor.framework.base.OtherPosition;
import com.evlalor.framework.devicefactory.DeviceHelper;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.gui.widget.SimpleDialog;
import com.evlalor.gui.widget.filtermenu.FilterMenuBar;
import com.evlalor.gui.widget.filtermenu.OnFilterMenuClickListener;
import com.evlalor.gui.widget.filtermenu.OnFilterMenusSelectedListener;
import com.evlalor.gui.widget.filtermenu.adapter.FilterMenuListAdapter;
import com.evlalor.gui.widget.headtitlebar.ITitleHandler;
import com.evlalor.gui.widget.refreshlayout.IRefreshLayout;
import com.evlalor.gui.widget.refreshlayout.IRefreshLifecycleListener;
import com.evlalor.gui.widget.refreshlayout.RefreshLayout;
import com.evlalor.jianzhi.JZAppConfig;
import com.evlalor.jianzhi.JZApplication;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.adapter.DistrictAdapter;
import com.evlalor.jianzhi.adapter.FilterAdapter;
import com.evlalor.jianzhi.adapter.MultiChoiceAdapter;
import com.evlalor.jianzhi.adapter.StreetAdapter;
import com.evlalor.jianzhi.data.ucenter.UCenterDataManger;
import com.evlalor.jianzhi.domain.City;
import com.evlalor.jianzhi.domain.District;
import com.evlalor.jianzhi.domain.Filter;
import com.evlalor.jianzhi.domain.FilterItem;
import com.evlalor.jianzhi.domain.Street;
import com.evlalor.jianzhi.http.Response;
import com.evlalor.jianzhi.http.error.NetError;
import com.evlalor.jianzhi.logcollect.LogHelper;
import com.evlalor.jianzhi.logcollect.logdata.dmch.DMCHBuilder;
import com.evlalor.jianzhi.map.JZLocationListener;
import com.evlalor.jianzhi.map.JZLocationManager;
import com.evlalor.jianzhi.map.LocationInfo;
import com.evlalor.jianzhi.service.CityService;
import com.evlalor.jianzhi.service.FilterService;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.service.impl.UCenterServiceImpl;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.NetworkUtil;
import com.evlalor.jianzhi.utils.ScoreUtil;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.evlalor.jianzhi.utils.ToastUtil;
import com.evlalor.jianzhi.utils.Utils;
import com.evlalor.jianzhi.utils.event.EventManager;
import com.evlalor.jianzhi.widget.MainViewTitleBar;
import com.kercer.kercore.task.KCTaskExecutor;
import com.kercer.kerkee.bridge.KCJSCompileExecutor;
import com.kercer.kerkee.browser.KCJSBridge;
import com.kercer.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.kercer.kernet.http.KCHttpRequest;
import com.kercer.kernet.http.KCHttpResponse;
import com.kercer.kernet.http.KCHttpResult;
import com.kercer.kernet.http.base.KCHeaderGroup;
import com.kercer.kernet.http.base.KCStatusLine;
import com.kercer.kernet.http.error.KCNetError;
import com.kercer.kernet.http.listener.KCHttpListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its "other" layout is the main_view_header, placed above the web view. That header supplies the
 * title bar returned by getTitleBar and the filter menu bar. The base class's own title is
 * switched off.
 */
public class Tab1Fragment extends H5OtherRefreshFragment {

    private static final String TAG = "Tab1Fragment";

    /**
     * Query key and value appended to the login URI when a user who is not logged in taps the
     * sign-in button, giving "...Login?action=score".
     */
    public static final String URD_KEY_ACTION = "action";
    public static final String URD_VALUE_SCORE = "score";

    /**
     * The three services below stay null until initMyData fetches them from ServiceFactory.
     * pullData refetches mCityService itself if it is still null.
     */
    private UCenterService mUCenterService;

    private CityService mCityService;

    private FilterService mFilterService;


    /**
     * Key under which the city domain goes into both the options JSON and
     * mFilterMenuSelectedValues.
     */
    private final String CITY_DOMAIN_KEY = "citydomain";

    /**
     * Fallback domain, used wherever the current city is null or has id 0.
     */
    private final String DEFAULT_CITY_DOMAIN = "bj";//这个是北京的domain


    /**
     * Page entry points. pullData and refreshPage pick the one-argument variant when hasOption is
     * true, after optionsJson has been refreshed, and the zero variant otherwise.
     */
    private final String JS_FUNC_LOAD_DATA_WITH_ONE = "window.loadData(1)";
    private final String JS_FUNC_LOAD_DATA_WITH_ZERO = "window.loadData(0)";

    /**
     * Called through loadList only when optionsJson is non-empty, after a filter selection
     * actually changed.
     */
    private final String JS_FUNC_LOAD_LIST_DATA = "window.loadListData";
    /**
     * Invoked when the tab is hidden and when the fragment stops.
     */
    private final String JS_FUNC_RENDER_FOCUS = "window.renderFocusImg";

    /**
     * Coordinate keys. isUserSelectionSame skips the literal strings "lat" and "lng", which match
     * these values.
     */
    private final String KEY_LONGITUDE = "lng";
    private final String KEY_LATITUDE = "lat";

    /**
     * Web view scrollY at which the pinned filter menu container becomes visible. It is computed
     * in setFilterMenuOffset. While it is 0 the container is kept hidden.
     */
    private int FILTER_MENU_OFFSET = 0;

    /**
     * Set by registerCityChange, so that onDestroy unregisters the receiver only when it was
     * registered, and only once.
     */
    private boolean isbroadcastReceiverRegister = false;

    // 标题栏透明度渐变坐标
    public static final float TITLE_BAR_OPACITY_THRESHOLD = 0.7f;
    /**
     * Scroll distance in pixels over which the title bar fades from transparent to opaque. It is
     * static, so all instances share it, and setOpacityHeight overwrites it. With the starting
     * value 1, any scroll of 1 px or more already counts as past the fade.
     */
    private static int mOpacityOffset = 1;

    private JZLocationManager mJzLocationManager;

    //MainViewTitleBar
    private MainViewTitleBar mMainTitleBar;
    //FilterMenu
    private FilterMenuBar mFilterMenu;
    /**
     * Wrapper whose visibility setFilterMenuVisibility and the menu's status listener toggle. It
     * starts GONE in initMyView.
     */
    private View mFilterMenuContainer;
    /**
     * Opaque background color read from resources in initMyData. Only its RGB bits are kept when
     * the alpha is faded.
     */
    private int mOrigTitleBarBgColor;
    /**
     * Divider color from resources. During the fade its RGB is reused with the same alpha as the
     * background.
     */
    private int mTitleBarOrigDividerColor;
    private View mTitleBarBottomDivider;
    /**
     * The two end colors of the title text gradient: the top color while the header image is
     * showing, the bottom color once the bar is opaque.
     */
    private int mTitleBarTextTopColor;
    private int mTitleBarTextBottomColor;

    private ImageView mTitleBarDownIcon;

    //城市
    private City mCurrentCity;

    /**
     * Serialized options JSON read by the page. It is null until the first setOptionsJson call,
     * which loadList checks before calling the page.
     */
    private String optionsJson = null;

    /**
     * Handles the city-change broadcast. It rereads the city from CityService and, only when that
     * city has a non-zero id, does the following in order: resets the menu bar, updates the city
     * label, resets the menu titles, reloads the page with options, then fetches the new city's
     * districts to rebuild the filter menus.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String namenString = intent.getAction();
            // The receiver is registered only for this action, so any other action falls through
            // and nothing happens.
            if (namenString.equals("com.jianzhi.CITY_CHANGE")) {

                mCurrentCity = mCityService.getCurrentCity();
                DLog.e(TAG,"getCityBroadcast mCurrentCity="+mCurrentCity);
                if (isCityValid()) {
                    mFilterMenu.reset();
                    setCityView(mCurrentCity.name);
                    setDefaultFilterMenuText();
                    // Puts the new city name in slot 0 before loadAll, so that setOptionsJson can
                    // fall back on these titles when the bar reports none.
                    mFilterMenuTitles.set(0, mCurrentCity.name);
                    // The page reload starts right away. It does not wait for the district request
                    // below.
                    loadAll(true);
                    // 刷新筛选条件配置
                    mCityService.getDistricts(mCurrentCity.id, new Response.Listener<List<District>>() {
                        @Override
                        public void onResponse(List<District> districts) {
                            // Rebuilds the whole menu through initFilterMenu, which fetches
                            // filters and districts again for the current city. The districts
                            // received here are only cached.
                            initFilterMenu();
                            if (districts != null) {
                                // Cached under the key that initFilterMenu reads back when the
                                // filter request fails.
                                Utils.serializeObject(districts, "district_filter_cache");
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(NetError error) {
                            DLog.e(TAG, "初始化筛选框失败， mCityService.getDistricts() 失败 " + error);
                            if (error != null) {
                                DLog.e(TAG, "error:" + error.message + ":" + error.code + ":" + error.getContent());
                            }
                        }
                    });
                }else {
                    DLog.e(TAG, "初始化筛选框失败 收到cityChange广播，但无有效城市信息");
                }
            }

        }
    };


    /**
     * 判断新传进来的参数和已有参数是否一致,忽略经纬度
     *
     * @param newMap:新的选择参数
     * @param oldMap:之前的选择参数
     */
    private boolean isUserSelectionSame(Map<String, String> newMap, Map<String, String> oldMap) {
        for (Map.Entry<String, String> entry : newMap.entrySet()) {
            // 比较键
            String key = entry.getKey();
            // 比较值
            String value1 = entry.getValue();
            if ("lat".equals(key) || "lng".equals(key)) {
                continue;
            }
            // A selected key that was absent before counts as a change.
            if (!oldMap.containsKey(key)) {
                return false;
            }
            String value2 = oldMap.get(key);
            boolean isSame = isStringSame(value1, value2);
            if (!isSame) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断两个字符串是否一样: 整数按数值比较,否则按所含字符集合比较
     */
    private boolean isStringSame(String value1, String value2) {
        boolean isStringSame = false;
        // These placeholders are compared only when both parses succeed. In that case both are
        // overwritten, so -9999 never takes part in a result.
        int int1 = -9999;
        int int2 = -9999;
        boolean isInt = true;
        try {
            int1 = Integer.parseInt(value1);
            int2 = Integer.parseInt(value2);
        } catch (java.lang.NumberFormatException e) {
            isInt = false;
            //不是整型
        }
        if (isInt) {//是整型
            isStringSame = int1 == int2;
        } else {//不是整型
            // A concatenated multi-choice value such as "ac" against "ca" lands here and compares
            // equal, because both hold the same characters.
            Set<Character> set1 = new HashSet<Character>();
            Set<Character> set2 = new HashSet<Character>();
            if (value1 != null) {
                char[] charValue1 = value1.toCharArray();
                int length1 = charValue1.length;
                for (int i = 0; i < length1; i++) {
                    set1.add(charValue1[i]);
                }
            }

            if (value2 != null) {
                char[] charValue2 = value2.toCharArray();
                int length2 = charValue2.length;
                for (int i = 0; i < length2; i++) {
                    set2.add(charValue2[i]);
                }
            }

            isStringSame = set1.equals(set2);
        }
        return isStringSame;
    }

    /**
     * The layout id and the TOP position must be set before the base class builds the header. The
     * header views are then delivered through onOtherChanged.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        DLog.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        //子类可以通过此方法设置 其他信息 例如 sq页
        setOtherLayoutId(R.layout.main_view_header);
        setOtherContainerPosition(OtherPosition.TOP, true);

        // 在这里获取FilterMenuBar必然为空,所以初始化放到UI线程任务中执行
        KCTaskExecutor.runTaskOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The order inside this task matters. Listeners and views use the header fields
                // bound in onOtherChanged. initMyData creates the services that
                // eventMainIndexLoginState and the page-view logging below rely on.
                initMyListener();
                initMyView();
                initMyData();

                eventMainIndexLoginState();

                // Marks the page view as already counted on the hosting activity, because this
                // fragment logs its own page view with the city name just below.
                if(getParentActivity() instanceof NormalActivity){
                    ((NormalActivity)getParentActivity()).setHasAddPV(true);
                }

                String name_MainTab1 = DMCHBuilder.buildIndexTab1(mCityService.getCurrentCity().name);
                LogHelper.addPV(name_MainTab1);
            }
        });
    }

    /**
     * Recomputes the sign-in icon from the current login and sign-in state each time the fragment
     * resumes, and closes any open filter popup.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateRightTextStatus();
        hideFilterMenuIfShowing();
    }


    /**
     * When the tab is shown again, it logs the login state, clears the referrer stack and records
     * a fresh page view for the current city. When the tab is hidden, it calls the page's
     * renderFocusImg.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            eventMainIndexLoginState();
            LogHelper.referrerStack.clear();
            String name_MainTab1 = DMCHBuilder.buildIndexTab1(mCityService.getCurrentCity().name);
            LogHelper.addPV(name_MainTab1);
        } else {
            if (getWebView() != null) {
                KCJSCompileExecutor.compileFunction(getWebView(), null, JS_FUNC_RENDER_FOCUS);
            }
        }
    }

    /**
     * The base title bar is suppressed. mMainTitleBar from the header stands in for it through
     * getTitleBar.
     */
    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    public ITitleHandler getTitleBar() {
        return mMainTitleBar;
    }


    /**
     * Binds the header views. These fields remain null until this runs with a non-null group,
     * which is why setup in onActivityCreated is posted to the UI thread.
     */
    @Override
    public void onOtherChanged(ViewGroup viewGroup) {
        super.onOtherChanged(viewGroup);
        if (viewGroup != null) {
            mFilterMenu = (FilterMenuBar) viewGroup.findViewById(R.id.mFilterMenuBar);
            mFilterMenuContainer = viewGroup.findViewById(R.id.filter_menu_container);
            mMainTitleBar = (MainViewTitleBar) viewGroup.findViewById(R.id.mMainViewTitleBar);
            mTitleBarBottomDivider = mMainTitleBar.findViewById(R.id.mLineView);
            mTitleBarDownIcon = (ImageView) mMainTitleBar.findViewById(R.id.icon_down_link);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        if (getWebView() != null) {
            KCJSCompileExecutor.compileFunction(getWebView(), null, JS_FUNC_RENDER_FOCUS);
        }
    }

    /**
     * Returns true, consuming back, only when a filter popup was open and has been closed. Any
     * other key, or back with no popup, returns false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return hideFilterMenuIfShowing();
        }
        return false;
    }

    /**
     * Wires the callbacks. Pull-to-refresh calls pullData(false), so the page reloads with the
     * existing optionsJson and no rebuild. The download-finished listener stops the spinner. The
     * scroll listener feeds the title bar and the filter menu logic. The title text container gets
     * the multi-tap handler.
     */
    private void initMyListener() {
        if (getRefreshLayout() != null) {
            setRefreshEnable(true);
            getRefreshLayout().setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    DLog.d(TAG, "onRefresh() start");
                    pullData(false);
                    EventManager.event("首页_下拉刷新", "下拉刷新", "首页", "下拉刷新");
                }
            });
        }

        if (getWebView() != null) {
            getWebView().setOnDataDownloadFinished(mDataDownloadFinishedListener);
        }

        if (mFilterMenu != null) {
            mFilterMenu.setOnFilterMenusSelectedListener(onFilterMenusSelectedListener);
            mFilterMenu.setOnFilterMenuOnClickListener(onFilterMenuClickListener);
            mFilterMenu.setStatusListener(mFilterMenuListener);
        }

        if (getRefreshLayout() != null) {
            getRefreshLayout().setRefreshLifeCircleListener(mPullRefreshListener);
        }
        if (getWebView() != null) {
            getWebView().setOnWebViewScrollChanged(mWebViewScrollListener);
        }

        View titleContainer = mMainTitleBar.findViewById(R.id.title_text_container);
        if (titleContainer != null) {
            titleContainer.setOnClickListener(mTitleViewOnClickListener);
        }

    }


    /**
     * The services must exist first, because setDefaultOption, initCity and initFilterMenu all
     * call mCityService. The colors must be loaded before setTitleBarOpacity(0), which reads them.
     */
    private void initMyData() {
        mUCenterService = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
        mCityService = (CityService) ServiceFactory.getService(ServiceFactory.CITY_SERVICE);
        mFilterService = (FilterService) ServiceFactory.getService(ServiceFactory.FILTER_SERVICE);

        mJzLocationManager = JZLocationManager.getInstance();

        setDefaultOption();
        initCity();
        initFilterMenu();

        mOrigTitleBarBgColor = getResources().getColor(R.color.title_bar_bg_color);
        mTitleBarOrigDividerColor = getResources().getColor(R.color.title_bar_line_color);
        mTitleBarTextTopColor = getResources().getColor(R.color.title_color2);
        mTitleBarTextBottomColor = getResources().getColor(R.color.title_color);

        // At scroll 0 with mOpacityOffset of at least 1, the bar counts as transparent: the
        // background gets alpha 0, the text takes the top color, and the center title is hidden.
        setTitleBarOpacity(0);

        //初始化积分模块逻辑
        setShowDuibaPoint(true);
    }

    /**
     * The filter container starts hidden until the page is scrolled past FILTER_MENU_OFFSET. The
     * title bar line is made transparent so that the header reads as one surface over the page.
     */
    private void initMyView() {
        if (mFilterMenuContainer != null) {
            mFilterMenuContainer.setVisibility(View.GONE);
        }

        // 设置标题栏普通状态
        if (mMainTitleBar != null) {
            mMainTitleBar.setBackImageHide(true);
            mMainTitleBar.setLeftTextButtonVisible(true);

            View cityContainer = mMainTitleBar.findViewById(R.id.city_container);
            if (cityContainer != null) {
                cityContainer.setOnClickListener(onCityClickListener);
            }
        }
        if (mMainTitleBar != null) {
            View lineView = mMainTitleBar.getLineView();
            if (lineView != null) {
                lineView.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        }
    }

    /**
     * Registers the city receiver, then starts location on a new thread, whose result arrives in
     * mLocationListener. The stored city is read at once. The label is set only when that city has
     * a non-zero id.
     */
    private void initCity() {
        registerCityChange();
        new Thread(new Runnable() {
            @Override
            public void run() {
                mJzLocationManager.start(Tab1Fragment.this, mLocationListener);
            }
        }).start();

        mCurrentCity = mCityService.getCurrentCity();
        if (isCityValid()) {
            setCityView(mCurrentCity.name);
        }
    }

    /**
     * Id 0 is treated as "no city chosen". The location callbacks use the same test to detect a
     * first run.
     */
    private boolean isCityValid() {
        return mCurrentCity != null && mCurrentCity.id != 0;
    }

    /**
     * While the bar counts as transparent, the alpha is scaled from the scroll. For example, with
     * mOpacityOffset 200 and scroll 100: 0.5 × 255 gives 127, so alpha 0x7F is OR-ed onto the
     * background RGB and onto the divider RGB. Past the fade, the opaque color is set once, and
     * mTitleBarBackgroundColor prevents setting it again on every scroll.
     */
    private void setTitleBarOpacity(int scrollOffset) {
        if (isAdded()) {
            setTitleBarTextColor();

            if (!isTitleBarTransparent()) {
                // 如果滑动已超过透明渐变边界,则直接设置好最终的透明度
                if (mTitleBarBackgroundColor != mOrigTitleBarBgColor) {
                    mMainTitleBar.setTitleBackColor(mOrigTitleBarBgColor);
                    mTitleBarBackgroundColor = mOrigTitleBarBgColor;
                }
            } else {
                // HEAD1 设置标题栏透明度随着滑动改变
                int curOpacity = scrollOffset < 0 ? 0 : scrollOffset;
                // Callers pass mCurrentScrollOffset, and this branch runs only while that is below
                // mOpacityOffset, which keeps tmpOpacity within 0 to 254.
                int tmpOpacity = (int) (((float) curOpacity / mOpacityOffset) * 255f);

                // Moves the 0 to 255 alpha into the top byte of an ARGB int. A negative int result
                // is still a valid color.
                curOpacity = tmpOpacity << 24;
                mTitleBarBackgroundColor = (mOrigTitleBarBgColor & 0x00FFFFFF) | curOpacity;
                curOpacity |= (mTitleBarOrigDividerColor & 0x00FFFFFF);

                // OPTIMIZE 此部分应该加入一个int粗粒度缓存.如果本次颜色值跟上次一样,则不设置颜色. 待进一步测试

                mMainTitleBar.setTitleBackColor(mTitleBarBackgroundColor);
                mTitleBarBottomDivider.setBackgroundColor(curOpacity);
            }

        }
    }


    /**
     * Example with FILTER_MENU_OFFSET 300: scroll 299 gives GONE, scroll 300 gives VISIBLE. An
     * offset of 0 forces GONE. An open popup forces VISIBLE, so the bar it drops from stays on
     * screen. The view is touched only when the visibility actually changes.
     */
    private void setFilterMenuVisibility(int offset) {
        int visibility = (offset >= FILTER_MENU_OFFSET ? View.VISIBLE : View.GONE);
        if (FILTER_MENU_OFFSET == 0) {// 筛选框位置尚未设置时隐藏
            visibility = View.GONE;
            DLog.d(TAG, "当FILTER_MENU_OFFSET==0时,listDataLoadFinished完成但筛选框位置尚未初始化. 此处为临时方案");
        }
        if (mFilterMenu.isShowing()) {// 筛选框弹出时强制显示
            DLog.d(TAG, "显示筛选框时,WebView页面下滑触发本方法,则强制显示筛选框 HACK visibility = " + visibility);
            visibility = View.VISIBLE;
        }
        if (mFilterMenuContainer.getVisibility() != visibility) {
            mFilterMenuContainer.setVisibility(visibility);
        }
    }

    /**
     * Runs in three phases over the fade distance. Example with mOpacityOffset 200: startOffset is
     * 140 and the scope is 60. Below 140, the text uses the top color, the center title is
     * invisible and the icon is white. From 140 to 200, the text color is interpolated. Above 200,
     * the bottom color is set once, then the method returns early.
     */
    public void setTitleBarTextColor() {

        final float COLOR_CHANGE_THRESHOLD = 0.7f;

        // 渐变起始坐标
        float startOffset = mOpacityOffset * COLOR_CHANGE_THRESHOLD;
        // 渐变区域范围
        float offsetScope = mOpacityOffset * (1 - COLOR_CHANGE_THRESHOLD);

        // 中间标题可见性. 0-可见
        int titleTextVisibility = View.VISIBLE;

        // The center title shows only in the later two phases.
        if (mCurrentScrollOffset < startOffset) { // 第一阶段: OHead进入阶段,颜色恒为顶部颜色
            titleTextVisibility = View.INVISIBLE;
            mTitleBarTextColor = mTitleBarTextTopColor;
            mTitleBarDownIcon.setImageResource(R.drawable.ico_downlin_white_normal);
        } else if (mCurrentScrollOffset > mOpacityOffset) { // 第三阶段: Fixed出现后阶段,颜色恒为底部颜色
            // Once the bottom color is in place, this returns before touching the text views, so
            // further scrolling past the fade does no work.
            if (mTitleBarTextColor == mTitleBarTextBottomColor) {
                return;
            } else {
                mTitleBarDownIcon.setImageResource(R.drawable.ico_downlin_normal);
                mTitleBarTextColor = mTitleBarTextBottomColor;
            }
        } else { // 否则为第二阶段:
            mTitleBarDownIcon.setImageResource(R.drawable.ico_downlin_normal);
            // Only the lowest byte of each end color is interpolated, and it is copied into R, G
            // and B, giving a gray. If the top byte is 255 and the bottom byte is 51, then at
            // scroll 170 (fraction 0.5) what = -204 × 0.5 + 255 = 153, which gives 0xFF999999.
            int what = (mTitleBarTextBottomColor & 0x000000FF) - (mTitleBarTextTopColor & 0x000000FF);
            what = (int) (what * (mCurrentScrollOffset - startOffset) / offsetScope + (mTitleBarTextTopColor & 0x000000FF));

            mTitleBarTextColor = what;
            mTitleBarTextColor <<= 8;
            mTitleBarTextColor += what;
            mTitleBarTextColor <<= 8;
            mTitleBarTextColor += what;
            //alpha通道,16进制,FF表示255.
            mTitleBarTextColor |= 0xFF000000;
        }

        // 设置文本颜色,均是一种颜色
        TextView leftText = mMainTitleBar.getLeftTextButton();
        TextView rightText = mMainTitleBar.getRightTextButton();
        TextView titleText = mMainTitleBar.getTitleView();

        if (leftText != null) leftText.setTextColor(mTitleBarTextColor);
        if (rightText != null) rightText.setTextColor(mTitleBarTextColor);

        if (titleText != null) {
            titleText.setTextColor(mTitleBarTextColor);
            titleText.setVisibility(titleTextVisibility);
        }
    }

    /**
     * While a popup is open, the tab bar is hidden. On dismiss, the container visibility is
     * recomputed from the real scrollY without the forced-visible override used during display,
     * and the tab bar is restored.
     */
    private FilterMenuBar.StatusListener mFilterMenuListener = new FilterMenuBar.StatusListener() {
        @Override
        public void onDismiss() {
            int oldVisibility = mFilterMenuContainer.getVisibility();

            int scrollOffset = getWebView().getScrollY();
            // Same threshold rule as setFilterMenuVisibility: the container shows only when the
            // offset is set and has been reached.
            int visibility = (FILTER_MENU_OFFSET != 0 && scrollOffset >= FILTER_MENU_OFFSET ? View.VISIBLE : View.GONE);
            mFilterMenuContainer.setVisibility(visibility);

            DLog.d(TAG, String.format("visibility: %d --> %d", oldVisibility, visibility));

            setTabVisibility(View.VISIBLE);
        }

        @Override
        public void onShow() {
            setTabVisibility(View.GONE);
        }
    };

    /**
     * Chained requests. The filter list comes first. Its success fetches the districts of the
     * current city, using id 12 when the city id is 0, and only that second success builds the
     * menus, caching the districts. If the filter request fails, the menus are built from both
     * caches, and only when both exist. If the district request fails, nothing is built.
     */
    public void initFilterMenu() {
        final List<FilterMenuListAdapter> baseAdapters = new ArrayList<FilterMenuListAdapter>();
        mFilterService.getFilters(new Response.Listener<List<Filter>>() {
            @Override
            public void onResponse(final List<Filter> filters) {
                City city = mCityService.getCurrentCity();
                mCityService.getDistricts(city.id == 0 ? 12 : city.id, new Response.Listener<List<District>>() {
                    @Override
                    public void onResponse(List<District> districts) {
                        setFilterMenuData(districts, baseAdapters, filters);
                        if (districts != null) {
                            Utils.serializeObject(districts, "district_filter_cache");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(NetError error) {
                        DLog.e(TAG, "初始化筛选框失败， cityService.getDistrict失败 " + error);
                        if (error != null) {
                            DLog.e(TAG, "error:" + error.message + ":" + error.code + ":" + error.getContent());
                        }
                    }
                });
                // The filter cache is written on the UI thread, independently of whether the
                // district request succeeds.
                getParentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (filters != null) {
                            Utils.serializeObject(filters,
                                    "filter_cache");
                        }
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(NetError error) {
                DLog.e(TAG, "初始化筛选框失败， filterService.getFilters失败 " + error);
                if (error != null) {
                    DLog.e(TAG, "error:" + error.message + ":" + error.code + ":" + error.getContent());
                }
                // These unchecked casts rely on the same cache keys that the success paths above
                // write Lists to.
                List<District> districts = (List<District>) Utils.deserializeObject("district_filter_cache");
                List<Filter> filters = (List<Filter>) Utils.deserializeObject("filter_cache");
                if (districts != null && filters != null) {
                    setFilterMenuData(districts, baseAdapters, filters);
                } else {
                    DLog.e(TAG, "初始化筛选框失败-无法获得筛选条件信息");
                }
            }
        });
    }

    /**
     * Menu 0 is the two-level district/street picker. Its street list starts with a copy of the
     * first district's children. Then one menu per filter follows, in the order received.
     * choice_type 1 gives a single-choice adapter, and any other value gives a multi-choice one.
     * With null filters, only the area menu is built.
     */
    private void setFilterMenuData(List<District> districts, List<FilterMenuListAdapter> baseAdapters, List<Filter> filters) {
        FilterMenuListAdapter baseAdapter = new FilterMenuListAdapter();
        DistrictAdapter districtAdapter = new DistrictAdapter(getParentActivity(), districts, R.drawable.filtermenu_normal, R.drawable.filtermenu_press);
        StreetAdapter streetAdapter = new StreetAdapter(getParentActivity(), districtAdapter.copyFirstChild(), R.drawable.filtermenu_normal, R.drawable.filtermenu_press);
        baseAdapter.parentAdapter = districtAdapter;
        baseAdapter.childrenAdapter = streetAdapter;
        baseAdapters.add(baseAdapter);
        if (filters != null) {
            for (Filter filter : filters) {
                FilterMenuListAdapter filterMenuListAdapter = new FilterMenuListAdapter();
                if (filter.choice_type == 1) { //单选
                    filterMenuListAdapter.parentAdapter = new FilterAdapter(getParentActivity(), filter, R.drawable.filtermenu_normal, R.drawable.filtermenu_press);
                } else {
                    filterMenuListAdapter.parentAdapter = new MultiChoiceAdapter(getParentActivity(), filter);
                }
                baseAdapters.add(filterMenuListAdapter);
            }
        }

        mFilterMenu.setFilterMenus(baseAdapters);
    }

    /**
     * The offset is static, so the write is synchronized on the class. getOpacityOffset exposes it
     * without needing an instance.
     */
    private static synchronized void setOpacityOffset(int offset) {
        mOpacityOffset = offset;
    }

    public static int getOpacityOffset() {
        return mOpacityOffset;
    }

    /**
     * Based on the stored scroll offset, not on a parameter, so callers must update
     * mCurrentScrollOffset first.
     */
    private boolean isTitleBarTransparent() {
        return (mCurrentScrollOffset < mOpacityOffset);
    }

    /**
     * 设置标题中的积分模块按钮显示或隐藏.
     *
     * @param isShow:是否显示.
     */
    public void setShowDuibaPoint(boolean isShow) {
        if (getTitleBar() != null) {
            getTitleBar().setRightTextButtonVisible(isShow);
            if (isShow) {
                View scoreView = mMainTitleBar.findViewById(R.id.sign_in_container);
                if (scoreView != null) {
                    scoreView.setOnClickListener(onPointClickListener);
                }
            }
        }
    }


    /**
     * 刷新签到/未签到状态
     */
    private void updateRightTextStatus() {
        UCenterServiceImpl uCenterService = UCenterServiceImpl.getInstance();
        ImageView imageView = (ImageView)mMainTitleBar.findViewById(R.id.sign_in_image);
        if (uCenterService.isLogin() && UCenterDataManger.getInstance().isScoreSignIn(UCenterDataManger.getInstance().getUserId())) {
            imageView.setImageResource(R.drawable.btn_punch_selected);
        } else {
            imageView.setImageResource(R.drawable.btn_punch_normal);
        }

        getTitleBar().setRightTextButtonText("签到");
    }

    /**
     * Points to the index page under the H5 root when a web view exists. Otherwise it defers to
     * the base class.
     */
    @Override
    public String getLoadUrl() {
        DLog.d(TAG, "getLoadUrl");
        if (getWebView() != null) {
            return getH5RootPath() + "/modules/index/index.html";
        } else {
            return super.getLoadUrl();
        }
    }

    /**
     * Pairs with start(this, ...) in initCity. The location listener is removed under this
     * fragment as the key before the base pause runs.
     */
    @Override
    public void onPause() {
        if (mJzLocationManager != null) {
            mJzLocationManager.unRegisterLocationListener(this);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getParentActivity() != null && isbroadcastReceiverRegister) {
            getParentActivity().unregisterReceiver(broadcastReceiver);
            isbroadcastReceiverRegister = false;
        }
    }

    /**
     * 页面用户默认选择的模块
     */
    private final static String DEFAULT_LOCATION = "北京";
    /**
     * Default titles for menus 1 to 3. DEFAULT_LOCATION is used for slot 0 when there is no valid
     * city.
     */
    private final static String DEFAULT_JOB_TYPE = "职位类型";
    private final static String DEFAULT_ORDER = "推荐排序";
    private final static String DEFAULT_MORE = "筛选";
    /**
     * Four menu titles in this order: area/city, job type, order, more. They are rebuilt by
     * setDefaultFilterMenuText and overridden by updateFilterMenuText.
     */
    private List<String> mFilterMenuTitles = new ArrayList<String>(4);
    /**
     * Query values keyed by field name. They are cleared and rebuilt on every filter selection and
     * become the "param" object of optionsJson.
     */
    private Map<String, String> mFilterMenuSelectedValues = new HashMap<String, String>();

    /**
     * With hasOption, the param holds only the city domain and, when both coordinates are
     * non-zero, lng and lat. Any filter selections in mFilterMenuSelectedValues are not included.
     * After setOptionsJson, it calls loadData(1). Any exception while building is logged, and then
     * no page call is made. Without hasOption, it calls loadData(0) against the existing
     * optionsJson.
     */
    private void pullData(boolean hasOption) {
        if (hasOption) {
            try {
                if (mCityService != null) {
                    mCurrentCity = mCityService.getCurrentCity();
                } else {
                    mCityService = (CityService) ServiceFactory.getService(ServiceFactory.CITY_SERVICE);
                    mCurrentCity = mCityService.getCurrentCity();
                }
                mCurrentCity = mCityService.getCurrentCity();
                Map<String, String> jsonMap = new HashMap<String, String>();
                jsonMap.put(CITY_DOMAIN_KEY, mCurrentCity.id != 0 ? mCurrentCity.domain : DEFAULT_CITY_DOMAIN);
                // Double.compare against 0 is exact, so a coordinate of exactly 0.0 is read as
                // unknown, and both must be non-zero.
                if (Double.compare(mCurrentCity.longitude, 0) != 0 && Double.compare(mCurrentCity.latitude, 0) != 0) {
                    jsonMap.put(KEY_LONGITUDE, mCurrentCity.longitude + "");
                    jsonMap.put(KEY_LATITUDE, mCurrentCity.latitude + "");
                }
                setOptionsJson(new JSONObject(jsonMap));

                //调用js函数loadData(1) 按当前参数加载数据
                KCJSBridge.callJS(getWebView(), JS_FUNC_LOAD_DATA_WITH_ONE);
            } catch (Exception e) {
                DLog.e("tab1fragment", e);
            }
        } else {
            //调用js函数loadData 加载列表，这里func名封装成常量
            KCJSBridge.callJS(getWebView(), JS_FUNC_LOAD_DATA_WITH_ZERO);
        }
    }

    /**
     * 供城市列表选择城市后切换城市后调用
     */
    public void reloadDataOnCityChanged() {
        DLog.i(TAG, "首页城市变化,刷新数据");
        loadAll(true);
        EventManager.event("其他", " 切换城市");
    }


    /**
     * Starts the refresh spinner only if it is not already running, then pulls. The spinner is
     * stopped in mDataDownloadFinishedListener.
     */
    private void loadAll(boolean hasOption) {
        DLog.d(TAG, "loadAll() hasOption:" + hasOption);

        IRefreshLayout refreshLayout = getRefreshLayout();
        if (refreshLayout != null && !refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }

        pullData(hasOption);
    }

    /**
     * Requires optionsJson to have been set. Otherwise the page call is skipped and an error is
     * logged.
     */
    private void loadList() {
        if(!TextUtils.isEmpty(getOptionsJson())){
            DLog.d(TAG, "call JS: loadListData()");
            KCJSCompileExecutor.compileFunction(getWebView(),null,JS_FUNC_LOAD_LIST_DATA);
        }else{
            DLog.e(TAG, "loadList() optionList has not been configured yet!");
        }
    }

    /**
     * Unlike pullData, this keeps an existing optionsJson, including any filter params, and builds
     * a city-only one only when none exists yet.
     */
    public void refreshPage(boolean hasOption) {
        DLog.d(TAG, "refreshPage() hasOption=" + hasOption);

        IRefreshLayout refreshLayout = getRefreshLayout();
        if (refreshLayout != null && !refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }

        if (hasOption) {
            if(TextUtils.isEmpty(getOptionsJson())){
                mCurrentCity = mCityService.getCurrentCity();
                Map<String, String> jsonMap = new HashMap<String, String>();
                jsonMap.put(CITY_DOMAIN_KEY, mCurrentCity.id != 0 ? mCurrentCity.domain : DEFAULT_CITY_DOMAIN);
                if (Double.compare(mCurrentCity.longitude, 0) != 0 && Double.compare(mCurrentCity.latitude, 0) != 0) {
                    jsonMap.put(KEY_LONGITUDE, mCurrentCity.longitude + "");
                    jsonMap.put(KEY_LATITUDE, mCurrentCity.latitude + "");
                }
                setOptionsJson(new JSONObject(jsonMap));
            }
            KCJSBridge.callJS(getWebView(), JS_FUNC_LOAD_DATA_WITH_ONE);
        } else {
            KCJSBridge.callJS(getWebView(), JS_FUNC_LOAD_DATA_WITH_ZERO);
        }

    }




    /**
     * 设置地理位置文本
     *
     * @param city
     */
    public void setCityView(String city) {
        if (getTitleBar() != null) {
            getTitleBar().setLeftTextButtonText(city);
        }
    }

    /**
     * Returns the JSON string built by setOptionsJson: citydomain, filterMenuStr and param. It is
     * null before the first build.
     */
    public String getOptionsJson() {
        return optionsJson;
    }


    /**
     * Also refreshes mCurrentCity. Slot 0 gets the city name only for a non-null city with a
     * non-zero id.
     */
    private void setDefaultFilterMenuText() {
        mFilterMenuTitles.clear();
        mCurrentCity = mCityService.getCurrentCity();
        mFilterMenuTitles.add(mCurrentCity != null && mCurrentCity.id != 0 ? mCurrentCity.name : DEFAULT_LOCATION);
        mFilterMenuTitles.add(DEFAULT_JOB_TYPE);
        mFilterMenuTitles.add(DEFAULT_ORDER);
        mFilterMenuTitles.add(DEFAULT_MORE);
    }

    /**
     * Starts from default titles and then overrides them. A job_type or order value of "0" keeps
     * the default title, and a street with id 0 keeps the city name. Slot 3 and District
     * selections never change a title. The map branch writes the same values the caller already
     * stored.
     */
    private void updateFilterMenuText(Map<Integer, Object> params) {
        if (params == null) {
            DLog.e(TAG, "updateFilterMenuText() 参数错误 NULL");
            return;
        }

        // 将筛选框标题恢复为默认值
        setDefaultFilterMenuText();
        Set<Map.Entry<Integer, Object>> set = params.entrySet();
        for (Map.Entry<Integer, Object> entry : set) {
            Object obj = entry.getValue();
            if (obj == null) {
                continue;
            }
            if (obj instanceof FilterItem) {// 获得职位类型和排序
                FilterItem filterItem = (FilterItem) obj;
                mFilterMenuSelectedValues.put(filterItem.field, filterItem.value);
                if ("job_type".equals(filterItem.field)) {
                    if (!"0".equals(filterItem.value)) {
                        mFilterMenuTitles.set(1, filterItem.name);
                    }
                } else if ("order".equals(filterItem.field)) {
                    if (!"0".equals(filterItem.value)) {
                        mFilterMenuTitles.set(2, filterItem.name);
                    }
                }
            } else if (obj instanceof Street) {// 获得街道
                Street street = (Street) obj;
                mFilterMenuSelectedValues.put("district_id", street.parent_id + "");
                mFilterMenuSelectedValues.put("street_id", street.id + "");
                DLog.i(TAG, String.format("[Street] district_id:%s street_name:%s street_id:%s", street.parent_id, street.name, street.id));
                if (street.id != 0L) {
                    mFilterMenuTitles.set(0, street.name);
                }
            } else if (obj instanceof Map) {// 获得筛选的内容
                Map<Integer, FilterItem> integerFilterItemMap = (Map<Integer, FilterItem>) obj;
                StringBuffer stringBuffer = new StringBuffer();
                String field = "";
                // Multi-choice values are joined without a separator, and the last item's field is
                // used as the key. For example, items "1" and "3" become "13".
                for (FilterItem item : integerFilterItemMap.values()) {
                    field = item.field;
                    stringBuffer.append(item.value);
                }
                mFilterMenuSelectedValues.put(field, stringBuffer.toString());
                DLog.i(TAG, "[Map] " + stringBuffer.toString());
            }
        }
    }

    /**
     * 初始化默认情况下发给webview的option数据
     */
    private void setDefaultOption() {
        DLog.d(TAG, "setDefaultOption");
        JSONObject json = new JSONObject();
        JSONArray filterMenuTitle = new JSONArray();
        JSONObject param = new JSONObject();
        try {
            String citydomain;
            // A null city and a city with id 0 both resolve to DEFAULT_CITY_DOMAIN.
            mCurrentCity = mCityService.getCurrentCity();
            if (mCurrentCity == null) {
                citydomain = DEFAULT_CITY_DOMAIN;
            } else {
                citydomain = mCurrentCity.id != 0 ? mCurrentCity.domain : DEFAULT_CITY_DOMAIN;
            }
            json.put(CITY_DOMAIN_KEY, citydomain);
            setDefaultFilterMenuText();
            filterMenuTitle = new JSONArray(mFilterMenuTitles);

            json.put("FilterMentStr", filterMenuTitle);

            Map<String, String> jsonMap = new HashMap<String, String>();
            jsonMap.put(CITY_DOMAIN_KEY, citydomain);

            param = new JSONObject(jsonMap);
            json.put("param", param);

            setOptionsJson(new JSONObject(jsonMap));


        } catch (JSONException e) {
            DLog.e(TAG, e);
            DLog.e(TAG, "setDefaultOption() 失败!");
        }

    }

    /**
     * Wraps param as {"citydomain": ..., "filterMenuStr": [...], "param": {...}}. The outer domain
     * is recomputed from the current city, not taken from param. If building fails, the previous
     * optionsJson is kept.
     */
    public void setOptionsJson(JSONObject param) {

        try {
            JSONObject json = new JSONObject();
            mCurrentCity = mCityService.getCurrentCity();
            if (mCurrentCity == null) {
                json.put(CITY_DOMAIN_KEY, DEFAULT_CITY_DOMAIN);
            } else {
                json.put(CITY_DOMAIN_KEY, mCurrentCity.id != 0 ? mCurrentCity.domain : DEFAULT_CITY_DOMAIN);
            }

            JSONArray filterMenuTitle = new JSONArray();
            // Titles reported by the menu bar take precedence. When it returns an empty array, the
            // stored mFilterMenuTitles are used instead.
            String[] titleArray = mFilterMenu.getMenuTitles();
            if (titleArray.length != 0) {
                for (int i = 0; i < titleArray.length; i++) {
                    filterMenuTitle.put(i, titleArray[i]);
                }
            } else {
                for (int i = 0; i < mFilterMenuTitles.size(); i++) {
                    filterMenuTitle.put(i, mFilterMenuTitles.get(i));
                }
            }

            json.put("filterMenuStr", filterMenuTitle);
            json.put("param", param);
            optionsJson = json.toString();
            DLog.i(TAG, "setOptionsJson optionsJson = " + optionsJson);
        } catch (JSONException e) {
            DLog.e(TAG, e);
            DLog.e(TAG, "[首页] 设置刷新optionJson失败");
        }

    }


    /**
     * Registers on the parent activity, and only when one is attached. Otherwise the flag stays
     * false and onDestroy skips unregistering.
     */
    public void registerCityChange() {
        if (getParentActivity() != null) {
            isbroadcastReceiverRegister = true;
            IntentFilter intentFilter = new IntentFilter("com.jianzhi.CITY_CHANGE");
            getParentActivity().registerReceiver(broadcastReceiver, intentFilter);
        }

    }

    /**
     * 如果定位城市失败则进入城市列表页面
     */
    public void startCityActivity() {
        if (mCurrentCity != null && mCurrentCity.id == 0 && NetworkUtil.isNetworkAvailable(JZApplication.getInstance())) {
            DLog.d(TAG, "startCityActivity");
            String tjpage = "";
            try {
                tjpage = "?viewPage=" + URLEncoder.encode("/jianzhi/selectcity", "utf-8");
            } catch (UnsupportedEncodingException e) {
                DLog.e("tjpage", e);
            }
            KCUriDispatcher.dispatcher("evlalor://CitySelect" + tjpage, getParentActivity());
        }
    }

    /**
     * 隐藏筛选菜单并隐藏筛选背景
     *
     * @return boolean: 是否有处理隐藏筛选菜单操作
     */
    private boolean hideFilterMenuIfShowing() {
        boolean result = false;
        if (mFilterMenu != null && mFilterMenu.isShowing()) {
            mFilterMenu.hidePopup();
            result = true;
        }
        return result;
    }

    /**
     * 定位城市与当前选择城市不一致时,提示是否切换
     */
    public void showChangeCityDialog(final City city) {
        if (!getParentActivity().isFinishing() && city != null && !TextUtils.isEmpty(city.name)) {
            new SimpleDialog.Builder(getParentActivity()).setType(SimpleDialog.CONFIRM).setTitle("提示")
                    .setMessage("当前定位城市为" + city.name + "，是否切换?")
                    .setNegativeButtonListener("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UCenterDataManger.getInstance().setLastTimeCancel();
                        }
                    }).setPositiveButtonListener("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCityService.updateSelectedCity(city);
                            setCityView(city.name);
                            loadAll(true);
                        }
                    }).create().show();
        }
    }


    /**
     * Converts the height to pixels with the screen density, then subtracts the title bar height.
     * For example, density 2, listHeight 200 and a 96 px bar give 400 − 96 = 304 px.
     */
    public void setFilterMenuOffset(int listHeight) {
        float density = getResources().getDisplayMetrics().density;
        FILTER_MENU_OFFSET = (int) ((listHeight * density) - mMainTitleBar.getHeight());
        DLog.d(TAG, "setFilterMenuOffset offset=" + listHeight + " FILTER_MENU_OFFSET=" + FILTER_MENU_OFFSET);
    }

    /**
     * The fade ends at 0.7 of the header's pixel height minus the title bar. For example, 150 × 2
     * − 100 = 200, and 200 × 0.7 gives 140.
     */
    public void setOpacityHeight(int opacityHight) {

        DLog.d(TAG, "setOpacityHeight(): " + opacityHight);

        // 起始渐变坐标
        float density = getResources().getDisplayMetrics().density;
        int tmpOffset = (int) (((float) opacityHight * density - mMainTitleBar.getHeight()) * TITLE_BAR_OPACITY_THRESHOLD);
        setOpacityOffset(tmpOffset);
    }

    /**
     * Scrolls the page to FILTER_MENU_OFFSET so the menu sits under the title bar, forces the
     * container visible, then opens the chosen menu. An out-of-range index only logs.
     */
    public void clickFilterMenu(int index) {
        if (index >= 0 && index < mFilterMenu.getMenuCount()) {
            getWebView().scrollTo(0, FILTER_MENU_OFFSET);
            DLog.d(TAG, "clickFilterMenu =" + index);
            mFilterMenuContainer.setVisibility(View.VISIBLE);
            mFilterMenu.show(index);
        } else {
            DLog.e(TAG, String.format("无法弹出筛选框, pos=%d menuItemCount=%d", index, mFilterMenu.getMenuCount()));
        }

    }

    /**
     * Re-applies the visibility rule at the current scroll, since FILTER_MENU_OFFSET may have
     * changed after the last scroll event.
     */
    public void listDataLoadFinished() {
        DLog.d(TAG, "listDataLoadFinished");
        setFilterMenuVisibility(mCurrentScrollOffset);
    }

    /**
     * Assumes the host activity is MainTabActivity. It hides or shows its tab widget.
     */
    private void setTabVisibility(int visibility) {
        ((MainTabActivity) getActivity()).getmTabHost().getTabWidget().setVisibility(visibility);
    }


    /**
     * Does nothing before initMyData has created the service.
     */
    public void eventMainIndexLoginState() {
        if (mUCenterService != null) {
            EventManager.event("总访问量", "登录状态", "状态", mUCenterService.isLogin() ? "已登录" : "未登录");
        }
    }

    /**
     * After a refresh ends, the container visibility is re-evaluated at the stored scroll offset.
     */
    IRefreshLifecycleListener mPullRefreshListener = new IRefreshLifecycleListener() {
        @Override
        public void beginPull() {
        }

        @Override
        public void endRefresh(boolean b) {
            setFilterMenuVisibility(mCurrentScrollOffset);
        }
    };

    /**
     * The only writer of mCurrentScrollOffset. It is stored first, because
     * setFilterMenuVisibility, isTitleBarTransparent and setTitleBarTextColor all read the field.
     */
    private DefaultWebView.OnWebViewScrollChanged mWebViewScrollListener = new DefaultWebView.OnWebViewScrollChanged() {
        @Override
        public void onWebViewScrollChanged(int left, int top, int oldLeft, int oldTop) {
            mCurrentScrollOffset = top;
            setFilterMenuVisibility(mCurrentScrollOffset);
            setTitleBarOpacity(mCurrentScrollOffset);
        }
    };

    private OnFilterMenuClickListener onFilterMenuClickListener = new OnFilterMenuClickListener() {
        @Override
        public void onClick(View v) {
            // The view tag must be an Integer menu index. Indices outside 0 to 3 leave target
            // null, and no event is sent.
            int index = (int) v.getTag();
            String target = null;

            switch (index) {
                case 0:
                    target = "区域";
                    break;
                case 1:
                    target = "职位类型";
                    break;
                case 2:
                    target = "推荐排序";
                    break;
                case 3:
                    target = "筛选";
                    break;

            }
            if (!TextUtils.isEmpty(target)) {
                EventManager.event("筛选项_筛选器入口点击", target, "来源", "首页");
            }
        }
    };

    // 0xDEADBEEF 表示颜色尚未设置
    private int mTitleBarTextColor = 0xDEADBEEF;

    /**
     * Compared against mOrigTitleBarBgColor so that the opaque background is applied only once
     * after the fade.
     */
    private int mTitleBarBackgroundColor = 0xDEADBEEF;

    /**
     * Last vertical scroll of the web view in pixels. It starts at 0 and is updated only by
     * mWebViewScrollListener.
     */
    private int mCurrentScrollOffset = 0;

    /**
     * Keeps a copy of the previous values, clears the live map and rebuilds it from queryMap. It
     * then adds the city domain and coordinates, updates the titles, rewrites optionsJson, and
     * reloads the list only when the tab is visible and the values changed. A null queryMap leaves
     * the map empty and triggers no reload.
     */
    private OnFilterMenusSelectedListener onFilterMenusSelectedListener = new OnFilterMenusSelectedListener() {

        @Override
        public void onFilterMenuSelect(Map<Integer, Object> queryMap) {

            Map<String, String> tempMap = new HashMap<String, String>();
            tempMap.putAll(mFilterMenuSelectedValues);
            mFilterMenuSelectedValues.clear();

            if (queryMap != null) {
                Set<Map.Entry<Integer, Object>> set = queryMap.entrySet();
                for (Map.Entry<Integer, Object> entry : set) {
                    Object obj = entry.getValue();
                    if (obj == null) {
                        continue;
                    }
                    if (obj instanceof FilterItem) {
                        FilterItem filterItem = (FilterItem) obj;
                        mFilterMenuSelectedValues.put(filterItem.field, filterItem.value);
                        String action = null;
                        if ("job_type".equals(filterItem.field)) {
                            action = "筛选职位类型";
                        } else if ("order".equals(filterItem.field)) {
                            action = "排序类别";
                        }
                        // For fields other than job_type and order, action stays null in the
                        // event.
                        EventManager.event("筛选框_筛选", "职位类型", action, filterItem.name, "来源", "首页");
                    } else if (obj instanceof Street) {
                        Street street = (Street) obj;
                        mFilterMenuSelectedValues.put("district_id", street.parent_id + "");
                        mFilterMenuSelectedValues.put("street_id", street.id + "");
                        EventManager.event("筛选框_筛选", "区域", "来源", "首页");
                    } else if (obj instanceof District) {
                        DLog.d(TAG, "value is instance of District");
                        District district = (District) obj;
                        mFilterMenuSelectedValues.put("district_id", district.id + "");
                        mFilterMenuSelectedValues.put("street_id", "0");
                        if (district.id != 0) {
                            EventManager.event("筛选框_筛选", "区域", "来源", "首页");
                        }
                    } else if (obj instanceof Map) {
                        Map<Integer, FilterItem> integerFilterItemMap = (Map<Integer, FilterItem>) obj;
                        StringBuffer stringBuffer = new StringBuffer();
                        String field = "";
                        for (FilterItem item : integerFilterItemMap.values()) {
                            field = item.field;
                            stringBuffer.append(item.value);
                        }
                        EventManager.event("筛选框_筛选", "职位类型", "筛选", stringBuffer.toString(), "来源", "首页");
                        mFilterMenuSelectedValues.put(field, stringBuffer.toString());
                    }
                }

                if (isCityValid()) {
                    mFilterMenuSelectedValues.put(CITY_DOMAIN_KEY, mCurrentCity.domain);
                }
                // Only the latitude is tested here, while pullData requires both coordinates to be
                // non-zero.
                if (mCurrentCity != null && Double.compare(mCurrentCity.latitude, 0) != 0) {
                    mFilterMenuSelectedValues.put(KEY_LONGITUDE, mCurrentCity.longitude + "");
                    mFilterMenuSelectedValues.put(KEY_LATITUDE, mCurrentCity.latitude + "");
                }
                updateFilterMenuText(queryMap);

                JSONObject param = new JSONObject(mFilterMenuSelectedValues);
                setOptionsJson(param);

                // For example, reselecting the same order value yields the same map, so no list
                // reload happens. Coordinate differences are ignored by the comparison.
                boolean isSelectionChanged = !isUserSelectionSame(mFilterMenuSelectedValues, tempMap);
                if(isVisible() && isSelectionChanged) {
                    loadList();
                }
            }
        }
    };


    /**
     * 定位结果回调
     */
    private JZLocationListener mLocationListener = new JZLocationListener() {


        /**
         * 定位成功后，如果获取到定位信息即回调此方法
         *
         * @param info
         */
        @Override
        public void onSuccess(final LocationInfo info) {
            // Latitude comes first, for example "1.5,2.5" for latitude 1.5 and longitude 2.5.
            String latlong = info.latitude + "," + info.longitude;
            mCityService.getLocationCity(latlong, new KCHttpResult.KCHttpResultListener<City>() {
                @Override
                public void onHttpResult(KCHttpResponse aResponse, City city) {
                    // The device coordinates are copied onto the returned city so that
                    // updateSelectedCity stores them. pullData then sends them as lng and lat.
                    city.latitude = info.latitude;
                    city.longitude = info.longitude;

                    // With no city chosen yet, the located city is adopted and loaded without
                    // asking. With a different chosen city, the user is asked only when isExpired
                    // is true. A matching city changes nothing.
                    if (mCurrentCity != null && mCurrentCity.id == 0) {//第一次安装定位成功
                        setCityView(city.name);
                        mCityService.updateSelectedCity(city);
                        loadAll(true);
                    } else if (mCurrentCity != null && mCurrentCity.id != 0 && mCurrentCity.id != city.id) {//非第一次定位，选择的城市和定位的城市不一致
                        if (UCenterDataManger.getInstance().isExpired()) {
                            showChangeCityDialog(city);
                        }
                    }
                }
            }, new KCHttpListener() {
                @Override
                public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {
                }

                @Override
                public void onHttpError(KCNetError aE) {
                    if(mCurrentCity.id == 0){//第一次使用，定位失败，则进入城市选择界面
                        startCityActivity();
                    }else {//定位失败，无法获取地区，则刷新主页上一次使用的数据
                        DLog.d(TAG, "获取定位城市失败onHttpError");
                        loadAll(true);
                    }
                }

                @Override
                public void onHttpComplete(KCHttpRequest<?> aRequest, KCHttpResponse aResponse) {
                }
            });
        }

        /**
         * 定位失败回调的方法
         */
        @Override
        public void onFailed() {
            if(mCurrentCity.id == 0){//第一次使用，定位失败，则进入城市选择界面
                startCityActivity();
            }else {//定位失败，无法获取地区，则刷新主页上一次使用的数据
                DLog.d(TAG, "定位失败");
                loadAll(true);
            }
        }
    };

    /**
     * Closes any open popup before opening city selection, then records the click.
     */
    private View.OnClickListener onCityClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            hideFilterMenuIfShowing();
            KCUriDispatcher.dispatcher("evlalor://CitySelect", getParentActivity());
            // 统计:切换城市入口被点击
            EventManager.event("首页_点击城市切换", "点击城市切换入口", "首页", "切换城市");

        }
    };

    /**
     * A user who is not logged in is sent to login carrying action=score. A logged-in user posts
     * the sign-in score action and the icon is refreshed. The event logs the login state at the
     * end of the click.
     */
    private View.OnClickListener onPointClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            hideFilterMenuIfShowing();
            UCenterServiceImpl uCenterService = UCenterServiceImpl.getInstance();
            if (!uCenterService.isLogin()) {
                String open = String.format("%s?%s=%s",
                        "evlalor://Login", URD_KEY_ACTION,
                        URD_VALUE_SCORE);
                KCUriDispatcher.dispatcher(open);
            } else{
                ScoreUtil.getScoreUtilInstance().postScore(ScoreUtil.SIGNIN_ACTION,0);
                updateRightTextStatus();
            }

            // 用户中心登陆状态event
            EventManager.event("首页_点击签到", "登录状态", "状态", uCenterService.isLogin() ? "已登录" : "未登录");
        }
    };

    /**
     * Counts rapid taps. A tap within 500 ms of the previous one increments the count, and a
     * slower tap resets it to 0. After a pause it therefore takes 11 taps, one slow and ten fast.
     * The very first taps count from 1, so ten are enough. At 10 taps, the device token is
     * removed, a toast is shown and the page reloads with options.
     */
    private View.OnClickListener mTitleViewOnClickListener = new View.OnClickListener() {

        // State lives in this listener instance and persists across clicks for the fragment's
        // lifetime. preTime 0 marks "no tap yet".
        private long preTime;
        private int count = 0;

        @Override
        public void onClick(View v) {
            hideFilterMenuIfShowing();
            if (preTime == 0) {
                count++;
            } else if (System.currentTimeMillis() - preTime <= 500) {
                count++;
            } else {
                count = 0;
            }
            if (count >= 10) {
                count = 0;
                DeviceHelper.unInstallDeviceToken(JZApplication.getInstance());
                ToastUtil.showToast(JZAppConfig.getAppContext(), JZAppConfig.getAppContext().getString(R.string.reset_factory));
                loadAll(true);
            }
            preTime = System.currentTimeMillis();
        }
    };


    /**
     * Stops the pull-to-refresh spinner. If no menus were built by the earlier requests, it calls
     * initFilterMenu again, so each finished download retries the menu until it has entries.
     */
    private DefaultWebView.OnDataDownloadFinished mDataDownloadFinishedListener = new DefaultWebView.OnDataDownloadFinished() {
        @Override
        public void onDataDownloadFinished(WebView aWebView, String aUrl) {
            DLog.i(TAG, "onDataDownloadFinished 首页数据返回完成");

            // 停止PullToRefresh效果
            if (getRefreshLayout() != null) {
                getRefreshLayout().setRefreshing(false);
            }

            if (mFilterMenu != null && mFilterMenu.getMenuCount() == 0) {
                initFilterMenu();
            }
        }
    };

}
