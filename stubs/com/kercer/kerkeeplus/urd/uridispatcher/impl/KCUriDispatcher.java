// Stand-in for the kerkee framework's URI dispatcher (com.kercer.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher),
// written from the app's callers.
package com.kercer.kerkeeplus.urd.uridispatcher.impl;

import com.kercer.kercore.task.KCTaskExecutor;
import com.kercer.kerkeeplus.urd.uridispatcher.IUriRegister;
import com.kercer.kernet.uri.KCURI;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens screens for URIs <scheme>://<Route>[/<path>][?k=v&...]: the scheme picks a route table, the host
 * the action (see KCUriRegister.dispatch), which runs on the UI thread. By convention extra[0] is the
 * calling Activity.
 */
public class KCUriDispatcher
{
    private static final Map<String, KCUriRegister> sRegisters = new HashMap<String, KCUriRegister>();
    private static String sDefaultScheme;

    /** Sets the scheme of getDefaultUriRegister() and creates its route table. */
    public static synchronized void setDefaultScheme(String aScheme)
    {
        sDefaultScheme = aScheme;
        if (aScheme != null && !sRegisters.containsKey(aScheme.toLowerCase()))
            sRegisters.put(aScheme.toLowerCase(), new KCUriRegister());
    }

    public static synchronized String getDefaultScheme()
    {
        return sDefaultScheme;
    }

    /** The route table of the default scheme, or null before setDefaultScheme. */
    public static synchronized IUriRegister getDefaultUriRegister()
    {
        return sDefaultScheme == null ? null : sRegisters.get(sDefaultScheme.toLowerCase());
    }

    /** The route table of a scheme, or null when no table exists for it. */
    public static synchronized IUriRegister getUriRegister(String aScheme)
    {
        return aScheme == null ? null : sRegisters.get(aScheme.toLowerCase());
    }

    /** True when the URI's scheme has a route table. */
    public static boolean isUrdProtocol(String aUri)
    {
        try
        {
            return aUri != null && getUriRegister(KCURI.parse(aUri).getScheme()) != null;
        }
        catch (URISyntaxException e)
        {
            return false;
        }
    }

    /**
     * Dispatches the URI on the UI thread (at once when called there). False when it cannot be parsed or
     * its scheme has no route table.
     */
    public static boolean dispatcher(final String aUri, final Object... aExtra)
    {
        final KCURI uri;
        try
        {
            uri = KCURI.parse(aUri);
        }
        catch (URISyntaxException e)
        {
            return false;
        }
        final KCUriRegister register = (KCUriRegister) getUriRegister(uri.getScheme());
        if (register == null)
            return false;
        final Object[] extra = aExtra == null ? new Object[0] : aExtra;
        KCTaskExecutor.runTaskOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                register.dispatch(aUri, uri, extra);
            }
        });
        return true;
    }
}
