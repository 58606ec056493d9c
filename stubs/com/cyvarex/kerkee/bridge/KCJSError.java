// Stand-in for the renamed hybrid framework's JS error (com.cyvarex.kerkee.bridge.KCJSError), written from the
// app's callers (they only pass it through).
package com.cyvarex.kerkee.bridge;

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
