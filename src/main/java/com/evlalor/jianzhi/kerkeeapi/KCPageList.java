/*
 * Connects the job-list web page to the native JobListActivity. A getOptions call from the page
 * reads the current Tab2Fragment's options JSON and returns it to the page under its callback id.
 * A refreshPage call sets Tab2Fragment's static options-refresh flag from the "type" argument,
 * then asks the current fragment to refresh. Both calls do nothing when the activity or its
 * current fragment is null.
 */
package com.evlalor.jianzhi.kerkeeapi;

import android.text.TextUtils;

import com.evlalor.jianzhi.activity.common.JobListActivity;
import com.evlalor.jianzhi.activity.tab.Tab2Fragment;
import com.evlalor.jianzhi.utils.DLog;
import com.kercer.kerkee.bridge.KCArgList;
import com.kercer.kerkee.browser.KCJSBridge;
import com.kercer.kerkee.webview.KCWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class KCPageList extends KCPage
{
    private static final String TAG = KCPageList.class.getSimpleName();

    @Override
    public void getOptions(final KCWebView aWebView, final KCArgList aArgList) {
        String callbackID = aArgList.getString("callbackId");
        // The web view's context must be a JobListActivity, because the cast is made before the
        // null check.
        JobListActivity activity = (JobListActivity) aWebView.getContext();
        if (activity != null) {
            Tab2Fragment currentFragment = activity.getCurrentFragment();
            if (currentFragment != null) {
                // If the options text fails to parse, this stays null and the callback below still
                // runs, passing null to the page.
                JSONObject resultJSONObj = null;
                try {
                    DLog.d(Tab2Fragment.class.getSimpleName(), currentFragment.getOptionsJson());
                    resultJSONObj = new JSONObject(currentFragment.getOptionsJson());
                } catch (JSONException e) {
                    DLog.e(TAG, e);
                }
                KCJSBridge.callbackJS(aWebView, callbackID, resultJSONObj);
            }
        }
    }

    @Override
    public void refreshPage(final KCWebView aWebView, final KCArgList aArgList) {
        DLog.d(Tab2Fragment.class.getSimpleName(), "h5调用刷新页面");
        JobListActivity activity = (JobListActivity) aWebView.getContext();
        String result = aArgList.getString("type");
        if (activity != null) {
            Tab2Fragment currentFragment = activity.getCurrentFragment();
            if (currentFragment != null) {
                // Worked cases: "1" sets the flag true; "0" or "5" sets it false; a missing or
                // empty value sets it true; "abc" fails to parse and also sets it true. Only a
                // number other than 1 turns the flag off.
                if (TextUtils.isEmpty(result)) {
                    Tab2Fragment.setIsOptionsRefresh(true);
                }else {
                    try {
                        int fefresh = Integer.parseInt(result);
                        if (fefresh == 1) {
                            Tab2Fragment.setIsOptionsRefresh(true);
                        } else {
                            Tab2Fragment.setIsOptionsRefresh(false);
                        }
                    } catch (NumberFormatException e) {
                        DLog.e(TAG, e);
                        Tab2Fragment.setIsOptionsRefresh(true);
                    }
                }
                // The refresh runs for every type value; the type only decides the flag.
                currentFragment.setRefreshing();
            }
        }
    }

    @Override
    public String getJSObjectName()
    {
        // KCRegistMgr registers this object, and this name identifies it to the bridge.
        return "listPage";
    }
}
