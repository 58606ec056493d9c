// Stand-in for the kerkee framework's name/value pair (com.kercer.kernet.uri.KCNameValuePair),
// written from the app's callers.
package com.kercer.kernet.uri;

public class KCNameValuePair
{
    public String mKey;
    public String mValue;

    public KCNameValuePair(String aKey, String aValue)
    {
        mKey = aKey;
        mValue = aValue;
    }

    @Override
    public String toString()
    {
        return mKey + "=" + mValue;
    }
}
