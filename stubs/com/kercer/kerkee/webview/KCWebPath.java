// Stand-in for the kerkee framework's page paths (com.kercer.kerkee.webview.KCWebPath), written from the app's callers.
package com.kercer.kerkee.webview;

import android.content.Context;

public class KCWebPath
{
    private final Context mContext;

    public KCWebPath(Context aContext)
    {
        mContext = aContext;
    }

    /** The app's files folder. */
    public String getRootPath()
    {
        return mContext.getFilesDir().getAbsolutePath();
    }

    /** Where the H5 package is unpacked: root + "/html". */
    public String getResRootPath()
    {
        return getRootPath() + "/html";
    }
}
