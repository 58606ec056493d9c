// Stand-in for the renamed hybrid framework's request listener (com.cyvarex.kernet.http.listener.KCHttpListener),
// written from the app's callers.
package com.cyvarex.kernet.http.listener;

import com.cyvarex.kernet.http.KCHttpRequest;
import com.cyvarex.kernet.http.KCHttpResponse;
import com.cyvarex.kernet.http.base.KCHeaderGroup;
import com.cyvarex.kernet.http.base.KCStatusLine;
import com.cyvarex.kernet.http.error.KCNetError;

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
