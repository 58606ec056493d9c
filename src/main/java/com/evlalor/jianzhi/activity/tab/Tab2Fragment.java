/*
 * Hosts a list page in a web view, with a native filter menu bar above it. City-change broadcasts,
 * filter menu selections and options passed in the launching intent all become a JSON string of
 * query parameters in optionsJson. The page is then told to reload with window.loadData(1), which
 * uses those options, or window.loadData(0), which does not. Menu contents come from the filter
 * service plus the current city's districts, with serialized caches used when the filter request
 * fails. The static isOptionsRefresh flag is shared by every instance and marks that the next load
 * should use the options. City changes that arrive while the fragment is hidden are held in
 * broadcastReceiverChanged and applied when it is shown again.
 */
package com.evlalor.jianzhi.activity.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evlalor.framework.base.H5BaseFragment;
import com.evlalor.framework.base.OtherPosition;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.gui.widget.filtermenu.FilterMenuBar;
import com.evlalor.gui.widget.filtermenu.OnFilterMenuClickListener;
import com.evlalor.gui.widget.filtermenu.OnFilterMenusSelectedListener;
import com.evlalor.gui.widget.filtermenu.adapter.FilterMenuListAdapter;
import com.evlalor.gui.widget.load.IRetryListener;
import com.evlalor.gui.widget.load.LoadState;
import com.evlalor.gui.widget.refreshlayout.RefreshLayout;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.adapter.DistrictAdapter;
import com.evlalor.jianzhi.adapter.FilterAdapter;
import com.evlalor.jianzhi.adapter.MultiChoiceAdapter;
import com.evlalor.jianzhi.adapter.StreetAdapter;
import com.evlalor.jianzhi.domain.City;
import com.evlalor.jianzhi.domain.District;
import com.evlalor.jianzhi.domain.Filter;
import com.evlalor.jianzhi.domain.FilterItem;
import com.evlalor.jianzhi.domain.Street;
import com.evlalor.jianzhi.http.Response;
import com.evlalor.jianzhi.http.error.NetError;
import com.evlalor.jianzhi.service.CityService;
import com.evlalor.jianzhi.service.FilterService;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.evlalor.jianzhi.utils.Utils;
import com.evlalor.jianzhi.utils.event.EventManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kercer.kercore.task.KCTaskExecutor;
import com.kercer.kerkee.bridge.KCJSCompileExecutor;
import com.kercer.kerkee.bridge.type.KCCallback;
import com.kercer.kerkee.browser.KCJSBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兼职列表
 */
public class Tab2Fragment extends H5BaseFragment {
    private static final String TAG = "Tab2Fragment";

    private FilterMenuBar mFilterMenuBar;
    /**
     * Parameter map from field name to value. It is rebuilt on each menu selection or parsed
     * options string and then serialized into optionsJson.
     */
    private Map<String, String> mFilterMenuSelectedValues = new HashMap<String, String>();
    private String mUrl; // 加载的页面地址

    /**
     * Set by a city change, or by a selection made while the fragment is not visible. checkUpdate
     * consumes it to force a reload with options the next time the fragment is shown.
     */
    private boolean broadcastReceiverChanged = false;


    private FilterService mFilterService;
    private CityService mCityService;
    private City mCurrentCity;

