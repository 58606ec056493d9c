// Stand-in for the kerkee framework's callback type (com.kercer.kerkee.bridge.type.KCCallback), written from the app's callers.
package com.kercer.kerkee.bridge.type;

public interface KCCallback
{
    void callback(Object... aArgs);
}
