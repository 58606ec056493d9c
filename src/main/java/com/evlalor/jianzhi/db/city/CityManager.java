/*
 * Reads and writes the city, district and street tables through greenDAO DAOs taken from
 * DataBaseUtil, and tracks which city row carries the selected flag and which carries the location
 * flag. Each method first calls DataBaseUtil.getInstance() and then a static DAO getter, and gives
 * up when the DAO is null: nothing is saved, getCount returns 0, the update methods return false,
 * and lookups return null or fall back to a built-in city with id 12. Bulk saves run
 * insertOrReplace for each item inside one session transaction. District lookups attach each
 * district's streets and prepend synthetic city-wide and 不限 entries.
 */
package com.evlalor.jianzhi.db.city;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.text.TextUtils;

import com.evlalor.jianzhi.JZAppConfig;
import com.evlalor.jianzhi.db.DataBaseUtil;
import com.evlalor.jianzhi.domain.City;
import com.evlalor.jianzhi.domain.District;
import com.evlalor.jianzhi.domain.Street;
import com.evlalor.jianzhi.http.Response;
import com.evlalor.jianzhi.utils.DLog;
import com.kercer.kercore.task.KCTaskExecutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 城市数据管理类
 */
public class CityManager {
    public static final String TAG = CityManager.class.getSimpleName();
    public static final String mLocationCity = "locationCity";
    public static final String mSelectCity = "selectedCity";
    /**
     * Created lazily by getInstance; only the two update methods need an instance, and the rest of
     * the class is static.
     */
    private static CityManager mCityManager;
    private SharedPreferences mSharedPreferences;

    /**
     * synchronized, so two threads calling at first use cannot create two instances; it is built
     * with the application Context from JZAppConfig, not with a caller's Context.
     */
    public static synchronized CityManager getInstance() {
        if (mCityManager == null) {
            mCityManager = new CityManager(JZAppConfig.getAppContext());
        }
        return mCityManager;
    }

    private CityManager(Context context) {
        // Opens the private preferences file named by the value of mSelectCity, "selectedCity".
        mSharedPreferences = context.getSharedPreferences(mSelectCity, Context.MODE_PRIVATE);
    }


    public static void saveCities(final List<City> cities) {
        // A null or empty list returns before the database is touched.
        if (cities == null || cities.isEmpty()) {
            return;
        }
        DataBaseUtil.getInstance();
        final CityDAO cityDAO = DataBaseUtil.getCityDAO();
        if (cityDAO != null) {
            // runInTx wraps the whole loop in one transaction, so the rows are committed together,
            // and an exception part way through rolls all of them back.
            cityDAO.getSession().runInTx(new Runnable() {

                @Override
                public void run() {
                    for (City city : cities) {
                        // Each save resets both flags: only the city with id 12, the same id
                        // getDefaltCity uses, comes out selected, and no row keeps the location
                        // flag. Saving cities 11, 12 and 13 leaves only 12 with IS_SELECTED_CITY =
                        // 1.
                        city.is_selected_city = (city.id == 12);
                        city.is_location_city = false;
                        // insertOrReplace keys on _id, so a city already stored under that id is
                        // overwritten rather than added a second time.
                        cityDAO.insertOrReplace(city);
                    }
                }
            });

        }
    }

    public static long getCount() {
        long count = 0L;
        // Only a locked database is caught, and it yields 0, the same result as an empty table;
        // other exceptions reach the caller.
        try {
            DataBaseUtil.getInstance();
            CityDAO cityDAO = DataBaseUtil.getCityDAO();
            if (cityDAO != null) {
                count = cityDAO.count();
            }
        } catch (SQLiteDatabaseLockedException e) {
            DLog.e(TAG, e);
        }
        return count;
    }


    public static void saveDistricts(final List<District> districts) {
        if (districts != null && !districts.isEmpty()) {
            DataBaseUtil.getInstance();
            final DistrictDAO districtDAO = DataBaseUtil.getDistrictDAO();
            if (districtDAO != null) {
                districtDAO.getSession().runInTx(new Runnable() {

                    @Override
                    public void run() {
                        for (District district : districts) {
                            // Unlike saveCities, districts are written as given, with no fields
                            // reset first.
                            districtDAO.insertOrReplace(district);
                        }
                    }
                });

            }
        }
    }

    public static void saveStreets(final List<Street> streets) {
        if (streets != null && !streets.isEmpty()) {
            DataBaseUtil.getInstance();
            final StreetDAO streetDAO = DataBaseUtil.getStreetDAO();
            if (streetDAO != null) {
                streetDAO.getSession().runInTx(new Runnable() {

                    @Override
                    public void run() {
                        // Same pattern as saveDistricts: one transaction for the whole list, each
                        // street written by its own id.
                        for (int i = 0, l = streets.size(); i < l; i++) {

                            final Street street = streets.get(i);
                            streetDAO.insertOrReplace(street);
                        }
                    }
                });

            }
        }
    }

