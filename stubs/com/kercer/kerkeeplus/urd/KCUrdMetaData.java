// Stand-in for the kerkee framework's URD metadata (com.kercer.kerkeeplus.urd.KCUrdMetaData), written
// from the app's callers: one dispatched URI taken apart.
package com.kercer.kerkeeplus.urd;

import com.kercer.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.kercer.kernet.uri.KCNameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class KCUrdMetaData
{
    private final String mUrdString;
    private final String mHost;
    private final String mPath;
    private final List<KCNameValuePair> mParams;
    private final Object[] mExtra;

    public KCUrdMetaData(String aUrdString, String aHost, String aPath, List<KCNameValuePair> aParams, Object[] aExtra)
    {
        mUrdString = aUrdString;
        mHost = aHost;
        mPath = aPath == null ? "" : aPath;
        mParams = aParams == null ? new ArrayList<KCNameValuePair>() : aParams;
        mExtra = aExtra;
    }

    /** The URI as dispatched. */
    public String getUrdString()
    {
        return mUrdString;
    }

    public String getHost()
    {
        return mHost;
    }

    /** The path as written, "" when none. */
    public String getPath()
    {
        return mPath;
    }

    /** True when the URI has a path beyond "/". */
    public boolean isHasPath()
    {
        return mPath.length() > 0 && !mPath.equals("/");
    }

    /** The query parameters, values decoded. */
    public List<KCNameValuePair> getParams()
    {
        return mParams;
    }

    /**
     * Dispatches aRedirect instead, with afterUrd=<this URI, encoded> added to its query, so the screen
     * it opens can dispatch this URI afterwards. The same extra arguments go along.
     */
    public void loadRedirectUrdString(String aRedirect)
    {
        if (aRedirect == null)
            return;
        String uri = aRedirect;
        if (mUrdString != null)
        {
            try
            {
                uri += (aRedirect.contains("?") ? "&" : "?") + "afterUrd=" + URLEncoder.encode(mUrdString, "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                throw new IllegalStateException(e);
            }
        }
        KCUriDispatcher.dispatcher(uri, mExtra == null ? new Object[0] : mExtra);
    }
}
