// Stand-in for the kerkee framework's return-value callback (com.kercer.kerkee.bridge.type.KCReturnCallback),
// written from the app's callers. It is a KCCallback too, so compileJS(webView, null, js) has one meaning.
package com.kercer.kerkee.bridge.type;

import com.kercer.kerkee.bridge.KCJSError;

public interface KCReturnCallback extends KCCallback
{
    void returnCallback(Object aValue, KCJSError aError);

    /** callback(value[, error]) hands on to returnCallback. */
    @Override
    default void callback(Object... aArgs)
    {
        Object value = aArgs != null && aArgs.length > 0 ? aArgs[0] : null;
        KCJSError error = aArgs != null && aArgs.length > 1 && aArgs[1] instanceof KCJSError ? (KCJSError) aArgs[1] : null;
        returnCallback(value, error);
    }
}
