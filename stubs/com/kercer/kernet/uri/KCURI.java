// Stand-in for the kerkee framework's URI parser (com.kercer.kernet.uri.KCURI), written from the
// app's callers. Tolerant of characters java.net.URI refuses (raw JSON, spaces, Chinese text in queries).
package com.kercer.kernet.uri;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KCURI
{
    private String mScheme;
    private String mHost = "";
    private int mPort = -1;
    private String mPath = "";
    private String mQuery;
    private final List<KCNameValuePair> mQueries = new ArrayList<KCNameValuePair>();
    private String mUriString;

    private KCURI()
    {
    }

    /**
     * Splits scheme://host[:port][/path][?query][#fragment]. Query values are URL-decoded; the path is
     * kept as written. Without a "scheme:" prefix it is a relative reference: no scheme, only path and
     * query (as a page path such as "/jianzhi/uc/myjz").
     */
    public static KCURI parse(String aUri) throws URISyntaxException
    {
        if (aUri == null)
            throw new URISyntaxException("null", "no uri");
        String s = aUri.trim();
        int colon = s.indexOf(':');
        boolean hasScheme = colon > 0 && s.substring(0, colon).matches("[A-Za-z][A-Za-z0-9+.-]*");
        KCURI uri = new KCURI();
        uri.mUriString = s;
        uri.mScheme = hasScheme ? s.substring(0, colon) : null;
        String rest = hasScheme ? s.substring(colon + 1) : s;
        int hash = rest.indexOf('#');
        if (hash >= 0)
            rest = rest.substring(0, hash);
        int q = rest.indexOf('?');
        if (q >= 0)
        {
            uri.mQuery = rest.substring(q + 1);
            rest = rest.substring(0, q);
        }
        if (rest.startsWith("//"))
        {
            rest = rest.substring(2);
            int slash = rest.indexOf('/');
            String authority = slash >= 0 ? rest.substring(0, slash) : rest;
            uri.mPath = slash >= 0 ? rest.substring(slash) : "";
            int at = authority.lastIndexOf('@');
            if (at >= 0)
                authority = authority.substring(at + 1);
            int portColon = authority.lastIndexOf(':');
            if (portColon >= 0 && authority.substring(portColon + 1).matches("\\d+"))
            {
                uri.mPort = Integer.parseInt(authority.substring(portColon + 1));
                authority = authority.substring(0, portColon);
            }
            uri.mHost = authority;
        }
        else
        {
            uri.mPath = rest;
        }
        if (uri.mQuery != null && uri.mQuery.length() > 0)
        {
            for (String part : uri.mQuery.split("&"))
            {
                if (part.length() == 0)
                    continue;
                int eq = part.indexOf('=');
                String key = eq >= 0 ? part.substring(0, eq) : part;
                String value = eq >= 0 ? part.substring(eq + 1) : "";
                uri.mQueries.add(new KCNameValuePair(decode(key), decode(value)));
            }
        }
        return uri;
    }

    private static String decode(String aText)
    {
        try
        {
            return URLDecoder.decode(aText, "UTF-8");
        }
        catch (UnsupportedEncodingException | IllegalArgumentException e)
        {
            return aText;
        }
    }

    public String getScheme()
    {
        return mScheme;
    }

    public String getHost()
    {
        return mHost;
    }

    public int getPort()
    {
        return mPort;
    }

    /** The path as written (not decoded), "" when there is none. */
    public String getPath()
    {
        return mPath;
    }

    /** The query parameters in order, values decoded. */
    public List<KCNameValuePair> getQueries()
    {
        return Collections.unmodifiableList(mQueries);
    }

    /** The decoded value of the first parameter with this name, or null. */
    public String getQueryParameter(String aName)
    {
        for (KCNameValuePair pair : mQueries)
        {
            if (pair.mKey.equals(aName))
                return pair.mValue;
        }
        return null;
    }

    @Override
    public String toString()
    {
        return mUriString;
    }
}
