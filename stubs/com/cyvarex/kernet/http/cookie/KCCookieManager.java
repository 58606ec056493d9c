// Stand-in for the renamed hybrid framework's cookie manager (com.cyvarex.kernet.http.cookie.KCCookieManager),
// written from the app's callers.
package com.cyvarex.kernet.http.cookie;

public class KCCookieManager
{
    private final KCCookieSpec mSpec = new KCCookieSpec();

    public KCCookieSpec getCookieSpec()
    {
        return mSpec;
    }
}
