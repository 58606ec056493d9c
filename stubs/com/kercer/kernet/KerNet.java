// Stand-in for the kerkee framework's HTTP entry point (com.kercer.kernet.KerNet), written from the app's callers.
package com.kercer.kernet;

import android.content.Context;

import com.kercer.kernet.http.KCRequestQueue;
import com.kercer.kernet.http.KCRequestRunner;

import java.util.concurrent.ExecutorService;

public class KerNet
{
    public static KCRequestQueue newRequestQueue(Context aContext)
    {
        return new KCRequestQueue(new KCRequestRunner(null));
    }

    /** A runner on the given pool, or on the shared background pool when null. */
    public static KCRequestRunner newRequestRunner(ExecutorService aPool)
    {
        return new KCRequestRunner(aPool);
    }
}
