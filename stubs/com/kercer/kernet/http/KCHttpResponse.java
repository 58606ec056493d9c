// Stand-in for the kerkee framework's HTTP response (com.kercer.kernet.http.KCHttpResponse), written from the app's callers.
package com.kercer.kernet.http;

import com.kercer.kernet.http.base.KCHeaderGroup;
import com.kercer.kernet.http.base.KCStatusLine;

public class KCHttpResponse
{
    private final KCStatusLine mStatusLine;
    private final KCHeaderGroup mHeaders;
    private final byte[] mContent;

    public KCHttpResponse(KCStatusLine aStatusLine, KCHeaderGroup aHeaders, byte[] aContent)
    {
        mStatusLine = aStatusLine;
        mHeaders = aHeaders;
        mContent = aContent;
    }

    public KCStatusLine getStatusLine()
    {
        return mStatusLine;
    }

    public KCHeaderGroup getHeaderGroup()
    {
        return mHeaders;
    }

    /** The body as received (never null). */
    public byte[] getContent()
    {
        return mContent;
    }

    @Override
    public String toString()
    {
        return "KCHttpResponse{" + mStatusLine + ", " + mContent.length + " bytes}";
    }
}
