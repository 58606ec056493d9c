// Stand-in for the kerkee framework's cookie (com.kercer.kernet.http.cookie.KCCookie), written from the app's callers.
package com.kercer.kernet.http.cookie;

import java.util.Date;

public class KCCookie
{
    private final String mName;
    private final String mValue;
    private final String mDomain;
    private final String mPath;
    private final Date mExpiryDate;

    public KCCookie(String aName, String aValue, String aDomain, String aPath, Date aExpiryDate)
    {
        mName = aName;
        mValue = aValue;
        mDomain = aDomain;
        mPath = aPath;
        mExpiryDate = aExpiryDate;
    }

    public String getName()
    {
        return mName;
    }

    public String getValue()
    {
        return mValue;
    }

    /** True when the cookie has an expiry at or before aDate; a session cookie never expires here. */
    public boolean isExpired(Date aDate)
    {
        return mExpiryDate != null && !mExpiryDate.after(aDate);
    }

    @Override
    public String toString()
    {
        return mName + "=" + mValue + "; domain=" + mDomain + "; path=" + mPath + "; expires=" + mExpiryDate;
    }
}
