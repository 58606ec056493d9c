// Stand-in for the kerkee framework's JS object base (com.kercer.kerkee.bridge.KCJSObject), written
// from the app's callers: an object registered with KCJSBridge.registObject under getJSObjectName().
package com.kercer.kerkee.bridge;

public abstract class KCJSObject
{
    public abstract String getJSObjectName();
}
