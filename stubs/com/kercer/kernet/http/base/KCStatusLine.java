// Stand-in for the kerkee framework's HTTP status line (com.kercer.kernet.http.base.KCStatusLine), written from the app's callers.
package com.kercer.kernet.http.base;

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
