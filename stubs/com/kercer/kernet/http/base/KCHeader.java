// Stand-in for the kerkee framework's HTTP header (com.kercer.kernet.http.base.KCHeader), written from the app's callers.
package com.kercer.kernet.http.base;

public class KCHeader
{
    private final String mName;
    private final String mValue;

    public KCHeader(String aName, String aValue)
    {
        mName = aName;
        mValue = aValue;
    }

    public static KCHeader header(String aName, String aValue)
    {
        return new KCHeader(aName, aValue);
    }

    public String getName()
    {
        return mName;
    }

    public String getValue()
    {
        return mValue;
    }

    @Override
    public String toString()
    {
        return mName + ": " + mValue;
    }
}
