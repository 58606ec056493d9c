// Stand-in for the kerkee framework's bridge argument (com.kercer.kerkee.bridge.KCArg), written from the app's callers.
package com.kercer.kerkee.bridge;

public class KCArg
{
    private final String mName;
    private final Object mValue;

    public KCArg(String aName, Object aValue)
    {
        mName = aName;
        mValue = aValue;
    }

    public String getArgName()
    {
        return mName;
    }

    public Object getValue()
    {
        return mValue;
    }

    @Override
    public String toString()
    {
        return mName + "=" + mValue;
    }
}
