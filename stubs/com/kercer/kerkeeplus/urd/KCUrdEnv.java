// Stand-in for the kerkee framework's URD context (com.kercer.kerkeeplus.urd.KCUrdEnv), written from the app's callers.
package com.kercer.kerkeeplus.urd;

import android.app.Application;

public class KCUrdEnv
{
    private static Application sApplication;

    /** The application that URD actions start their screens from. */
    public static void initUrdContext(Application aApplication)
    {
        sApplication = aApplication;
    }

    public static Application getApplication()
    {
        return sApplication;
    }
}
