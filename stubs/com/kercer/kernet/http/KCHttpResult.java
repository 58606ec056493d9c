// Stand-in for the kerkee framework's result callback holder (com.kercer.kernet.http.KCHttpResult),
// written from the app's callers.
package com.kercer.kernet.http;

public class KCHttpResult
{
    /** Receives the parsed result of a request that answered 2xx, on the UI thread. */
    public interface KCHttpResultListener<T>
    {
        void onHttpResult(KCHttpResponse aResponse, T aResult);
    }
}
