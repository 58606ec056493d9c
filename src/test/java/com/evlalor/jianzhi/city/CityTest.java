/*
 * Checks city handling against the seeded city database and the test backend. The tests cover the
 * database copied on first start and the default city, changing city from the city page, turning a
 * located position into the location city, and loading districts with their streets. Pages are
 * driven by sending bridge JSON as a page's script would, and answers are read from the web view's
 * last evaluated script. Each location test sets the position before starting the app, and
 * startApp with showNext moves from the launch screen to the screen the app asks for.
 */
package com.evlalor.jianzhi.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.baidu.location.LocationSource;
import com.kercer.kerkee.browser.KCJSBridge;
import com.kercer.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.evlalor.jianzhi.AppTestBase;
import com.evlalor.jianzhi.activity.common.CityActivity;
import com.evlalor.jianzhi.activity.common.LaunchActivity;
import com.evlalor.jianzhi.activity.tab.MainTabActivity;
import com.evlalor.jianzhi.activity.tab.Tab1Fragment;
import com.evlalor.jianzhi.db.DataBaseUtil;
import com.evlalor.jianzhi.db.city.CityManager;
import com.evlalor.jianzhi.domain.City;
import com.evlalor.jianzhi.domain.District;
import com.evlalor.jianzhi.domain.Street;
import com.evlalor.jianzhi.http.Response;
import com.evlalor.jianzhi.service.CityService;
import com.evlalor.jianzhi.utils.ServiceFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class CityTest extends AppTestBase {

    private final CityService cityService = (CityService) ServiceFactory.getService(ServiceFactory.CITY_SERVICE);

    @Test
    public void firstStartCopiesDatabaseAndSelectsBeijing() {
        // Nothing is launched here, so application start alone must have copied the database file
        // and its four cities.
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("evlalor.db").length() > 0);
        assertEquals(4, CityManager.getCount());
        City city = cityService.getCurrentCity();
        // With no choice made, the current city is id 12 with domain bj.
        assertEquals(12, city.id);
        assertEquals("bj", city.domain);
    }

    @Test
    public void changeCityMakesItCurrentAndHomeOptionsCarryItsDomain() throws Exception {
        MainTabActivity main = (MainTabActivity) startApp();
        KCUriDispatcher.dispatcher("evlalor://CitySelect", main);
        CityActivity cityActivity = (CityActivity) showNext();

        KCJSBridge.callNative(cityActivity.getWebView(),
                "{\"clz\":\"cityApi\",\"method\":\"changeCity\",\"args\":{\"cityid\":25,\"citydomain\":\"sh\",\"cityname\":\"上海\"}}");
        // Runs the posted bridge work: changeCity makes city 25 current and finishes the page with
        // result code 1 and the city in the city extra.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(25, cityService.getCurrentCity().id);
        assertEquals(1, shadowOf(cityActivity).getResultCode());
        assertEquals(25, ((City) shadowOf(cityActivity).getResultIntent().getSerializableExtra("city")).id);
        assertTrue(cityActivity.isFinishing());

        // The main tabs still show the home fragment, whose getOptions answer must now carry the
        // domain sh.
        Tab1Fragment home = (Tab1Fragment) main.getCurrentFragment();
        KCJSBridge.callNative(home.getWebView(),
                "{\"clz\":\"indexPage\",\"method\":\"getOptions\",\"args\":{\"callbackId\":\"7\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(home.getWebView()).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("\"citydomain\":\"sh\""));
    }

    @Test
    public void locatedPositionNearSeedCityBecomesLocationCity() throws Exception {
        // Sets the position the app's location request gets back, near the seeded city with id 25.
        LocationSource.setPosition(31.2304, 121.4737, "上海市", "289", "上海市黄浦区");
        startApp();
        // The location city is flagged asynchronously, so the test waits for a row with
        // is_location_city set to 1.
        waitFor(() -> !DataBaseUtil.getCityDAO().queryRaw("where is_location_city=?", "1").isEmpty());

        List<City> flagged = DataBaseUtil.getCityDAO().queryRaw("where is_location_city=?", "1");
        // Exactly one city must carry the flag.
        assertEquals(1, flagged.size());
        assertEquals(25, flagged.get(0).id);
        assertEquals(25, cityService.getLocationCity().id);
    }

    @Test
    public void newPositionMovesLocationCityAndCityPageReportsLocatedAndSelected() throws Exception {
        LocationSource.setPosition(31.2304, 121.4737, "上海市", "289", "上海市黄浦区");
        MainTabActivity main = (MainTabActivity) startApp();
        waitFor(() -> !DataBaseUtil.getCityDAO().queryRaw("where is_location_city=?", "1").isEmpty());
        KCUriDispatcher.dispatcher("evlalor://CitySelect", main);
        CityActivity cityActivity = (CityActivity) showNext();

        // Moves the position while the page is open, and getLoc then asks for a fresh location and
        // answers callback 3.
        LocationSource.setPosition(22.55, 114.05, "深圳市", "340", "深圳市福田区");
        KCJSBridge.callNative(cityActivity.getWebView(),
                "{\"clz\":\"cityApi\",\"method\":\"getLoc\",\"args\":{\"callbackId\":\"3\"}}");
        // Waits for the script that answers callback 3 specifically, not for any bridge answer.
        waitFor(() -> String.valueOf(shadowOf(cityActivity.getWebView()).getLastEvaluatedJavascript())
                .contains("onCallback(\"3\""));
        assertTrue(shadowOf(cityActivity.getWebView()).getLastEvaluatedJavascript().contains("\"citydomain\":\"sz\""));
        List<City> flagged = DataBaseUtil.getCityDAO().queryRaw("where is_location_city=?", "1");
        assertEquals(1, flagged.size());
        // The flag moved from city 25 to city 77 instead of being added, so one row is still
        // flagged.
        assertEquals(77, flagged.get(0).id);

        KCJSBridge.callNative(cityActivity.getWebView(),
                "{\"clz\":\"cityApi\",\"method\":\"getOptions\",\"args\":{\"callbackId\":\"4\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(cityActivity.getWebView()).getLastEvaluatedJavascript();
        // The options report the located city as 77 while the selected domain stays bj, so getLoc
        // changed the location city but not the current city.
        assertTrue(js, js.contains("\"cityid\":\"77\"") && js.contains("\"s_citydomain\":\"bj\""));
    }

    @Test
    public void districtsOfCityComeBackInOrder() throws Exception {
        final List<District> answer = new ArrayList<>();
        // Asks the backend for city 12's districts; the listener fills the list, and waitFor runs
        // the looper until the list is non-empty.
        cityService.getDistricts(12, new Response.Listener<List<District>>() {
            @Override
            public void onResponse(List<District> districts) {
                answer.addAll(districts);
            }
        }, null);
        waitFor(() -> !answer.isEmpty());

        List<String> names = new ArrayList<>();
        for (District district : answer) {
            names.add(district.id + " " + district.name);
        }
        // The order is kept as returned: an id 0 entry named after the city comes first, then
        // districts 101 to 103.
        assertEquals("[0 北京, 101 朝阳区, 102 海淀区, 103 东城区]", names.toString());
        List<String> streets = new ArrayList<>();
        // answer.get(1) is district 101, and its streets come back in the order checked below.
        for (Street street : answer.get(1).streets) {
            streets.add(street.name);
        }
        assertEquals("[不限, 建国路, 望京]", streets.toString());
    }

    /** Starts the app from its launch screen and returns the screen it goes on to (the main tabs). */
    private static Activity startApp() throws Exception {
        // The launch activity's controller is dropped, and only the screen the launch screen
        // starts next is returned.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        return showNext();
    }

    /** Runs the main looper until the screen the app asked for can be started, and starts it. */
    private static Activity showNext() throws Exception {
        Activity[] next = new Activity[1];
        // The assignment inside the condition keeps the activity that startNext started, and the
        // later 500 ms idle lets it run its start-up work.
        waitFor(() -> (next[0] = startNext()) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return next[0];
    }
}
