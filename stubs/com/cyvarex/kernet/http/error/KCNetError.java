// Stand-in for the renamed hybrid framework's request error (com.cyvarex.kernet.http.error.KCNetError),
// written from the app's callers.
package com.cyvarex.kernet.http.error;

import com.cyvarex.kernet.http.KCHttpResponse;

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
