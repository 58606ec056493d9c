/*
 * Singleton app-management service on top of BaseServiceImpl's request helpers. The version check
 * and manifest check fetch raw strings and parse them with Gson, turning parse failures into a
 * ParseError or a null list, while checkRemoteDek reads the same dek endpoint as a JSONObject. The
 * local dek version comes from the manifest inside the installed package, and the installed-app
 * upload ignores its result.
 */
package com.evlalor.jianzhi.service.impl;

import android.content.Context;
import android.net.Uri;

import com.kercer.kerkee.manifest.KCFetchManifest;
import com.kercer.kerkee.manifest.KCManifestObject;
import com.kercer.kernet.http.KCHttpResponse;
import com.kercer.kernet.http.KCHttpResult;
import com.kercer.kernet.http.error.KCNetError;
import com.kercer.kernet.http.listener.KCHttpListener;
import com.evlalor.jianzhi.config.JZUrlConfig;
import com.evlalor.jianzhi.domain.UpdateData;
import com.evlalor.jianzhi.http.Response;
import com.evlalor.jianzhi.http.error.ParseError;
import com.evlalor.jianzhi.service.AppManagerService;
import com.evlalor.jianzhi.upgrade.ManifestCheckDomainList;
import com.evlalor.jianzhi.upgrade.UpgradeDek;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.DeviceUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 应用管理: 版本更新、H5 包(dek)清单、上报已安装应用.
 */
public class AppManagerServiceImpl extends BaseServiceImpl implements AppManagerService {

    private static final String TAG = AppManagerServiceImpl.class.getSimpleName();

    /** 已安装的 H5 包自带的清单, 相对 H5 根目录 */
    private static final String LOCAL_MANIFEST = "/html/cache.manifest";

    private static AppManagerServiceImpl instance;

    private AppManagerServiceImpl() {
    }

    public static synchronized AppManagerServiceImpl getInstance() {
        if (instance == null) {
            instance = new AppManagerServiceImpl();
        }
        return instance;
    }

    @Override
    public void checkVersionUpdate(String appId, String productId, String platform, String version,
                                   final Response.Listener<UpdateData> listener,
                                   final Response.ErrorListener errorListener) {
        // appendQueryParameter URL-encodes each value, so a version like "1.0 beta" is sent as
        // 1.0%20beta.
        Uri.Builder builder = Uri.parse(JZUrlConfig.getCheckVersionUpdateUrl()).buildUpon();
        builder.appendQueryParameter("app_id", appId);
        builder.appendQueryParameter("product_id", productId);
        builder.appendQueryParameter("platform", platform);
        builder.appendQueryParameter("version", version);

        // The query is already in the url, so params is null; the cast names the Map overload
        // explicitly.
        requestByGet(builder.toString(), (Map<String, String>) null, new KCHttpResult.KCHttpResultListener<String>() {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, String aResult) {
                try {
                    // Gson returns null for an empty reply, so listener can receive null instead
                    // of an error.
                    UpdateData updateData = new Gson().fromJson(aResult, UpdateData.class);
                    if (listener != null) {
                        listener.onResponse(updateData);
                    }
                } catch (JsonSyntaxException e) {
                    DLog.e(TAG, e);
                    if (errorListener != null) {
                        // A reply that does not match UpdateData's JSON reaches errorListener as a
                        // ParseError with code 0.
                        errorListener.onErrorResponse(new ParseError());
                    }
                }
            }
        }, new ErrorOnlyListener() {
            @Override
            public void onHttpError(KCNetError error) {
                if (errorListener != null) {
                    // A failure that carries a reply body becomes a ServerError with the server's
                    // code and message.
                    errorListener.onErrorResponse(transformError(error));
                }
            }
        });
    }

    /**
     * 已安装的 H5 包的版本, 取自包里的清单; 没有安装或读不到时为空串.
     */
    @Override
    public String getCurrentDekVersion(Context context) {
        File manifest = new File(UpgradeDek.getPath(context) + LOCAL_MANIFEST);
        // Checking the file first skips the parser when nothing is installed.
        if (!manifest.exists()) {
            return "";
        }
        try {
            // The local file is handed, as a file URI, to the same parser used for server
            // manifests.
            Map<String, KCManifestObject> manifests =
                    KCFetchManifest.fetchServerManifests(Uri.fromFile(manifest).toString());
            if (manifests != null) {
                // The first non-null version in the map's iteration order wins.
                for (KCManifestObject object : manifests.values()) {
                    if (object.getVersion() != null) {
                        return object.getVersion();
                    }
                }
            }
        } catch (Exception e) {
            // Any read or parse failure is logged and ends in the same empty string as no package.
            DLog.e(TAG, e);
        }
        return "";
    }

    @Override
    public void checkRemoteDek(KCHttpResult.KCHttpResultListener<JSONObject> resultListener, KCHttpListener httpListener) {
        // Same endpoint as checkManifest, but parsed by MyJsonRequest, so an empty reply arrives
        // as an empty JSONObject.
        requestByGet(JZUrlConfig.getCheckDek(), (JSONObject) null, resultListener, httpListener);
    }

    /**
     * 取 H5 包清单列表 {list:[{code, manifestUrl, ID}]}. 请求或解析失败时交给监听 null.
     */
    @Override
    public void checkManifest(Context context, final KCHttpResult.KCHttpResultListener<ManifestCheckDomainList> resultListener) {
        requestByGet(JZUrlConfig.getCheckDek(), (Map<String, String>) null, new KCHttpResult.KCHttpResultListener<String>() {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, String aResult) {
                ManifestCheckDomainList list = null;
                try {
                    list = new Gson().fromJson(aResult, ManifestCheckDomainList.class);
                    // Gives callers a non-null list field whenever the reply parsed to an object,
                    // so they can iterate without a null check.
                    if (list != null && list.list == null) {
                        list.list = new ArrayList<ManifestCheckDomainList.ManifestCheckDomain>();
                    }
                } catch (JsonSyntaxException e) {
                    DLog.e(TAG, e);
                }
                if (resultListener != null) {
                    // Parse failures still call back, with the response and a null list.
                    resultListener.onHttpResult(aResponse, list);
                }
            }
        }, new ErrorOnlyListener() {
            @Override
            public void onHttpError(KCNetError error) {
                DLog.e(TAG, "checkManifest failed: " + error);
                if (resultListener != null) {
                    // Network failures pass null for both arguments, unlike parse failures, which
                    // pass the response.
                    resultListener.onHttpResult(null, null);
                }
            }
        });
    }

    /**
     * 上报本机已安装的应用 {apps:[包名]}, 不关心结果.
     */
    @Override
    public void uploadDeviceAppInfo() {
        JSONObject body = new JSONObject();
        try {
            body.put("apps", new JSONArray(DeviceUtil.installedApp()));
        } catch (JSONException e) {
            DLog.e(TAG, e);
        }
        // Without a result listener, success is ignored and failures are only logged.
        requestByPost(JZUrlConfig.getUpLoadThirdAppUrl(), body, null, new ErrorOnlyListener() {
            @Override
            public void onHttpError(KCNetError error) {
                DLog.e(TAG, "uploadDeviceAppInfo failed: " + error);
            }
        });
    }
}
