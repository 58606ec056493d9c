// Stand-in for the renamed hybrid framework's HTTP response (com.cyvarex.kernet.http.KCHttpResponse), written from the app's callers.
package com.cyvarex.kernet.http;

import com.cyvarex.kernet.http.base.KCHeaderGroup;
import com.cyvarex.kernet.http.base.KCStatusLine;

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