    /**
     * Moves the location flag from the currently flagged row to city. If no row is flagged (as
     * right after saveCities or the first copy of the database), it flags city's row.
     */
    public boolean updateLocationCity(City city) {
        DataBaseUtil.getInstance();
        final CityDAO cityDAO = DataBaseUtil.getCityDAO();
        if (cityDAO != null) {
            // The parameter "1" matches the 1 that CityDAO.bindValues writes for a true flag.
            List<City> cityList = cityDAO.queryRaw("where is_location_city =?", "1");
            if (cityList != null && !cityList.isEmpty()) {
                City tempCity = cityList.get(0);
                // If city already holds the flag, nothing is written and the method returns false.
                if (city.id != tempCity.id) {
                    tempCity.is_location_city = false;
                    city.is_location_city = true;
                    // update writes every field of each object by its id, not just the flag, so
                    // any other unsaved changes on city also reach the database.
                    cityDAO.update(tempCity);
                    cityDAO.update(city);
                    return true;
                }
            } else {
                city.is_location_city = true;
                cityDAO.update(city);
                return true;
            }
        }
        return false;
    }

    public boolean updateSelectedCity(City city) {
        DataBaseUtil.getInstance();
        final CityDAO cityDAO = DataBaseUtil.getCityDAO();
        if (cityDAO != null) {
            List<City> cityList = cityDAO.queryRaw("where is_selected_city=?", "1");
            if (cityList != null && !cityList.isEmpty()) {
                City tempCity = cityList.get(0);
                // As in updateLocationCity, selecting the city that already holds the flag returns
                // false with no write.
                if (city.id != tempCity.id) {
                    tempCity.is_selected_city = false;
                    city.is_selected_city = true;
                    cityDAO.update(tempCity);
                    cityDAO.update(city);
                    return true;
                }
            } else {
                // With no row flagged, the stored row for city.id is reloaded and flagged in place
                // of city, so the passed object's own fields, including its flag, are not written;
                // an id with no row returns false.
                cityList = cityDAO.queryRaw("where _id=?", "" + city.id);
                if (cityList != null && !cityList.isEmpty()) {
                    City tempCity = cityList.get(0);
                    tempCity.is_selected_city = true;
                    cityDAO.update(tempCity);
                    return true;
                }
            }
        }
        return false;
    }

    public static City getCityByid(String id) {
        DataBaseUtil.getInstance();
        final CityDAO cityDAO = DataBaseUtil.getCityDAO();
        if (cityDAO != null) {
            // id is passed as a bound parameter; the first matching row is returned, or null when
            // there is none or the DAO is missing.
            List<City> cities = cityDAO.queryRaw("where _id=?", id);
            if (cities != null && cities.size() > 0) {
                return cities.get(0);
            }

        }
        return null;
    }


    public static City getSelectedCity() {
        City city = null;
        DataBaseUtil.getInstance();
        final CityDAO cityDAO = DataBaseUtil.getCityDAO();
        if (cityDAO != null) {
            List<City> cityList;
            try {
                // Lookup order: the row flagged selected, then the row with _id 12, then the
                // in-memory city from getDefaltCity. Any exception from the queries is logged and
                // leads to the same fallback.
                cityList = cityDAO.queryRaw("where is_selected_city=?", "1");
                if (cityList != null && cityList.size() > 0) {
                    city = cityList.get(0);

                } else {
                    cityList = cityDAO.queryRaw("where _id = 12");
                    if (cityList != null && cityList.size() > 0) {
                        city = cityList.get(0);
                    }
                }
            } catch (Exception e) {
                DLog.e(TAG, e);
            }

        }
        return (city != null) ? city : getDefaltCity();
    }

    public static City getDefaltCity() {
        // Built in memory and never saved; only id, name, domain, type and parent_id are set, and
        // its id 12 is the one saveCities marks selected.
        City city = new City();
        city.id = 12;
        city.name = "北京";
        city.domain = "bj";
        city.type = 2;
        city.parent_id = 1;
        return city;
    }

