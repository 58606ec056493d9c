// Stand-in for the kerkee framework's JS error (com.kercer.kerkee.bridge.KCJSError), written from the
// app's callers (they only pass it through).
package com.kercer.kerkee.bridge;

public class KCJSError
{
    private final String mMessage;

    public KCJSError(String aMessage)
    {
        mMessage = aMessage;
    }

    @Override
    public String toString()
    {
        return "KCJSError: " + mMessage;
    }
}
