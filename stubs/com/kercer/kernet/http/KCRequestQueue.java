// Stand-in for the kerkee framework's request queue (com.kercer.kernet.http.KCRequestQueue), written from the app's callers.
package com.kercer.kernet.http;

public class KCRequestQueue
{
    private final KCRequestRunner mRunner;

    public KCRequestQueue(KCRequestRunner aRunner)
    {
        mRunner = aRunner;
    }

    /** Sends the request in the background; its listeners are called on the UI thread. */
    public <T> KCHttpRequest<T> add(KCHttpRequest<T> aRequest)
    {
        mRunner.startAsyn(aRequest);
        return aRequest;
    }
}
