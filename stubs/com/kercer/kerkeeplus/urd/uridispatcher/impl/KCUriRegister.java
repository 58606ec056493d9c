// Stand-in for the kerkee framework's route table of one scheme (kerkeeplus.urd.uridispatcher.impl),
// written from the app's callers.
package com.kercer.kerkeeplus.urd.uridispatcher.impl;

import com.kercer.kerkeeplus.urd.KCBaseUrdAction;
import com.kercer.kerkeeplus.urd.uridispatcher.IUriRegister;
import com.kercer.kernet.uri.KCNameValuePair;
import com.kercer.kernet.uri.KCURI;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class KCUriRegister implements IUriRegister
{
    private final Map<String, KCBaseUrdAction<?>> mActions = new LinkedHashMap<String, KCBaseUrdAction<?>>();
    private KCBaseUrdAction<?> mDefaultAction;

    @Override
    public synchronized void setDefaultAction(KCBaseUrdAction<?> aAction)
    {
        mDefaultAction = aAction;
    }

    @Override
    public synchronized void registerAction(String aKey, KCBaseUrdAction<?> aAction)
    {
        if (aKey != null && aAction != null)
            mActions.put(aKey, aAction);
    }

    /**
     * The action registered under the host when it accepts, else the first other action that accepts,
     * else the default action. Returns false when nothing took the URI.
     */
    boolean dispatch(String aUrd, KCURI aUri, Object[] aExtra)
    {
        String host = aUri.getHost();
        String path = aUri.getPath();
        KCBaseUrdAction<?> direct;
        Map<String, KCBaseUrdAction<?>> actions;
        KCBaseUrdAction<?> defaultAction;
        synchronized (this)
        {
            direct = mActions.get(host);
            actions = new LinkedHashMap<String, KCBaseUrdAction<?>>(mActions);
            defaultAction = mDefaultAction;
        }
        if (direct != null && tryAction(direct, host, aUrd, aUri, aExtra))
            return true;
        for (Map.Entry<String, KCBaseUrdAction<?>> entry : actions.entrySet())
        {
            if (entry.getValue() != direct && tryAction(entry.getValue(), entry.getKey(), aUrd, aUri, aExtra))
                return true;
        }
        if (defaultAction != null)
        {
            defaultAction.prepare(aUrd, null, aExtra);
            List<KCNameValuePair> params = new ArrayList<KCNameValuePair>(aUri.getQueries());
            defaultAction.accept(host, path, params);
            defaultAction.invokeAction(params, aExtra);
            return true;
        }
        return false;
    }

    private static boolean tryAction(KCBaseUrdAction<?> aAction, String aKey, String aUrd, KCURI aUri, Object[] aExtra)
    {
        aAction.prepare(aUrd, aKey, aExtra);
        // one list the action may add to (e.g. JobListAction's isOption/optionJson); its extras follow it
        List<KCNameValuePair> params = new ArrayList<KCNameValuePair>(aUri.getQueries());
        if (!aAction.accept(aUri.getHost(), aUri.getPath(), params))
            return false;
        aAction.invokeAction(params, aExtra);
        return true;
    }
}