    /**
     * JSON object string of the page's query parameters, read back through getOptionsJson and by
     * addEvent2.
     */
    private String optionsJson;
    /**
     * The field/value pair parsed from an options string that has a "field" key. setFilterMenuData
     * preselects the filter whose field matches it.
     */
    private FilterItem selectedFilterItem;
    /**
     * Static, so one value is shared across all instances of this fragment rather than held per
     * fragment.
     */
    private static boolean isOptionsRefresh = false;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The options are rebuilt from the new city only and no reload starts here. The flag
            // makes checkUpdate reload with these options when the fragment is next shown.
            if (intent.getAction().equals("com.jianzhi.CITY_CHANGE")) {
                mCurrentCity = mCityService.getCurrentCity();
                broadcastReceiverChanged = true;

                Map<String, String> jsonMap = new HashMap<String, String>();
                jsonMap.put("citydomain", mCurrentCity.domain);
                // Coordinates are sent only when both are nonzero. A city with longitude 116.4 and
                // latitude 0 yields only citydomain.
                if (Double.compare(mCurrentCity.longitude, 0) != 0 && Double.compare(mCurrentCity.latitude, 0) != 0) {
                    jsonMap.put("lng", mCurrentCity.longitude + "");
                    jsonMap.put("lat", mCurrentCity.latitude + "");
                }
                // This options string has no "field" key, so the task posted by setOptionsJson
                // clears selectedFilterItem and the selected values map.
                setOptionsJson(new JSONObject(jsonMap).toString());
                DLog.i(TAG, "broadcastReceiver 城市变更 optionsJson = " + optionsJson);
                mCityService.getDistricts(mCurrentCity.id, new Response.Listener<List<District>>() {
                    @Override
                    public void onResponse(List<District> districts) {
                        // Index 0 is the area menu, which setFilterMenuData always builds first.
                        // The update runs even when districts is null; only the caching is
                        // skipped.
                        mFilterMenuBar.updateFilterMenus(0, districts);
                        if (districts != null) {
                            Utils.serializeObject(districts, "district_filter_cache");
                        }
                    }
                }, null);
            }
        }
    };

    private OnFilterMenuClickListener onFilterMenuClickListener = new OnFilterMenuClickListener() {
        @Override
        public void onClick(View v) {
            // Tags 0 to 3 map to the four entry points: area, job type, sort order and filter.
            if (((Integer) v.getTag()) == 0) {
                addEvent2("兼职列表页_筛选器入口点击", "区域");
            } else if (1 == ((Integer) v.getTag())) {
                addEvent2("兼职列表页_筛选器入口点击", "职位类型");
            } else if (2 == ((Integer) v.getTag())) {
                addEvent2("兼职列表页_筛选器入口点击", "推荐排序");
            } else if (3 == ((Integer) v.getTag())) {
                addEvent2("兼职列表页_筛选器入口点击", "筛选");
            }

        }
    };

    private OnFilterMenusSelectedListener onFilterMenusSelectedListener = new OnFilterMenusSelectedListener() {

        @Override
        public void onFilterMenuSelect(Map<Integer, Object> filterMenuSelectedValues) {
            // Rebuilt from scratch on every selection. Only the incoming values matter; the
            // integer keys are ignored.
            mFilterMenuSelectedValues.clear();
            if (filterMenuSelectedValues != null) {
                Iterator<Map.Entry<Integer, Object>> entries = filterMenuSelectedValues.entrySet().iterator();
                Map.Entry<Integer, Object> entry;
                while (entries.hasNext()) {
                    entry = entries.next();
                    Object value = entry.getValue();
                    if (value == null)
                        continue;

                    if (value instanceof FilterItem) {
                        FilterItem filterItem = (FilterItem) entry.getValue();
                        mFilterMenuSelectedValues.put(filterItem.field, filterItem.value);

                        // A value of "0" skips the source-tagged event, but the detailed event on
                        // the next line still fires.
                        if (!"0".equalsIgnoreCase(filterItem.value)){
                            addEvent2("兼职列表页_筛选", filterItem.filter_category_name);
                        }
                         addEvent("兼职列表页_筛选",filterItem.filter_category_name, "筛选职位类型", filterItem.name + "");
                    } else if (value instanceof Street) {
                        // Both the parent district id and the street id are sent. A parent_id of 0
                        // is left out of the area event.
                        Street street = (Street) entry.getValue();
                        mFilterMenuSelectedValues.put("district_id", street.parent_id + "");
                        mFilterMenuSelectedValues.put("street_id", street.id + "");
                        if (street.parent_id != 0){
                            addEvent2("兼职列表页_筛选", "区域");
                        }
                    } else if (value instanceof Map) {
                        // For a multi-choice menu, values are concatenated with no separator, so
                        // items with values "a" and "b" give "ab". The field is taken from the
                        // last item iterated, and an empty map stores an empty key with an empty
                        // value.
                        Map<Integer, FilterItem> filterItemMap = (Map<Integer, FilterItem>) entry
                                .getValue();
                        StringBuffer sb = new StringBuffer();
                        String field = "";
                        for (FilterItem filterItem : filterItemMap.values()) {
                            field = filterItem.field;
                            sb.append(filterItem.value);

                            addEvent("兼职列表页_筛选",
                                    "筛选", filterItem.filter_category_name, filterItem.name + "");
                        }
                        addEvent2("兼职列表页_筛选", "筛选");
                        mFilterMenuSelectedValues.put(field, sb.toString());
                    }
                }

                // citydomain is added only for a city with a nonzero id.
                if (mCurrentCity != null && mCurrentCity.id != 0) {
                    mFilterMenuSelectedValues.put("citydomain", mCurrentCity.domain);
                }

                // 如果定位过, 则传递经纬度
                if (mCurrentCity != null && Double.compare(mCurrentCity.latitude, 0) != 0) {
                    mFilterMenuSelectedValues.put("lng", mCurrentCity.longitude + "");
                    mFilterMenuSelectedValues.put("lat", mCurrentCity.latitude + "");
                }

                // 选择完成后设置参数, 通知需要刷新数据
                setOptionsJson(new JSONObject(mFilterMenuSelectedValues).toString());
                setIsOptionsRefresh(true);
                // A visible fragment reloads at once; otherwise the reload waits for checkUpdate
                // when the fragment is shown.
                if (isVisible()) {
                    setRefreshing();
                } else {
                    broadcastReceiverChanged = true;
                }
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init dereferences mFilterMenuBar, which is assigned only in onOtherChanged, so the bar
        // layout is configured before init runs.
        setOtherLayoutId(R.layout.filter_menu_bar);
        setOtherContainerPosition(OtherPosition.TOP);
        init();

        // Options that came from the intent are parsed again here, now that the city and the menu
        // bar exist.
        if (getIsOptionRefresh()) {
            initSelectedValues(getOptionsJson());
        }
    }

    @Override
    public void initData() {
        super.initData();
        // parseBoolean is true only for "true" in any case; a missing extra gives null and so
        // false. optionsJson is assigned directly, skipping setOptionsJson, so selection parsing
        // waits until onActivityCreated.
        String isOption = getParentActivity().getIntent().getStringExtra("isOption");
        if (Boolean.parseBoolean(isOption)) {
            optionsJson = getParentActivity().getIntent().getStringExtra("optionJson");
            setIsOptionsRefresh(true);
        } else {
            setIsOptionsRefresh(false);
        }
    }

    @Override
    public void onOtherChanged(ViewGroup viewGroup) {
        super.onOtherChanged(viewGroup);
        if (viewGroup != null) {
            mFilterMenuBar = (FilterMenuBar) viewGroup.findViewById(R.id.mFilterMenuBar);
        }
    }

    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    protected void setListener() {
        super.setListener();
        // 下拉刷新
        if (getRefreshLayout() != null) {
            setRefreshEnable(true);
            getRefreshLayout().setOnRefreshListener(onRefreshListener);
        }
        // H5 返回监听
        if (getWebView() != null) {
            getWebView().setOnDataDownloadFinished(onDataDownloadFinished);
            getWebView().setOnPageFinished(new DefaultWebView.OnPageFinished() {
                @Override
                public void onPageFinished(WebView aWebView, String aUrl) {
                    // The page title is read by evaluating document.title, and the first callback
                    // value is shown as the title text.
                    KCJSCompileExecutor.compileJS(getWebView(), "document.title", new KCCallback() {
                        @Override
                        public void callback(Object... params) {
                            if (params != null && params.length > 0) {
                                setTitleText(String.valueOf(params[0]));
                            }
                        }
                    });
                }
            });
        }

        // 重新加载
        if (getLoadHandler() != null) {
            getLoadHandler().setRetryListener(new IRetryListener() {
                @Override
                public void onRetry(View view) {
                    // The menu stays blocked until onDataDownloadFinished unblocks it. The page
                    // URL is the one last stored by getLoadUrl, and the menus are rebuilt as well.
                    mFilterMenuBar.setIsIntercept(true);
                    getLoadHandler().updateLoadState(new LoadState(1001));
                    if (getWebView() != null) {
                        getWebView().loadUrl(mUrl);
                    }
                    initFilterMenu();
                }
            });
        }
    }

    private RefreshLayout.OnRefreshListener onRefreshListener = new RefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            pullData();
        }
    };


    private DefaultWebView.OnDataDownloadFinished onDataDownloadFinished = new DefaultWebView.OnDataDownloadFinished() {
        @Override
        public void onDataDownloadFinished(WebView aWebView, String aUrl) {
            // The end of a list load unblocks the menu and clears the static flag, so later
            // refreshes without new options call loadData(0). It also stops the pull-to-refresh
            // spinner.
            mFilterMenuBar.setIsIntercept(false);
            setIsOptionsRefresh(false);
            DLog.i(TAG, "列表数据返回完成");
            if (getRefreshLayout() != null) {
                getRefreshLayout().setRefreshing(false);
            }
        }
    };

    @Override
    public String getLoadUrl() {
        mUrl = getH5RootPath() + "/modules/list/list.html";
        return mUrl;
    }

    public void init() {
        // The current city is read only when the city service exists. Default options built from
        // that city are used only when no intent options are pending.
        mFilterService = (FilterService) ServiceFactory.getService(ServiceFactory.FILTER_SERVICE);
        mCityService = (CityService) ServiceFactory.getService(ServiceFactory.CITY_SERVICE);
        // 用于获取当前城市id和经纬度
        if (mCityService != null) {
            mCurrentCity = mCityService.getCurrentCity();
        }
        if (!getIsOptionRefresh() && mCityService != null) {
            Map<String, String> jsonMap = new HashMap<String, String>();
            jsonMap.put("citydomain", mCurrentCity.domain);
            if (Double.compare(mCurrentCity.longitude, 0) != 0 && Double.compare(mCurrentCity.latitude, 0) != 0) {
                jsonMap.put("lng", mCurrentCity.longitude + "");
                jsonMap.put("lat", mCurrentCity.latitude + "");
            }
            setOptionsJson(new JSONObject(jsonMap).toString());
        }

        // 此处通过广播监听获取当前选择城市
        registerCityChange();
        // The listeners are attached after initFilterMenu starts its requests; the menus
        // themselves are set later, from the response callbacks.
        initFilterMenu();
        mFilterMenuBar.setOnFilterMenusSelectedListener(onFilterMenusSelectedListener);
        mFilterMenuBar.setOnFilterMenuOnClickListener(onFilterMenuClickListener);
    }

    public void registerCityChange() {
        // Registered on the parent activity, which is why onDestroy unregisters from that same
        // activity.
        IntentFilter intentFilter = new IntentFilter("com.jianzhi.CITY_CHANGE");
        if (getParentActivity() != null) {
            getParentActivity().registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    public void initFilterMenu() {
        // One list is shared by the success and error paths, and setFilterMenuData fills it once.
        final List<FilterMenuListAdapter> baseAdapters = new ArrayList<FilterMenuListAdapter>();
        mFilterService.getFilters(new Response.Listener<List<Filter>>() {
            @Override
            public void onResponse(final List<Filter> filters) {
                City city = mCityService.getCurrentCity();
                // Districts are requested only after the filters arrive, and the menu is built
                // inside this nested callback. A city id of 0 falls back to id 12.
                mCityService.getDistricts(city.id != 0?city.id: 12, new Response.Listener<List<District>>() {
                    @Override
                    public void onResponse(List<District> districts) {
                        setFilterMenuData(districts, baseAdapters, filters);
                        if (districts != null){
                            Utils.serializeObject(districts, "district_filter_cache");
                        }
                    }
                }, null);

                // Filters are cached independently of whether the districts request succeeds.
                if (filters != null) {
                    Utils.serializeObject(filters, "filter_cache");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(NetError error) {
                // When filters fail, both caches must already exist; otherwise the menu is left as
                // it was.
                List<District> districts = (List<District>) Utils.deserializeObject("district_filter_cache");
                List<Filter> filters = (List<Filter>) Utils.deserializeObject("filter_cache");
                if (districts == null || filters == null) return;
                setFilterMenuData(districts, baseAdapters, filters);
            }
        });
    }

    private void setFilterMenuData(List<District> districts, List<FilterMenuListAdapter> baseAdapters, List<Filter> filters) {
        // The first menu is always the area menu, with districts as parents and streets taken from
        // the first district as children. Filter n then lands at index n + 1.
        FilterMenuListAdapter baseAdapter = new FilterMenuListAdapter();
        DistrictAdapter districtAdapter = new DistrictAdapter(getParentActivity(), districts, R.drawable.filtermenu_normal,
                R.drawable.filtermenu_press);
        StreetAdapter streetAdapter = new StreetAdapter(getParentActivity(), districtAdapter.copyFirstChild(),
                R.drawable.filtermenu_normal, R.drawable.filtermenu_press);
        baseAdapter.parentAdapter = districtAdapter;
        baseAdapter.childrenAdapter = streetAdapter;
        baseAdapters.add(baseAdapter);
        if (filters != null) {
            for (Filter filter : filters) {
                baseAdapter = new FilterMenuListAdapter();
                // choice_type 1 gets a single-choice adapter; any other value gets a multi-choice
                // adapter.
                if (filter.choice_type == 1) {
                    baseAdapter.parentAdapter = new FilterAdapter(getParentActivity(), filter, R.drawable.filtermenu_normal,
                            R.drawable.filtermenu_press);
                } else {
                    baseAdapter.parentAdapter = new MultiChoiceAdapter(getParentActivity(), filter);
                }
                // 根据options设置选择
                if (selectedFilterItem != null && selectedFilterItem.field.equalsIgnoreCase(filter.field)) {
                    baseAdapter.parentAdapter.setSelectedItem(selectedFilterItem);
                }
                baseAdapters.add(baseAdapter);
            }
        }
        mFilterMenuBar.setFilterMenus(baseAdapters);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getParentActivity() != null) {
            // Unregisters the receiver that registerCityChange added to the same parent activity.
            getParentActivity().unregisterReceiver(broadcastReceiver);
        }
    }


    /**
     * Puts the load handler into the loading state, shows the spinner only if it is not already
     * running, and then asks the page for data.
     */
    public void setRefreshing() {
        if (getLoadHandler() != null) {
            getLoadHandler().updateLoadState(new LoadState(1001));
        }

        if (getRefreshLayout() != null && !getRefreshLayout().isRefreshing()) {
            getRefreshLayout().setRefreshing(true);
        }

        pullData();
    }

    public String getOptionsJson() {
        return optionsJson;
    }

    public void setOptionsJson(String optionsJson) {
        DLog.i(TAG, "setOptionsJson optionsJson = " + optionsJson);
        // The parse runs later on the UI thread and may rewrite optionsJson after this assignment.
        this.optionsJson = optionsJson;
        initSelectedValues(optionsJson);
    }

    /**
     * Only options with a "field" key select anything. For example, {"field":"order","value":"1"}
     * with a located city puts lng, lat and order=1 into the map, rewrites optionsJson from that
     * map, and rebuilds the menus. Any other JSON object clears the selection, and JSON that
     * cannot be parsed is only logged.
     */
    private void initSelectedValues(final String optionsJson) {
        // 根据传递的option  设置选择的数据
        KCTaskExecutor.runTaskOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(optionsJson);
                    if (jsonObject.has("field")) {
                        mFilterMenuSelectedValues.clear();
                        String filed = jsonObject.optString("field");
                        String value = jsonObject.optString("value");
                        FilterItem filterItem = new FilterItem();
                        filterItem.field = filed;
                        filterItem.value = value;
                        selectedFilterItem = filterItem;
                        if ("order".equalsIgnoreCase(filed) && "1".equalsIgnoreCase(value)) {
                            if (mCurrentCity != null && Double.compare(mCurrentCity.latitude, 0) != 0) {
                                mFilterMenuSelectedValues.put("lng", mCurrentCity.longitude + "");
                                mFilterMenuSelectedValues.put("lat", mCurrentCity.latitude + "");
                            }
                        }
                        // The "more" field passes -2 and every other field passes -1.
                        if ("more".equalsIgnoreCase(filed)) {
                            mFilterMenuBar.setMapSelectedFilterParams(-2, filterItem);
                        } else
                            mFilterMenuBar.setMapSelectedFilterParams(-1, filterItem);

                        mFilterMenuSelectedValues.put(filed, value);
                        Tab2Fragment.this.optionsJson = new JSONObject(mFilterMenuSelectedValues).toString();
                        // The menus are rebuilt so the new selectedFilterItem reaches the adapters
                        // in setFilterMenuData.
                        initFilterMenu();
                    } else {
                        selectedFilterItem = null;
                        mFilterMenuSelectedValues.clear();
                    }
                } catch (JSONException e) {
                    DLog.e(TAG, e);
                }
            }
        });
    }

    void checkUpdate() {
        // Consumes the pending flag, so a second show with no new change does not reload again.
        if (broadcastReceiverChanged) {
            DLog.i(TAG, "onHiddenChanged 城市变更 optionsJson = " + optionsJson);
            setIsOptionsRefresh(true);
            setRefreshing();
            broadcastReceiverChanged = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) { // 显示页面时判断切换的城市是否改变
            checkUpdate();
        }
    }

    /**
     * Unblocks the menu, and rebuilds it if the bar has no children, for example after a failed
     * first load. It then calls loadData(1) and clears the flag if options are pending, or
     * loadData(0) otherwise.
     */
    private void pullData() {
        // 刷新后重置筛选的状态
        mFilterMenuBar.setIsIntercept(false);
        if (mFilterMenuBar.getChildCount() <= 0) {
            initFilterMenu();
        }

        if (getIsOptionRefresh()) {
            DLog.i(TAG, "兼职列表取参数加载数据");
            KCJSBridge.callJS(getWebView(), "window.loadData(1)");
            setIsOptionsRefresh(false);
        } else {
            DLog.i(TAG, "兼职列表不取参数加载数据");
            KCJSBridge.callJS(getWebView(), "window.loadData(0)");
        }
        // The pull-refresh event is logged on every call, including programmatic refreshes from
        // setRefreshing.
        EventManager.event("兼职列表页_下拉刷新");
    }

    private void addEvent(String eventId, String label, String key, String value) {
        // The event is dropped when label, key or value is null or empty. A null item name still
        // passes as the string "null" because callers append "".
        if (!TextUtils.isEmpty(label) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put(key, value);
            EventManager.event(eventId, label, map);
        }
    }

    /**
     * Parses the options as a string map and tags the event with a source only when order is "3"
     * or "1", or, with no order key, when more is "j". All other options log nothing.
     */
    private void addEvent2(String eventId, String label) {
        if (optionsJson != null) {
            Gson gson = new Gson();
            Map<String, String> params = gson.fromJson(optionsJson, new TypeToken<Map<String, String>>() {}.getType());
            Map<String, String> mapFrom = new HashMap<String, String>(1);
            if (params.containsKey("order")) {
                String t = params.get("order");
                if ("3".equals(t)) {
                    mapFrom.put("来源", "高薪急聘");
                    EventManager.event(eventId, label, mapFrom);
                } else if ("1".equals(t)) {
                    mapFrom.put("来源", "附近兼职");
                    EventManager.event(eventId, label, mapFrom);
                }
            } else if (params.containsKey("more")) {
                String t = params.get("more");
                if ("j".equals(t)) {
                    mapFrom.put("来源", "斗米直付");
                    EventManager.event(eventId, label, mapFrom);
                }
            }
        }
    }

    /**
     * Static, so it affects every instance of this fragment.
     */
    public static void setIsOptionsRefresh(boolean refresh) {
        isOptionsRefresh = refresh;
    }

    public static boolean getIsOptionRefresh() {
        return isOptionsRefresh;
    }
}