    /**
     * 根据城市id获取全部的区域信息
     *
     * @param cityId 城市id
     */
    public static List<District> getDistrictsByCityId(String cityId) {
        DataBaseUtil.getInstance();
        final DistrictDAO districtDAO = DataBaseUtil.getDistrictDAO();
        final StreetDAO streetDAO = DataBaseUtil.getStreetDAO();
        List<District> districts = null;
        // Both DAOs are needed; if either is null the method returns null rather than districts
        // without streets.
        if (districtDAO != null && streetDAO != null) {
            // One street query per district follows, so the number of queries grows with the
            // district count; the city-wide entry is inserted last, at index 0.
            districts = districtDAO.queryRaw("where parent_id = ?", cityId);
            for (District district : districts) {
                district.streets = getStreetsByDistrictId(district.id + "");
            }
            addDistrictWithCityName(cityId, districts);
        }
        return districts;
    }

    public static void getDistrictsByCityId(final String cityId, final Response.Listener<List<District>> listener) {
        // The listener receives the list, or null when a DAO is missing or any query throws.
        KCTaskExecutor.runTaskOnUiThread(new Runnable() {
            @Override
            public void run() {
                DataBaseUtil.getInstance();
                final DistrictDAO districtDAO = DataBaseUtil.getDistrictDAO();
                final StreetDAO streetDAO = DataBaseUtil.getStreetDAO();
                if (districtDAO != null && streetDAO != null) {
                    try {
                        List<District> districts = districtDAO.queryRaw("where parent_id = ?", cityId);
                        for (District district : districts) {
                            district.streets = getStreetsByDistrictId(district.id + "");
                        }
                        addDistrictWithCityName(cityId, districts);
                        listener.onResponse(districts);
                        // The return stops the listener from being called a second time, with
                        // null, below.
                        return;
                    } catch (Exception e) {
                        DLog.e(TAG, e);
                    }
                }
                listener.onResponse(null);
            }
        });
    }

    /**
     * 在每个城市下的区域list中加一个选项，用户只选择了该城市不限区域时的选择
     *
     * @param cityId    城市id
     * @param districts 数据库中查询出的区域信息list
     */
    private static void addDistrictWithCityName(String cityId, List<District> districts) {
        DataBaseUtil.getInstance();
        City city = getCityByid(cityId);
        // Nothing is added when the city id has no stored row, so callers then get only the stored
        // districts.
        if (city != null && districts != null) {
            District d = new District();
            // The synthetic district has id 0, type 3 and script_index -1 and carries the city's
            // name; its single street, id 0 and type 4, has parent_id 0 to point back at it. For
            // city 12 the list becomes the city-wide entry followed by the stored districts.
            d.id = 0L;
            d.type = 3;
            d.name = city.name;
            d.script_index = -1;
            d.parent_id = city.id;
            List<Street> list = new ArrayList<>();
            Street s = new Street();
            s.id = 0L;
            s.type = 4;
            s.name = city.name;
            s.script_index = -1;
            s.parent_id = d.id;
            list.add(s);
            d.streets = list;
            districts.add(0, d);
        }
    }

    /**
     * 根据区域id获取全部的街道信息
     *
     * @param districtId 区域id
     */
    public static synchronized List<Street> getStreetsByDistrictId(String districtId) {
        // Being static synchronized, calls hold the CityManager class lock, so calls from several
        // threads, including the loops in getDistrictsByCityId, run one at a time.
        DataBaseUtil.getInstance();
        final StreetDAO streetDAO = DataBaseUtil.getStreetDAO();
        List<Street> streets = null;
        if (streetDAO != null) {
            try {
                streets = streetDAO.queryRaw("where parent_id=?", districtId);
                // An empty result is returned as is, without the 不限 entry.
                if (streets != null && !streets.isEmpty()) {
                    // 去掉没有位置信息的街道，只把最后一个放到列表末尾
                    Street item = null;
                    // Example: stored [A, B, C, D] where B and D have no location leaves [A, C]
                    // after the loop, then [A, C, D], because item ends as the last location-less
                    // street; prepending the 不限 entry gives [不限, A, C, D].
                    Iterator<Street> iterator = streets.iterator();
                    while (iterator.hasNext()) {
                        Street street = iterator.next();
                        if (TextUtils.isEmpty(street.location)) {
                            item = street;
                            iterator.remove();
                        }
                    }
                    if (item != null) {
                        streets.add(item);
                    }
                    Street street = new Street();
                    street.id = 0L;
                    street.type = 4;
                    street.name = "不限";
                    street.script_index = -1;
                    // A districtId that is not a decimal int throws here, and the catch then
                    // returns null instead of the list.
                    long parentId = TextUtils.isEmpty(districtId) ? 0 : Integer.parseInt(districtId);
                    street.parent_id = parentId;
                    streets.add(0, street);
                }
            } catch (Exception e) {
                DLog.e(TAG, e);
                streets = null;
            }
        }
        return streets;
    }
}
