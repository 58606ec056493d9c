/*
 * Keeps the user centre's local state in the private SharedPreferences file "ucenter", behind a
 * lazily created singleton. The state covers user id, cookie, login data stored as Gson JSON, IM
 * token and push status, invitation code, per-user score values and sign-in day, base scores, and
 * the last time the city switch prompt was dismissed. Every accessor fetches the preferences
 * through the application context and writes with apply, so writes reach disk asynchronously.
 * String setters go through putString, where null removes the key. Saving login data also records
 * its user id, and setCookie forwards the cookie to the framework.
 */
package com.evlalor.jianzhi.data.ucenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evlalor.framework.FrameWorkEnv;
import com.evlalor.jianzhi.JZAppConfig;
import com.evlalor.jianzhi.domain.ucenter.LogInData;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.TimeUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 用户中心的本地数据: 用户 id、登录 cookie、登录数据、IM token、注册邀请码、积分、签到日、
 * IM 推送状态、未读数、城市切换提示时间. 存在 SharedPreferences "ucenter" 里.
 */
public class UCenterDataManger {

    private static final String TAG = UCenterDataManger.class.getSimpleName();

    private static final String PREF_NAME = "ucenter";

    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_COOKIE = "cookie";
    private static final String KEY_LOGIN_DATA = "login_data";
    private static final String KEY_IM_TOKEN = "im_token";
    private static final String KEY_REG_INVITATION = "reg_invitation";
    /**
     * These keys are prefixes. The score, score rate and sign-in day keys append a user id, and
     * the base score key appends a category name; for example, score_ plus user 42 gives score_42.
     */
    private static final String KEY_SCORE = "score_";
    private static final String KEY_SCORE_RATE = "score_rate_";
    private static final String KEY_BASE_SCORE = "base_score_";
    private static final String KEY_SIGN_IN_DAY = "sign_in_day_";
    private static final String KEY_IM_STATUS = "im_status";
    private static final String KEY_USER_IS_AUTH = "user_is_auth";
    private static final String KEY_NOT_READ_COUNT = "not_read_count";
    private static final String KEY_IM_NOT_READ_COUNT = "im_not_read_count";
    private static final String KEY_CITY_CANCEL_TIME = "city_cancel_time";

    /** 取消切换城市后多久再提示 */
    private static final long CITY_PROMPT_INTERVAL = 24 * 60 * 60 * 1000L;

    private static UCenterDataManger instance;

