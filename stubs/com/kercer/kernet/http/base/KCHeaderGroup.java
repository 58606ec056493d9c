// Stand-in for the kerkee framework's header list (com.kercer.kernet.http.base.KCHeaderGroup), written from the app's callers.
package com.kercer.kernet.http.base;

import java.util.ArrayList;
import java.util.List;

public class KCHeaderGroup
{
    private final List<KCHeader> mHeaders = new ArrayList<KCHeader>();

    public void addHeader(KCHeader aHeader)
    {
        if (aHeader != null)
            mHeaders.add(aHeader);
    }

    /** Every header with this name (case ignored), in order; empty when none. */
    public KCHeader[] getHeaders(String aName)
    {
        List<KCHeader> found = new ArrayList<KCHeader>();
        for (KCHeader header : mHeaders)
        {
            if (header.getName() != null && header.getName().equalsIgnoreCase(aName))
                found.add(header);
        }
        return found.toArray(new KCHeader[0]);
    }
}
