// Stand-in for the renamed hybrid framework's URD route table (com.cyvarex.kerkeeplus.urd.uridispatcher.IUriRegister),
// written from the app's callers.
package com.cyvarex.kerkeeplus.urd.uridispatcher;

import com.cyvarex.kerkeeplus.urd.KCBaseUrdAction;

public interface IUriRegister
{
    /** The action for URIs of this scheme that no registered action accepts. */
    void setDefaultAction(KCBaseUrdAction<?> aAction);

    /** Binds a route name (the URI's host, exact spelling) to an action; a later one replaces it. */
    void registerAction(String aKey, KCBaseUrdAction<?> aAction);
}
