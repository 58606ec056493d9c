// Stand-in for the renamed hybrid framework's request queue (com.cyvarex.kernet.http.KCRequestQueue), written from the app's callers.
package com.cyvarex.kernet.http;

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
