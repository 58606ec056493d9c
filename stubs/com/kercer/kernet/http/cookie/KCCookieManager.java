// Stand-in for the kerkee framework's cookie manager (com.kercer.kernet.http.cookie.KCCookieManager),
// written from the app's callers.
package com.kercer.kernet.http.cookie;

public class KCCookieManager
{
    private final KCCookieSpec mSpec = new KCCookieSpec();

    public KCCookieSpec getCookieSpec()
    {
        return mSpec;
    }
}
