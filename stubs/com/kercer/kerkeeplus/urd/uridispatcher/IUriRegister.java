// Stand-in for the kerkee framework's URD route table (com.kercer.kerkeeplus.urd.uridispatcher.IUriRegister),
// written from the app's callers.
package com.kercer.kerkeeplus.urd.uridispatcher;

import com.kercer.kerkeeplus.urd.KCBaseUrdAction;

public interface IUriRegister
{
    /** The action for URIs of this scheme that no registered action accepts. */
    void setDefaultAction(KCBaseUrdAction<?> aAction);

    /** Binds a route name (the URI's host, exact spelling) to an action; a later one replaces it. */
    void registerAction(String aKey, KCBaseUrdAction<?> aAction);
}
