// Stand-in for the renamed hybrid framework's HTTP status line (com.cyvarex.kernet.http.base.KCStatusLine), written from the app's callers.
package com.cyvarex.kernet.http.base;

public class KCStatusLine
{
    private final int mStatusCode;
    private final String mReasonPhrase;

    public KCStatusLine(int aStatusCode, String aReasonPhrase)
    {
        mStatusCode = aStatusCode;
        mReasonPhrase = aReasonPhrase;
    }

    public int getStatusCode()
    {
        return mStatusCode;
    }

    @Override
    public String toString()
    {
        return mStatusCode + " " + mReasonPhrase;
    }
}
