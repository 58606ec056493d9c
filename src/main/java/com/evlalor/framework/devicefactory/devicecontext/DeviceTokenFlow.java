package com.evlalor.framework.devicefactory.devicecontext;

import com.kercer.kernet.http.error.KCNetError;

/**
 * The app's part in fetching a device token: it fills in the request, reads the token out of the
 * reply, and hears of the end or an error.
 */
public interface DeviceTokenFlow {

    void onBeforeObtainDeviceToken(RequestBuilder requestBuilder);

    void shouldFilterToken(DeviceTokenResponse deviceTokenResponse, String result);

    void onFinishInstallToken();

    void onError(KCNetError error);
}
