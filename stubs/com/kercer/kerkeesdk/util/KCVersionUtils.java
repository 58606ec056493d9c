// Stand-in for the kerkee framework's version comparer (com.kercer.kerkeesdk.util.KCVersionUtils),
// written from the app's callers.
package com.kercer.kerkeesdk.util;

public class KCVersionUtils
{
    /**
     * Compares dotted versions part by part as numbers ("1.10" is newer than "1.9"; missing parts count as 0).
     * Negative when aFirst is older than aSecond, 0 when equal, positive when newer.
     */
    public static int compareVersion(String aFirst, String aSecond)
    {
        String[] a = aFirst == null ? new String[0] : aFirst.trim().split("\\.");
        String[] b = aSecond == null ? new String[0] : aSecond.trim().split("\\.");
        int len = Math.max(a.length, b.length);
        for (int i = 0; i < len; i++)
        {
            long x = i < a.length ? number(a[i]) : 0;
            long y = i < b.length ? number(b[i]) : 0;
            if (x != y)
                return x < y ? -1 : 1;
        }
        return 0;
    }

    private static long number(String aPart)
    {
        String digits = aPart.replaceAll("\\D.*$", "");
        if (digits.isEmpty())
            return 0;
        try
        {
            return Long.parseLong(digits);
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }
}
