// Stand-in for the kerkee framework's request listener (com.kercer.kernet.http.listener.KCHttpListener),
// written from the app's callers.
package com.kercer.kernet.http.listener;

import com.kercer.kernet.http.KCHttpRequest;
import com.kercer.kernet.http.KCHttpResponse;
import com.kercer.kernet.http.base.KCHeaderGroup;
import com.kercer.kernet.http.base.KCStatusLine;
import com.kercer.kernet.http.error.KCNetError;

/**
 * Called on the UI thread: onResponseHeaders for every answer, then either onHttpComplete (2xx, after the
 * result listener) or onHttpError (non-2xx answer, parse failure or no answer).
 */
public interface KCHttpListener
{
    void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaders);

    void onHttpError(KCNetError aError);

    void onHttpComplete(KCHttpRequest<?> aRequest, KCHttpResponse aResponse);
}