    private UCenterDataManger() {
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized UCenterDataManger getInstance() {
        if (instance == null) {
            instance = new UCenterDataManger();
        }
        return instance;
    }

    private SharedPreferences getPrefs() {
        return JZAppConfig.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null removes the key, so the matching getter falls back to its default: null for most
     * strings, or "0" for a score.
     */
    private void putString(String key, String value) {
        if (value == null) {
            getPrefs().edit().remove(key).apply();
        } else {
            getPrefs().edit().putString(key, value).apply();
        }
    }

    // ---- 用户 ----

    public String getUserId() {
        return getPrefs().getString(KEY_USER_ID, null);
    }

    public void saveUserId(String userId) {
        putString(KEY_USER_ID, userId);
    }

    public void removeUserId() {
        putString(KEY_USER_ID, null);
    }

    public String getCookie() {
        return getPrefs().getString(KEY_COOKIE, null);
    }

    /** 同时交给框架, 页面通过 clientInfo.getCookie/getCommonHeaders 取到同一个 cookie */
    public void setCookie(String cookie) {
        putString(KEY_COOKIE, cookie);
        FrameWorkEnv.setLogInCookie(cookie);
    }

    /**
     * 保存登录数据, 同时记下其中的用户 id. 传 null 清除.
     */
    public void setUserLoginData(LogInData logInData) {
        if (logInData == null) {
            putString(KEY_LOGIN_DATA, null);
            return;
        }
        putString(KEY_LOGIN_DATA, new Gson().toJson(logInData));
        // An empty user id in the login data leaves any previously saved user id in place.
        if (!TextUtils.isEmpty(logInData.getUserId())) {
            saveUserId(logInData.getUserId());
        }
    }

    public LogInData getUserLoginData() {
        String json = getPrefs().getString(KEY_LOGIN_DATA, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Stored JSON that fails to parse is logged and treated as no login data, returning null.
        try {
            return new Gson().fromJson(json, LogInData.class);
        } catch (JsonSyntaxException e) {
            DLog.e(TAG, e);
            return null;
        }
    }

    /**
     * @return 登录用户的手机号, 未登录时为 null
     */
    public String getPhoneNumber() {
        LogInData logInData = getUserLoginData();
        return logInData == null ? null : logInData.getMobile();
    }

    public boolean getUserIsAuth() {
        return getPrefs().getBoolean(KEY_USER_IS_AUTH, false);
    }

    public void setUserIsAuth(boolean isAuth) {
        getPrefs().edit().putBoolean(KEY_USER_IS_AUTH, isAuth).apply();
    }

    // ---- IM ----

    public String getIMToken() {
        return getPrefs().getString(KEY_IM_TOKEN, null);
    }

    public void saveIMToken(String token) {
        putString(KEY_IM_TOKEN, token);
    }

    public void removeIMToken() {
        putString(KEY_IM_TOKEN, null);
    }

    /**
     * @return IM 推送状态, 1 开, 0 关; 默认开
     */
    public int getIMStatus() {
        return getPrefs().getInt(KEY_IM_STATUS, 1);
    }

    public void setIMStatus(int status) {
        getPrefs().edit().putInt(KEY_IM_STATUS, status).apply();
    }

    public void clearNotReadCount() {
        getPrefs().edit().remove(KEY_NOT_READ_COUNT).apply();
    }

    public void clearImNotReadCount() {
        getPrefs().edit().remove(KEY_IM_NOT_READ_COUNT).apply();
    }

    // ---- 邀请码 ----

    public String getRegInvitation() {
        return getPrefs().getString(KEY_REG_INVITATION, null);
    }

    public void setRegInvitation(String json) {
        putString(KEY_REG_INVITATION, json);
    }

    // ---- 积分 ----

    public String getUserScore(String userId) {
        // The score is kept as a string per user, and a user with no entry reads "0". A null
        // userId still forms the key score_null through string concatenation.
        return getPrefs().getString(KEY_SCORE + userId, "0");
    }

    public void setUserScore(String userId, String score) {
        putString(KEY_SCORE + userId, score);
    }

    public float getUserScoreRate(String userId) {
        // The rate defaults to 1 when it was never set for this user.
        return getPrefs().getFloat(KEY_SCORE_RATE + userId, 1f);
    }

    public void setUserScoreRate(String userId, Float rate) {
        // A null rate is ignored, leaving the previous rate, or the default 1, in place.
        if (rate != null) {
            getPrefs().edit().putFloat(KEY_SCORE_RATE + userId, rate).apply();
        }
    }

    /**
     * @param key resume, signin, share, posts 或 register
     */
    public int getUserBaseScore(String key) {
        return getPrefs().getInt(KEY_BASE_SCORE + key, 0);
    }

    public void setUserBaseScore(String key, int score) {
        getPrefs().edit().putInt(KEY_BASE_SCORE + key, score).apply();
    }

    /**
     * @return 该用户今天是否已签到
     */
    public boolean isScoreSignIn(String userId) {
        // Compares today's date string from TimeUtil with the stored one. A day that was never set
        // reads null, so the result is false.
        return TimeUtil.getDate(System.currentTimeMillis())
                .equals(getPrefs().getString(KEY_SIGN_IN_DAY + userId, null));
    }

    public void setScoreSignIn(String userId) {
        // Stores today's date string, so isScoreSignIn is true for the rest of that date and false
        // again once the date changes.
        putString(KEY_SIGN_IN_DAY + userId, TimeUtil.getDate(System.currentTimeMillis()));
    }

    // ---- 城市切换提示 ----

    /**
     * 用户取消切换到定位城市时调用, 此后一段时间内不再提示.
     */
    public void setLastTimeCancel() {
        // Records the current wall-clock milliseconds, which isExpired measures from.
        getPrefs().edit().putLong(KEY_CITY_CANCEL_TIME, System.currentTimeMillis()).apply();
    }

    /**
     * @return 距上次取消切换城市是否已过了提示间隔(从未取消过也为 true)
     */
    public boolean isExpired() {
        // The default 0 makes a prompt that was never dismissed count as expired. Example:
        // dismissed at time T, checking at T plus 23 hours gives a gap under 86,400,000 ms, so
        // false. At exactly 24 hours it is still false, and one millisecond later it is true.
        long last = getPrefs().getLong(KEY_CITY_CANCEL_TIME, 0);
        return System.currentTimeMillis() - last > CITY_PROMPT_INTERVAL;
    }
}
