// Stand-in for the kerkee framework's URD names (com.kercer.kerkeeplus.urd.KCUrdConstance), written from the app's callers.
package com.kercer.kerkeeplus.urd;

import com.kercer.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;

public class KCUrdConstance
{
    /** Route of a remote page in the browser screen: <scheme>://Browser/<encoded url>. */
    public static String getBrowser()
    {
        return "Browser";
    }

    /** Route of a page in the native H5 screen: <scheme>://NativeBrowser/<url or path>. */
    public static String getNativeH5()
    {
        return "NativeBrowser";
    }

    /** "<default scheme>://Browser/", to which an encoded URL is appended. */
    public static String getDisPatcherBrowser()
    {
        return KCUriDispatcher.getDefaultScheme() + "://" + getBrowser() + "/";
    }
}
