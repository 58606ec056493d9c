// Stand-in for the kerkee framework's request error (com.kercer.kernet.http.error.KCNetError),
// written from the app's callers.
package com.kercer.kernet.http.error;

import com.kercer.kernet.http.KCHttpResponse;

public class KCNetError extends Exception
{
    /** The answer when the server sent one (status, headers, body), else null. */
    public final KCHttpResponse networkResponse;

    public KCNetError()
    {
        networkResponse = null;
    }

    public KCNetError(KCHttpResponse aResponse)
    {
        super(aResponse == null ? null : "HTTP " + aResponse.getStatusLine());
        networkResponse = aResponse;
    }

    public KCNetError(Throwable aCause)
    {
        super(aCause);
        networkResponse = null;
    }
}
