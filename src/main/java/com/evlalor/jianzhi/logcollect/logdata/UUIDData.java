/*
 * Builds the "uuid=…&dmuser=…&sid=…&referrer=…" fragment that is added to page-view log strings.
 * The device token and user id are read at construction. The sid is static, so it is generated on
 * the first construction and shared by all later instances in the process. toString re-renders on
 * every call, so a setReferrer between two calls changes only the second output.
 */
package com.evlalor.jianzhi.logcollect.logdata;

import android.text.TextUtils;

import com.evlalor.framework.devicefactory.DeviceHelper;
import com.evlalor.jianzhi.JZApplication;
import com.evlalor.jianzhi.data.ucenter.UCenterDataManger;
import com.evlalor.jianzhi.utils.DLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * 常用数据
 */
public class UUIDData {

    private static final String TAG = "UUIDData";

    /**
     * Process-wide session id, filled with a random UUID the first time it is found empty.
     */
    private static String sid = "";

    private String uuid;

    private String dmuser;

    private String referrer;

    private String uuidStr;

    public UUIDData() {
        initUUIDData();
    }

    private void initUUIDData() {
        uuid = DeviceHelper.getDeviceToken(JZApplication.getInstance());
        dmuser = UCenterDataManger.getInstance().getUserId();
        if (TextUtils.isEmpty(sid)) {
            sid = UUID.randomUUID().toString();
        }
        // The referrer starts empty, so output shows "referrer=-" until setReferrer is called.
        referrer = "";
    }

    private void initUUIDStr() {
        try {
            String uuidStr = "uuid=%s&dmuser=%s&sid=%s&referrer=%s";
            String encodeReferrer = "";
            // An empty referrer is not encoded and later becomes "-". Otherwise it is URL-encoded,
            // so "/jianzhi/index" becomes "%2Fjianzhi%2Findex".
            if (TextUtils.isEmpty(this.referrer)) {
                encodeReferrer = this.referrer;
            } else {
                encodeReferrer = URLEncoder.encode(this.referrer, "utf-8");
            }
            this.uuidStr = String.format(uuidStr, CommonData.emptyStringReturn(uuid),
                    CommonData.emptyStringReturn(dmuser), CommonData.emptyStringReturn(sid),
                    CommonData.emptyStringReturn(encodeReferrer));
        } catch (UnsupportedEncodingException e) {
            DLog.e(TAG, e);
        }
    }

    /**
     * If encoding throws, uuidStr keeps its previous value, which is null on the first call.
     */
    @Override
    public String toString() {
        initUUIDStr();
        return this.uuidStr;
    }

    public void setReferrer(String spv) {
        this.referrer = spv;
    }
}
