/*
 * Launches JobListActivity with the list H5 page after adding filter entries to the URD parameter
 * list in place. Non-empty parameters are URL-decoded into a map, joined by the current city's
 * domain, and appended back as one JSON string under optionJson, along with isOption=true; an
 * empty list only gets isOption=false, and a null list gets nothing.
 */
package com.evlalor.jianzhi.urd.actions;

import com.evlalor.jianzhi.activity.common.JobListActivity;
import com.evlalor.jianzhi.domain.City;
import com.evlalor.jianzhi.service.CityService;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.kercer.kerkeeplus.urd.KCBaseUrdAction;
import com.kercer.kernet.uri.KCNameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * current: 兼职工作列表页
 */
public class JobListAction extends KCBaseUrdAction<JobListActivity> {

    public static final String IS_OPTION = "isOption";
    public static final String OPTION_JSON_KEY = "optionJson";
    public static final String CITY_DOMAIN_KEY = "citydomain";

    @Override
    public String defaultH5Path() {
        return "/modules/list/list.html";
    }

    @Override
    public void invokeAction(List<KCNameValuePair> params, Object[] objects) {
        if (null != params && params.size() > 0) {
            //为手动选择的兼职筛选项
            params.add(new KCNameValuePair(IS_OPTION, "true"));
            Map<String, String> optionParam = new HashMap<>();
            for (KCNameValuePair nameValuePair : params) {
                // A value that cannot be decoded, including a null one, is logged and left out,
                // and a repeated key keeps its last value. Example: a value of "a%20b" is stored
                // as "a b".
                try {
                    optionParam.put(nameValuePair.mKey, URLDecoder.decode(nameValuePair.mValue,
                            "UTF-8"));
                } catch (UnsupportedEncodingException | IllegalArgumentException
                        | NullPointerException e) {
                    DLog.e(JobListAction.class.getSimpleName(), e);
                }
            }

            CityService serviceCity = (CityService) ServiceFactory.getService(ServiceFactory.CITY_SERVICE);
            City city = null;
            if (null != serviceCity) {
                city = serviceCity.getCurrentCity();
            }
            // A missing service, a missing city or a city with id 0 all fall back to the "bj"
            // domain. Because this is put after the loop, it overrides any citydomain parameter
            // that came with the URD.
            if (null != city && city.id != 0) {

                String cityDomain = city.domain;
                optionParam.put(CITY_DOMAIN_KEY, cityDomain);
            } else {
                optionParam.put(CITY_DOMAIN_KEY, "bj");
            }

            params.add(new KCNameValuePair(OPTION_JSON_KEY, new JSONObject(optionParam)
                    .toString()));
        } else if (null != params) {
            params.add(new KCNameValuePair(IS_OPTION, "false"));
        }

        execAction();
    }
}
