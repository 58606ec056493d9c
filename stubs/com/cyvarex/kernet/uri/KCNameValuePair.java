// Stand-in for the renamed hybrid framework's name/value pair (com.cyvarex.kernet.uri.KCNameValuePair),
// written from the app's callers.
package com.cyvarex.kernet.uri;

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
