/*
 * Declares app-level maintenance calls: a version update check, reading the local Dek version and
 * checking the remote one, a manifest domain check, and uploading device app info. Remote results
 * come back through the listener arguments rather than return values; getCurrentDekVersion is the
 * one call that returns its answer directly.
 */
package com.evlalor.jianzhi.service;

import android.content.Context;

import com.evlalor.jianzhi.domain.UpdateData;
import com.evlalor.jianzhi.http.Response;
import com.evlalor.jianzhi.upgrade.ManifestCheckDomainList;
import com.kercer.kernet.http.KCHttpResult;
import com.kercer.kernet.http.listener.KCHttpListener;

import org.json.JSONObject;

public interface AppManagerService extends BaseService {

    void checkVersionUpdate(String appId, String productId, String platform, String version,
                            Response.Listener<UpdateData> listener,
                            Response.ErrorListener errorListener);

    String getCurrentDekVersion(Context context);

    void checkRemoteDek(KCHttpResult.KCHttpResultListener<JSONObject> resultListener, KCHttpListener httpListener);

    void checkManifest(Context context, KCHttpResult.KCHttpResultListener<ManifestCheckDomainList> resultListener);

    void uploadDeviceAppInfo();
}
