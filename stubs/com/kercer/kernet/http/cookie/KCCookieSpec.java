// Stand-in for the kerkee framework's cookie parser (com.kercer.kernet.http.cookie.KCCookieSpec),
// written from the app's callers.
package com.kercer.kernet.http.cookie;

import com.kercer.kernet.http.base.KCHeader;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads a Set-Cookie value: name=value, then attributes (Expires, Max-Age, Domain, Path); unknown
 * attributes are skipped. Domain and Path default to the origin's.
 */
public class KCCookieSpec
{
    private static final String[] DATE_PATTERNS = {
            "EEE, dd MMM yyyy HH:mm:ss zzz",
            "EEE, dd-MMM-yyyy HH:mm:ss zzz",
            "EEE, dd-MMM-yy HH:mm:ss zzz",
            "EEE MMM d HH:mm:ss yyyy",
    };

    public List<KCCookie> parse(KCHeader aHeader, KCCookieOrigin aOrigin)
    {
        List<KCCookie> cookies = new ArrayList<KCCookie>();
        if (aHeader == null || aHeader.getValue() == null)
            return cookies;
        String[] parts = aHeader.getValue().split(";");
        int eq = parts[0].indexOf('=');
        if (eq <= 0)
            return cookies;
        String name = parts[0].substring(0, eq).trim();
        String value = parts[0].substring(eq + 1).trim();
        if (name.length() == 0)
            return cookies;
        String domain = aOrigin.mHost;
        String path = defaultPath(aOrigin.mPath);
        Date expiry = null;
        boolean hasMaxAge = false;
        for (int i = 1; i < parts.length; i++)
        {
            String part = parts[i].trim();
            int e = part.indexOf('=');
            String attr = (e >= 0 ? part.substring(0, e) : part).trim().toLowerCase(Locale.ROOT);
            String attrValue = e >= 0 ? part.substring(e + 1).trim() : "";
            if (attr.equals("max-age"))
            {
                try
                {
                    expiry = new Date(System.currentTimeMillis() + Long.parseLong(attrValue) * 1000L);
                    hasMaxAge = true;
                }
                catch (NumberFormatException ignored)
                {
                }
            }
            else if (attr.equals("expires") && !hasMaxAge)
            {
                Date date = parseDate(attrValue);
                if (date != null)
                    expiry = date;
            }
            else if (attr.equals("domain") && attrValue.length() > 0)
            {
                domain = attrValue.startsWith(".") ? attrValue.substring(1) : attrValue;
            }
            else if (attr.equals("path") && attrValue.startsWith("/"))
            {
                path = attrValue;
            }
        }
        cookies.add(new KCCookie(name, value, domain, path, expiry));
        return cookies;
    }

    private static String defaultPath(String aPath)
    {
        int slash = aPath.lastIndexOf('/');
        return slash <= 0 ? "/" : aPath.substring(0, slash);
    }

    private static Date parseDate(String aText)
    {
        for (String pattern : DATE_PATTERNS)
        {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            format.setLenient(true);
            ParsePosition pos = new ParsePosition(0);
            Date date = format.parse(aText, pos);
            if (date != null && pos.getIndex() > 0)
                return date;
        }
        return null;
    }
}
