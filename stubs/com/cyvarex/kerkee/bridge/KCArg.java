// Stand-in for the renamed hybrid framework's bridge argument (com.cyvarex.kerkee.bridge.KCArg), written from the app's callers.
package com.cyvarex.kerkee.bridge;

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
