// Stand-in for the kerkee framework's cookie origin (com.kercer.kernet.http.cookie.KCCookieOrigin),
// written from the app's callers: the host and path a Set-Cookie answer came from.
package com.kercer.kernet.http.cookie;

import com.kercer.kernet.uri.KCURI;

public class KCCookieOrigin
{
    final String mHost;
    final String mPath;

    public KCCookieOrigin(KCURI aUri)
    {
        mHost = aUri.getHost() == null ? "" : aUri.getHost().toLowerCase();
        String path = aUri.getPath();
        mPath = path == null || path.length() == 0 ? "/" : path;
    }
}
