// Stand-in for the renamed hybrid framework's JS object base (com.cyvarex.kerkee.bridge.KCJSObject), written
// from the app's callers: an object registered with KCJSBridge.registObject under getJSObjectName().
package com.cyvarex.kerkee.bridge;

public abstract class KCJSObject
{
    public abstract String getJSObjectName();
}
