// Stand-in for the renamed hybrid framework's callback type (com.cyvarex.kerkee.bridge.type.KCCallback), written from the app's callers.
package com.cyvarex.kerkee.bridge.type;

public interface KCCallback
{
    void callback(Object... aArgs);
}
